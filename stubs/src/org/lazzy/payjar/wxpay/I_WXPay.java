// Stand-in for the lazzy payjar WeChat-pay wrapper (org.lazzy.payjar, not served on Maven Central): how a payment's outcome is told.
package org.lazzy.payjar.wxpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface I_WXPay {

    interface IWXPayListener {

        void onWXSuccess(BaseResp resp);

        void onWXError(BaseResp resp);

        void onWXCancel(String msg);

        /** -1: no WeChat client is installed. */
        void onWXTipShow(int tip);
    }
}
