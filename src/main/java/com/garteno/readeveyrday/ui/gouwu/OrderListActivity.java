/*
 * Shows the signed-in user's orders in a tabbed, paged list and lets the user act on each order
 * according to its status code. onCreate binds the views, then Init reads the starting tab,
 * registers the listeners, attaches the adapter and fetches the first page. getData posts the
 * shared page and order_type fields and fills dataList, which the adapter displays. Tab changes,
 * pull-to-refresh, footer loads, successful cancel or receipt requests and returns from the detail
 * or payment screens all reset or advance page and call getData again. Several paths end by
 * setting RESULT_OK and finishing, which hands control back to the launching screen.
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
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.bean.MyOrderList;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.garteno.readeveyrday.util.DialogUtils;
import com.garteno.readeveyrday.util.ToolToast;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class OrderListActivity extends Activity {

    /**
     * Shown only when the first page of the current tab comes back empty, and hidden again on any
     * non-empty response or tab change.
     */
    private RelativeLayout rl_orders_empty_view;
    private TextView     tv_shoping;
    private TextView layTop_title;  //标题
    private TextView layTop_left_tv;  //标题左边文本
    TabLayout tb;
    private ListView ll_content;
    /**
     * Displays dataList and is refreshed from getData; it must exist before the first response
     * arrives.
     */
    private CommonAdapter<MyOrderList> adapter;
    private String commonParamsKey1;
    private AbPullToRefreshView abCommon;

    /**
     * Tab position 0 to 4, taken from the "index" extra and from tab clicks; judgeOrerType turns
     * it into order_type.
     */
    private int index = 0;
    /**
     * One-based page number sent as "p"; every fresh load sets it back to 1, and only the footer
     * load increases it.
     */
    private int page = 1;
    /**
     * Compared with the size of each returned page to detect the last page; the request sends "10"
     * as a literal, so the two must change together.
     */
    private int pageSize = 10;
    private int totalCount;
    /**
     * Default matches tab 0, and is kept if index falls outside 0 to 4.
     */
    private String order_type = "all";


    TextView tv_pay;
    TextView tv_money;



    /**
     * The adapter's backing list: replaced when page is 1 and appended to for later pages.
     */
    private List<MyOrderList> dataList = new ArrayList<>();
    /**
     * Created on the first showToast call and reused afterwards, so repeated messages replace each
     * other instead of queueing.
     */
    private ToolToast mToast;


    /**
     * Every view lookup has to run before Init, because initData, registerListener and setAdapter
     * all use these fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_order_list);

        tb = (TabLayout) findViewById(R.id.tb);
        layTop_title = (TextView) findViewById(R.id.layTop_title);

        //下面的行
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_money = (TextView) findViewById(R.id.tv_money);

        abCommon = (AbPullToRefreshView) findViewById(R.id.abCommon);
        ll_content = (ListView) findViewById(R.id.ll_content);

        rl_orders_empty_view = (RelativeLayout) findViewById(R.id.rl_orders_empty_view);
        tv_shoping = (TextView) findViewById(R.id.tv_shoping);
        //标题左侧文字
        layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
        // The back drawable on the title's left text also makes that text a close button for the
        // screen.
        setLayTopLeftIv(layTop_left_tv, R.drawable.ic_richpush_actionbar_back);



        Init();


    }

    /**
     * Ignores a null view; otherwise attaches the finish click and the icon. Bounds are set first
     * because setCompoundDrawables draws a drawable only within its own bounds.
     */
    private void setLayTopLeftIv(TextView textView, int resId) {
        if (textView == null) {
            return;
        }
        textView.setOnClickListener((v) -> {
            finish();
        });
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * The "index" extra must be a valid tab position: getTabAt returns null for one that isn't,
     * and select would then fail.
     */
    public void initData() {
        layTop_title.setText("我的订单");

        if (getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 0);
        }

        // Runs before registerListener, so selecting the tab here does not trigger the tab
        // listener's load; the first load comes from Init instead.
        tb.getTabAt(index).select();
        judgeOrerType();

    }

    /**
     * Maps the tab position to the order_type value the list request expects; for example index 2
     * gives "delivery". Other values leave order_type unchanged.
     */
    private void judgeOrerType() {
        switch (index) {
            case 0:
                order_type = "all";
                break;
            case 1:
                order_type = "payment";
                break;
            case 2:
                order_type = "delivery";
                break;
            case 3:
                order_type = "received";
                break;
            case 4:
                order_type = "complete";
                break;
        }
    }

    /**
     * Order matters: the tab is selected before the listener exists, which avoids a second load,
     * and the adapter is attached before getData so the response has somewhere to go.
     */
    protected void Init() {
        initData();

        registerListener();
        setAdapter();
        getData();

    }

    private void setAdapter() {

        // Binds one order row. The status string must not be null, since every branch calls equals
        // on it.
        adapter = new CommonAdapter<MyOrderList>(this, R.layout.item_for_order_list, dataList) {

            @Override
            public void convert(ViewHolder holder, MyOrderList list) {
                holder.setText(R.id.tv_order_num, list.getOrderNo());
                holder.setText(R.id.tv_state, list.getOrder_status_name());
                holder.setText(R.id.tv_order_count, "共" + list.getCount() + "件");
                holder.setText(R.id.tv_total_account, "￥" + list.getTotalMoney());

                // Status "6" hides the action bar and both buttons but keeps their space. Statuses
                // "1" to "5" show the bar and pick the buttons: "1" shows both, with red as pay
                // now; "2" shows only gray; "3" shows red as confirm receipt; "4" and "5" show red
                // as buy again.
                if (list.getOrderStatus().equals("6")){
                    holder.getView(R.id.ll_control).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.bt_red).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.bt_gray).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.ll_control).setVisibility(View.VISIBLE);

                    if (list.getOrderStatus().equals("1")) {
                        holder.getView(R.id.bt_red).setVisibility(View.VISIBLE);
                        holder.getView(R.id.bt_gray).setVisibility(View.VISIBLE);
                        holder.setText(R.id.bt_red,"立即付款");
                    }
                    else if (list.getOrderStatus().equals("2")) {
                        holder.getView(R.id.bt_red).setVisibility(View.GONE);
                        holder.getView(R.id.bt_gray).setVisibility(View.VISIBLE);
                    }
                    else if (list.getOrderStatus().equals("3")) {
                        holder.getView(R.id.bt_red).setVisibility(View.VISIBLE);
                        holder.getView(R.id.bt_gray).setVisibility(View.GONE);
                        holder.setText(R.id.bt_red,"确认收货");
                    }
                    else if (list.getOrderStatus().equals("4")) {
                        holder.getView(R.id.bt_red).setVisibility(View.VISIBLE);
                        holder.getView(R.id.bt_gray).setVisibility(View.GONE);
                        holder.setText(R.id.bt_red,"再次购买");
                    }
                    else if (list.getOrderStatus().equals("5")) {
                        holder.getView(R.id.bt_red).setVisibility(View.VISIBLE);
                        holder.getView(R.id.bt_gray).setVisibility(View.GONE);
                        holder.setText(R.id.bt_red,"再次购买");
                    }
                }



                // Listeners are set again on every bind, so a recycled view always acts on its
                // current order. Red for "1" opens payment with the order amount, red for "3"
                // confirms receipt at once with no dialog, and red for "4" or "5" returns
                // RESULT_OK to the caller and closes.
                holder.getView(R.id.bt_red).setOnClickListener(view -> {
                    if (list.getOrderStatus().equals("1")) {
                        goPayTypeActivity("", list.getOrderMoney(), list.getOrderNo());
                    }
                    else if (list.getOrderStatus().equals("3")) {
                        ConfirmReceipt(list.getOrderId(), "receipt");
                    }
                    else if (list.getOrderStatus().equals("4")) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        OrderListActivity.this.finish();
                    }
                    else if (list.getOrderStatus().equals("5")) {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        OrderListActivity.this.finish();
                    }

                });
                // Gray sends "cancel" for status "1" and "refund" for status "2". Both pass
                // through the same confirmation prompt in cancel, and gray on any other status
                // does nothing.
                holder.getView(R.id.bt_gray).setOnClickListener(view -> {
                    if (list.getOrderStatus().equals("1")) {
                        cancel(list.getOrderId(), "cancel");
                    }
                    if (list.getOrderStatus().equals("2")) {
                        cancel(list.getOrderId(), "refund");
                    }
                });
                // Request code 100 routes the detail screen's result to onActivityResult, which
                // reloads the list or closes this screen.
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", list.getOrderId());
                        intent.putExtra("orderNumber", list.getOrderNo());
                        startActivityForResult(intent, 100);
                    }
                });

                // Each order row carries its own goods list, and a fresh adapter is built for it
                // on every bind.
                ListView lv_goods = (ListView) holder.getView(R.id.lv_goods);
                List<MyOrderList.OrderGoodsBean> order_goods = list.getOrder_goods();
                lv_goods.setAdapter(new CommonAdapter<MyOrderList.OrderGoodsBean>(OrderListActivity.this, R.layout.item_for_myorder, order_goods) {

                    @Override
                    public void convert(ViewHolder holder, MyOrderList.OrderGoodsBean bean) {

                        // Picasso loads only when a picture URL is present, with the same
                        // placeholder used for loading and for errors.
                        if (!TextUtils.isEmpty(bean.getPic())) {
                            Picasso.with(OrderListActivity.this)
                                    .load(bean.getPic())
                                    .placeholder(R.mipmap.picmoren)// 占位图
                                    .error(R.mipmap.picmoren) // 错误图
                                    .into((ImageView) holder.getView(R.id.iv_order_pic));
                        }

                        holder.setText(R.id.tv_num, "x" + bean.getBook_num());

                        holder.setText(R.id.tv_order_name, bean.getBook_name());

                        holder.setText(R.id.tv_order_sale_price, "￥" + bean.getPrice());
                    }

                });

                // Tapping any goods item opens the same order detail as tapping the row.
                lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                        intent.putExtra("orderId", list.getOrderId());
                        intent.putExtra("orderNumber", list.getOrderNo());
                        startActivityForResult(intent, 100);
                    }
                });

            }
        };

        ll_content.setAdapter(adapter);

    }

    /**
     * 跳转至支付
     *
     * @param cityId
     * @param payCount
     * @param orderNumber
     */
    final void goPayTypeActivity(String cityId, String payCount, String orderNumber) {
        // Uses request code 100, so a RESULT_OK from payment reloads page 1. The only caller in
        // this class passes an empty cityId and the order's amount as payCount.
        Intent intent = new Intent(OrderListActivity.this, PayTypeActivity.class);

        intent.putExtra("cityId", cityId);              // 城市id

        intent.putExtra("payCount", payCount);          // 支付金额

        intent.putExtra("type", "1");

        intent.putExtra("orderNumber", orderNumber);//订单号

        startActivityForResult(intent, 100);
    }

    /**
     * Asks for confirmation. "确定" is placed on the negative button and "取消" on the positive one,
     * and confirming fires two separate requests.
     */
    private void confirmReceipt(final String orderId) {
        new AlertDialog.Builder(this)
                .setMessage("确定已收到货物吗？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ConfirmReceipt(orderId, "receipt");
                        orderAction(orderId, "2");
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Posts the state change off the main thread and handles the reply on it. Status "0" shows a
     * done toast and reloads page 1, and any other status shows the server's msg. An unparsable
     * body is only logged, and a network error shows a request-failed toast.
     */
    final void ConfirmReceipt(String orderId, String type) {
        OkGo.<String>post("http://api.example/api")
                .params("app", "Order")
                .params("class", "Order_an_UpdateOrderState")
                .params("sign", ApiService.SIGN_UPDATEORDERSTATE)
                .params("userid", AppData.getInstance(OrderListActivity.this).getUserId())
                .params("orderId", orderId)
                .params("order_type", type)//receipt:确认收货
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();

                        Log.d("okgo的返回结果", body);

                        try {
                            JSONObject json = new JSONObject(body);

                            String status = json.optString("status");
                            String msg = json.optString("msg");
                            json.optJSONObject("data");

                            // A status field that is missing reads as an empty string under
                            // optString, so it falls into the msg branch.
                            if (status.equals("0")) {
                                showToast("收货完成");
                                page = 1;
                                getData();
                            } else {
                                showToast(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(OrderListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The prompt's Handler acts only on message what == 0, which sends the action; any other value
     * leaves the order untouched.
     */
    final void cancel(String orderId, String type) {
        DialogUtils.dialog_Prompt(this, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:

                        orderAction(orderId, type);


                        break;

                    default:
                        break;
                }
            }
        }, "", "您确定要取消该订单吗？", "确认取消", "手下留情", 0, 1);
    }


    /**
     * Same request flow as ConfirmReceipt, but against the cancel endpoint, with orderType as the
     * action. Success reloads page 1 without a toast, and failure shows the server msg.
     */
    private void orderAction(String orderId, String orderType) {
        OkGo.<String>post("http://api.example/api")
                .params("app", "Order")
                .params("class", "Order_an_CancelOrder")
                .params("sign", ApiService.SIGN_ORDERACTION)
                .params("userid", AppData.getInstance(OrderListActivity.this).getUserId())
                .params("orderId", orderId)
                .params("order_type", orderType)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();

                        Log.d("okgo的返回结果", body);

                        try {
                            JSONObject json = new JSONObject(body);

                            String status = json.optString("status");
                            String msg = json.optString("msg");
                            json.optJSONObject("data");

                            if (status.equals("0")) {
                                page = 1;
                                getData();
                            } else {
                                showToast(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(OrderListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Covers the shopping link, tab switches and both pull gestures; each gesture ends in getData
     * with page set as needed.
     */
    private void registerListener() {
        tv_shoping.setOnClickListener((v) -> {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);

            finish();
        });

        // A new tab restarts at page 1 and empties dataList at once, but the adapter is not told
        // until the response arrives.
        tb.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                page = 1;
                abCommon.setVisibility(View.VISIBLE);
                rl_orders_empty_view.setVisibility(View.GONE);

                index = tab.getPosition();
                judgeOrerType();
                dataList.clear();
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The indicator is closed before the request starts, so it never waits for the network.
        abCommon.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                stopRefresh();
                page = 1;
                getData();
            }
        });
        // page goes up before the request and is not lowered when the request fails or returns
        // nothing. For example, after page 3 a pull asks for page 4, and the next pull asks for
        // page 5 either way.
        abCommon.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                stopRefresh();
                page++;
                getData();
            }
        });

    }

    /**
     * Ends both pull indicators together; calling it while neither is active is part of normal use
     * here.
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

    /**
     * Uses the shared page and order_type fields at call time, so callers set them first.
     * Responses are not tied to the request that made them, so when requests overlap the last one
     * to arrive sets the list.
     */
    private void getData() {
        OkGo.<String>post("http://api.example/api")
                .params("app", "Order")
                .params("class", "Order_an_OrderList")
                .params("sign", ApiService.SIGN_ORDER)
                .params("userid", AppData.getInstance(OrderListActivity.this).getUserId())
                .params("psize", "10")
                .params("p", page)
                .params("order_type", order_type)//订单状态 all:全部 payment:待支付 delivery:待发货 received:待收货 complete:已完成
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();

                        Log.d("okgo的返回结果", body);

                        try {
                            JSONObject json = new JSONObject(body);

                            String status = json.optString("status");
                            json.optString("msg");
                            // getJSONObject throws if "data" is absent; the catch below then only
                            // logs, so the screen keeps its previous state even for an error
                            // status.
                            JSONObject data = json.getJSONObject("data");


                            // A non-"0" status changes nothing on screen and shows no message.
                            if (status.equals("0")) {
                                commonParamsKey1 = data.getString("commonParamsKey1");

                                List<MyOrderList> orderList = JSON.parseArray(data.getString("order_list"), MyOrderList.class);
                                // A non-empty page hides the empty view; after addAll dataList is
                                // never empty here, so the list is always made visible.
                                if (orderList.size() > 0) {
                                    rl_orders_empty_view.setVisibility(View.GONE);

                                    if (page == 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll(orderList);
                                    if (dataList.size() > 0) {
                                        abCommon.setVisibility(View.VISIBLE);
                                    } else {
                                        abCommon.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged(dataList);
                                    // A short page means the end: with pageSize 10, a page 3 that
                                    // returns 4 orders is appended, stops the indicators and shows
                                    // the last-page toast. Page 1 never shows that toast.
                                    if (orderList.size() < pageSize) {
                                        stopRefresh();
                                        if (page != 1) {
                                            showToast("已经是最后一页了");
                                        }
                                    }
                                } else {
                                    // After clear the list is always empty, so page 1 hides the
                                    // list and shows the empty view. A later empty page keeps the
                                    // orders already shown.
                                    if (page == 1) {
                                        dataList.clear();
                                        if (dataList.size() > 0) {
                                            adapter.notifyDataSetChanged(dataList);
                                            abCommon.setVisibility(View.VISIBLE);
                                        } else {
                                            abCommon.setVisibility(View.GONE);
                                        }
                                        rl_orders_empty_view.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_orders_empty_view.setVisibility(View.GONE);
                                    }
                                    // An empty page always has fewer than pageSize items, so this
                                    // branch always closes the indicators and, past page 1, shows
                                    // the last-page toast.
                                    if (orderList.size() < pageSize) {
                                        stopRefresh();
                                        if (page != 1) {
                                            showToast("已经是最后一页了");
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(OrderListActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 弹出提示
     *
     * @param text
     */
    private void showToast(String text) {
        // The first call builds the toast with its text from the application's base context. Later
        // calls reuse it, cancelling it first only below API 14, and then set the new text.
        if (mToast != null) {
            if (Build.VERSION.SDK_INT < 14)
                mToast.cancel();
        } else {
            mToast = ToolToast.makeText(getApplication().getBaseContext(), text);
        }

        mToast.show();
        mToast.setText(text);
    }


    /**
     * Code 100 comes from both the detail and the payment screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100://订单界面返回
                // RESULT_OK reloads from page 1. Result code 2 passes RESULT_OK on to this
                // screen's own caller and closes it, and any other result leaves the list as it
                // is.
                if (resultCode == RESULT_OK) {
                    page = 1;
                    getData();
                } else if (resultCode == 2) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);

                    finish();

                }

                break;
        }

    }
}
