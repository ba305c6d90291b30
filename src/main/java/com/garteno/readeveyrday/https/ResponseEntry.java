/*
 * Parses the reply text once, on construction, into status, message and data, and keeps the raw
 * text for toString.
 */
package com.garteno.readeveyrday.https;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 接口返回 {"status":0,"msg":"","data":...}，status为0表示成功
 */
public class ResponseEntry {

    private String text;

    private Integer status;

    private String msg;

    private Object data;

    public ResponseEntry(String text) {
        this.text = text;
        // Text that is not a JSON object makes this throw; OkHttpTools catches that and reports a
        // failure.
        JSONObject json = JSON.parseObject(text);
        status = json.getInteger("status");
        msg = json.getString("msg");
        data = json.get("data");
    }

    public boolean isSuccess() {
        // A missing status counts as failure; for example, status 1 and no status both give false.
        return status != null && status == 0;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 对象和数组的toString()为JSON文本，没有data时为null
     */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return text;
    }
}
