/*
 * Holds the code that was sent; the register screen checks the user's input against it.
 */
package com.garteno.readeveyrday.ui.index;

/**
 * 短信验证码（获取验证码接口的 data）
 */
public class RegCodeBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
