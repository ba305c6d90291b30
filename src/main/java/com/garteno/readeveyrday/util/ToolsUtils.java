/*
 * Null-tolerant helpers for setting a TextView's text and reading this app's versionName.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * 控件与应用信息工具
 */
public class ToolsUtils {

    /**
     * 设置文字；控件为 null 时不处理，文字为 null 时显示为空
     */
    public static void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
    }

    /**
     * 当前应用的版本名（versionName），取不到时返回 ""
     */
    public static String getVersion(Context context) {
        try {
            // versionName can be null when the manifest declares none, so the check maps that case
            // to "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
