/*
 * Binds one region name per row of a province, city or district picker list.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseAdp;
import com.garteno.readeveyrday.bean.SelectAddrModel;

import java.util.List;

/**
 * 省、市、区县列表，每行显示地区名
 */
public class SelectAddrAdapter extends BaseAdp<SelectAddrModel> {

    public SelectAddrAdapter(Context context, List<SelectAddrModel> data) {
        super(context, data, R.layout.item_lib_name);
    }

    @Override
    public void Convert(int position, View convertView) {
        // Get caches the lookup in the row's tag, so a recycled row skips findViewById.
        TextView tvName = Get(convertView, R.id.tv_city_name);
        tvName.setText(mDataList.get(position).getRegion_name());
    }
}
