/*
 * Holds one system Toast created at construction. show, cancel and setText all act on that object,
 * so one instance can be updated and shown again.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 文字提示，包装系统 Toast
 */
public class ToolToast {

    private final Toast toast;

    protected ToolToast(Context context, String text, int duration) {
        toast = Toast.makeText(context, text, duration);
    }

    public static ToolToast makeText(Context context, String text) {
        return new ToolToast(context, text, Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    public void setText(String text) {
        toast.setText(text);
    }
}
