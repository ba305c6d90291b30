/*
 * Shows the user's borrowing records in a RecyclerView with swipe-to-refresh and scroll-triggered
 * loading of further pages. onCreate builds the views and an adapter with no data, then starts the
 * first load as a refresh. getBooksBorrowedList records whether a call is a refresh and sets page,
 * and onNetSuccess reads that flag to replace or append rows in the adapter. The adapter's
 * isLoadAll flag is written in onNetSuccess and read by the scroll listener, and it decides
 * whether scrolling asks for another page.
 */
package com.garteno.readeveyrday.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.BorrowedAdapter;
import com.garteno.readeveyrday.adapter.RecycleViewScrollListener;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.syranor.ioc.annotation.InjectLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的-借阅记录
 */
@InjectLayer(R.layout.activity_my_borrowed_activitytwo)
public class MyBorrowedActivitytwo extends BaseActivity {
    private RecyclerView book_borrow_rl;
    private BorrowedAdapter markingOneAdapter;
    private List<Map<String, Object>> data_list = new ArrayList<>();
    /**
     * Written by each request and read by its reply. It selects between replacing and appending
     * rows, and decides whether the swipe spinner is stopped.
     */
    private boolean isRefresh;
    private int page;

    private SwipeRefreshLayout mSrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Shows the spinner for the first load. The refresh reply clears it, whether the request
        // succeeds or fails.
        mSrl.setRefreshing(true);
        getBooksBorrowedList(true);
    }

    @Override
    protected void Init() {
        setLayTopTitle("借阅记录");
        setLayTopRightTv("");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void initView() {
        book_borrow_rl = (RecyclerView) findViewById(R.id.book_borrow_rl);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.srl);

        // The adapter starts with null data and is filled later through upDate and upDateAdd, so
        // it has to exist before either listener below can fire.
        initoneRecyclerView(null);

        //下拉刷新
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Calls the adapter's removeDataAt, then requests page 1 as a refresh.
                markingOneAdapter.removeDataAt();
                getBooksBorrowedList(true);
            }
        });
        //上拉加载
        book_borrow_rl.addOnScrollListener(new RecycleViewScrollListener(new RecycleViewScrollListener.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Scrolling asks for the next page only while isLoadAll is false. onNetSuccess
                // sets the flag once a short first page or an empty later page arrives.
                if (!markingOneAdapter.isLoadAll) {
                    getBooksBorrowedList(false);
                }

            }
        }));
    }

    public void initoneRecyclerView(List<Map<String, Object>> data) {
        markingOneAdapter = new BorrowedAdapter(this, data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        book_borrow_rl.setLayoutManager(layoutManager);
        book_borrow_rl.setAdapter(markingOneAdapter);
    }

    /**
     * 在借的书 列表
     */
    private void getBooksBorrowedList(boolean isRefresh) {
        // A refresh resets page to 1 and a load-more advances it before the request, so page
        // already names the requested page when the reply is handled. After a refresh, two
        // load-mores ask for pages 2 and 3.
        this.isRefresh = isRefresh;
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "MyBorrowList");
        okHttpParam.add("sign", ApiService.SIGN_MYBORROWLIST);
        okHttpParam.add("page", page);
        okHttpParam.add("userid", AppData.getInstance(MyBorrowedActivitytwo.this).getUserId());

        _PostEntry(okHttpParam, 107);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 107:
                Log.d("在借的书为-------", entry.toString());
                if (entry.isSuccess()) {
                    Object data = entry.getData();
                    Map<String, Object> resultMap = JSON.parseObject(data.toString(), new TypeReference<Map<String, Object>>() {
                    });

                    data_list = (List<Map<String, Object>>) resultMap.get("book_info");


                    if (null != data_list) {
                        if (data_list.size() > 0) {
                        }

                    }
                    // A reply without book_info becomes an empty list, so the size checks and
                    // adapter calls below work on zero rows.
                    if (data_list == null) {
                        data_list = new ArrayList<>();
                    }

                    if (isRefresh) {
                        markingOneAdapter.upDate(data_list);
                        // A first page with fewer than 10 rows means there are no more pages. For
                        // example, 7 rows set isLoadAll and the scroll listener stops loading.
                        if (data_list.size() < 10) {
                            //不足10条，则不需要加载
                            markingOneAdapter.isLoadAll = true;
                        }
                        mSrl.setRefreshing(false);
                    } else {
                        markingOneAdapter.upDateAdd(data_list);
                        // For an appended page, only an empty result ends loading. For example,
                        // page 3 with 0 rows sets isLoadAll, while any non-empty page clears it.
                        if (page > 1 && data_list.size() == 0) {
                            markingOneAdapter.isLoadAll = true;
                        } else {
                            markingOneAdapter.isLoadAll = false;
                        }
                    }
                } else {
                    showToast(entry.getMsg());
                    // Only a refresh shows the spinner, so only a refresh needs it stopped on
                    // failure.
                    if (isRefresh) {
                        mSrl.setRefreshing(false);
                    }
                }
                break;
            default:
                break;
        }
    }

}
