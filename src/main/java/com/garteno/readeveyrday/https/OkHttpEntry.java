/*
 * Callback pair for OkHttpTools posts. onFailure gets network errors and also replies whose body
 * cannot be read or parsed.
 */
package com.garteno.readeveyrday.https;

import okhttp3.Call;

/**
 * 请求回调，在网络线程中调用
 */
public abstract class OkHttpEntry {

    public abstract void onResponse(Call call, ResponseEntry result);

    public abstract void onFailure(Call call, Exception e);
}
