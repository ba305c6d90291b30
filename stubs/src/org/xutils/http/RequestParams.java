// Stand-in for xUtils3 (not served on Maven Central): the address and form fields of a request.
package org.xutils.http;

import android.text.TextUtils;

import org.xutils.common.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private String uri;
    private final List<KeyValue> bodyParams = new ArrayList<>();
    private long cacheMaxAge;
    private int connectTimeout = 1000 * 15;

    public RequestParams() {
        this(null);
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void addBodyParameter(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            bodyParams.add(new KeyValue(name, value));
        }
    }

    public List<KeyValue> getStringParams() {
        return new ArrayList<>(bodyParams);
    }

    /**
     * This stub only stores the age and has no getter, whereas xUtils3 reads it to decide how long
     * cached answers stay usable.
     */
    public void setCacheMaxAge(long cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }
}
