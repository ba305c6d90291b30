/*
 * Lists regions in a ListView, where each map gives a name and whether a deposit has been paid.
 * getView inflates adapter_comment_item only when no recycled view is supplied. It stores a
 * ViewHolder in the view's tag, so later calls skip the findViewById lookups. Each bind sets the
 * region_name text and a deposit label whose wording and colour follow is_deposit.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.util.ToolsText;

import java.util.List;
import java.util.Map;

public class Comment_Adapter extends android.widget.BaseAdapter {
    private Context mContext;
    private int itemCount = 3;
    private SpannableString mContentContent;
    List<Map<String,Object>> mList ;
    LayoutInflater inflater;

    public Comment_Adapter(Context mContext, List<Map<String,Object>> data) {
        this.mContext = mContext;
        mList=data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_comment_item,null);
            holder.mContent = (TextView) convertView.findViewById(R.id.content);
            holder.tv_money_statee = (TextView) convertView.findViewById(R.id.tv_money_statee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       // The row data is read fresh for this position even on reused views, so every field below
       // must be set on each call.
       final  Map<String,Object> data =mList.get(position);

        ToolsText.getValue(data,"region_id");
        String name= ToolsText.getValue(data,"region_name");
        // set item content
        holder.mContent.setText(name);
        //是否已交押金
        if(ToolsText.getValue(data,"is_deposit").equals("0")){

            // An is_deposit of "0" gives the unpaid label in textRed. Any other value, such as
            // "1", gives the paid label in title_color. Both branches set the label visible, so a
            // reused row is never left hidden.
            holder.tv_money_statee.setText("未交押金");
            holder.tv_money_statee.setVisibility(View.VISIBLE);
            holder.tv_money_statee.setTextColor(mContext.getResources().getColor(R.color.textRed));
        }else  {
            holder.tv_money_statee.setText("已交押金");
            holder.tv_money_statee.setVisibility(View.VISIBLE);
            holder.tv_money_statee.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }

        return convertView;
    }

    class ViewHolder {
        TextView mContent;
        TextView tv_money_statee;
    }
}
