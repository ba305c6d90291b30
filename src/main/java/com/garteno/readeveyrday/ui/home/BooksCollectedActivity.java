/*
 * Lists the user's favourite books page by page with pull-to-refresh, and opens a book's search
 * detail when a row is tapped. Init only wires the listeners, while onResume asks for page 1 under
 * request code 110 every time the screen comes to the front. onNetSuccess turns each reply's count
 * into pageCount, merges the page's rows into data_list and sets a new adapter over it.
 * onFooterLoad and onHeaderRefresh move page and request again, sharing the same reply handling.
 */
package com.garteno.readeveyrday.ui.home;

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
import com.garteno.readeveyrday.app.AppData;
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
 * Description: 收藏的书
 */
@InjectLayer(R.layout.activity_common_list)
public class BooksCollectedActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    private AbPullToRefreshView abCommon;
    @InjectView
    ListView lv_list;

    /**
     * 1-based page sent with each request; reset to 1 by onResume and onHeaderRefresh, raised by
     * onFooterLoad.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * pageCount comes from count at 10 rows per page, e.g. count 31 gives 30/10+1 = 4; a count
     * that fails to parse leaves both unchanged.
     */
    private int totalCount, pageCount;

    /**
     * Must match the adapter's rows, since a click reads book_id at the clicked position.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();

    @Override
    protected void Init() {
        setLayTopTitle("收藏列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume re-fetches from the first page whenever the screen returns to the
        // front, for example after the detail screen opened from a row.
        page = 1;
        getBooksCollectedList();
    }

    private void setListener() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // book_id is cast to String, so a value stored as another type, such as a number,
                // throws ClassCastException here.
                String book_id= (String) data_list.get(position).get("book_id");
                ShowAty.ShowBookSearchDetail(BooksCollectedActivity.this,book_id,"collectedList");
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }


    private void getBooksCollectedList() {
        OkHttpParam params = new OkHttpParam();
        params.add("app", "Cas");
        params.add("class", "CollectList");
        params.add("sign", ApiService.SIGN_COLLECTLIST);
        params.add("page", page);
        params.add("userid", AppData.getInstance(this).getUserId());
        // 110 matches the case in onNetSuccess.
        _PostEntry(params, 110);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        switch (requestCode) {
            case 110:
                // Both pull indicators close before the result is looked at, so they stop on
                // success and on failure.
                stopRefresh();
                Log.d("收藏的书-------", result.toString());
                if (result.isSuccess()) {
                    Map<String, Object> map = JSON.parseObject(result.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Page 1 starts the list again; a later page is added below the rows shown.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) map.get("book_info"));
                    // An empty list still gets an adapter below, so the screen clears.
                    if (data_list == null || data_list.size() == 0) {
                        showToast("暂无收藏的图书");
                    }
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_book_list_1, data_list) {
                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> map) {
                            // Rows show picture, title, author and press only; the placeholder
                            // image covers loading and failure.
                            holder.setImageUrl(R.id.img_book, ToolsText.getValue(map, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                            holder.setText(R.id.book_name, ToolsText.getValue(map, "book_name"));
                            holder.setText(R.id.book_author, "作者:" + ToolsText.getValue(map, "author"));
                            holder.setText(R.id.book_press, "出版社:" + ToolsText.getValue(map, "press"));

                        }
                    });
                } else {
                    showToast(result.getMsg());
                }
                break;
        }
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // On the last page the pull closes with a toast and page stays put, e.g. pageCount 4 with
        // page 4.
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getBooksCollectedList();

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Indicators close at once, before the reply arrives, and page 1 is requested.
        stopRefresh();
        page = 1;
        getBooksCollectedList();
    }

    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
