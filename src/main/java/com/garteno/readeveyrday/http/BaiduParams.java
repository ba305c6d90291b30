/*
 * Adds no behaviour to the xUtils request parameters; it is the parameter type that
 * Urls.setAjaxParams fills.
 */
package com.garteno.readeveyrday.http;

import org.xutils.http.RequestParams;

/**
 * xUtils 请求参数，地址和公共参数由 Urls.setAjaxParams 设置
 */
public class BaiduParams extends RequestParams {

    public BaiduParams() {
        super();
    }
}
