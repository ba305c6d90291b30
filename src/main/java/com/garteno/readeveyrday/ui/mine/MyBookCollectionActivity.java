/*
 * Shows the user's pre-borrowed books in a paged list and lets the user cancel a pre-borrow after
 * a confirm dialog. Init connects the pull view's header and footer to this class, then loads page
 * 1 under request code 130. Each page reply sets a new ListView adapter over the accumulated rows.
 * A cancel goes out under code 131, and on success the list is reloaded from page 1. The page
 * field is shared by every entry point: header refresh resets it, footer load advances it, and the
 * reply reads it to decide between replacing and appending rows.
 */
package com.garteno.readeveyrday.ui.mine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.DialogUtils;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的-我的预借
 */
@InjectLayer(R.layout.activity_common_list)
public class MyBookCollectionActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    /**
     * Page number sent with the next list request. It starts at 1 and is compared with pageCount
     * before it is advanced.
     */
    private int page = 1;
    private List<Map<String, Object>> data_list = new ArrayList<>();
    @InjectView
    ListView lv_list;
    @InjectView
    private AbPullToRefreshView abCommon;
    /**
     * Rows per page, used only to derive pageCount from the server's count. It is never sent with
     * the request.
     */
    private int pageSize = 10;
    private int totalCount;// 共计多少条
    private int pageCount;// 共计多少页


    @Override
    protected void Init() {
        setLayTopTitle("我的预借");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        getPreBorrowList();
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void getPreBorrowList() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "MyPreBorrowList");
        okHttpParam.add("sign", ApiService.SIGN_MYPREBORROWLIST);
        okHttpParam.add("page", page);
        okHttpParam.add("userid", AppData.getInstance(MyBookCollectionActivity.this).getUserId());

        _PostEntry(okHttpParam, 130);
    }


    private void cancelPreBorrow(String bookId, String libId) {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Library");
        okHttpParam.add("class", "PreBorrowedCancel");
        okHttpParam.add("sign", ApiService.SIGN_LIBRARY_PREBORROWEDCANCEL);
        okHttpParam.add("book_id", bookId);
        okHttpParam.add("lib_id", libId);
        okHttpParam.add("userid", AppData.getInstance(MyBookCollectionActivity.this).getUserId());
        _PostEntry(okHttpParam, 131);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 130:
                stopRefresh();
                Log.d("预借的书为-------", entry.toString());
                if (entry.isSuccess()) {
                    Object data = entry.getData();
                    Map<String, Object> resultMap = JSON.parseObject(data.toString(), new TypeReference<Map<String, Object>>() {
                    });

                    try {
                        // If count is missing or not a number, the exception is printed and
                        // totalCount and pageCount keep their earlier values.
                        totalCount = Integer.parseInt(ToolsText.getValue(resultMap, "count"));//总数
                        // Ceiling division by pageSize. A count of 25 gives 24 / 10 + 1 = 3 pages
                        // and 10 gives 1. A count of 0 also gives 1, because -1 / 10 is 0 under
                        // Java's integer division.
                        pageCount = (totalCount - 1) / pageSize + 1;//总的页数

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                    // Page 1 starts the list again; a later page is added below the rows shown.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) resultMap.get("book_info"));
                    if (data_list.size() == 0) {
                        showToast("暂无预借图书");
                    }
                    // A new adapter is set on every reply, so the list always shows the whole
                    // accumulated data_list rather than only the latest page.
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_yujie, data_list) {
                        @Override
                        public void convert(ViewHolder viewHolder, final Map<String, Object> stringObjectMap) {
                            viewHolder.setImageUrl(R.id.img_book, ToolsText.getValue(stringObjectMap, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                            viewHolder.setText(R.id.book_name, ToolsText.getValue(stringObjectMap, "book_name"));
                            viewHolder.setText(R.id.book_author, "作者:" + ToolsText.getValue(stringObjectMap, "author"));
                            viewHolder.setText(R.id.book_press, "出版社:" + ToolsText.getValue(stringObjectMap, "press"));
                            viewHolder.setText(R.id.book_time, "到期时间:" + ToolsText.getValue(stringObjectMap, "ctime"));
                            viewHolder.setVisible(R.id.book_time, true);
                            // Captured as final for each row, so that row's cancel button sends
                            // its own book and library ids.
                            final String book_id = ToolsText.getValue(stringObjectMap, "book_id");
                            final String lib_id = ToolsText.getValue(stringObjectMap, "lib_id");
                            viewHolder.setOnClickListener(R.id.tv_cancle_yujie, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.dialog_Prompt(MyBookCollectionActivity.this, new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    // Only message code 1 cancels the pre-borrow. The
                                                    // codes 0 and 1 are the last two arguments of the
                                                    // dialog call, and any other code leaves the list
                                                    // unchanged.
                                                    switch (msg.what) {
                                                        case 1:
                                                            cancelPreBorrow(book_id, lib_id);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }, "提示信息", "你是否要取消预借《" + ToolsText.getValue(stringObjectMap, "book_name") + "》,这本书籍?", "取消",
                                            "确定", 0, 1);
                                }
                            });

                        }
                    });
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 131:
                stopRefresh();
                Log.d("取消预借信息为-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("取消预借成功");
                    // Reloads from page 1, so the cancelled book disappears from the view.
                    page = 1;
                    getPreBorrowList();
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
        // Stops at the last page. With pageCount 3, a footer pull while page is 3 only ends the
        // animation and shows a toast; it never requests page 4.
        if (page == pageCount) {//总页数等于当前页码
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getPreBorrowList();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Ends the header animation at once, then restarts paging at 1 so the reply replaces the
        // rows instead of appending.
        stopRefresh();
        page = 1;
        getPreBorrowList();

    }

    /**
     * Finishes both the header and the footer on the pull view, so a reply never needs to know
     * which gesture started its request.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
