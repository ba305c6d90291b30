/*
 * Shows the user's borrowing records as a paged list with pull-to-refresh and load-more, and opens
 * a book's details when a row is tapped. Init connects the pull view's header and footer to this
 * class and requests page 1 under code 107. Each reply merges its rows into data_list, then sets a
 * fresh adapter and click listener over that list. The page field is the shared state: header
 * refresh resets it to 1, footer load increments it until it reaches pageCount, and the reply
 * reads it to choose between replacing and appending.
 */
package com.garteno.readeveyrday.ui.mine;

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
 * 我的-在借的书
 */
@InjectLayer(R.layout.activity_common_list)
public class MyBorrowedActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private int page = 1;
    private List<Map<String, Object>> data_list = new ArrayList<>();

    @InjectView
    ListView lv_list;
    @InjectView
    private AbPullToRefreshView abCommon;
    /**
     * Page size used only to derive pageCount from the server's count. The request itself carries
     * just the page number.
     */
    private int pageSize = 10;
    private int totalCount;// 共计多少条
    private int pageCount;// 共计多少页


    @Override
    protected void Init() {
        setLayTopTitle("借阅记录");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        getBooksBorrowedList();
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void getBooksBorrowedList() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "MyBorrowList");
        okHttpParam.add("sign", ApiService.SIGN_MYBORROWLIST);
        okHttpParam.add("page", page);
        okHttpParam.add("userid", AppData.getInstance(MyBorrowedActivity.this).getUserId());

        _PostEntry(okHttpParam, 107);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 107:
                stopRefresh();
                Log.d("在借的书为-------", entry.toString());
                if (entry.isSuccess()) {
                    Object data = entry.getData();
                    Map<String, Object> resultMap = JSON.parseObject(data.toString(), new TypeReference<Map<String, Object>>() {
                    });

                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(resultMap, "count"));//总数
                        // Rounds count up to whole pages. 21 records give 20 / 10 + 1 = 3 pages
                        // and 20 give 2. Zero records give 1, since -1 / 10 is 0 in Java.
                        pageCount = (totalCount - 1) / pageSize + 1;//总的页数

                    } catch (NumberFormatException e) {
                        // If count is missing or not numeric, the previous totalCount and
                        // pageCount stay in effect.
                        e.printStackTrace();
                    }

                    // Page 1 starts the list again; a later page is added below the rows shown, and
                    // the click listener indexes the same list the adapter displays.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) resultMap.get("book_info"));
                    if (data_list.size() == 0) {
                        showToast("暂无借阅记录");
                    }

                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_book_list_1, data_list) {
                        @Override
                        public void convert(ViewHolder viewHolder, Map<String, Object> stringObjectMap) {
                            viewHolder.setImageUrl(R.id.img_book, ToolsText.getValue(stringObjectMap, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                            viewHolder.setText(R.id.book_name, ToolsText.getValue(stringObjectMap, "book_name"));
                            // Both branches set the visibility, so a row view that once showed a
                            // borrow way cannot keep it when bound to a book without one. When a
                            // borrow way is present, it is shown in parentheses.
                            if (!TextUtils.isEmpty(ToolsText.getValue(stringObjectMap, "borrow_way"))) {
                                viewHolder.getView(R.id.tv_borrow_way).setVisibility(View.VISIBLE);
                                viewHolder.setText(R.id.tv_borrow_way, "(" + ToolsText.getValue(stringObjectMap, "borrow_way") + ")");
                            } else {
                                viewHolder.getView(R.id.tv_borrow_way).setVisibility(View.GONE);
                            }

                            viewHolder.setText(R.id.book_author, "作者:" + ToolsText.getValue(stringObjectMap, "author"));
                            viewHolder.setText(R.id.book_press, "出版社:" + ToolsText.getValue(stringObjectMap, "press"));
                            viewHolder.setText(R.id.book_time, "借阅时间:" + ToolsText.getValue(stringObjectMap, "ctime"));
                            viewHolder.setVisible(R.id.book_time, true);
                        }
                    });


                    // Registered again on every reply. Each registration replaces the previous
                    // listener on the ListView.
                    lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //图书详情
                            ShowAty.ShowBooksReadedDetail(MyBorrowedActivity.this, data_list.get(position), "2");
                        }
                    });
                } else {
                    showToast(entry.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // At the last page the footer pull just ends and shows a toast. With pageCount 2, a pull
        // while page is 2 sends no request.
        if (page == pageCount) {//总页数等于当前页码
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getBooksBorrowedList();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Ends the header animation immediately and restarts from page 1, so the reply replaces
        // the shown rows instead of appending.
        stopRefresh();
        page = 1;
        getBooksBorrowedList();

    }

    /**
     * Finishes the header and the footer together, so the list reply can end whichever gesture
     * triggered it.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
