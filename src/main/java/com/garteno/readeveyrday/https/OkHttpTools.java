/*
 * Sends form POSTs through the OkHttpClient held by OkGo and hands each reply, parsed into a
 * ResponseEntry, to the caller's callback. The body comes from an OkHttpParam. It is a URL-encoded
 * form when no value is a File; otherwise it is a multipart form in which files upload as binary
 * parts. The shared instance comes from getOkHttp and is created on first use.
 */
package com.garteno.readeveyrday.https;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 表单POST请求，使用应用统一的OkHttpClient
 */
public class OkHttpTools {

    private static OkHttpTools okHttp;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized OkHttpTools getOkHttp() {
        if (okHttp == null) {
            okHttp = new OkHttpTools();
        }
        return okHttp;
    }

    /**
     * Returns at once. The callback runs later on OkHttp's background thread, so UI work must be
     * moved to the main thread.
     */
    public void _Post(String url, OkHttpParam param, final OkHttpEntry entry) {
        Request request = new Request.Builder().url(url).post(body(param)).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                entry.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseEntry result;
                // Reading or parsing the body can throw, for example on non-JSON text. Such errors
                // go to onFailure instead, and the return keeps onResponse from also running.
                try {
                    result = new ResponseEntry(response.body().string());
                } catch (Exception e) {
                    entry.onFailure(call, e);
                    return;
                }
                entry.onResponse(call, result);
            }
        });
    }

    private RequestBody body(OkHttpParam param) {
        boolean hasFile = false;
        // One File anywhere switches the whole body to multipart; for example, a phone field plus
        // an avatar File sends both as multipart parts.
        for (Object value : param.values) {
            hasFile = hasFile || value instanceof File;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < param.keys.size(); i++) {
                form.add(param.keys.get(i), text(param.values.get(i)));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < param.keys.size(); i++) {
            Object value = param.values.get(i);
            if (value instanceof File) {
                File file = (File) value;
                // The part's file name is the local file's name, and the part is sent with a
                // generic binary media type.
                multipart.addFormDataPart(param.keys.get(i), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                multipart.addFormDataPart(param.keys.get(i), text(value));
            }
        }
        return multipart.build();
    }

    private static String text(Object value) {
        // Null values are sent as empty fields rather than as the text null.
        return value == null ? "" : String.valueOf(value);
    }
}
