/*
 * Format checks for phone and e-mail text; both return false for null or empty input before any
 * regex runs.
 */
package com.garteno.readeveyrday.util;

import android.text.TextUtils;

/**
 * 手机号、邮箱格式校验
 */
public class StringUtils {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isTel(String str) {
        return !TextUtils.isEmpty(str) && str.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Requires a dot-separated domain ending in two or more letters.
     */
    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && str.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }
}
