// Stand-in for afinal (no Maven coordinates exist): FinalHttp sends GET requests through the client
// com.lzy.okgo.OkGo.getInstance().getOkHttpClient() (the app's MyApp hands OkGo the client that rewrites the host,
// so that one setting reaches these requests too) and calls back on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private int timeout = 10 * 1000;

    public FinalHttp() {
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        final AjaxCallBack<Object> callback = (AjaxCallBack<Object>) callBack;
        if (params != null) {
            String paramString = params.getParamString();
            if (paramString.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + paramString;
            }
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e, 0, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try {
                    if (code >= 300) {
                        final String errorMsg = "response status error code:" + code;
                        final IOException error = new IOException(code + " " + response.message());
                        delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(error, code, errorMsg);
                            }
                        });
                        return;
                    }
                    final byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                    final long count = response.body() == null ? -1 : response.body().contentLength();
                    final String text = new String(bytes, "UTF-8");
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported only once, after the whole body has arrived,
                            // with the content length (or the byte count when the server sends
                            // none) as the total, while afinal's handler reports it repeatedly as
                            // it reads.
                            callback.onLoading(count < 0 ? bytes.length : count, bytes.length);
                            callback.onSuccess(text);
                        }
                    });
                } catch (final IOException e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, 0, e.getMessage());
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
