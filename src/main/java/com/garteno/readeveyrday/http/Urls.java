/*
 * Points each xUtils request built through setAjaxParams at one fixed host and adds the shared
 * app, class and sign form fields.
 */
package com.garteno.readeveyrday.http;

/**
 * xUtils 请求的地址和公共参数
 */
public class Urls {

    public static final String HOST = "http://shop.example:8911/api";

    public enum App {
        Order, System
    }

    /**
     * 设置请求地址并添加 app、class、sign
     */
    public static void setAjaxParams(BaiduParams params, App app, String className) {
        params.setUri(HOST);
        params.addBodyParameter("app", app.name());
        params.addBodyParameter("class", className);
        // The sign is the class name lowercased, so class GetCart sends sign getcart.
        params.addBodyParameter("sign", className.toLowerCase());
    }
}
