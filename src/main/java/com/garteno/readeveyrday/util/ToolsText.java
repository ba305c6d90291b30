/*
 * Text helpers: read a map value as text, build the row list for a paged view, decode Base64 to
 * UTF-8, and check an 18-character resident ID number by format, birth date and weighted check
 * digit.
 */
package com.garteno.readeveyrday.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文本工具：取 Map 中的值、Base64 解码、身份证号校验
 */
public class ToolsText {

    /**
     * One weight for each of the first 17 digits in the check-digit sum.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Indexed by the weighted sum mod 11 to give the expected last character.
     */
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 取 key 对应的值的文字；没有这个 key 或值为 null 时返回 ""
     */
    public static String getValue(Map<String, Object> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 分页列表收到第 page 页后显示的全部行：第 1 页重新开始，之后的页接在已显示的行下面；rows 为 null 时不加行
     */
    public static List<Map<String, Object>> pageRows(List<Map<String, Object>> shown, int page, List<Map<String, Object>> rows) {
        // On later pages the passed list itself is appended to and returned, so the caller's list
        // changes; page 1 starts a new list.
        List<Map<String, Object>> all = page == 1 ? new ArrayList<Map<String, Object>>() : shown;
        if (rows != null) {
            all.addAll(rows);
        }
        return all;
    }

    /**
     * Base64 解码为 UTF-8 文字（不属于 Base64 字母表的字符被跳过）；null 或无法解码时返回 ""
     */
    public static String getFromBASE64(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on bad padding, which
            // becomes "".
            return new String(Base64.decode(s, Base64.DEFAULT), Charset.forName("UTF-8"));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * 18 位居民身份证号：前 17 位数字、出生日期有效、末位校验码正确（X 不分大小写）
     */
    public static boolean validateIdCard(String idCard) {
        if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            // Characters 7 to 14 hold the yyyyMMdd birth date, and strict parsing rejects dates
            // such as 20230230.
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X' or
        // 'x'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }
}
