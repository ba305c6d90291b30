/*
 * Wraps the same Toast as ToolToast but lets the caller choose the duration; instances come only
 * from makeText.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;

/**
 * 可指定时长的文字提示，同 {@link ToolToast}
 */
public class TipsToast extends ToolToast {

    private TipsToast(Context context, String text, int duration) {
        super(context, text, duration);
    }

    public static TipsToast makeText(Context context, String text, int duration) {
        return new TipsToast(context, text, duration);
    }
}
