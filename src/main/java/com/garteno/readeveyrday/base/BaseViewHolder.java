/*
 * Base for RecyclerView holders: subclasses find their views in initView and fill them in
 * bindView.
 */
package com.garteno.readeveyrday.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 ViewHolder 基类：构造时initView，绑定时bindView
 */
public abstract class BaseViewHolder<E> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        // This runs inside the superclass constructor, before the subclass's own field
        // initializers. A subclass field with an initializer, such as = null, overwrites what
        // initView set.
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void bindView(E e, int position);
}
