// Stand-in for OkGo 3.x (not served on Maven Central): one request, run when an adapter's result is subscribed.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    Response<T> execute() throws Exception;

    void cancel();

    boolean isCanceled();

    Call<T> clone();
}
