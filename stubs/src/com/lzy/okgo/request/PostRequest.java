// Stand-in for OkGo 3.x (not served on Maven Central): a form POST sent through OkGo.getInstance().getOkHttpClient().
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Converter<T> converter;
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public PostRequest(String url) {
        this.url = url;
    }

    /**
     * The isReplace flags are ignored and a repeated key keeps only its last value, whereas the
     * library adds another value under that key when false is passed.
     */
    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public PostRequest<T> params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public PostRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    /**
     * Stored but never read: no response caching happens in this stub.
     */
    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(new RequestCall());
    }

    private Request generateRequest() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    private class RequestCall implements Call<T> {

        private volatile okhttp3.Call rawCall;
        private volatile boolean canceled;

        @Override
        public Response<T> execute() throws Exception {
            okhttp3.Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
            rawCall = call;
            if (canceled) {
                call.cancel();
            }
            okhttp3.Response response = call.execute();
            int code = response.code();
            if (code == 404 || code >= 500) {
                response.close();
                throw new IOException("network error! http response code is 404 or 5xx!");
            }
            try {
                return Response.success(converter.convertResponse(response));
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }

        @Override
        public void cancel() {
            canceled = true;
            okhttp3.Call call = rawCall;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new RequestCall();
        }
    }
}
