/*
 * Shows the amount due and starts a WeChat payment once the user ticks the selection icon and taps
 * pay. Init reads the "type", "payCount" and "cityId" extras to pick the amount shown. A tap on
 * pay posts a request for the payment configuration. onNetSuccess builds the trade number and
 * fills WXPay's static credentials and notify address, then constructs WXPay with this activity as
 * listener. The outcome returns through the four I_WXPay callbacks, which set a result and open
 * the pay state screen, or show a toast.
 */
package com.garteno.readeveyrday.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.pay.WXPay;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Map;

import org.lazzy.payjar.wxpay.I_WXPay;

@InjectLayer(R.layout.activity_pay_type)
public class PayTypeActivity extends BaseActivity implements I_WXPay.IWXPayListener {

    @InjectView
    ImageView img_select;
    @InjectView
    TextView tv_money, tv_pay;
    /**
     * Tracks whether the selection icon is ticked; each tap on img_select flips it and enables or
     * disables the pay button to match.
     */
    boolean isSelect = false;
    /**
     * Payment kind from the "type" extra. "4", "1" and "5" are handled specially, and any other
     * value, null included, falls to the ¥100 default for both the label and the payment.
     */
    String type;
    /**
     * Stays empty when no "cityId" extra is given, so a generated trade number then ends in a bare
     * "o".
     */
    String city_id="";

