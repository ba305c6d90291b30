/*
 * Order confirmation screen that loads what is being bought, shows item rows, totals and the
 * delivery address, then places the order and moves on to a payment screen. The intent extra
 * "from" picks one of two paths for the whole screen: 1 is a single-book purchase sent through
 * httpPost and answered in callBackSuccess, and any other value is a cart purchase sent with OkGo
 * and answered in inline RxJava observers on the main thread. Both paths share the money fields,
 * held as numeric strings, and recompute order_money from them before submitting. consignee_id is
 * filled by the confirm response or by the address picker, and it must be non-empty before either
 * submit goes ahead. A successful submit finishes at once when order_money is zero, or starts
 * PayTypeActivity (cart) or PayWayActivity (book) with the order number.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.bean.CartGoodsConfirmBean;
import com.garteno.readeveyrday.bean.OrderGoodsConfirmBean;
import com.garteno.readeveyrday.http.BaiduParams;
import com.garteno.readeveyrday.http.Urls;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.garteno.readeveyrday.util.Preferences;
import com.garteno.readeveyrday.util.StringUtil;
import com.garteno.readeveyrday.util.ToastUtil;
import com.garteno.readeveyrday.util.UserInfoXml;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_sub_order)
public class SubOrderActivity extends BaseActivitytwo {
    /**
     * Request code for the address picker started in OnClick; onActivityResult reacts only to this
     * code.
     */
    private static final int ACT_FOR_RESULT_CODE_ADDR = 0x1001;
    private static final int ACT_FOR_RESULT_CODE_YOUHUI = 0x1002;
    private static final int ACT_FOR_RESULT_CODE_MONEYQ = 0x1003;

    @InjectView
    EditText edt_note;

    @InjectView(click = "OnClick")
    LinearLayout ll_addr;

    @InjectView(click = "OnClick")
    TextView tv_addr_tips;

    @InjectView(click = "OnClick")
    TextView tv_submit;

    @InjectView
    LinearLayout ll_goods;

    @InjectView
    TextView tv_all_count;
    @InjectView
    TextView tv_all_money;

    @InjectView
    TextView tv_username;
    @InjectView
    TextView tv_mobile;
    @InjectView
    TextView tv_address;

    @InjectView(click = "OnClick")
    LinearLayout ll_youhui;
    @InjectView
    TextView tv_select_youhui;
    @InjectView
    TextView tv_select_youhuimoney;

    @InjectView(click = "OnClick")
    LinearLayout ll_xianjin;
    @InjectView
    TextView tv_select_xianjin;
    @InjectView
    TextView tv_select_xianjinmoney;
    @InjectView
    TextView tv_wallet;
    @InjectView
    TextView tv_shifu;
    @InjectView
    TextView tv_fk_11, tv_fk_12, tv_fk_21, tv_fk_22, tv_fk_31, tv_fk_32;
    @InjectView(click = "OnClick")
    ImageView img_yue;
    @InjectView
    ImageView img1, img2, img3;
    /**
     * Cart lines from the cart confirm response; the whole list is replaced by each response, not
     * appended to.
     */
    List<CartGoodsConfirmBean.CartGoodsBean> mList = new ArrayList<>();
    /**
     * Chooses whether wallet is also subtracted in every payable-amount calculation; when true,
     * wallet must hold a parseable number.
     */
    boolean isOpen = false;
    /**
     * Read once in onCreate; OnClick uses it again to pick the matching submit method.
     */
    int from = 0;//1 为书籍直接购买，否则为购物车下单
    /**
     * Filled from the cart confirm response's user_address or from the picker result; submit
     * refuses to run while it is empty.
     */
    String consignee_id = "";//收货地址ID
    String wallet = "";//余额抵扣

    String coupon_user_id = "";//优惠券ID
    String cash_coupon_id = "";//现金券ID
    /**
     * The money fields below are parsed with Double.parseDouble at each calculation, so each must
     * hold a numeric string.
     */
    String coupon_deductible_total = "0";//优惠抵扣金额
    String goods_money = "0";//商品总价
    String total_money = "0";//商品总计
    /**
     * Result of the last calculation, formatted by Double's string form, so a payable of 93 is
     * stored as "93.0".
     */
    String order_money = "0";//应支付金额
    String cashcoupon_deductible_total = "0";//现金券抵扣的金额
    String orderNumber = "";

    double coupon_amount_b_c;
    double cash_coupon_amount_d_c;
    /**
     * Set only by the book confirm response (case 0x1011) and added as freight in every
     * calculation.
     */
    String userFreight;
    /**
     * Copied from the book confirm response in jiankoufangfa.
     */
    int coupon_usage = 0;
    /**
     * Taken from the cart confirm response's address and passed on to PayTypeActivity as "cityId".
     */
    private String city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        super.setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        super.setLayTopTitle("确认订单");
        // A missing extra gives 0, which selects the cart path.
        from = getIntent().getIntExtra("from", 0);
        if (from == 1) {
            orderGoodsConfirm();
        } else {
            orderCartConfirm();
        }

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View view) {
        // Passes the click to the base class before the local switch handles the address and
        // submit views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_addr_tips:
            case R.id.ll_addr:
                // Extra from=1 is sent to the picker; its answer comes back through
                // onActivityResult with ACT_FOR_RESULT_CODE_ADDR.
                startActivityForResult(new Intent(this, MyAddressActivity.class).putExtra("from", 1), ACT_FOR_RESULT_CODE_ADDR);
                break;
            case R.id.tv_submit:
                // Same split as in onCreate: book purchase when from is 1, cart order otherwise.
                if (from == 1) {
                    goodsOrderSubmit();
                } else {
                    addCartOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful address pick is handled; a cancelled picker leaves the previous
        // address and consignee_id in place.
        if (resultCode == RESULT_OK && requestCode == ACT_FOR_RESULT_CODE_ADDR) {
            // Overwritten even when the result has no id, so an empty result clears the address
            // and blocks submit.
            consignee_id = data.getStringExtra("content_id");
            if (!TextUtils.isEmpty(consignee_id)) {
                tv_username.setText(data.getStringExtra("name"));
                tv_mobile.setText(data.getStringExtra("mobile"));
                tv_address.setText(data.getStringExtra("address"));
                ll_addr.setVisibility(View.VISIBLE);
                tv_addr_tips.setVisibility(View.GONE);
            } else {
                ll_addr.setVisibility(View.GONE);
                tv_addr_tips.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 商品几单购买
     */
    private void orderGoodsConfirm() {
        // Builds the book confirm request from the intent extras plus the stored region id.
        String zone_code = Preferences.getRegionId();
        BaiduParams params = new BaiduParams();
        Urls.setAjaxParams(params, Urls.App.Order, "Order_an_OrderGoodsConfirm");
        params.addBodyParameter("userid", UserInfoXml.getUserId(this));
        params.addBodyParameter("content_id", getIntent().getStringExtra("content_id"));
        params.addBodyParameter("goods_price", getIntent().getStringExtra("goods_price"));
        params.addBodyParameter("product_code", getIntent().getStringExtra("product_code"));
        params.addBodyParameter("category_id", getIntent().getStringExtra("catId"));
        params.addBodyParameter("sale_num", getIntent().getStringExtra("sale_num"));
        params.addBodyParameter("region_id", zone_code);
        // Request code 0x1011 (4113) is the one matched by the first case in callBackSuccess.
        httpPost("http://shop.example:8911/api", params, 0x1011, true, "");

    }


    /**
     * //购物车确认订单
     */
    private void orderCartConfirm() {
        // Cart confirm request; cas_user_address_id is sent empty, so the address shown afterwards
        // comes from the response's user_address.
        OkGo.<String>post("http://store.example/api").params("app", "Order")
                .params("class", "Order_an_OrderCartConfirm")
                .params("sign", ApiService.SIGN_CLAS_OrderCartConfirm)
                .params("userid", AppData.getInstance(context).getUserId())
                .params("cart_id", getIntent().getStringExtra("cart_id"))
                .params("cart_total_amount", getIntent().getStringExtra("cart_total_amount"))
                .params("cas_user_address_id", "")
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String body = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            Logger.json(jsonObject.toString());
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            // Status "0" is success; any other status shows the server message
                            // through showTips.
                            if (status.equals("0")) {
                                String data = jsonObject.optString("data");
                                // optString returns an empty string when data is missing, so an
                                // empty payload ends handling without any message.
                                if (data == null || "".equals(data)) return;
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                // Read as raw text so it can be compared with "{}" below; if the
                                // key is missing, getString throws a JSONException that the outer
                                // catch logs.
                                String user_address = jsonObject2.getString("user_address");

                                Gson gson = new Gson();
                                CartGoodsConfirmBean confirmBean = null;
                                confirmBean = gson.fromJson(data, CartGoodsConfirmBean.class);
                                if (confirmBean != null) {
                                    // In the cart flow total_money equals the cart total; no
                                    // freight or coupons are applied here.
                                    goods_money = confirmBean.getCart_total_amount();
                                    total_money = goods_money;
                                    city_id = confirmBean.getUser_address().getCity_id();
                                    mList = confirmBean.getCart_goods();
                                    // Clears earlier rows so that a repeated response does not
                                    // duplicate items.
                                    ll_goods.removeAllViews();
                                    if (mList != null)
                                        for (int i = 0; i < mList.size(); i++) {
                                            View orderview = LayoutInflater.from(SubOrderActivity.this).inflate(R.layout.item_frag_order_child,
                                                    null);
                                            ImageView goosImg = (ImageView) orderview
                                                    .findViewById(R.id.goodsImg);
                                            TextView goodsNam = (TextView) orderview
                                                    .findViewById(R.id.tv_goodsName);
                                            TextView goodProce = (TextView) orderview
                                                    .findViewById(R.id.tv_goodsPrice);
                                            TextView goodsNumber = (TextView) orderview
                                                    .findViewById(R.id.tv_bugCount);

                                            goodsNam.setText(mList.get(i).getBook_name());
                                            goodsNumber.setText("x" + mList.get(i).getBuy_num());
                                            goodProce.setText("￥" + mList.get(i).getPrice());
                                            if (!TextUtils.isEmpty(mList.get(i).getBuy_num())) {
                                                // Adds each line's buy_num to the count shown as
                                                // total; lines with "2" and "3" give 5, and an empty
                                                // buy_num is skipped.
                                                totalNum = totalNum + Integer.parseInt(mList.get(i).getBuy_num());
                                            }
                                            if (!TextUtils.isEmpty(mList.get(i).getPic())) {
                                                Picasso.with(SubOrderActivity.this)
                                                        .load(mList.get(i).getPic())
                                                        .placeholder(R.mipmap.picmoren) //占位符
                                                        .error(R.mipmap.picmoren)
                                                        .into(goosImg);  //要显示图片的view
                                            }
                                            // Each row is tagged with its cart_id.
                                            orderview.setTag(mList.get(i).getCart_id());
                                            ll_goods.addView(orderview);
                                        }
                                    tv_all_count.setText("总数：" + totalNum);//商品数量
                                    tv_all_money.setText("总计:￥" + goods_money);//商品总金额
                                    tv_shifu.setText("￥" + goods_money);//实付款

                                    // A user_address of "{}" means no saved address, so the prompt
                                    // to pick one is shown instead.
                                    if (!user_address.equals("{}")) {
                                        ll_addr.setVisibility(View.VISIBLE);
                                        tv_addr_tips.setVisibility(View.GONE);
                                        confirmBean.setCas_user_address_id(consignee_id);
                                        tv_address.setText(confirmBean.getUser_address().getAddress_info());
                                        tv_username.setText(confirmBean.getUser_address().getUsername());
                                        tv_mobile.setText(confirmBean.getUser_address().getPhone());
                                        // Taking the server's default address id here lets the
                                        // user submit without opening the picker.
                                        consignee_id = confirmBean.getUser_address().getCas_user_address_id();
                                    } else {
                                        ll_addr.setVisibility(View.GONE);
                                        tv_addr_tips.setVisibility(View.VISIBLE);
                                    }


                                }

                            } else {
                                showTips(msg, 200);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * 书籍下单
     */
    private void goodsOrderSubmit() {
        String consigeeId = consignee_id;
        // Stops with a toast when no address has been chosen.
        if (TextUtils.isEmpty(consignee_id)) {
            ToastUtil.showShort(context, "请选择收货信息");
            return;
        }

        // An empty coupon amount is turned into "0" so the parseDouble calls below do not throw a
        // NumberFormatException.
        if ("".equals(coupon_deductible_total)) {
            coupon_deductible_total = "0";
        }

        // Payable = total - coupon - cash coupon (- wallet when isOpen) + freight; for example 100
        // - 10 - 5 + 8 = 93, stored as "93.0".
        if (isOpen) {
            double d = Double.parseDouble(total_money) - Double.parseDouble(coupon_deductible_total)
                    - Double.parseDouble(cashcoupon_deductible_total) - Double.parseDouble(wallet)+Double.parseDouble(userFreight);
            // The amount must be strictly positive here; zero or below stops the submit with a
            // toast.
            if (d > 0) {
                order_money = d + "";
            } else {
                Toast.makeText(this, "订单金额不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            double d = Double.parseDouble(total_money) - Double.parseDouble(coupon_deductible_total)
                    - Double.parseDouble(cashcoupon_deductible_total)+Double.parseDouble(userFreight);
            if (d > 0) {
                order_money = d + "";
            } else {
                Toast.makeText(this, "订单金额不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String zone_code = Preferences.getRegionId();
        BaiduParams params = new BaiduParams();
        Urls.setAjaxParams(params, Urls.App.Order, "Order_an_AddGoodsOrder");
        params.addBodyParameter("userid", UserInfoXml.getUserId(this));
        params.addBodyParameter("content_id", getIntent().getStringExtra("content_id"));
        params.addBodyParameter("consignee_id", consignee_id);
        params.addBodyParameter("cas_user_address_id", consignee_id);
        params.addBodyParameter("product_code", getIntent().getStringExtra("product_code"));
        params.addBodyParameter("sale_num", getIntent().getStringExtra("sale_num"));
        params.addBodyParameter("wallet", wallet);
        params.addBodyParameter("buyer_note", edt_note.getText().toString());
        params.addBodyParameter("coupon_user_id", coupon_user_id);
        params.addBodyParameter("cash_coupon_id", cash_coupon_id);
        params.addBodyParameter("coupon_deductible_total", coupon_deductible_total);
        params.addBodyParameter("goods_money", goods_money);
        // The total_money parameter is recomputed from intent price times quantity rather than
        // taken from the field: "12.5" and "2" give "25.0".
        double p = Double.parseDouble(getIntent().getStringExtra("goods_price"));
        double s = Integer.parseInt(getIntent().getStringExtra("sale_num"));
        params.addBodyParameter("total_money", (p * s) + "");
        params.addBodyParameter("order_money", order_money);
        params.addBodyParameter("cashcoupon_deductible_total", cashcoupon_deductible_total);
        params.addBodyParameter("region_id", zone_code);
        // 0x1013 is 4115, the value matched by the "书籍下订单" case in callBackSuccess.
        httpPost("http://shop.example:8911/api", params, 0x1013, true, "");

    }


    /**
     * 购物车下订单
     */
    private void addCartOrder() {

        // Cart orders also need an address before anything is sent.
        if (TextUtils.isEmpty(consignee_id)) {
            ToastUtil.showShort(context, "请完善收货地址");
            return;
        }

        if (isOpen) {
            double d = Double.parseDouble(total_money) - Double.parseDouble(coupon_deductible_total)
                    - Double.parseDouble(cashcoupon_deductible_total) - Double.parseDouble(wallet)+Double.parseDouble(userFreight);
            if (d > 0) {
                order_money = d + "";
            } else {
                Toast.makeText(this, "订单金额不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Without the wallet, the cart payable is the cart total alone; for example "59.9"
            // becomes "59.9" with no coupon or freight applied.
            double d = Double.parseDouble(total_money);
            if (d > 0) {
                order_money = d + "";
            } else {
                Toast.makeText(this, "订单金额不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Cart order request carrying the chosen address, the buyer note and the three amounts
        // just settled.
        OkGo.<String>post("http://store.example/api").params("app", "Order")
                .params("class", "Order_an_AddCartOrder")
                .params("sign", ApiService.SIGN_CLAS_Order_an_AddCartOrder)
                .params("userid", AppData.getInstance(context).getUserId())
                .params("cart_id", getIntent().getStringExtra("cart_id"))
                .params("cas_user_address_id", consignee_id)
                .params("buyerNote", edt_note.getText().toString())
                .params("goodsMoney", goods_money)
                .params("totalMoney", total_money)
                .params("orderMoney", order_money)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String body = response.body();
                        Log.d("okgo的返回结果", body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            if (status.equals("0")) {

                                // A zero payable is treated as fully paid: show success and close
                                // without a payment screen.
                                if (Double.parseDouble(order_money) == 0) {
                                    ToastUtil.showShort(SubOrderActivity.this, "购买成功");
                                    finish();
                                    return;
                                }

                                try {
                                    // The order number is read from data.orderNo; any parse
                                    // failure is caught silently and leaves this screen open.
                                    String data = jsonObject.optString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String orderNo = jsonObject1.getString("orderNo");
                                    // Payment is started before finish, so the payment screen
                                    // takes this screen's place.
                                    goPayTypeActivity(city_id, order_money, orderNo);
                                    finish();
                                } catch (Exception e) {
                                }


                            } else {
                                showTips(msg, 200);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Network or conversion errors are shown as a long toast and leave the
                        // screen open for another try.
                        Toast.makeText(SubOrderActivity.this, "请求失败", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 跳转到支付界面
     */

    private void goPayTypeActivity(String cityId, String order_money, String orderNo) {
        // Hands the city, the payable amount, the order number and type "1" to the payment screen.
        Intent intent = new Intent(this, PayTypeActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("payCount", order_money);
        intent.putExtra("type", "1");
        intent.putExtra("orderNumber", orderNo);
        startActivityForResult(intent, 100);
    }

    /**
     * Running item count for the cart rows; it is only added to in the cart confirm handler.
     */
    int totalNum = 0;

    @Override
    protected void callBackSuccess(BaseResponse response, int requestCode) {
        super.callBackSuccess(response, requestCode);
        switch (requestCode) {
            // 0x1011 (4113) answers orderGoodsConfirm.
            case 0x1011://书籍确认订单
                if (response.getStatus() == 0) {
                    OrderGoodsConfirmBean confirmBean = new Gson().fromJson(response.getData(), OrderGoodsConfirmBean.class);
                    // Goods total and order total start equal; coupons and freight are applied
                    // afterwards in morenyouhui and jiankoufangfa.
                    goods_money = total_money = confirmBean.getGoods_total_amount();
                    // Freight is turned into a string so it can be parsed like the other money
                    // fields.
                    userFreight = confirmBean.getUser_freight() + "";
                    morenyouhui(confirmBean);
                } else {
                    showTips(response.getMsg(), 200);
                }
                break;
            // 4115 equals 0x1013, the code sent by goodsOrderSubmit.
            case 4115://书籍下订单
                if (response.getStatus() == 0) {
                    // As in the cart flow, a zero payable finishes at once with a success toast.
                    if (Double.parseDouble(order_money) == 0) {
                        ToastUtil.showShort(SubOrderActivity.this, "购买成功");
                        finish();
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        // optString gives an empty order number when order_number is missing, and
                        // that is passed on unchanged.
                        String orderNo = jsonObject.optString("order_number");
                        orderNumber = orderNo;
                        // Book orders go to PayWayActivity with orderMoney and orderCode, unlike
                        // cart orders, which go to PayTypeActivity.
                        Intent intent = new Intent(SubOrderActivity.this, PayWayActivity.class);
                        intent.putExtra("orderMoney", order_money);
                        intent.putExtra("orderCode", orderNumber);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                    }




                } else {
                    showTips(response.getMsg(), 200);
                }
                break;
            // 4116 is handled exactly like 4115: finish on a zero payable, otherwise open
            // PayWayActivity with the order number.
            case 4116:
                if (response.getStatus() == 0) {
                    if (Double.parseDouble(order_money) == 0) {
                        ToastUtil.showShort(SubOrderActivity.this, "购买成功");
                        finish();
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String orderNo = jsonObject.optString("order_number");
                        orderNumber = orderNo;
                        Intent intent = new Intent(SubOrderActivity.this, PayWayActivity.class);
                        intent.putExtra("orderMoney", order_money);
                        intent.putExtra("orderCode", orderNumber);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                    }
                } else {
                    showTips(response.getMsg(), 200);
                }
                break;

            default:
                break;
        }
    }


    /**
     * 计算应付金额的默认策略
     *
     * @param confirmBean
     */
    private void jiankoufangfaone(CartGoodsConfirmBean confirmBean) {
        // Same formula as jiankoufangfa, but a result at or below zero is shown as "0" instead of
        // blocking, and coupon_usage is left unchanged.
        double d;
        if (isOpen) {
            d = Double.parseDouble(total_money)
                    - Double.parseDouble(coupon_deductible_total) - Double.parseDouble(cashcoupon_deductible_total)
                    - Double.parseDouble(wallet)+Double.parseDouble(userFreight);
        } else {
            d = Double.parseDouble(total_money) - Double.parseDouble(coupon_deductible_total)
                    - Double.parseDouble(cashcoupon_deductible_total)+Double.parseDouble(userFreight);
        }

        // Deductions larger than the total clamp to zero: 20 - 30 + 0 freight = -10 gives "0".
        if (d <= 0)
            order_money = "0";
        else
            order_money = d + "";
        tv_shifu.setText("￥" + order_money);
    }


    /**
     * 默认优惠策略
     *
     * @param confirmBean
     */
    private void morenyouhui(OrderGoodsConfirmBean confirmBean) {

        //获取优惠券默认信息
        coupon_deductible_total = confirmBean.getCoupon_amount();
        // Keeps the default coupon's id so that goodsOrderSubmit can send it as coupon_user_id.
        coupon_user_id = confirmBean.getCoupon_user_id();
        // An empty or "0" amount counts as no coupon: the amount label is cleared and the
        // no-coupon text is shown.
        if (StringUtil.isEmpty(coupon_deductible_total) || coupon_deductible_total.equals("0")) {//如果是默认的无券
            tv_select_youhuimoney.setText("");
            tv_select_youhui.setText("无卷");
        } else {//如果是默认的有券
            tv_select_youhuimoney.setText("￥" + coupon_deductible_total);
        }
        //获取现金券默认信息
        cashcoupon_deductible_total = confirmBean.getCash_coupon_amount();
        // Default cash coupon amount and id are stored but not shown; they only affect the payable
        // amount and the submit parameters.
        cash_coupon_id = confirmBean.getCash_coupon_user_id();
        // Recomputes the payable amount now that the coupon defaults are set.
        jiankoufangfa(confirmBean);//默认金额减法方法
    }


    /**
     * 计算应付金额的默认策略
     *
     * @param confirmBean
     */
    private void jiankoufangfa(OrderGoodsConfirmBean confirmBean) {
        double d;
        if (isOpen) {
            d = Double.parseDouble(total_money)
                    - Double.parseDouble(coupon_deductible_total) - Double.parseDouble(cashcoupon_deductible_total)
                    - Double.parseDouble(wallet)+Double.parseDouble(userFreight);
        } else {
            d = Double.parseDouble(total_money) - Double.parseDouble(coupon_deductible_total)
                    - Double.parseDouble(cashcoupon_deductible_total)+Double.parseDouble(userFreight);
        }

        // Zero or negative results are shown as "0" here; goodsOrderSubmit still refuses a payable
        // that is not above zero.
        if (d <= 0)
            order_money = "0";
        else
            order_money = d + "";
        tv_shifu.setText("￥" + order_money);
        // Stores the response's coupon_usage value after the amount is shown.
        coupon_usage = confirmBean.getCoupon_usage();
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String msg, int actionId) {
        // Adds nothing to the base handling, so failed requests show no message from this screen.
        super.callBackFailure(t, errorNo, msg, actionId);
    }
}
