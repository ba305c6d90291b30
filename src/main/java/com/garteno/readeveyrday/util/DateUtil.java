/*
 * Converts between text and Date with a SimpleDateFormat built on each call, so no format object
 * is shared between threads.
 */
package com.garteno.readeveyrday.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与文字互转
 */
public class DateUtil {

    /**
     * 按 pattern 解析（宽松：越界的月、日顺延），无法解析时返回 null
     */
    public static Date string2Date(String text, String pattern) {
        try {
            // parse reads from the start of text and ignores trailing characters, so
            // "2020-01-05xyz" with "yyyy-MM-dd" still parses.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 当前时间按 pattern 格式化
     */
    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
