/*
 * Turns JSON text into an instance of the given class with fastjson in one call.
 */
package com.garteno.readeveyrday.https;

import com.alibaba.fastjson.JSON;

/**
 * JSON 转对象
 */
public class FJson {

    public static <T> T getObject(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
