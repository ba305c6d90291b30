/*
 * Shows an order list for one order type in a swipe-refreshable RecyclerView. A caller builds the
 * fragment through newInstance, which stores the type in the arguments, and onCreate copies that
 * type into mType. onCreateView then inflates the layout into mView, and onViewCreated wires the
 * views, adapter and listeners through initView. The adapter starts with no data, and the refresh,
 * load-more and click handlers contain no loading code, so nothing in this class fills the list.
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

public class ToBeDeliveredFragment extends BaseFragment {

    private OderList2Adapter mAdapter;
    private int page;
    /**
     * Order type read from the "type" argument and handed to the adapter; it stays 0 when the
     * fragment has no arguments.
     */
    private int mType;
    /**
     * Root view set in onCreateView; initView looks up its children here, so initView must run
     * after inflation.
     */
    private View mView;
    private SwipeRefreshLayout mSwl;
    private RecyclerView mRec;


    /**
     * Build instances through this factory so the type travels in the arguments bundle, which
     * Android keeps when it re-creates the fragment.
     */
    public static ToBeDeliveredFragment newInstance(int type){
        Bundle bundle = new Bundle();
        ToBeDeliveredFragment fragment = new ToBeDeliveredFragment();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null){
            mType = arguments.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        mView = inflater.inflate(R.layout.fragment_order, null, false);
        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child views exist only after onCreateView has returned, which is why the wiring
        // happens here and not in onCreate.
        initView();
    }

    private void initView() {
        mSwl = (SwipeRefreshLayout) mView.findViewById(R.id.srl_order);
        mRec = (RecyclerView) mView.findViewById(R.id.rlv_order);

        mRec.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives mType together with null initial data.
        mAdapter = new OderList2Adapter(getContext(),null,mType);
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<Order2ListList.BodyBean.BodyPageBean>() {
            @Override
            public void onItemClick(Order2ListList.BodyBean.BodyPageBean obj, int pos) {

            }
        });
        mAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<Order2ListList.BodyBean.BodyPageBean>() {
            @Override
            public void onItemClick(Order2ListList.BodyBean.BodyPageBean obj, int pos) {

            }
        });
        // Each of the four callbacks receives the bean of the tapped row; their bodies are empty.
        mAdapter.setOnOrderList2Listener(new OderList2Adapter.OnOrderList2Listener() {
            @Override
            public void oneClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }

            @Override
            public void twoClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }

            @Override
            public void threeClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

            }

            @Override
            public void fourClick(Order2ListList.BodyBean.BodyPageBean bodyPageBean) {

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
        // The adapter is attached last, after every listener above has been registered on it.
        mRec.setAdapter(mAdapter);

    }



    /**
     * The layout comes from onCreateView, so this hook returns 0 and Init does nothing.
     */
    @Override
    protected int InitLayer() {
        return 0;
    }

    @Override
    protected void Init() {

    }
}
