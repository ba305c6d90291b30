/*
 * Shows the signed-in user's library cards in a pull-to-refresh list and lets the user return a
 * card. Each resume and each header pull calls getCardList, which posts request 127. onNetSuccess
 * parses the reply, may add a library row at the top, and builds a new CommonAdapter over the card
 * maps. Each row's refund button opens a confirm dialog whose handler calls refundCard; that
 * request runs through OkGo on an IO thread, shows the server message on the main thread and
 * reloads the list. The title bar's right button opens the login screen or the city list,
 * depending on login state.
 */
package com.garteno.readeveyrday.ui.mine;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.DialogUtils;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡包.
 */
@InjectLayer(R.layout.activity_list)
public class KaBaoActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    @InjectView
    ListView lv_list;
    @InjectView
    private AbPullToRefreshView abCommon;
    private List<Map<String, Object>> data_list = new ArrayList<>();

    /**
     * Load-more is switched off, which matches the empty onFooterLoad, so only the header pull
     * triggers a reload.
     */
    @Override
    protected void Init() {
        setLayTopTitle("卡包");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        setLayTopRightTv("办卡");

        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        //是否开始加载更多
        abCommon.setLoadMoreEnable(false);
    }

    /**
     * Fetching in onResume reloads the list every time the screen comes back to the front, for
     * example after the user returns from the city list opened by the right button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCardList();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Users who are not logged in are sent to login rather than to the city list where a card is
     * applied for.
     */
    @Override
    public void onClickRight() {
        super.onClickRight();
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
        } else {
            ShowAty.ShowCityList(this);
        }
    }

    //获取卡包列表
    private void getCardList() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "IsCardNew2");
        okHttpParam.add("sign", ApiService.SIGN_ISCARD);
        okHttpParam.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(okHttpParam, 127);
    }

    @Override
    protected void onNetSuccess(int whichRequest, ResponseEntry entry) {
        super.onNetSuccess(whichRequest, entry);
        // Only request 127 is handled here; other ids get just the base class handling.
        switch (whichRequest) {
            case 127:   //获取卡包列表
                Log.d("卡包-------", entry.toString());
                if (entry.isSuccess()) {
                    // The data payload is read as a generic map whose cardInfo entry is a list of
                    // card maps carrying Number, type, region_name, readcard_type and the refund
                    // fields.
                    Map<String, Object> data = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    // A reply without cardInfo gives null here; the steps below create a list only
                    // if a library row has to be added.
                    List<Map<String, Object>> data_list = (List<Map<String, Object>>) data.get("cardInfo");
                    // When the response names a library, a synthetic row is put at position 0 so
                    // it shows first. Type "2" hides its refund button, and the empty Number
                    // leaves the number blank. Readcard_type "6" matches no suffix, so only the
                    // name is shown.
                    if (!TextUtils.isEmpty((String) data.get("lib_name"))) {
                        if (data_list == null) {
                            data_list = new ArrayList<>();
                        }
                        Map<String, Object> lib = new HashMap<>();
                        lib.put("region_name", data.get("lib_name"));
                        lib.put("type", "2");
                        lib.put("Number", "");
                        lib.put("readcard_type", "6");
                        data_list.add(0, lib);
                    }
                    // The toast does not stop processing, so a new adapter is still built and set
                    // after it.
                    if (data_list == null || data_list.size() == 0) {
                        showToast("暂无借阅卡");
                    }

                    // A new adapter is built on every successful reply, so each reload replaces
                    // all rows instead of appending to them.
                    CommonAdapter<Map<String, Object>> cardAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_ka_bao, data_list) {
                        @Override
                        public void convert(ViewHolder holder, final Map<String, Object> stringObjectMap) {
                            // A card with Number "123" shows "No:123"; the library row's empty
                            // Number leaves the field blank.
                            if (!stringObjectMap.get("Number").equals("")) {
                                holder.setText(R.id.kanum, "No:" + (String) stringObjectMap.get("Number"));
                            } else {
                                holder.setText(R.id.kanum, "");
                            }
                            // Rows with type "2", including the library row, get no refund button;
                            // every other type shows it.
                            if (stringObjectMap.get("type").equals("2")) {
                                holder.getView(R.id.tv_refund_card).setVisibility(View.GONE);
                            } else {
                                holder.getView(R.id.tv_refund_card).setVisibility(View.VISIBLE);
                            }
                            // Codes 1 to 5 add a card-kind suffix; any other code shows the plain
                            // region name.
                            if (stringObjectMap.get("region_name").equals("渭南市")) {
                                // Example: readcard_type "2" in this region gives "渭南市(儿童卡)".
                                if (stringObjectMap.get("readcard_type").equals("1")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(正常卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("2")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(儿童卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("3")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(老人卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("4")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(家庭卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("5")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(特殊卡)");
                                } else {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name"));
                                }

                            } else {
                                // Same mapping as the branch above, so a card in any other region
                                // with readcard_type "4" shows its region name followed by
                                // "(家庭卡)".
                                if (stringObjectMap.get("readcard_type").equals("1")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(正常卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("2")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(儿童卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("3")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(老人卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("4")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(家庭卡)");
                                } else if (stringObjectMap.get("readcard_type").equals("5")) {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name") + "(特殊卡)");
                                } else {
                                    holder.setText(R.id.city_name, (String) stringObjectMap.get("region_name"));
                                }
                            }

                            // The listener is set again on each convert because list rows are
                            // reused; it captures this row's map, so the dialog always refunds the
                            // card whose button was tapped.
                            holder.getView(R.id.tv_refund_card).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The handler acts only on message 1; any other code closes
                                    // the prompt without a refund.
                                    DialogUtils.dialog_Prompt(KaBaoActivity.this, new Handler() {
                                        // These fields are read when the handler is created, which
                                        // happens on the tap, before the user confirms.
                                        String region_id = (String) stringObjectMap.get("region_id");
                                        String order_id = (String) stringObjectMap.get("order_id");
                                        String transaction_no = (String) stringObjectMap.get("transaction_no");
                                        String money = (String) stringObjectMap.get("money");

                                        @Override
                                        public void handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 1:   //确认
                                                    refundCard(region_id, order_id, transaction_no, money);
                                                    break;
                                            }
                                        }
                                    }, "", "您是否要退卡？", "取消", "确定", 0, 1);
                                }
                            });

                        }

                    };
                    // Setting the adapter here also clears rows shown by an earlier reply.
                    lv_list.setAdapter(cardAdapter);
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    /**
     * stopRefresh runs before the request, so the pull indicator closes at once instead of waiting
     * for the reply.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        stopRefresh();
        getCardList();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
    }

    //刷新完成
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

    //退卡
    private void refundCard(String region_id, String order_id, String transaction_id, String refund_fee) {
        // The request is sent through OkGo directly rather than through _PostEntry, so its reply
        // never reaches onNetSuccess and is handled by the observer below. transaction_id and
        // refund_fee are filled from the row's transaction_no and money values, and NO_CACHE makes
        // each refund go to the server.
        Observable<Response<String>> observable = OkGo.<String>post("http://service.example/api")
                .params("app", "System")
                .params("class", "System_an_RefundCard")
                .params("sign", ApiService.SIGN_RefundCard)
                .params("order_id", order_id)
                .params("refund_fee", refund_fee)
                .params("refund_type","app")
                .params("region_id", region_id)
                .params("transaction_id", transaction_id)
                .params("userid",AppData.getInstance(KaBaoActivity.this).getUserId())
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>());
        // The call runs on the IO scheduler and results come back on the main thread, so the toast
        // and the list reload happen on the UI thread.
        observable.subscribeOn(Schedulers.io())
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
                        // The server message is shown whatever the status, and the list is
                        // reloaded in every case, so the rows match what the server now holds.
                        String body = response.body();
                        Log.d("okgo的退卡", body);
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                        getCardList();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
