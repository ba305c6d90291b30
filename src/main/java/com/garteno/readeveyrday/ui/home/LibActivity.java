/*
 * Lists libraries in a region with paging and pull-to-refresh, and opens a library search for the
 * tapped row. Init picks the most specific region id passed in (area, then city, then province)
 * with type 3, 2 or 1, and requests page 1 under code 115. Each reply sets the total and the page
 * count, merges its rows into data_list through ToolsText.pageRows, and puts a new adapter on the
 * list. Footer load moves to the next page until pageCount is reached, and header refresh goes
 * back to page 1.
 */
package com.garteno.readeveyrday.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询所有图书馆类
 */
@InjectLayer(R.layout.activity_common_list)
public class LibActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Current page, 1-based; it is sent with each request and decides whether pageRows restarts
     * the list or appends to it.
     */
    int page = 1;
    /**
     * Used only to compute pageCount; it is not sent to the server.
     */
    int pageSize = 10;
    int totalCount;
    /**
     * Zero until the first reply, so footer loads before that report the last page.
     */
    int pageCount;
    private String region_id;
    private String region_name;
    private String type;
    @InjectView
    ListView lv_list;
    @InjectView
    private AbPullToRefreshView abCommon;

    private List<Map<String, Object>> data_list = new ArrayList<>();
    private String pro_id="";
    private String city_id="";
    private String area_id="";

    @Override
    protected void Init() {
        setLayTopTitle("选择图书馆");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        region_name = getIntent().getStringExtra("regionName");
        pro_id = getIntent().getStringExtra("pro_id");
        city_id = getIntent().getStringExtra("city_id");
        area_id = getIntent().getStringExtra("area_id");
        // Example: an empty area_id with city_id "5" gives region_id "5" and type "2". When all
        // three are empty, region_id is pro_id, possibly null, with type "1".
        if(!TextUtils.isEmpty(area_id)){
            region_id=area_id;
            type="3";
        }else if(!TextUtils.isEmpty(city_id)){
            region_id=city_id;
            type="2";
        }else{
            region_id=pro_id;
            type="1";
        }
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();
        getSearchBookList();
    }

    private void setListener() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each row map supplies name, id and coordinates as Strings; the region ids passed in
            // are forwarded unchanged.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data_list, the list the adapter shows.
                ShowAty.ShowLibSearch(LibActivity.this, pro_id, city_id,area_id,region_name,(String) data_list.get(position).get("lib_name"),(String) data_list.get(position).get("lib_id"),(String) data_list.get(position).get("lat"),(String) data_list.get(position).get("lng"));
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /*请求数据*/
    private void getSearchBookList() {
        // The search key and lib_id are sent empty, so the list is filtered only by region and
        // page.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "AllLibSearch");
        param.add("sign", ApiService.SIGN_ALLLIBSEARCH);
        param.add("page",page);     //分页：页码
        param.add("key","");   //关键字
        param.add("region_id", region_id);  //省市县对应id
        param.add("type",type);   //1-省2-市3-县
        param.add("lib_id", "");  //图书馆id
        _PostEntry(param, 115);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 115:
                // Stops both spinners first, so they end on every reply to this request,
                // successful or not.
                stopRefresh();
                Log.d("获取搜索到的图书为-------", entry.toString());
                if (entry.isSuccess()) {
                    Map<String, Object> data = JSON.parseObject(
                            entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                            });
                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(data, "count"));
                        // Ceiling division: a count of 25 gives (24)/10+1 = 3 pages, and a count
                        // of 0 gives (-1)/10+1 = 1, because integer division truncates toward
                        // zero. A count that is not a number keeps the previous totals.
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Page 1 starts the list again; a later page is added below the rows shown.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) data.get("lib_info"));
                    // A new adapter over the whole data_list is set on every reply; each row shows
                    // lib_name.
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.dialog_item_city,data_list) {
                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> data) {
                            holder.setText(R.id.tv_city_name, ToolsText.getValue(data, "lib_name"));
                        }
                    });
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Paging stops once page reaches pageCount (0 before the first reply). Otherwise the next
        // page is requested.
        if (page >= pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
        } else {
            page++;
            getSearchBookList();
        }
    }

    /**
     * Resets to page 1, so the reply restarts the list instead of appending to it.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        stopRefresh();
        page = 1;
        getSearchBookList();
    }
    /**
     * Ends both the header and footer indicators, so it can be called whichever gesture started
     * the load.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
