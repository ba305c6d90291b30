/*
 * Shows the text at once as a short-duration toast through ToolToast.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;

/**
 * 短时文字提示，同 {@link ToolToast}
 */
public class ToastUtil {

    public static void showShort(Context context, String text) {
        ToolToast.makeText(context, text).show();
    }
}
