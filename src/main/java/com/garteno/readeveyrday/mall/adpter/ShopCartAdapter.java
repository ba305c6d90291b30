/*
 * Binds each cart row to its view: the selection icon, cover picture, name, price and quantity.
 * Clicks are not handled here. They are reported through the base adapter's listener with the row
 * position and bean, so the owning screen changes the data and refreshes the list. The mode is
 * read on every bind, so after setCurrent the list must be redrawn to show or hide the quantity
 * buttons.
 */
package com.garteno.readeveyrday.mall.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseAdp;
import com.garteno.readeveyrday.bean.getcartbean;

import java.util.List;

/**
 * 购物车列表：选中(what=1)、增加(what=2)、减少(what=3)通过IAdpBaseListener回调，
 * 编辑状态(current=1)才显示加减按钮
 */
public class ShopCartAdapter extends BaseAdp<getcartbean.DataBean.CartBean> {

    /**
     * 1 means editing; any other value gives the plain view.
     */
    private int current;

    public ShopCartAdapter(Context context, List<getcartbean.DataBean.CartBean> data, int current) {
        super(context, data, R.layout.item_shop_cart);
        this.current = current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    @Override
    public void Convert(final int position, View convertView) {
        ImageView imgSelect = Get(convertView, R.id.img_select);
        ImageView imgPic = Get(convertView, R.id.img_pic);
        TextView tvName = Get(convertView, R.id.tv_name);
        TextView tvPrice = Get(convertView, R.id.tv_price);
        TextView tvNum = Get(convertView, R.id.tv_num);
        TextView tvReduce = Get(convertView, R.id.tv_reduce);
        TextView tvAdd = Get(convertView, R.id.tv_add);
        getcartbean.DataBean.CartBean bean = mDataList.get(position);

        // The selection is drawn from the bean on each bind, so changing select has no visible
        // effect until the row is bound again.
        imgSelect.setImageResource(bean.getSelect() == 1 ? R.mipmap.cart_xz : R.drawable.circle);
        Glide.with(mContext).load(bean.getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.picmoren).error(R.mipmap.picmoren))
                .into(imgPic);
        tvName.setText(bean.getBook_name());
        tvPrice.setText("￥" + bean.getPrice());
        // In edit mode a quantity of 3 shows as 3 between the buttons; otherwise it shows as x3.
        tvNum.setText(current == 1 ? bean.getNum() : "x" + bean.getNum());
        tvReduce.setVisibility(current == 1 ? View.VISIBLE : View.GONE);
        tvAdd.setVisibility(current == 1 ? View.VISIBLE : View.GONE);

        // Listeners are replaced on every bind, so a reused view reports its current position. The
        // bean is read from the list again at click time.
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLazyAdpListener(1, position, mDataList.get(position));
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLazyAdpListener(2, position, mDataList.get(position));
                }
            }
        });
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLazyAdpListener(3, position, mDataList.get(position));
                }
            }
        });
    }
}
