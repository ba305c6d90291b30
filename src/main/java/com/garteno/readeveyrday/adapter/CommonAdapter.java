/*
 * Generic ListView adapter: a subclass passes one layout id and a data list, and implements
 * convert to fill a row. getView gets a holder from ViewHolder.get using the recycled view,
 * parent, layout and position. It then calls convert with the item at that position and returns
 * the holder's view.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 万能的ListView Adapter
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	private final int layoutId;
	public CommonAdapter(Context context, int layoutId, List<T> mDatas) {

		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.layoutId = layoutId;

	}

	/**
	 * notifyDataSetChanged
	 * @param newDatas
	 */
	public void notifyDataSetChanged(List<T> newDatas) {
		// Replaces the list reference itself, not its contents, and then redraws.
		this.mDatas = newDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return mDatas==null?0:mDatas.size();
	}
	public List<T> getDatas(){
		return mDatas;
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = ViewHolder.get(mContext, convertView,
				parent, layoutId, position);
		convert(holder, getItem(position));					//回调
		return holder.getConvertView();

	}

	public abstract void convert(ViewHolder holder, T item);

}
