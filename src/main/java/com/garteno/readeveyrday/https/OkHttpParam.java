/*
 * Collects request fields in order as two parallel lists that share an index. Duplicate keys are
 * kept, and add returns this so calls can be chained.
 */
package com.garteno.readeveyrday.https;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，值可以是字符串、数字或文件（文件以multipart上传）
 */
public class OkHttpParam {

    List<String> keys = new ArrayList<>();

    List<Object> values = new ArrayList<>();

    public OkHttpParam add(String key, Object value) {
        keys.add(key);
        values.add(value);
        return this;
    }
}
