/*
 * Validates input text; the password check rejects null, empty text and any character outside
 * ASCII letters and digits.
 */
package com.garteno.readeveyrday.util;

import android.text.TextUtils;

/**
 * 输入内容的正则校验
 */
public class RegularUtil {

    /**
     * 密码只含字母和数字（不含特殊字符）
     */
    public static boolean checkPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^[A-Za-z0-9]+$");
    }
}
