/*
 * Lists saved addresses using BaseAdp and the item_my_addr layout, filling in the name, phone and
 * address from each AddressListBean. The default marker shows the circle drawable when is_default
 * is "0" and the cart_xz image otherwise. Taps on the marker, edit and delete views go to the
 * MyAddrListener set through setAddrListener. Each tap passes type 1, the bound position and the
 * bean. Before a listener is set, taps do nothing.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseAdp;
import com.garteno.readeveyrday.bean.AddressModel;

import java.util.List;

public class MyAddrListAdapter extends BaseAdp<AddressModel.AddressListBean> {
    protected MyAddrListener mListener;

    public MyAddrListAdapter(Context context, List<AddressModel.AddressListBean> data) {
        super(context, data, R.layout.item_my_addr);
    }

    @Override
    public void Convert(final int position, View convertView) {

        TextView tvName = (TextView) Get(convertView, R.id.tv_name);
        TextView tvPhone = (TextView) Get(convertView, R.id.tv_phone);
        TextView tvAddr = (TextView) Get(convertView, R.id.tv_addr);
        TextView ivEdit = (TextView) Get(convertView, R.id.iv_edit);
        TextView ivDelete = (TextView) Get(convertView,R.id.iv_delete);
        final ImageView imgMoren = (ImageView) Get(convertView ,R.id.img_moren);
        LinearLayout llMoren = (LinearLayout) Get(convertView ,R.id.ll_moren);
        tvName.setText(mDataList.get(position).getUsername());
        tvPhone.setText(mDataList.get(position).getPhone());
        tvAddr.setText(mDataList.get(position).getAddress_info());
        // The constant is on the left, so a null is_default falls to the else branch and shows
        // cart_xz instead of throwing.
        if("0".equals(mDataList.get(position).getIs_default())){
            imgMoren.setImageResource(R.drawable.circle);
        }else {
            imgMoren.setImageResource(R.mipmap.cart_xz);
        }
        // Listeners are set again on every Convert call, so a recycled view reports the position
        // it was last bound to.
        imgMoren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.morenListener(1,position,mDataList.get(position));
                }
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.bianjiListener(1,position,mDataList.get(position));
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.shanchuListener(1,position,mDataList.get(position));
                }
            }
        });
    }

    public void setAddrListener(MyAddrListener l){
        mListener = l ;
    }

    /**
     * Holds the edit, delete and set-default callbacks; every call in this adapter passes type 1.
     */
    public interface MyAddrListener{
        void bianjiListener(int type , int position ,  AddressModel.AddressListBean addressModel);

        void shanchuListener(int type , int position ,  AddressModel.AddressListBean addressModel);

        void morenListener(int type , int position ,  AddressModel.AddressListBean addressModel);

    }
}
