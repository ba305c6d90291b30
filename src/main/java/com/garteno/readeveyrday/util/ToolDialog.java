/*
 * Builds a titleless loading dialog in code: a horizontal row with a spinner and, when msg is
 * non-empty, a text to its right.
 */
package com.garteno.readeveyrday.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框：转圈加提示文字，点框外不消失
 */
public class ToolDialog extends Dialog {

    public ToolDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels by screen density, so density 2.0 gives 32 px. The value pads
        // the row and separates the spinner from the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(context);
            text.setText(msg);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
        }
        setContentView(layout);
        // Only outside touches are ignored; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }
}
