/*
 * Shows a pull-to-refresh order list for the order type given to newInstance, which travels in the
 * fragment arguments and lands in mType during onCreate. The layout is inflated into mView in
 * onCreateView, and onViewCreated then runs initView, which depends on mView being set. initView
 * finds the refresh layout and the list, gives the list a vertical layout manager and an
 * OderList2Adapter built with mType and no data. It registers the adapter, scroll and refresh
 * listeners before attaching the adapter.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.BaseRecycleAdapter;
import com.garteno.readeveyrday.adapter.OderList2Adapter;
import com.garteno.readeveyrday.adapter.RecycleViewScrollListener;
import com.garteno.readeveyrday.base.BaseFragment;
import com.garteno.readeveyrday.bean.Order2ListList;

public class PendingReceiptFragment extends BaseFragment {
    private OderList2Adapter mAdapter;
    private int page;
    private SwipeRefreshLayout mSwl;
    private RecyclerView mRec;
    private View mView;
    //type 代表, 1:待付款,2代收货,3,待评价
    private int mType;

    @Override
    protected int InitLayer() {
        return 0;
    }


    /**
     * The type is stored in the arguments Bundle rather than a field, so it is restored if the
     * system recreates the fragment.
     */
    public static PendingReceiptFragment newInstance(int type) {

        Bundle args = new Bundle();
        PendingReceiptFragment fragment = new PendingReceiptFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // mType keeps its default of 0 when no arguments were set, as happens if the fragment
            // is created without newInstance.
            mType = getArguments().getInt("type");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent and attachToRoot false leaves the view unattached, and the
        // layout_ attributes on the XML root are not applied.
        mView = inflater.inflate(R.layout.fragment_order, null, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has returned mView, so initView can look up
        // children in it.
        initView();
    }

    private void initView() {
        mSwl = (SwipeRefreshLayout) mView.findViewById(R.id.srl_order);
        mRec = (RecyclerView) mView.findViewById(R.id.rlv_order);
        // The RecyclerView lays out nothing without a layout manager; LinearLayoutManager stacks
        // rows vertically.
        mRec.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter receives mType and null starting data, so the list starts empty until data
        // is set on it.
        mAdapter = new OderList2Adapter(getContext(), null, mType);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<Order2ListList.BodyBean.BodyPageBean>() {
            @Override
            public void onItemClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean, int position) {

            }
        });
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<Order2ListList.BodyBean.BodyPageBean>() {
            @Override
            public void onItemClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean, int position) {

            }
        });
        mAdapter.setOnOrderList2Listener(new OderList2Adapter.OnOrderList2Listener() {
            @Override
            public void fourClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }
            @Override
            public void oneClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }

            @Override
            public void threeClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }

            @Override
            public void twoClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }

        });
        mRec.addOnScrollListener(new RecycleViewScrollListener(new RecycleViewScrollListener.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                boolean loadAll = mAdapter.isLoadAll;
            }
        }));
        mSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


            }
        });
        // The adapter is set only after every listener has been registered on it.
        mRec.setAdapter(mAdapter);
    }

    @Override
    protected void Init() {

    }
}
