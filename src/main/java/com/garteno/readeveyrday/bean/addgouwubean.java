/*
 * Keeps only the message text of the add-to-cart reply.
 */
package com.garteno.readeveyrday.bean;

/**
 * 加入购物车的回复
 */
public class addgouwubean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
