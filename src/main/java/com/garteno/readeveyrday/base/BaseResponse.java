/*
 * Holds the common reply shape: a status code, a message, and the payload as text.
 */
package com.garteno.readeveyrday.base;

/**
 * 接口返回：status为0表示成功，data为JSON文本
 */
public class BaseResponse {

    /**
     * As a primitive, status stays 0 when it is never set, which is the same value that means
     * success.
     */
    private int status;

    private String msg;

    /**
     * Kept as a String, so the payload needs a second parse into its bean type.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
