/*
 * Keeps a lazily created, shared list of activities. addAty appends an activity, and killAty
 * removes it and finishes it unless it is already finishing.
 */
package com.garteno.readeveyrday.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈
 */
public class XAtyTask {

    private static XAtyTask instance;

    private List<Activity> atyList = new ArrayList<>();

    public static synchronized XAtyTask getInstance() {
        if (instance == null) {
            instance = new XAtyTask();
        }
        return instance;
    }

    public void addAty(Activity activity) {
        atyList.add(activity);
    }

    public void killAty(Activity activity) {
        // Removes only the first matching entry. An activity that is not in the list is still
        // finished.
        atyList.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
