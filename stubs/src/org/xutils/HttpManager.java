// Stand-in for xUtils3 (not served on Maven Central): sends a RequestParams as a form POST through the client
// com.lzy.okgo.OkGo.getInstance().getOkHttpClient() (the app's MyApp hands OkGo the client that rewrites the host,
// so that one setting reaches these requests too) and calls back on the main thread.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpManager {

    private final Handler delivery = new Handler(Looper.getMainLooper());

    HttpManager() {
    }

    @SuppressWarnings("unchecked")
    public <T> Callback.Cancelable post(RequestParams entity, final Callback.CommonCallback<T> callback) {
        // Only the string params go into a form body, so this stub never builds the multipart body
        // that xUtils sends when files are added.
        FormBody.Builder body = new FormBody.Builder();
        for (KeyValue kv : entity.getStringParams()) {
            String value = kv.getValueStr();
            if (kv.key != null && value != null) {
                body.add(kv.key, value);
            }
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (entity.getConnectTimeout() > 0) {
            client = client.newBuilder().connectTimeout(entity.getConnectTimeout(), TimeUnit.MILLISECONDS).build();
        }
        final Call call = client.newCall(new Request.Builder().url(entity.getUri()).post(body.build()).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                        } else {
                            callback.onError(e, false);
                        }
                        callback.onFinished();
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text = null;
                Throwable error = null;
                try {
                    text = response.body() == null ? null : response.body().string();
                    if (response.code() >= 300) {
                        HttpException httpException = new HttpException(response.code(), response.message());
                        httpException.setResult(text);
                        error = httpException;
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final String result = text;
                final Throwable ex = error;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ex == null) {
                            // The body is always passed as a String cast to T, whereas xUtils
                            // parses it into the callback's declared result type, so any other T
                            // fails once the callback uses the value.
                            callback.onSuccess((T) result);
                        } else {
                            callback.onError(ex, false);
                        }
                        callback.onFinished();
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return call.isCanceled();
            }
        };
    }
}