    @Override
    protected void Init() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cityId"))) {
            city_id = getIntent().getStringExtra("cityId");
        }
        setLayTopTitle("选择支付方式");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        type = getIntent().getStringExtra("type");
        // This chain and the type "5" check below both run, in that order. For type "5" the else
        // branch first writes ¥100, then the later check overwrites it with payCount. Type "1"
        // with an empty payCount leaves the label as the layout set it.
        if (!TextUtils.isEmpty(type) && type.equals("4")) {
            tv_money.setText("¥300");
        }else if (!TextUtils.isEmpty(type) && type.equals("1")){
            if (!TextUtils.isEmpty(getIntent().getStringExtra("payCount"))) {
                tv_money.setText("¥"+getIntent().getStringExtra("payCount"));
            }
        }else {
            tv_money.setText("¥100");
        }

        if (!TextUtils.isEmpty(type) && type.equals("5")) {
            String count = getIntent().getStringExtra("payCount");
            tv_money.setText("¥" + count);
        }

        img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelect) {
                    isSelect = false;
                    img_select.setImageResource(R.drawable.pay_no_select);
                    tv_pay.setBackgroundColor(getResources().getColor(R.color.color_gray3));
                    tv_pay.setTextColor(getResources().getColor(R.color.black_text));
                    tv_pay.setClickable(false);
                } else {
                    isSelect = true;
                    img_select.setImageResource(R.drawable.pay_select);
                    tv_pay.setBackgroundColor(getResources().getColor(R.color.title_color));
                    tv_pay.setTextColor(getResources().getColor(R.color.white));
                    tv_pay.setClickable(true);
                }
            }
        });
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TXunWechat();//调用微信支付
            }
        });

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Asks the server for the payment configuration. The reply is handled in onNetSuccess under
     * the same code 124, so the two numbers must stay equal.
     */
    private void TXunWechat() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "System");
        param.add("class", "TXunWechat");
        param.add("sign", ApiService.SIGN_TXUNWECHAT);

        _PostEntry(param, 124);
    }

    @Override
    protected void onNetSuccess(int ResultCode, ResponseEntry entry) {
        super.onNetSuccess(ResultCode, entry);
        if (ResultCode == 124) {
            if (entry.isSuccess()) {
                // The data holds a bill number at top level and a nested "wechat" map with the
                // merchant fields read below.
                Map<String, Object> config = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                });
                Map<String, Object> wechat = (Map<String, Object>) config.get("wechat");
                String trade_no = "";
                String trade_no1 = null;
                // An order number passed in by the caller is used as is. Otherwise one is built
                // from bill number, user id and city id: bill 8801, user 42 and city 7 give
                // "8801o42o1o7".
                if (!TextUtils.isEmpty(getIntent().getStringExtra("orderNumber"))) {
                    trade_no =  getIntent().getStringExtra("orderNumber");
                } else {
                    trade_no = ToolsText.getValue(config, "bill_number") + "o" +
                            AppData.getInstance(PayTypeActivity.this).getUserId() + "o1" + "o" + city_id;
                    String carttype = getIntent().getStringExtra("carttype");
                    //圖書館id
                    String libid = AppData.getInstance(PayTypeActivity.this).getLibId();
                    // The longer form appends library id and cart type, e.g. "8801o42o1o7o3o2" for
                    // library 3 and cart type 2. Only the type "5" branch uses it.
                    trade_no1 = ToolsText.getValue(config, "bill_number") + "o" +
                            AppData.getInstance(PayTypeActivity.this).getUserId() + "o1" + "o" + city_id
                            +"o"+ libid +"o" + carttype;

                    Log.e("dkeidkeid", trade_no);
                }
                String api_Key = ToolsText.getValue(wechat, "partner_id");
                String mch_id = ToolsText.getValue(wechat, "mch_id");
                String app_id = ToolsText.getValue(wechat, "app_id");
                // The credentials are static fields on WXPay, so they must be assigned before each
                // constructor call below; each branch sets the notify address the same way.
                WXPay.API_KEY = api_Key;
                WXPay.APP_ID = app_id;
                WXPay.MCH_ID = mch_id;
                // Type "4" pays a fixed 300, and types "1" and "5" pay the payCount extra; when
                // payCount is empty, no payment starts. The last argument is 1 only for type "1"
                // and 2 in every other branch.
                if (!TextUtils.isEmpty(type) && type.equals("4")) {
                    //调用接口
                    WXPay.NOTIFY_URL = "http://api.library.example/casuserpaynotify/wechat/notify";
                    new WXPay(this, trade_no, "300", "天天读书支付", 2, this);
                }else if (!TextUtils.isEmpty(type) && type.equals("1")){
                    String count = getIntent().getStringExtra("payCount");
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("payCount"))) {
                        WXPay.NOTIFY_URL = "http://api.library.example/order/wechat/notify";
                        new WXPay(this, trade_no, getIntent().getStringExtra("payCount"), "天天读书支付", 1, this);
                    }

                }else if (!TextUtils.isEmpty(type) && type.equals("5")) {
                    //调用接口
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("payCount"))) {
                        WXPay.NOTIFY_URL = "http://api.library.example/casuserpaynotify/wechat/notify";
                        new WXPay(this, trade_no1, getIntent().getStringExtra("payCount"), "天天读书支付", 2, this);
                    }

                } else {
                    //调用接口
                    WXPay.NOTIFY_URL = "http://api.library.example/casuserpaynotify/wechat/notify";
                    new WXPay(this, trade_no, "100", "天天读书支付", 2, this);
                }


            } else {
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    public void onWXSuccess(BaseResp wxresp) {
        // -1 equals Activity.RESULT_OK, while the error path returns 3 so the caller can tell the
        // outcomes apart. Both paths open the pay state screen, with "0" or "1", before closing.
        setResult(-1,new Intent());
        ShowAty.ShowPayStateActivity(this,"0");
        finish();
    }

    @Override
    public void onWXError(BaseResp wxresp) {
        setResult(3,new Intent());
        ShowAty.ShowPayStateActivity(this,"1");
        finish();
    }

    @Override
    public void onWXCancel(String s) {
        // Cancelling only shows a toast and sets no result, so this screen stays open with the pay
        // button still wired.
        Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXTipShow(int wxSpi) {
        // Only -1 is acted on; any other value is ignored.
        if (wxSpi == -1) {
            Toast.makeText(this, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

}
