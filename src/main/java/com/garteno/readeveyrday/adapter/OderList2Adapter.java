/*
 * Shows order rows from Order2ListList page beans in a RecyclerView built on BaseRecycleAdapter
 * with the item_order_list2 layout. ViewHoder.bindView copies the order fields into text views.
 * Only when the adapter was built with type 1 does it reveal up to three action buttons, chosen by
 * the row's rights list. Each action view forwards the bound entity to one method of the
 * OnOrderList2Listener set through setOnOrderList2Listener. Taps made before a listener is set are
 * ignored.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseViewHolder;
import com.garteno.readeveyrday.bean.Order2ListList;

import java.util.Collections;
import java.util.List;

public class OderList2Adapter extends BaseRecycleAdapter<Order2ListList.BodyBean.BodyPageBean, OderList2Adapter.ViewHoder> {

    /**
     * The type is fixed at construction. Only the value 1 lets the rights list reveal buttons; any
     * other value keeps all three hidden.
     */
    private final int mType;
    private OnOrderList2Listener mList2Listener;
    /**
     * There is one callback per action view: oneClick for tv_one, twoClick for tv_progress,
     * threeClick for tv_process and fourClick for zidingdanjindu.
     */
    public interface OnOrderList2Listener {
        public void oneClick(Order2ListList.BodyBean.BodyPageBean entity);
        public void twoClick(Order2ListList.BodyBean.BodyPageBean entity);
        public void threeClick(Order2ListList.BodyBean.BodyPageBean entity);
        public void fourClick(Order2ListList.BodyBean.BodyPageBean entity);

    }

    /**
     * @param context      上下文
     * @param data         适配器数据源
     * @param type         类型,为1时按权限显示操作按钮
     */
    public OderList2Adapter(Context context, List data, int type) {
        super(context, data, true);
        mType = type;
    }

    @Override
    protected ViewHoder createViewHolder(View itemView, int viewType) {
        return new ViewHoder(itemView);
    }

    public void setOnOrderList2Listener(OnOrderList2Listener listener ){
        mList2Listener = listener;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_order_list2;
    }

    class ViewHoder extends BaseViewHolder<Order2ListList.BodyBean.BodyPageBean> {
        private TextView mTvNumbering;
        private TextView mTvName;
        private TextView mTvTypeNubmber;
        private TextView mTvState;
        private TextView mTvTime;
        private TextView mTvProgress;
        private TextView mTvProcess;
        private TextView mTvDEtails;
        private TextView tv_pinming;
        private TextView tv_zidingdanbianhao;
        private TextView tv_chuangjianshijian;
        private TextView zidingdanjindu;
        private TextView tv_jinjizhuangtai;

        protected ViewHoder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View view) {
            mTvNumbering = (TextView) view.findViewById(R.id.tv_numbering);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvTypeNubmber = (TextView) view.findViewById(R.id.tv_type_number);
            mTvState = (TextView) view.findViewById(R.id.tv_state);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
            mTvProcess = (TextView) view.findViewById(R.id.tv_process);
            // The field named for details is bound to R.id.tv_one, which pairs it with oneClick
            // and with right code 1.
            mTvDEtails = (TextView) view.findViewById(R.id.tv_one);
            tv_pinming = (TextView) view.findViewById(R.id.tv_pinming);
            tv_zidingdanbianhao = (TextView) view.findViewById(R.id.tv_zidingdanbianhao);
            tv_chuangjianshijian = (TextView) view.findViewById(R.id.tv_chuangjianshijian);
            tv_jinjizhuangtai = (TextView) view.findViewById(R.id.tv_jinjizhuangtai);
            zidingdanjindu = (TextView) view.findViewById(R.id.zidingdanjindu);
        }


        @Override
        public void bindView(final Order2ListList.BodyBean.BodyPageBean entity, int position) {
            // The nine order fields are overwritten on each bind, so a recycled row shows only
            // this entity's values.
            mTvNumbering.setText(entity.getDdxx_no());
            mTvName.setText(entity.getQyxx_mc());
            mTvTypeNubmber.setText(entity.getDdxx_kh());
            mTvState.setText(entity.getDdxx_jjztmc());
            // The getDdxx_cjsj and getDdxx_jjztmc values are each shown twice: once here and again
            // in the second group of views below.
            mTvTime.setText(entity.getDdxx_cjsj());

            tv_pinming.setText(entity.getDdxx_pm());
            tv_zidingdanbianhao.setText(entity.getZddxx_no());
            tv_chuangjianshijian.setText(entity.getDdxx_cjsj());
            tv_jinjizhuangtai.setText(entity.getDdxx_jjztmc());

            // Every bind starts with the three action buttons hidden, as a reused row may show them.
            mTvProgress.setVisibility(View.GONE);
            mTvProcess.setVisibility(View.GONE);
            mTvDEtails.setVisibility(View.GONE);
            if (mType == 1) {
                // Right code 1 reveals tv_one, 2 reveals tv_progress and 3 reveals tv_process.
                // Other codes are ignored, and a duplicate code only repeats the same call. For
                // example, the list [3, 1] shows the process and details buttons and leaves
                // progress hidden.
                List<Integer> datas = entity.getZddxxRightList();
                // A null rights list shows no button; the listeners below still take this entity.
                if (datas == null) {
                    datas = Collections.emptyList();
                }
                for (int i = 0; i < datas.size(); i++) {
                    Integer value = datas.get(i);
                    if (value == 1) {
                        mTvDEtails.setVisibility(View.VISIBLE);
                    }else if(value == 2){
                        mTvProgress.setVisibility(View.VISIBLE);
                    }else if(value == 3){
                        mTvProcess.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Listeners are attached whether or not a button is visible. A GONE view receives no
            // taps, so the hidden buttons do nothing.
            mTvProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mList2Listener != null){
                        mList2Listener.twoClick(entity);
                    }
                }
            });
            mTvDEtails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mList2Listener != null){
                        mList2Listener.oneClick(entity);
                    }
                }
            });
            mTvProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mList2Listener != null){
                        mList2Listener.threeClick(entity);
                    }
                }
            });
            // This view gets its listener whatever the type.
            zidingdanjindu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mList2Listener != null){
                        mList2Listener.fourClick(entity);
                    }
                }
            });
        }
    }

}
