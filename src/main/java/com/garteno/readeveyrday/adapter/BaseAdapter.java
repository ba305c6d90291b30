/*
 * Base for ListView adapters that keep their items in one final list. That list is replaced or
 * extended in place, with notifyDataSetChanged after every change. getView hands each row to the
 * subclass's getConvertView, which can use Get to find a child view once per row and cache it in a
 * SparseArray stored as the row view's tag. setText and formateRate are shared display helpers.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter基类
 *
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected LayoutInflater mInflater;

    /**
     * Never reassigned, so setList copies the given items in rather than keeping the caller's
     * list.
     */
    protected final List<T> mList = new ArrayList<T>();

    protected Context mContext;

    protected IAdpListener mListener;

    protected SparseArray<View> viewHolder;

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setAdpListener(IAdpListener listener) {
        mListener = listener;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Clears first, so ds must not be null: addAll(null) throws after the list is already empty.
     */
    public void setList(List<T> ds) {
        mList.clear();
        mList.addAll(ds);
        notifyDataSetChanged();
    }

    public void appendToList(List<T> ds) {
        if (ds == null) {
            return;
        }
        mList.addAll(ds);
        notifyDataSetChanged();
    }

    public void appendToTopList(List<T> ds) {
        if (ds == null) {
            return;
        }
        // Inserts at index 0 and keeps ds's order: [c, d] added to [a, b] gives [c, d, a, b].
        mList.addAll(0, ds);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract View getConvertView(int position, View convertView,
                                           ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(position, convertView, parent);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T Get(View view, int id) {
        // The row's tag must be null or a SparseArray made here; any other tag fails the cast.
        viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null lookup is stored as well, but get then returns null again, so the search repeats
        // on the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    protected void setText(View view, String value) {
        // Null and empty both become "", so a view never shows the text "null".
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view instanceof Button) {
            ((Button) view).setText(value);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setText(value);
        } else if (view instanceof RadioButton) {
            ((RadioButton) view).setText(value);
        } else if (view instanceof EditText) {
            ((EditText) view).setText(value);
        }
    }

    public interface IAdpListener {

        void onItemEvent(Object obj, int id, int evt);

    }

    //汇率特殊处理 保留两位小数输出
    public String formateRate(String rate){
        String str = "";
        // Truncates to two decimals without rounding, and pads a single digit: "6.5" gives "6.50",
        // and "6.1234" gives "6.12". A value ending in a dot, such as "6.", pads to one digit, and
        // substring(0, 2) then throws.
        if (rate.indexOf(".") != -1) {
            int no = rate.indexOf(".");
            str = rate.replace(rate.substring(0, no + 1), "");
            if (str.length() < 2) {
                str += "0";
            }
            rate = rate.substring(0, no) + "." + str.substring(0, 2);
        } else {
            // Without a dot only "1" changes, to "100"; "2" is returned as is.
            if ("1".equals(rate)) {
                rate = "100";
            }
        }
        return rate;
    }
}
