/*
 * Registers each activity with MyApp's list so that finishAllActivity can close it, then calls the
 * subclass's Init after super.onCreate.
 */
package com.garteno.readeveyrday.base;

import android.content.Context;
import android.os.Bundle;

import com.garteno.readeveyrday.app.MyApp;
import com.syranor.ioc.IocActivity;

/**
 * 承载Fragment的界面基类，布局和控件注入后调用Init()
 */
public abstract class BaseFragmentActivity extends IocActivity {

    public Context mContext;

    /**
     * Read when the activity object is built, which happens after MyApp.onCreate has set the
     * instance.
     */
    protected MyApp mApplication = MyApp.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication.addActivity(this);
        Init();
    }

    /**
     * 初始化，在onCreate中调用
     */
    protected abstract void Init();
}
