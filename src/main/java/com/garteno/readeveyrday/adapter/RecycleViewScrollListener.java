/*
 * Calls back when a list driven by a LinearLayoutManager comes to rest with its last item on
 * screen.
 */
package com.garteno.readeveyrday.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滑动到最后一项时回调loadMore
 */
public class RecycleViewScrollListener extends RecyclerView.OnScrollListener {

    private OnLoadMoreListener mListener;

    public RecycleViewScrollListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The check runs only when scrolling stops, not on every frame. For example, with 20 items
        // and position 19 visible, 19 == 20 - 1 and loadMore fires. With 0 items the last visible
        // position is NO_POSITION (-1), which also equals 0 - 1, so loadMore fires too. The
        // listener must be non-null.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            mListener.loadMore();
        }
    }

    public interface OnLoadMoreListener {

        void loadMore();
    }
}
