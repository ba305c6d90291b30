/*
 * A single-field event. Receivers must compare outsuccecc with the string "0", not with a number.
 */
package com.garteno.readeveyrday.bean;

/**
 * 退出登录时经 EventBus 发出的通知；outsuccecc 为 "0" 表示已退出
 */
public class locationinfo {

    private String outsuccecc;

    public String getOutsuccecc() {
        return outsuccecc;
    }

    public void setOutsuccecc(String outsuccecc) {
        this.outsuccecc = outsuccecc;
    }
}
