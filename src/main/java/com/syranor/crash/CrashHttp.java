/*
 * Sends a form-encoded POST synchronously through the OkHttpClient held by OkGo and returns the
 * response body text or null.
 */
package com.syranor.crash;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 崩溃日志上传
 */
public class CrashHttp {

    /**
     * 以表单方式 POST params（按 encoding 编码），同步执行，不能在主线程调用。
     *
     * @return 回复正文；请求失败（含服务器拒绝）时返回 null
     */
    public static String submitPostData(String url, Map<String, String> params, String encoding) {
        FormBody.Builder form = new FormBody.Builder(Charset.forName(encoding));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields so FormBody.Builder.add always receives a
            // non-null value.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // try-with-resources closes the response and releases its connection, even when the body
        // is never read.
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            // A non-2xx status returns null, the same result as a network IOException.
            return !response.isSuccessful() || response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
