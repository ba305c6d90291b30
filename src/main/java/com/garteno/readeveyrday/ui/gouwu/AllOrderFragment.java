/*
 * Shows order entries for one order type in a vertical list that supports pull-to-refresh. A
 * caller builds the fragment with newInstance, which stores the type in the arguments bundle, and
 * onCreate copies it into mType. After onCreateView inflates the layout into mView, onViewCreated
 * calls initView, which finds the refresh layout and list, builds the adapter with mType and
 * attaches the click, scroll and refresh listeners. initView needs both mView and mType to be set
 * before it runs.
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

public class AllOrderFragment extends BaseFragment {
    private SwipeRefreshLayout mSwl;
    private RecyclerView mRec;
    private OderList2Adapter mAdapter;
    private View mView;
    private int mType;//创建fragment时的类型
    private int page;

    /**
     * Putting the type in the arguments bundle rather than in a constructor lets it survive the
     * framework recreating the fragment, because the saved arguments are handed back to the new
     * instance.
     */
    public static AllOrderFragment newInstance(int type) {
        Bundle args = new Bundle();
        AllOrderFragment fragment = new AllOrderFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments bundle, mType keeps its default of 0, so a fragment built without
        // newInstance behaves as type 0.
        if (args != null) {
            mType = args.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in mView because initView looks up child views from this field
        // rather than from a parameter.
        mView = inflater.inflate(R.layout.fragment_order, null, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        mSwl = (SwipeRefreshLayout) mView.findViewById(R.id.srl_order);
        mRec = (RecyclerView) mView.findViewById(R.id.rlv_order);
        mRec.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with null data and receives mType, so onCreate must already have run
        // for the type to be correct.
        mAdapter = new OderList2Adapter(getContext(), null, mType);
        //item点击事件
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<Order2ListList.BodyBean.BodyPageBean>() {
            @Override
            public void onItemClick(Order2ListList.BodyBean.BodyPageBean content, int position) {
            }
        });
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<Order2ListList.BodyBean.BodyPageBean>() {
            @Override
            public void onItemClick(Order2ListList.BodyBean.BodyPageBean content, int position) {
            }
        });

        //item内部点击事件
        mAdapter.setOnOrderList2Listener(new OderList2Adapter.OnOrderList2Listener() {
            @Override
            public void oneClick(Order2ListList.BodyBean.BodyPageBean content) {
            }

            @Override
            public void twoClick(Order2ListList.BodyBean.BodyPageBean content) {

            }

            @Override
            public void threeClick(Order2ListList.BodyBean.BodyPageBean content) {
            }

            @Override
            public void fourClick(Order2ListList.BodyBean.BodyPageBean content) {
            }
        });

        mRec.addOnScrollListener(new RecycleViewScrollListener(new RecycleViewScrollListener.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Once the adapter reports isLoadAll, the load-more callback returns immediately,
                // skipping anything placed after this check.
                if (mAdapter.isLoadAll) {
                    return;
                }
            }
        }));

        mSwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        // The adapter is attached last, after all its listeners are registered.
        mRec.setAdapter(mAdapter);
    }

    @Override
    protected void Init() {

    }

    @Override
    protected int InitLayer() {
        return 0;
    }
}
