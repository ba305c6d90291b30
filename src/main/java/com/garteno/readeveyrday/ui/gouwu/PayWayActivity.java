/*
 * Lets the user pick one of two payment options for an amount passed in the launching Intent, then
 * starts payment. On submit, the scan-code flow (qrWay 1) first posts an order request and stores
 * pay_record_number from its reply in orderCode, while the order flow uses the orderCode it was
 * given. Both flows then post a key request, and its reply, tagged 98 or 87, builds a WXPay from
 * orderCode and orderMoney. The payment reports back through the IWXPayListener methods, and
 * success finishes the activity, setting RESULT_OK only in the scan-code flow.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.http.BaiduParams;
import com.garteno.readeveyrday.http.Urls;
import com.garteno.readeveyrday.pay.WXPay;
import com.garteno.readeveyrday.util.UserInfoXml;
import com.orhanobut.logger.Logger;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;
import org.lazzy.payjar.wxpay.I_WXPay;

/**
 * 支付界面
 */
@InjectLayer(R.layout.activity_pay_way)
public class PayWayActivity extends BaseActivitytwo implements I_WXPay.IWXPayListener {
    @InjectView
    TextView tv_paymoney;
    @InjectView(click = "OnClick")
    LinearLayout ll_alipay;
    @InjectView(click = "OnClick")
    LinearLayout ll_wechat;
    @InjectView
    ImageView img_1;
    @InjectView
    ImageView img_2;
    @InjectView(click = "OnClick")
    Button btn_sub;

    Context context;

    //   0 支付宝  1 微信
    int way = 0;
    //订单金额
    String orderMoney = "0";
    /**
     * Filled from the Intent in onCreate and sent only by scanCodePay, as store_id and only_code.
     */
    String storeId = "";
    String onlyCode = "";
    //1 扫码支付   0 下订单后支付
    int qrWay = 0;


    /**
     * Order reference handed to WXPay; it comes from the Intent and is overwritten by
     * pay_record_number when the scan-code request succeeds.
     */
    String orderCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setLayTopLeftIv(R.drawable.back);
        setLayTopTitle("支付");

        // way still holds its initial 0 here, so the first option is always shown as checked on
        // entry; OnClick swaps the icons the same way later.
        if (way == 0) {
            img_1.setImageResource(R.drawable.goux);
            img_2.setImageResource(R.drawable.circle);

        } else {
            img_1.setImageResource(R.drawable.circle);
            img_2.setImageResource(R.drawable.goux);
        }

        // A missing extra makes these string fields null instead of keeping their empty defaults,
        // while qrWay falls back to 0, the order flow.
        orderMoney = getIntent().getStringExtra("orderMoney");
        storeId = getIntent().getStringExtra("storeId");
        onlyCode = getIntent().getStringExtra("onlyCode");
        qrWay = getIntent().getIntExtra("qrWay", 0);
        Log.e("qrWay", qrWay + "");
        orderCode = getIntent().getStringExtra("orderCode");

        // A null or empty amount only changes the label to 0.00; orderMoney itself stays as read
        // and is what gets sent and paid.
        if (!TextUtils.isEmpty(orderMoney)) {
            tv_paymoney.setText(orderMoney);
        } else {
            tv_paymoney.setText("0.00");
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        this.finish();
    }

    @Override
    public void OnClick(View v) {
        super.onClick(v);
        // Submit picks the flow from qrWay; the two option rows only store way and swap the check
        // icons, and nothing is sent until submit.
        switch (v.getId()) {
            case R.id.btn_sub:
                if (qrWay == 1) {
                    //扫码支付
                    scanCodePay();
                } else {
                    //下订单支付
                    getPayRsa();
                }
                break;
            case R.id.ll_alipay:
                way = 0;
                img_1.setImageResource(R.drawable.goux);
                img_2.setImageResource(R.drawable.circle);
                break;
            case R.id.ll_wechat:
                way = 1;
                img_1.setImageResource(R.drawable.circle);
                img_2.setImageResource(R.drawable.goux);
                break;
        }
    }

    /**
     * 获取秘钥
     */
    private void getPayRsa() {
        BaiduParams params = new BaiduParams();
        // way chooses both the action name and the request code, and callBackSuccess sends both
        // codes to the same WXPay step.
        if (way == 0) {

            Urls.setAjaxParams(params, Urls.App.System, "System_an_ALiPayment");
            httpPost("https://pay-api.example:8911/api", params, 98, true, "");
        } else {
            Urls.setAjaxParams(params, Urls.App.System, "System_an_TXunWechat");
            httpPost("https://pay-api.example:8911/api", params, 87, true, "");
        }
    }


    /**
     * 扫码支付
     */
    private void scanCodePay() {
        BaiduParams params = new BaiduParams();
        Urls.setAjaxParams(params, Urls.App.Order, "Order_an_ScanCodePay");
        // total_amount and actual_amount both carry orderMoney and coupon_amount is fixed at 0, so
        // no discount is applied in this request.
        params.addBodyParameter("userid", UserInfoXml.getUserId(this));
        params.addBodyParameter("total_amount", orderMoney);
        params.addBodyParameter("coupon_amount", "0");
        params.addBodyParameter("actual_amount", orderMoney);
        params.addBodyParameter("store_id", storeId);
        params.addBodyParameter("only_code", onlyCode);
        httpPost("https://pay-api.example:8911/api", params, 4113, true, "");
    }


    @Override
    protected void callBackSuccess(BaseResponse response, int RequestCode) {
        super.callBackSuccess(response, RequestCode);
        // These request codes match the ones passed to httpPost: 4113 is the scan-code order, and
        // 98 and 87 are the key requests from getPayRsa.
        if (RequestCode == 4113) {
            //扫码支付
            if (response.getStatus() == 0) {
                String data = response.getData();
                // An empty data payload ends the flow here without starting any payment.
                if (data == null || "".equals(data)) {
                    return;
                }
                JSONObject json = null;
                // optString returns an empty string when pay_record_number is absent, so getPayRsa
                // still runs with an empty orderCode; a JSON parse failure is caught and nothing
                // is sent.
                try {
                    json = new JSONObject(data);
                    orderCode = json.optString("pay_record_number");
                    getPayRsa();
                } catch (Exception e) {

                }
            } else {
                showTips(response.getMsg(), 200);
            }

        } else if (RequestCode == 98 || RequestCode == 87) {
            // The key response body is not read; the payment is built from the orderCode and
            // orderMoney already held, whichever of the two requests returned.
            new WXPay(this, orderCode, orderMoney, "天天读书支付", 1, this);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * A failed payment only shows a toast, and the activity stays open so the user can submit
     * again.
     */
    @Override
    public void onWXError(BaseResp baseResp) {
        Logger.i("wx:============================支付失败");
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXCancel(String s) {
    }

    @Override
    public void onWXSuccess(BaseResp baseResp) {
        Logger.i("wx:============================支付成功");
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        // Only the scan-code caller receives RESULT_OK; in the order flow the result stays at its
        // default when the activity finishes.
        if (qrWay == 1) {
            setResult(Activity.RESULT_OK);
        }
        PayWayActivity.this.finish();
    }

    @Override
    public void onWXTipShow(int i) {
    }

    /**
     * 生成商户订单号
     */
    private static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key += r.nextInt();
        key = key.substring(0, 15);
        return key;
    }


}
