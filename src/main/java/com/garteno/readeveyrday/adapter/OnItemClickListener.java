/*
 * Callbacks for row taps and long presses; the long-press result reports whether the event was
 * consumed.
 */
package com.garteno.readeveyrday.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T>{
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
