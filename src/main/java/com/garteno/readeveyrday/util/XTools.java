/*
 * Forwards to ToolsUtils.setText, so a null view is skipped and null text shows empty.
 */
package com.garteno.readeveyrday.util;

import android.widget.TextView;

/**
 * 设置控件文字，同 {@link ToolsUtils#setText(TextView, String)}
 */
public class XTools {

    public static void setText(TextView textView, String text) {
        ToolsUtils.setText(textView, text);
    }
}
