/*
 * Keeps the payment settings in four static fields, shared by every instance and null until
 * assigned. Construction builds a response with the common error code and a not-paid message, and
 * delivers it to the listener's error callback.
 */
package com.garteno.readeveyrday.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.lazzy.payjar.wxpay.I_WXPay;

/**
 * 微信支付：创建即发起一笔支付，结果回调给 listener。
 * 本机没有微信支付服务，支付请求不会被受理，回复未支付（onWXError）。
 */
public class WXPay {

    public static String API_KEY;

    public static String APP_ID;

    public static String MCH_ID;

    public static String NOTIFY_URL;

    /**
     * @param outTradeNo 商户订单号（或附加信息）
     * @param totalFee   金额（分）
     * @param body       商品描述
     * @param type       1 商城订单，2 押金、欠费
     */
    public WXPay(Activity activity, String outTradeNo, String totalFee, String body, int type,
                 final I_WXPay.IWXPayListener listener) {
        final PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "未支付";
        // Posted to the main looper so the listener runs on the UI thread, and only after the
        // constructor has returned, even when it is constructed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWXError(resp);
            }
        });
    }
}
