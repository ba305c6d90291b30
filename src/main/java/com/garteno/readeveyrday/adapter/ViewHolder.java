/*
 * Gives list rows a single holder type that serves ListView and RecyclerView alike. The holder
 * stores itself in its row view's tag, and get() uses that tag to reuse the holder when ListView
 * hands back a recycled row. Child views are found once and cached by id. The setters return this
 * so that calls can be chained.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 通用ViewHolder，ListView（保存在convertView的tag中）和RecyclerView都可使用
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    private Context mContext;

    private View mConvertView;

    private int mPosition;

    public ViewHolder(Context context, View itemView, int position) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mPosition = position;
        // get() depends on this tag to find the holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * A recycled convertView must have been built by this class. If its tag holds anything else,
     * the cast below throws ClassCastException.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return new ViewHolder(context, itemView, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled row now shows a different item, so its stored position is refreshed.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // When the id is missing from the row, findViewById returns null, and the lookup is
            // repeated on each call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 加载网络图片，加载中显示placeholder，失败或地址为空显示error
     */
    public ViewHolder setImageUrl(int viewId, String url, int placeholder, int error) {
        ImageView iv = getView(viewId);
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(placeholder).error(error)).into(iv);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Returns the position from the last get() or updatePosition() call, not RecyclerView's
     * adapter position.
     */
    public int getMyPosition() {
        return mPosition;
    }

    public void updatePosition(int position) {
        mPosition = position;
    }
}
