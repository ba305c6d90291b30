/*
 * Serves as the base for ListView adapters over a list of T. getView inflates layoutId only when
 * ListView has no row to recycle, then hands the row to the subclass's Convert. Get caches each
 * child lookup in a SparseArray kept in the row's tag.
 */
package com.garteno.readeveyrday.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ListView 适配器基类，子类在Convert中绑定一行
 */
public abstract class BaseAdp<T> extends android.widget.BaseAdapter {

    protected Context mContext;

    protected List<T> mDataList;

    protected int layoutId;

    /**
     * Only stored here; this class never calls it.
     */
    protected IAdpBaseListener mListener;

    public BaseAdp(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mDataList = data;
        this.layoutId = layoutId;
    }

    public void setDataList(List<T> data) {
        // The list reference is kept as given, so later changes to it show up after the next
        // notifyDataSetChanged.
        this.mDataList = data;
        notifyDataSetChanged();
    }

    public void setAdpListener(IAdpBaseListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        Convert(position, convertView);
        return convertView;
    }

    public abstract void Convert(int position, View convertView);

    /**
     * 查找行内控件，缓存在行的tag中
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V Get(View view, int id) {
        // The row's tag must be unset or a SparseArray made here. Rows whose tag is set by other
        // code, such as ViewHolder's setTag(this), fail this cast.
        SparseArray<View> views = (SparseArray<View>) view.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            view.setTag(views);
        }
        View childView = views.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            views.put(id, childView);
        }
        return (V) childView;
    }

    public interface IAdpBaseListener {

        void onLazyAdpListener(int what, int index, Object o);
    }
}
