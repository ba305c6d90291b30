/*
 * Generic RecyclerView adapter that uses one layout for every row; a subclass implements convert
 * to fill a ViewHolder from an item. onCreateViewHolder builds the holder through ViewHolder.get
 * with no recycled view and position -1. It then attaches the click and long-click listeners once
 * per holder. onBindViewHolder records the real position on the holder before calling convert.
 * Clicks look the listener and item up at tap time, so an OnItemClickListener set after the rows
 * were created still takes effect.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 万能的通用的RecylerView的Adapter
 */
public abstract class CommonRecyleAdapter<T> extends RecyclerView.Adapter<ViewHolder>{
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    private OnItemClickListener<T> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public CommonRecyleAdapter(Context context, int layoutId, List<T> mDatas) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mLayoutId = layoutId;
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
        setListener(parent, viewHolder, viewType);
        return viewHolder;

    }


    /**
     * Subclasses can override this hook: returning false for a view type leaves that type's rows
     * without click listeners.
     */
    protected boolean isEnabled(int viewType) {
        return true;
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        if (!isEnabled(viewType)) return;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The adapter position is read when the row is tapped, not captured at bind.
                    // Rows moved or inserted since binding therefore report their current index.
                    int position = getPosition(viewHolder);
                    // No position while the data set changes before the next layout pass.
                    if (position == RecyclerView.NO_POSITION) return;
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = getPosition(viewHolder);
                    if (position == RecyclerView.NO_POSITION) return false;
                    return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                // Returns false when there is no listener, so the long press is not consumed.
                return false;
            }
        });
    }

    protected int getPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    /**
     * notifyDataSetChanged
     *
     * @param newDatas
     */
    public void notifyDataSetChanged(List<T> newDatas) {
        // Swaps in the new list reference and redraws everything; a null list gives zero rows
        // through getItemCount.
        this.mDatas = newDatas;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.updatePosition(position);
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    public abstract void convert(ViewHolder holder, T t);


}
