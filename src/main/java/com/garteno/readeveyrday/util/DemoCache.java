/*
 * Keeps app-wide values in static fields that are read through static getters; only packageName
 * has a setter here.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;

public class DemoCache {

    private static String account;

    private static Context context;

    private static String packageName;

    private static boolean mainTaskLaunching;

    /**
     * Resets only the account; packageName, context and the launching flag keep their values.
     */
    public static void clear() {
        account = null;
    }


    /**
     * userAccount
     */
    public static String getAccount() {
        return account;
    }

    public static void setPackageName(String packageName) {
        DemoCache.packageName = packageName;
    }

    public static String getPackageName() {
        return packageName;
    }
    public static Context getContext() {
        return context;
    }
    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }
}
