/*
 * Holds the status code and message of the library change reply. Status can be read, but this
 * class has no setter for it.
 */
package com.garteno.readeveyrday.bean;

/**
 * 更换图书馆（ComfirmLib）的回复
 */
public class genhuantushu {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
