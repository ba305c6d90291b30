/*
 * Shows two kinds of overdue items in one list using BaseMultiItemQuickAdapter. View type 1 uses
 * item_my_wallet_wai for a library or city summary with a pay button. View type 2 uses
 * item_my_wallect for a single book's due date and amount owed. convert switches on the holder's
 * view type and reads every field from the item's map through ToolsText.getValue. The pay button
 * reports the item's own stored position to OverdueAdapterListener.payFree.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.eneity.MultipleItem;
import com.garteno.readeveyrday.util.ToolsText;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OverdueMultipleItemAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    private OverdueAdapterListener listener;

    public OverdueMultipleItemAdapter(Context context, List data, OverdueAdapterListener listener) {
        super(data);
        this.listener = listener;
        // Maps view types 1 and 2 to their layouts; convert has no case for any other type.
        addItemType(1, R.layout.item_my_wallet_wai);
        addItemType(2, R.layout.item_my_wallect);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                // An is_remand of "1" hides the pay button with INVISIBLE, which keeps its space
                // so the row layout does not shift. Any other value shows the button.
                if (ToolsText.getValue(item.getStringObjectMap(), "is_remand").equals("1")) {
                    helper.getView(R.id.tv_jiao_fei).setVisibility(View.INVISIBLE);
                } else {

                    helper.getView(R.id.tv_jiao_fei).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.tv_jiao_fei).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the position stored in the MultipleItem, not the adapter position.
                        listener.payFree(item.getPosition());
                    }
                });

                // A type of "city" titles the row with city_name; any other type uses lib_name.
                if (ToolsText.getValue(item.getStringObjectMap(), "type").equals("city")) {
                    helper.setText(R.id.tv_lib_name, ToolsText.getValue(item.getStringObjectMap(), "city_name"));
                } else {

                    helper.setText(R.id.tv_lib_name, ToolsText.getValue(item.getStringObjectMap(), "lib_name"));
                }

                helper.setText(R.id.tv_lib_info, ToolsText.getValue(item.getStringObjectMap(), "detail"));
                break;
            case 2:

                helper.setText(R.id.book_name, ToolsText.getValue(item.getStringObjectMap(), "book_name"));
                helper.setText(R.id.book_ex_time, "到期时间:" + ToolsText.getValue(item.getStringObjectMap(), "exp_time"));
                // The amount gets the 元 suffix, so a money value of 5 shows as 欠费金额:5元.
                helper.setText(R.id.book_money, "欠费金额:" + ToolsText.getValue(item.getStringObjectMap(), "money") + "元");

                // An empty remand clears the text a reused row may still show.
                if (!TextUtils.isEmpty(ToolsText.getValue(item.getStringObjectMap(),"remand"))) {
                  helper.setText(R.id.tv_no_give_back, ToolsText.getValue(item.getStringObjectMap(),"remand"));
                } else {
                  helper.setText(R.id.tv_no_give_back, "");
                }
                break;
        }
    }

    public interface OverdueAdapterListener {
        void payFree(int position);
    }
}
