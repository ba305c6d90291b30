/*
 * Wraps one private SharedPreferences file chosen by name at construction and reads and writes int
 * values. putInt uses apply, so the write reaches disk asynchronously while later reads already
 * see it.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名保存的简单键值
 */
public class SharePreferenceUtil {

    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
