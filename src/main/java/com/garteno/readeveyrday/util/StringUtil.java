/*
 * Returns true for null or zero-length text, through TextUtils.isEmpty.
 */
package com.garteno.readeveyrday.util;

import android.text.TextUtils;

/**
 * 字符串判空
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
