/*
 * Reads the region id from the private "preferences" file through the application instance, so
 * callers need no Context.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;

import com.garteno.readeveyrday.app.MyApp;

/**
 * 应用级设置
 */
public class Preferences {

    /**
     * 保存的地区 id，没有时返回 ""
     */
    public static String getRegionId() {
        return MyApp.getInstance().getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("region_id", "");
    }
}
