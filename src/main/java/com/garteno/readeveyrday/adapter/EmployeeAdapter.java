/*
 * Lists staff awaiting approval using BaseQuickAdapter and the item_audit_person layout, showing
 * each phone number and real name with a prefix. Each row's tv_pass view hands that row's userid
 * to the ExamineAdapterListener passed at construction.
 */
package com.garteno.readeveyrday.adapter;

import android.content.Context;
import android.view.View;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.util.ToolsText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class EmployeeAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {
    Context mcontext;
    private ExamineAdapterListener listener;
    public EmployeeAdapter(Context context, List<Map<String,Object>> data,ExamineAdapterListener listener) {
        super(R.layout.item_audit_person, data);
        mcontext=context;
        this.listener=listener;

    }

    @Override
    protected void convert(BaseViewHolder helper, final Map<String,Object> data) {
        helper.setText(R.id.tv_phone_number, "电话:"+ ToolsText.getValue(data,"phone"));
        helper.setText(R.id.tv_name, "姓名:"+ToolsText.getValue(data,"realname"));
        // The id is read once per bind and captured, so a click sends the id of the row as it was
        // bound.
        final String passId= ToolsText.getValue(data,"userid");
        helper.getView(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.examine(passId);
            }
        });
    }

    /**
     * examine receives the userid string of the tapped row.
     */
    public interface ExamineAdapterListener {
        void examine(String userId);
    }
}
