/*
 * Builds two custom AlertDialogs and reports the user's choice back to the caller through a
 * Handler. dialog_Prompt shows a title, a message and two buttons, and each button sends its own
 * what code. dialog_list shows rows from a list of maps and sends the tapped map as obj. Both
 * dialogs close on an outside tap or the back key, and that closing sends nothing.
 */
package com.garteno.readeveyrday.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;

import java.util.List;
import java.util.Map;

public class DialogUtils {
    public static void dialog_Prompt(
            final Activity poActivity, final Handler poHandler, String title, String message, String left, String right,
            final int leftmsg, final int rightmsg) {
        final AlertDialog loDialog = new AlertDialog.Builder(poActivity).create();
        final View view = poActivity.getLayoutInflater().inflate(R.layout.xdg_two_bt, null);
        loDialog.setView(view);
        // show must run before setContentView here, and the lookups below find views in the
        // content set by setContentView, not in the view passed to setView.
        loDialog.show();
        loDialog.getWindow().setContentView(R.layout.xdg_two_bt);
        loDialog.setCanceledOnTouchOutside(true);// 点击框外消失
        loDialog.setCancelable(true);// 点击返回键消失

        TextView titlev = (TextView) loDialog.findViewById(R.id.tv_title);
        TextView mess = (TextView) loDialog.findViewById(R.id.text_message);
        TextView popMessageButton_text_yes = (TextView) loDialog.findViewById(R.id.btn_one);
        TextView popMessageButton_text_no = (TextView) loDialog.findViewById(R.id.btn_two);
        titlev.setText(title);
        mess.setText(message);
        popMessageButton_text_yes.setText(left);
        popMessageButton_text_no.setText(right);
        popMessageButton_text_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loDialog.dismiss();
                // With a null handler the buttons only dismiss. Example: with leftmsg 1 and
                // rightmsg 2, the handler's what tells a left tap from a right tap.
                if (poHandler != null) {
                    Message msg = new Message();
                    msg.what = leftmsg;
                    poHandler.sendMessage(msg);
                }
            }

        });
        popMessageButton_text_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loDialog.dismiss();
                if (poHandler != null) {
                    Message msg = new Message();
                    msg.what = rightmsg;
                    poHandler.sendMessage(msg);
                }
            }
        });
    }

    public static void dialog_list(final Activity poActivity, final Handler poHandler, final List<Map<String,Object>> data_list) {
        final AlertDialog loDialog = new AlertDialog.Builder(poActivity).create();
        final View view = poActivity.getLayoutInflater().inflate(R.layout.lay_pop, null);
        loDialog.setView(view);
        loDialog.show();
        loDialog.getWindow().setContentView(R.layout.lay_pop);
        loDialog.setCanceledOnTouchOutside(true);// 点击框外消失
        loDialog.setCancelable(true);// 点击返回键消失

        TextView btn_cancle = (TextView) loDialog.findViewById(R.id.tv_cancel);
        TextView btn_complete = (TextView) loDialog.findViewById(R.id.tv_complete);
        ListView lay = (ListView) loDialog.findViewById(R.id.pop_list);


        // Cancel and complete both only dismiss, and neither sends a message, so only a row tap
        // reports a result.
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loDialog.dismiss();
            }

        });
        btn_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loDialog.dismiss();
            }

        });

        lay.setAdapter(new CommonAdapter<Map<String, Object>>(poActivity, R.layout.item_lib_name, data_list) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> o) {
                // Each row shows the map's realName value, read through ToolsText.getValue.
                holder.setText(R.id.tv_city_name, ToolsText.getValue(o, "realName"));
            }
        });

        lay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loDialog.dismiss();
                // The tapped map travels in obj while what stays 0, so the receiving handler
                // identifies this result by obj, not by what.
                if (poHandler != null) {
                    Message msg = new Message();
                    msg.obj = data_list.get(position);
                    poHandler.sendMessage(msg);
                }
            }

        });

    }

}
