/*
 * Shows one shop order and lets the user act on it according to its status. onCreate binds views,
 * wires clicks and then posts an order-info request. The JSON reply fills the address, number,
 * time and price rows, sets which state text, buttons and time rows show from orderStatus, and
 * builds the goods list. The red and gray buttons branch on that same orderStatus to pay (a
 * payment screen started for result), cancel or refund, confirm receipt, or close for a repeat
 * purchase. Each successful action sets a flag and reloads the details, and those flags decide
 * whether leaving by the toolbar or the back key returns RESULT_OK to the caller.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.bean.OrderDetail;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.garteno.readeveyrday.util.DialogUtils;
import com.garteno.readeveyrday.util.ToolDialog;
import com.garteno.readeveyrday.util.ToolToast;
import com.garteno.readeveyrday.view.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Status code from the last parsed detail reply, "1" to "6". The button handlers branch on it,
     * so it stays null until the first reply has been parsed.
     */
    private String orderStatus;
    private MyListView lv;
    private TextView tv_state;
    private LinearLayout tv_ke_fu;
    private LinearLayout ll_bottom;
    private Button bt_red;
    private Button bt_gray;
    private LinearLayout ll_time;
    private TextView tv_time_count;
    private LinearLayout ll_pay_time;
    private LinearLayout ll_comp_time;
    private TextView tv_order_detail_name;
    private TextView tv_order_detail_tel;
    private TextView tv_order_detail_address;
    private TextView tv_order_num;
    private TextView tv_order_ctime;
    private TextView tv_order_pay_time;
    private TextView tv_order_detail_price;
    private TextView tv_order_pay_type;
    private TextView tv_order_mtime;
    private TextView layTop_title;
    private TextView layTop_left_tv;
    private ToolDialog mDialog;
    private ToolToast mToast;
    /**
     * Read from the "state" extra, and stays 0 when the extra is absent.
     */
    private int state = 0;
    private String timefromServer;
    private long chaoshitime;
    private long countdownTime;
    /**
     * Amount taken from the reply's orderMoney field and handed to the payment screen as payCount.
     * It is not the totalMoney value shown in the price row.
     */
    private String payment;
    private String order_number;
    private Map<String, Object> content_info;
    /**
     * Order id from the "orderId" extra. It is sent with every request and reused for each reload
     * after an action.
     */
    String orderId;
    /**
     * Set when the payment screen returns RESULT_OK. Together with isCancel and isConform, it
     * makes both exit paths report RESULT_OK so the caller knows the order changed.
     */
    private boolean isPay;
    /**
     * Set when the cancel or refund call replies with status "0".
     */
    private boolean isCancel;
    /**
     * Set when the receipt confirmation replies with status "0".
     */
    private boolean isConform;
    /**
     * Order number from the "orderNumber" extra, forwarded only to the payment screen.
     */
    private String orderNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_detail);
        // Views must be bound before listeners are attached and before the request callback writes
        // into them, hence this order.
        initViews();
        addListener();
        initData();
    }

    private void initViews() {
        lv = (MyListView) findViewById(R.id.lv_goods);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_ke_fu = (LinearLayout) findViewById(R.id.tv_ke_fu);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        bt_red = (Button) findViewById(R.id.bt_red);
        bt_gray = (Button) findViewById(R.id.bt_gray);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time_count = (TextView) findViewById(R.id.tv_time_count);
        ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
        ll_comp_time = (LinearLayout) findViewById(R.id.ll_comp_time);
        tv_order_detail_name = (TextView) findViewById(R.id.tv_order_detail_name);
        tv_order_detail_tel = (TextView) findViewById(R.id.tv_order_detail_tel);
        tv_order_detail_address = (TextView) findViewById(R.id.tv_order_detail_address);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_ctime = (TextView) findViewById(R.id.tv_order_ctime);
        tv_order_pay_time = (TextView) findViewById(R.id.tv_order_pay_time);
        tv_order_detail_price = (TextView) findViewById(R.id.tv_order_detail_price);
        tv_order_pay_type = (TextView) findViewById(R.id.tv_order_pay_type);
        tv_order_mtime = (TextView) findViewById(R.id.tv_order_mtime);
        layTop_title = (TextView) findViewById(R.id.layTop_title);
        layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
        setLayTopLeftIv(layTop_left_tv, R.drawable.ic_richpush_actionbar_back);
        // Turning focus off keeps the goods list from taking focus when its adapter is filled in.
        lv.setFocusable(false);
        lv.setFocusableInTouchMode(false);
    }

    private void setLayTopLeftIv(TextView tv, int lay) {
        if (tv == null) {
            return;
        }
        // The toolbar back button mirrors onBackPressed: any completed payment, cancellation or
        // receipt confirmation sets RESULT_OK before finishing.
        tv.setOnClickListener((v) ->{
            if(isPay || isCancel || isConform){
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
            }
            this.finish();
        });
        Drawable drawableLeft = getResources().getDrawable(lay);
        // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
        // minimum size first or the icon would not appear.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tv.setCompoundDrawables(drawableLeft, null, null, null);
        tv.setVisibility(View.VISIBLE);
    }

    private void initData() {
        layTop_title.setText("订单详情");
        if (getIntent().hasExtra("state")) {
            state = getIntent().getIntExtra("state", 0);
        }
        orderId = getIntent().getStringExtra("orderId");
        orderNumber = getIntent().getStringExtra("orderNumber");
        // Only the order id is needed for the first load. Until the reply arrives, the rows and
        // buttons keep their layout defaults.
        getMyOrderDetail(orderId);
    }

    /**
     * 获取订单详情
     *
     * @param orderId
     */
    private void getMyOrderDetail(String orderId) {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Order");
        okHttpParam.add("class", "Order_an_OrderInfo");
        okHttpParam.add("sign", ApiService.SIGN_ORDERINFO);
        okHttpParam.add("order_id", orderId);
        // Posts app, class, sign, user id and order id as form fields with caching off, so each
        // reload after an action sees the server's current status. The request runs on the io
        // scheduler and the callbacks run on the main thread, where views can be touched.
        OkGo.<String>post("http://api.example/api")
                .params("app", "Order")
                .params("class", "Order_an_OrderInfo")
                .params("sign", ApiService.SIGN_ORDERINFO)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("orderId", orderId)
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
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String body = response.body();
                        Log.d("okgo的返回结果",body);
                        try {
                            // Any parse failure, including a missing data object, throws
                            // JSONException and is caught below, so the screen keeps what it
                            // showed before.
                            JSONObject jsonObject = new JSONObject(body);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Status "0" is success. The server message is toasted in both
                            // branches: here with a plain long Toast, on failure through
                            // showToast.
                            if (status.equals("0")) {
                                Toast.makeText(OrderDetailActivity.this,msg,Toast.LENGTH_LONG).show();
                                if(data != null){
                                    // getString throws when a key is missing. That jumps to the
                                    // outer catch and skips the remaining rows, the buttons and
                                    // the goods list.
                                    JSONObject order_info = data.getJSONObject("order_info");
                                    // setText leaves a row's current text in place when the value
                                    // is empty or the string "null".
                                    setText(tv_order_detail_name,order_info.getString("receiverName"));
                                    setText(tv_order_detail_tel,order_info.getString("receiverPhone"));
                                    setText(tv_order_detail_address,order_info.getString("receiverAddress"));
                                    setText(tv_order_num,order_info.getString("orderNo"));
                                    setText(tv_order_ctime,order_info.getString("ctime"));
                                    setText(tv_order_pay_time,order_info.getString("payTime"));
                                    setText(tv_order_detail_price,order_info.getString("totalMoney"));
                                    setText(tv_order_mtime,order_info.getString("mtime"));
                                    payment = order_info.getString("orderMoney");
                                    // The pay-way lookup has its own try, so a missing payWay does
                                    // not stop the rest of the parsing. In that case, and when
                                    // payWay is "1", the row reads WeChat Pay; any other value
                                    // leaves the row unchanged.
                                    try {
                                        if(!TextUtils.isEmpty(order_info.getString("payWay"))){
                                            if(order_info.getString("payWay").equals("1")){
                                                setText(tv_order_pay_type,"微信支付");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        setText(tv_order_pay_type,"微信支付");
                                        e.printStackTrace();
                                    }
                                    // Each branch below sets only the views it handles. On a
                                    // reload, rows a branch does not touch keep the visibility
                                    // from the previous state; for example, status "5" leaves
                                    // ll_pay_time as it was.
                                    orderStatus = order_info.getString("orderStatus");
                                    // "1" means awaiting payment: the red button pays, the gray
                                    // button cancels, and the pay and completion time rows are
                                    // hidden.
                                    if (orderStatus.equals("1")) {//待付款
                                        tv_state.setText("等待买家付款");
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        bt_red.setText("立即支付");
                                        bt_red.setVisibility(View.VISIBLE);
                                        bt_gray.setVisibility(View.VISIBLE);
                                        bt_gray.setText("取消订单");
                                        ll_pay_time.setVisibility(View.GONE);
                                        ll_comp_time.setVisibility(View.GONE);
                                    }else if(orderStatus.equals("2")){
                                        tv_state.setText("买家已付款，等待卖家发货");
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        ll_time.setVisibility(View.GONE);
                                        ll_comp_time.setVisibility(View.GONE);
                                        bt_red.setVisibility(View.GONE);
                                        ll_pay_time.setVisibility(View.VISIBLE);
                                        bt_gray.setVisibility(View.VISIBLE);
                                    }else if(orderStatus.equals("3")){
                                        tv_state.setText("等待卖家发货,等待客户确认收货");
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        bt_red.setText("确认收货");
                                        bt_red.setVisibility(View.VISIBLE);
                                        bt_gray.setVisibility(View.GONE);
                                        ll_pay_time.setVisibility(View.VISIBLE);
                                        ll_comp_time.setVisibility(View.GONE);
                                    } else if (orderStatus.equals("4")) {
                                        tv_state.setText("交易完成");
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        bt_red.setText("再次购买");
                                        bt_red.setVisibility(View.VISIBLE);
                                        bt_gray.setVisibility(View.GONE);
                                        ll_pay_time.setVisibility(View.VISIBLE);
                                        ll_comp_time.setVisibility(View.VISIBLE);
                                    }else if(orderStatus.equals("5")){
                                        tv_state.setText("交易完成");
                                        bt_red.setText("再次购买");
                                        bt_red.setVisibility(View.VISIBLE);
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        bt_gray.setVisibility(View.GONE);
                                        ll_comp_time.setVisibility(View.VISIBLE);
                                    }else if(orderStatus.equals("6")){
                                        //只显示支付时间，及完成时间
                                        tv_state.setText("交易取消");
                                        // "6" means cancelled: the action bar is hidden, and each
                                        // time row shows only if its value is non-empty. For
                                        // example, an order cancelled before payment has an empty
                                        // payTime, so that row is hidden.
                                        if(!TextUtils.isEmpty(order_info.getString("payTime"))){
                                            ll_pay_time.setVisibility(View.VISIBLE);
                                        }else{
                                            ll_pay_time.setVisibility(View.GONE);
                                        }
                                        ll_bottom.setVisibility(View.GONE);
                                        if(!TextUtils.isEmpty(order_info.getString("mtime"))){
                                            ll_comp_time.setVisibility(View.VISIBLE);
                                        }else{
                                            ll_comp_time.setVisibility(View.GONE);
                                        }
                                    }
                                    ArrayList<OrderDetail.OrderInfoBean.OrderGoodsBean> arrayList = new ArrayList<>();
                                    List<OrderDetail.OrderInfoBean.OrderGoodsBean> order_goods = null;
                                    OrderDetail orderDetail = new OrderDetail();
                                    // fastjson turns the order_goods array text into goods beans,
                                    // which are wrapped in a fresh OrderDetail before the
                                    // emptiness check.
                                    order_goods = JSON.parseArray(order_info.get("order_goods").toString(),OrderDetail.OrderInfoBean.OrderGoodsBean.class);
                                    OrderDetail.OrderInfoBean orderInfoBean = new OrderDetail.OrderInfoBean();
                                    orderInfoBean.setOrder_goods(order_goods);
                                    orderDetail.setOrder_info(orderInfoBean);
                                    // An empty goods array leaves the previous adapter in place.
                                    // Otherwise a new adapter replaces it on every reload.
                                    if(orderDetail.getOrder_info() != null && !orderDetail.getOrder_info().getOrder_goods().isEmpty()){
                                        arrayList.addAll(orderDetail.getOrder_info().getOrder_goods());
                                        lv.setAdapter(new CommonAdapter<OrderDetail.OrderInfoBean.OrderGoodsBean>(OrderDetailActivity.this, R.layout.item_for_myorder, arrayList) {
                                            @Override
                                            public void convert(ViewHolder helper, OrderDetail.OrderInfoBean.OrderGoodsBean item) {
                                                // Picasso is called only when the item has a picture
                                                // URL.
                                                if(!TextUtils.isEmpty(item.getPic())){
                                                    Picasso.with(OrderDetailActivity.this)
                                                            .load(item.getPic())
                                                            .into((ImageView) helper.getView(R.id.iv_order_pic));
                                                }
                                                // Quantity is shown as "x" plus the count, so 2
                                                // becomes "x2". The price is prefixed with the yuan
                                                // sign.
                                                helper.setText(R.id.tv_num, "x" + item.getBook_num());
                                                helper.setText(R.id.tv_order_name,item.getBook_name());
                                                helper.setText(R.id.tv_order_sale_price,"￥"+item.getPrice());
                                            }
                                        });
                                    }

                                }
                            } else {
                                // A non-zero status shows the server message through the shared
                                // ToolToast.
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            // Malformed or incomplete JSON is only logged, and the view keeps its
                            // earlier content.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        // Network or conversion errors show a generic failure toast and leave the
                        // screen unchanged.
                        Toast.makeText(OrderDetailActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void setText(TextView tv,String text){
        // Empty text and the literal "null" are skipped, so the view keeps whatever it already
        // holds.
        if(!TextUtils.isEmpty(text) && !text.equals("null")){
            tv.setText(text);
        }
    }

    /**
     * 取消订单
     * @param orderId
     */
    private void orderAction(String orderId,String orderType) {
        // Same request pipeline as the detail load, but against the cancel endpoint. order_type
        // carries "cancel" for an unpaid order or "refund" for a paid one, as chosen in
        // buttonGrayOnclick.
        OkGo.<String>post("http://api.example/api")
                .params("app", "Order")
                .params("class", "Order_an_CancelOrder")
                .params("sign", ApiService.SIGN_ORDERACTION)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("orderId", orderId)
                .params("order_type", orderType)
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
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String body = response.body();
                        Log.d("okgo的返回结果",body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            // optJSONObject yields null instead of throwing, so a reply without
                            // data still counts when its status is "0".
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (status.equals("0")) {
                                // The flag is set first and then the details reload, so the
                                // refreshed status redraws the buttons and a later exit reports
                                // RESULT_OK.
                                isCancel = true;
                                getMyOrderDetail(orderId);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // On failure nothing is flagged and the order is not reloaded.
                        throwable.printStackTrace();
                        Toast.makeText(OrderDetailActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * All three clickable views share onClick, which tells them apart by view id.
     */
    private void addListener() {
        bt_red.setOnClickListener(this);
        bt_gray.setOnClickListener(this);
        tv_ke_fu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons fall through the switch with no action.
        switch (v.getId()) {
            case R.id.bt_gray:      //取消订单
                buttonGrayOnclick();
                break;
            case R.id.bt_red:      //按钮变化
                buttonRedOnclick();
                break;
        }

    }

    /**
     * 立即支付、确认收货或再次购买
     */
    private void buttonRedOnclick() {
        // Dispatches on the last loaded status. For example, "3" opens the receipt dialog, while
        // "2" and "6" do nothing here because the red button is hidden in those states.
        if (orderStatus.equals("1")) {
            goPayTypeActivity("", payment);//立即支付
        }else if(orderStatus.equals("3")){
            confirmReceipt();
        }else if(orderStatus.equals("4")){
            // Result code 2, distinct from RESULT_OK, tells the caller that the user chose to buy
            // again.
            setResult(2,new Intent());
            finish();
        }else if(orderStatus.equals("5")){
            setResult(2,new Intent());
            finish();
        }
    }

    /**
     * 取消订单或退货
     */
    private void buttonGrayOnclick() {
        // "1" cancels and "2" asks for a refund; the gray button is hidden in the other states.
        if (orderStatus.equals("1")) {
            cancelOrder("cancel");
        }else if(orderStatus.equals("2")){
            cancelOrder("refund");
        }
    }

    /**
     * The orderNumber parameter (an empty string from buttonRedOnclick) goes out as "cityId". The
     * "orderNumber" extra takes the field read from the launching intent instead.
     */
    private void goPayTypeActivity(String orderNumber, String payment) {
        Intent intent = new Intent(this, PayTypeActivity.class);
        intent.putExtra("cityId", orderNumber);
        intent.putExtra("payCount", payment);
        intent.putExtra("type", "1");//代付款的付款方式,订单详情
        intent.putExtra("orderNumber",this.orderNumber);//订单号
        // Request code 100 is the one matched in onActivityResult.
        startActivityForResult(intent,100);
    }

    private void cancelOrder(String orderType) {
        // The handler acts only on what 0, the first of the two codes passed last, and then sends
        // the cancel or refund with the captured orderType. what 1 does nothing.
        DialogUtils.dialog_Prompt(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        orderAction(orderId,orderType);
                        break;
                    case 1:
                        break;
                }
            }
        }, "", "您确定要取消该订单吗？", "确认取消", "手下留情", 0, 1);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        // The confirming label sits on the negative button and the dismissing label on the
        // positive one. Only the negative button sends the request.
        new AlertDialog.Builder(this).setMessage("确定已收到货物吗？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends order_type "receipt" before dismissing; the dialog closes without
                        // waiting for the reply.
                        ConfirmReceipt("receipt");
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 确认收货
     * @param orderType
     */
    private void ConfirmReceipt(String orderType) {
        // Same pipeline as the other calls, against the order-state update endpoint. It reads the
        // orderId field rather than taking an id parameter.
        OkGo.<String>post("http://api.example/api")
                .params("app", "Order")
                .params("class", "Order_an_UpdateOrderState")
                .params("sign", ApiService.SIGN_UPDATEORDERSTATE)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("orderId", orderId)
                .params("order_type", orderType)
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
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String body = response.body();
                        Log.d("okgo的返回结果",body);
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (status.equals("0")) {
                                showToast("收货完成");
                                // The flag is set and then the details reload, so the screen moves
                                // to the completed layout and the caller later receives RESULT_OK.
                                isConform = true;
                                getMyOrderDetail(orderId);
                            } else {
                                // A non-zero status only shows the server message; the flag stays
                                // unset.
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(OrderDetailActivity.this,"请求失败",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Keeps one ToolToast for the activity, created with the application's base context on first
     * use.
     */
    private void showToast(String msg) {
        // Below Ice Cream Sandwich, the existing toast is cancelled before it is shown again.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if (mToast != null) {
                mToast.cancel();
            }
        }
        if (mToast == null) {
            mToast = ToolToast.makeText(getApplication().getBaseContext(), msg);
        }
        // On later calls the new message is set after show(). On the first call it was already
        // passed to makeText.
        mToast.show();
        mToast.setText(msg);
    }

    /**
     * Lazily creates one ToolDialog with the given text and shows it if it is hidden. Later calls
     * keep the text from the first call.
     */
    private void showLoading(String loading) {
        if (mDialog == null) {
            mDialog = new ToolDialog(this, loading);
        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // the result has to be set before finishing, otherwise it is not delivered
        if(isPay || isCancel || isConform){
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen is started with request code 100.
        if(requestCode == 100){
            // RESULT_OK marks the order as paid and reloads it, so the status "2" layout can
            // appear.
            if (RESULT_OK == resultCode){
                isPay = true;
                getMyOrderDetail(orderId);
            }

            // Result code 3 clears the payment flag. Any other code leaves the flag unchanged and
            // skips the reload.
            if(resultCode == 3){
                isPay = false;
            }
        }
    }
}
