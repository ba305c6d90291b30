/*
 * Detects vertical drags on a vertical LinearLayout whose first child is the scrollable content,
 * and turns a release past the touch slop into a refresh or load callback. onInterceptTouchEvent
 * takes over a move only when its direction matches an allowed action; onTouchEvent then compares
 * the release position with the down position. Each action needs its enable flag, a registered
 * listener, no run already in progress, and content that cannot scroll further that way. No header
 * or footer view is drawn; the class only fires callbacks.
 */
package com.garteno.readeveyrday.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表（第一个子控件）。列表在顶部时下拉、在底部时上拉，
 * 松手后分别回调 {@link OnHeaderRefreshListener}、{@link OnFooterLoadListener}；
 * 回调方处理完后调用 {@link #onHeaderRefreshFinish()}、{@link #onFooterLoadFinish()}，在此之前不重复回调。
 */
public class AbPullToRefreshView extends LinearLayout {

    /**
     * Distance in pixels a finger must move before it counts as a drag, taken from the system's
     * scaled touch slop.
     */
    private int mTouchSlop;

    /**
     * Raw screen Y of the last ACTION_DOWN; raw coordinates keep the delta steady even when the
     * view itself moves.
     */
    private float mDownY;

    private boolean mEnablePullRefresh = true;

    private boolean mEnableLoadMore = true;

    /**
     * Set when a refresh callback fires and cleared only by onHeaderRefreshFinish; while it is
     * set, pulling down is ignored.
     */
    private boolean mHeaderRefreshing;

    private boolean mFooterLoading;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    private OnFooterLoadListener mOnFooterLoadListener;

    public AbPullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because once a child takes the touch, this view's onTouchEvent
                // never receives the DOWN.
                mDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mDownY;
                // Example: with a 24 px slop, a move 30 px down while the list is at its top
                // returns true, so the list gets ACTION_CANCEL and the rest of the gesture comes
                // to onTouchEvent.
                return (deltaY > mTouchSlop && canPullDown()) || (deltaY < -mTouchSlop && canPullUp());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                // Returning true on DOWN keeps the gesture coming here when no child handles the
                // touch.
                return true;
            case MotionEvent.ACTION_UP:
                // Only the release position counts, so moving down 50 px and back up before
                // lifting gives a small delta and no callback.
                float deltaY = e.getRawY() - mDownY;
                if (deltaY > mTouchSlop && canPullDown()) {
                    headerRefreshing();
                } else if (deltaY < -mTouchSlop && canPullUp()) {
                    footerLoading();
                }
                return true;
            default:
                return true;
        }
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        // canScrollVertically(-1) is false when the content is at its top; with no child, only the
        // flags decide.
        return mEnablePullRefresh && !mHeaderRefreshing && mOnHeaderRefreshListener != null
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContentView();
        return mEnableLoadMore && !mFooterLoading && mOnFooterLoadListener != null
                && (content == null || !content.canScrollVertically(1));
    }

    /**
     * 开始下拉刷新：回调 onHeaderRefresh
     */
    private void headerRefreshing() {
        // The flag is set before the callback, so a listener that calls onHeaderRefreshFinish
        // synchronously leaves it cleared.
        mHeaderRefreshing = true;
        mOnHeaderRefreshListener.onHeaderRefresh(this);
    }

    /**
     * 开始上拉加载：回调 onFooterLoad
     */
    private void footerLoading() {
        mFooterLoading = true;
        mOnFooterLoadListener.onFooterLoad(this);
    }

    /**
     * Must be called after each refresh, or pulling down never fires again.
     */
    public void onHeaderRefreshFinish() {
        mHeaderRefreshing = false;
    }

    public void onFooterLoadFinish() {
        mFooterLoading = false;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        mEnableLoadMore = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    public interface OnHeaderRefreshListener {

        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {

        void onFooterLoad(AbPullToRefreshView view);
    }
}
