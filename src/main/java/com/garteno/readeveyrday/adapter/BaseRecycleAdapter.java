/*
 * Base RecyclerView adapter whose list doubles as row state. A single null entry marks either the
 * empty row, when the list has no items, or a load-more footer, when loading more is enabled and
 * the list holds 10 or more items. getItemCount adds that null into the list, and getItemViewType
 * turns it into one of the two negative view types. onCreateViewHolder then builds the matching
 * built-in holder, or asks the subclass for its layout and holder. upDate replaces the list, and
 * upDateAdd appends a page after removing the null, so that getItemCount can place it again at the
 * end.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<E, VH extends BaseViewHolder<E>> extends RecyclerView.Adapter<BaseViewHolder<E>> {
    /**
     * Keeps the caller's list object rather than a copy, and getItemCount inserts null into it.
     */
    public List<E> mEList;
    protected Context mContext;
    /**
     * Negative, so they stay apart from the default custom type 0.
     */
    private static final int ITEM_TYPE_LOAD_MORE = -1;
    private static final int ITEM_TYPE_EMPTY = -2;
    private boolean canLoadMore;
    /**
     * Read by the footer holder; upDateAdd sets it when an empty page arrives, and upDate clears
     * it.
     */
    public boolean isLoadAll;

    protected BaseRecycleAdapter(Context context, List<E> mEList, boolean canLoadMore) {
        this.mEList = mEList;
        this.mContext = context;
        this.canLoadMore = canLoadMore;
    }

    public List<E> getEList() {
        return mEList;
    }

    @Override
    public BaseViewHolder<E> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rcv_load_and_all, parent, false);
            return new LoadMoreViewHolder(itemView);
        } else if (viewType == ITEM_TYPE_EMPTY) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rcv_empty, parent, false);
            return new EmptyViewHolder(itemView);
        }
        return createViewHolder(LayoutInflater.from(mContext).inflate(getItemLayout(viewType), parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<E> holder, final int position) {
        // Footer and empty rows are bound with a null item, and their holders ignore it.
        holder.bindView(mEList.get(position), position);
        // With 11 items plus the footer, the footer sits at position 11 (above 10) and gets no
        // click listener. With exactly 10 items the footer is at position 10 and gets a listener,
        // but the null check in onClick stops the callback.
        if (canLoadMore && position > 10) {
            if (position == mEList.size() - 1 || mEList.get(0) == null) return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (mEList.get(position) == null) return;
                    mListener.onItemClick(mEList.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Pairs with getItemCount: 10 items plus the null make position 10 the last row, so it
        // becomes the footer; lists of fewer than 10 items never get one.
        if (canLoadMore && position > 9 && position == mEList.size() - 1)
            return ITEM_TYPE_LOAD_MORE;
        if (mEList.get(0) == null) return ITEM_TYPE_EMPTY;
        return getCustomItemViewType(position);
    }

    protected int getCustomItemViewType(int position) {
        return 0;
    }

    /**
     * List.remove(Object) drops only the first null, which is enough for the single sentinel.
     */
    public void upDate(List<E> mEList) {
        this.mEList = mEList;
        isLoadAll = false;
        if (mEList != null && mEList.size() != 0) {
            this.mEList.remove(null);
        }
        notifyDataSetChanged();
    }

    public void upDateAdd(List<E> mAddEList) {
        if (mEList == null) {
            this.mEList = mAddEList;
        } else if (mAddEList != null) {
            if (canLoadMore) {
                // An empty page means everything is loaded: the null stays at the end and the
                // footer switches to its load-all view. Otherwise the null is removed before
                // appending, so it does not end up between pages.
                isLoadAll = mAddEList.size() == 0;
                if (!isLoadAll) {
                    isLoadAll = false;
                    this.mEList.remove(null);
                }
            }
            this.mEList.addAll(mAddEList);
        }
        notifyDataSetChanged();
    }

    protected abstract int getItemLayout(int viewType);

    protected abstract VH createViewHolder(View view, int viewType);

    @Override
    public int getItemCount() {
        // Changes the list on every count query; the contains check keeps a single footer null. An
        // empty or null list is replaced by a new list holding one null, so the count is 1 and the
        // empty row shows. With loading enabled and 1 to 9 items, no null is added.
        if (canLoadMore && mEList != null && mEList.size() >= 10) {
            if (!mEList.contains(null)) {
                mEList.add(null);
            }
        } else if (mEList == null || mEList.size() == 0) {
            mEList = new ArrayList<>();
            mEList.add(null);
        }
        return mEList.size();
    }


    public void setOnItemClickListener(OnItemClickListener<E> listener) {
        mListener = listener;
    }

    private OnItemClickListener<E> mListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    private class LoadMoreViewHolder extends BaseViewHolder<E> {
        private View viewLoadAll;
        private View viewLoading;

        LoadMoreViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View convertView) {
            viewLoadAll = convertView.findViewById(R.id.view_load_all);
            viewLoading = convertView.findViewById(R.id.view_loading);
        }

        @Override
        public void bindView(E e, int position) {
            // Exactly one of the two views is visible: the load-all view when isLoadAll is set,
            // the loading view otherwise.
            viewLoadAll.setVisibility(isLoadAll ? View.VISIBLE : View.GONE);
            viewLoading.setVisibility(!isLoadAll ? View.VISIBLE : View.GONE);
        }
    }

    private class EmptyViewHolder extends BaseViewHolder<E> {

        EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initView(View convertView) {

        }

        @Override
        public void bindView(E e, int position) {

        }
    }

}
