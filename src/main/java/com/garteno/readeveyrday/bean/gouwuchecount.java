/*
 * Wraps the cart count reply as a message plus a data object. The count inside is a string, so it
 * can be shown directly but needs parsing for numeric use.
 */
package com.garteno.readeveyrday.bean;

/**
 * 购物车数量（GetCartCount 的整个回复）
 */
public class gouwuchecount {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String count;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
