/*
 * Lists the books the logged-in user has read, paging through the "Cas"/"MyReadBookList" endpoint
 * with its reply tagged 106. Init hooks the pull-to-refresh callbacks and asks for page 1. A
 * header pull resets `page` to 1, and a footer pull advances it until it reaches the page count
 * worked out from the reply's "count". onNetSuccess merges each page into data_list through
 * ToolsText.pageRows and binds a new adapter over the whole list, and the row click listener reads
 * the same list.
 */
package com.garteno.readeveyrday.ui.home;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
 * Lists the user's read books, ten more with each pull-up. Tapping a row opens its detail with tag "1".
 */
@InjectLayer(R.layout.activity_common_list)
public class BooksReadedActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener{
    @InjectView
    private AbPullToRefreshView abCommon;

    @InjectView
    ListView lv_list;

    /**
     * `page` is sent as the "page" parameter and also tells pageRows whether to replace or append;
     * pageSize is never sent and only serves for pageCount.
     */
    private int page=1,pageSize=10;

    /**
     * pageCount stays 0 until a reply's count parses; a count of 35 makes it (34/10)+1 = 4.
     */
    private int pageCount,totalCount;

    /**
     * A first page replaces this list and a later one adds to it; row clicks read it by position.
     */
    private List<Map<String, Object>>data_list=new ArrayList<>();

    @Override
    protected void Init() {
        setLayTopTitle("读过的书");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();
        getBooksReadedList();
    }

    private void setListener(){
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole row map goes to the detail screen, which reads its title, library,
                // ISBN and other fields from it.
                ShowAty.ShowBooksReadedDetail(BooksReadedActivity.this, data_list.get(position),"1");
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void getBooksReadedList() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "MyReadBookList");
        param.add("sign", ApiService.SIGN_MYREADBOOKLIST);
        param.add("page", page);
        param.add("userid", AppData.getInstance(this).getUserId());
        // 106 is the action code that onNetSuccess checks to pick out this reply.
        _PostEntry(param, 106);
    }

    @Override
    protected void onNetSuccess(int action, ResponseEntry entry) {
        super.onNetSuccess(action, entry);
        if (action == 106) {
            // Both spinners stop before the result is checked, so a failed reply ends them too.
            stopRefresh();
            Log.d("读过的书为-------", entry.toString());
            if (entry.isSuccess()) {
                Map<String, Object> map = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                });
                try {
                    totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
                    // If "count" fails to parse, the previous counts stay and paging goes on using
                    // them.
                    pageCount = (totalCount - 1) / pageSize + 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Page 1 starts the list again; a later page is added below the rows shown.
                data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) map.get("book_info"));
                // An empty result only shows a toast; the adapter below is still set, so the list
                // shows no rows.
                if(data_list==null || data_list.size()==0){
                    showToast("暂无读过的图书");
                 }
                // A new adapter over the full merged list is set after every page instead of the
                // old one being updated.
                lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(BooksReadedActivity.this, R.layout.item_book_list_1, data_list) {
                    @Override
                    public void convert(ViewHolder holder, Map<String, Object> item) {
                        holder.setImageUrl(R.id.img_book, ToolsText.getValue(item, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                        holder.setText(R.id.book_name, ToolsText.getValue(item, "book_name"));
                        holder.setText(R.id.book_author, "作者:" + ToolsText.getValue(item, "author"));
                        holder.setText(R.id.book_press, "出版社:" + ToolsText.getValue(item, "press"));
                        TextView textView=holder.getView(R.id.book_time);
                        textView.setTextColor(getResources().getColor(R.color.textblack));
                        // The shared row layout's time slot is reused for the library name, so it
                        // is recoloured and made visible here.
                        holder.setText(R.id.book_time,"所在馆:"+ToolsText.getValue(item,"lib_name"));
                        holder.setVisible(R.id.book_time, true);
                    }
                });
            } else {
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // With 4 pages, footer pulls request pages 2, 3 and 4, and the next pull stops here with
        // the last-page toast.
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getBooksReadedList();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        stopRefresh();
        // Resetting to page 1 makes pageRows replace the list instead of adding to it.
        page = 1;
        getBooksReadedList();
    }

    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

}
