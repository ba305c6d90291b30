/*
 * Shows the user's favourite books in a RecyclerView with swipe-to-refresh and scroll-triggered
 * loading. A swipe requests page 1; reaching the bottom requests the next page unless the
 * adapter's isLoadAll is set. getBooksCollectedList records in isRefresh which kind of request it
 * sent, and onNetSuccess reads that flag to replace or append rows and to decide isLoadAll. A
 * load-more that fails or is refused steps page back, so the same page is asked for again.
 */
package com.garteno.readeveyrday.ui.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.BooksCollectAdapter;
import com.garteno.readeveyrday.adapter.RecycleViewScrollListener;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收藏的书
 */
public class BooksCollectedActivityttwo extends BaseActivity {
    private RecyclerView mBookScollecRl;
    private SwipeRefreshLayout mSrl;
    private BooksCollectAdapter markingOneAdapter;
    /**
     * Starts at 0, so the first load-more asks for page 1; a refresh sets it to 1.
     */
    private int page;
    /**
     * Kind of the latest request; the reply and failure handlers read it, so each reply is treated
     * according to the request sent last.
     */
    private boolean isRefresh;
    /**
     * Holds only the rows of the latest reply; the adapter keeps everything shown.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_collected_activityttwo);
    }

    @Override
    protected void Init() {
        setLayTopTitle("收藏列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        initView();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }


    private void initView() {
        mBookScollecRl = (RecyclerView) findViewById(R.id.book_scollec_rl);
        mSrl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // The adapter starts with null records, so the list is empty until a reply arrives.
        initoneRecyclerView(null);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                markingOneAdapter.removeDataAt();
                // true sets page to 1 and makes the reply replace the rows.
                getBooksCollectedList(true);
            }
        });

        mBookScollecRl.addOnScrollListener(new RecycleViewScrollListener(new RecycleViewScrollListener.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once isLoadAll is set, no more pages are requested until a later load-more reply
                // clears it.
                if (markingOneAdapter.isLoadAll) {
                    return;
                }
                getBooksCollectedList(false);
            }
        }));
    }
    public void initoneRecyclerView(List<Map<String, Object>> records) {
        markingOneAdapter = new BooksCollectAdapter(mContext, records);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(mContext);
        mBookScollecRl.setLayoutManager(linearLayoutManager1);
        mBookScollecRl.setAdapter(markingOneAdapter);
        // The click listener has an empty body, so row taps do nothing here.
        markingOneAdapter.setGenZongZhongClickListener(new BooksCollectAdapter.OnItemViewClickListener() {
            @Override
            public void onGengGaiZhuangTaiClick(Map<String, Object> record) {
            }
        });
    }
    private void getBooksCollectedList(boolean isResresh) {
        this.isRefresh = isResresh;
        if (!isRefresh) {
            // Raised before the request so the page sent is the new one; the failure paths lower
            // it again.
            page = page + 1;
        } else {
            page = 1;
        }
        OkHttpParam params = new OkHttpParam();
        params.add("app", "Cas");
        params.add("class", "CollectList");
        params.add("sign", ApiService.SIGN_COLLECTLIST);
        params.add("page", page);
        params.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(params, 110);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        switch (requestCode) {
            case 110:
                Log.d("收藏的书-------", result.toString());
                if (result.isSuccess()) {
                    Map<String, Object> map = JSON.parseObject(result.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });

                    // book_info is taken as-is; a missing array gives null, which is replaced by
                    // an empty list below.
                    data_list = (List<Map<String, Object>>) map.get("book_info");
                    if (data_list == null || data_list.size() == 0) {
                        showToast("暂无收藏的图书");
                    }
                    if (data_list == null) {
                        data_list = new ArrayList<>();
                    }
                    if (isRefresh) {
                        // A first page shorter than 10 rows means there is no second page; e.g. 7
                        // rows sets isLoadAll.
                        if (data_list.size() < 10) {
                            markingOneAdapter.isLoadAll = true;
                        }
                        markingOneAdapter.upDate(data_list);
                        mSrl.setRefreshing(false);
                    } else {
                        markingOneAdapter.upDateAdd(data_list);
                        // An empty later page ends loading, e.g. page 3 with 0 rows; a page with
                        // rows, or an empty page 1, sets isLoadAll back to false.
                        if (page > 1 && data_list.size() == 0) {
                            markingOneAdapter.isLoadAll = true;
                        } else {
                            markingOneAdapter.isLoadAll = false;
                        }
                    }
                } else {
                    showToast(result.getMsg());
                    // On failure only a refresh has a spinner to stop; a failed load-more gives
                    // back its page so the next one asks for it again.
                    if (isRefresh) {
                        mSrl.setRefreshing(false);
                    } else {
                        page--;
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // A load-more that never got through gives back its page, as a refused one does.
        if (!isRefresh) {
            page--;
        }
    }
}
