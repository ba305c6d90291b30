/*
 * Keeps only the message text of the scan-to-return reply for display.
 */
package com.garteno.readeveyrday.bean;

/**
 * 扫码还书的回复
 */
public class saomahuanshu {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
