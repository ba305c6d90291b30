/*
 * Shows the user's overdue-book fees grouped by city or library, and lets the user pay one group
 * through WeChat. Init makes sure a city is stored, requests the list with id 113 and reloads on
 * pull. That response flattens each group and its "lib" rows into MultipleItem rows for the
 * adapter. Tapping pay on a group records typeInfo, city_id, lib_id and currentPos, then requests
 * id 124. Its response builds the payment attach string from those fields and starts WXPay, and a
 * successful payment triggers a reload. A location path (applyPermission → getLocationInfo →
 * onLocationChanged) can store coordinates and city and then reload.
 */
package com.garteno.readeveyrday.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.OverdueMultipleItemAdapter;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.eneity.MultipleItem;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.pay.WXPay;
import com.garteno.readeveyrday.util.ToolsText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.sdk.modelbase.BaseResp;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lazzy.payjar.wxpay.I_WXPay;

@InjectLayer(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity implements I_WXPay.IWXPayListener, AMapLocationListener {

    @InjectView
    RecyclerView recyclerView;

    @InjectView
    SmartRefreshLayout refreshLayout;

    /**
     * Holds the group rows from the latest 113 response; payFree positions and currentPos index
     * into this list.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();
    String userid;
    Context context;
    String lib_id;

    @Override
    protected void Init() {
        context = this;
        setLayTopTitle("逾期图书");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        userid = AppData.getInstance(this).getUserId();
        // Falls back to a fixed city so the city_name parameter sent by getMyWallet is never
        // empty.
        if (TextUtils.isEmpty(AppData.getInstance(this).getCity())) {
            AppData.getInstance(this).setCity("西安市");
        }
        getMyWallet();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMyWallet();
            }
        });
    }

    @Override
    public void OnClick(View v) {

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        this.finish();
    }


    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @SuppressLint("CheckResult")
    private void applyPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        // With RxPermissions, request emits one Boolean, true only when every listed permission is
        // granted.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            getLocationInfo();
                        } else {
                            showToast("未授权权限，部分功能不能使用");
                            // Location starts in both branches; a denial only adds the toast.
                            getLocationInfo();
                        }
                    }
                });
    }

    private void getLocationInfo() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a fix every 2000 ms until the first successful one stops the client.
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // AMap reports success as error code 0; failures are only logged, and updates keep
            // coming.
            if (aMapLocation.getErrorCode() == 0) {
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                float accuracy = aMapLocation.getAccuracy();
                AppData.getInstance(this).setLat(String.valueOf(aMapLocation.getLatitude()));
                AppData.getInstance(this).setLongitude(String.valueOf(aMapLocation.getLongitude()));
                AppData.getInstance(this).setCity(String.valueOf(aMapLocation.getCity()));
                Log.e("纬度", aMapLocation.getLatitude() + "");
                Log.e("经度", aMapLocation.getLongitude() + "");
                Log.e("城市", AppData.getInstance(this).getCity() + "");
                // Stopping after the first good fix means the stored city triggers exactly one
                // reload here.
                mlocationClient.stopLocation();
                getMyWallet();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after getLocationInfo has run, hence the null check.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    String detail;

    private void getMyWallet() {
        String city_name = AppData.getInstance(this).getCity();
        OkHttpParam entry = new OkHttpParam();
        entry.add("app", "Cas");
        entry.add("class", "WalletInfo2");
        entry.add("sign", ApiService.SIGN_WALLETINFO);
        entry.add("userid", AppData.getInstance(this).getUserId());
        entry.add("city_name", AppData.getInstance(this).getCity());
        Log.e("city_name", "00" + AppData.getInstance(this).getCity() + "11");
        // Request id 113 routes the reply to the list-building branch of onNetSuccess.
        _PostEntry(entry, 113);
    }

    /**
     * Set by payFree: 21 for a city group, 22 for a library group; it becomes the third field of
     * the payment attach string.
     */
    int typeInfo;
    String city_id = "0";

    private void TXunWechat() {
        OkHttpParam entry = new OkHttpParam();
        entry.add("app", "System");
        entry.add("class", "TXunWechat");
        entry.add("sign", ApiService.SIGN_TXUNWECHAT);
        _PostEntry(entry, 124);
    }

    /**
     * Index into data_list of the group being paid, read back when the 124 response sets the
     * amount.
     */
    private int currentPos;

    @Override
    protected void onNetSuccess(int requestId, ResponseEntry entry) {
        super.onNetSuccess(requestId, entry);
        switch (requestId) {
            case 113:
                Log.d("我的钱包-------", entry.toString());
                stopRefresh();
                // Checking for null data first prevents toString on a null body; either failure
                // shows the server message.
                if (entry.isSuccess() && entry.getData() != null) {
                    // A fresh list each time, so a reload never appends to old rows.
                    mList = new ArrayList<>();
                    String data = entry.getData().toString();
                    Map<String, Object> temp = JSON.parseObject(data, new TypeReference<Map<String, Object>>() {
                    });
                    data_list = (List<Map<String, Object>>) temp.get("list");
                    detail = ToolsText.getValue(temp, "detail");
                    for (int i = 0; i < data_list.size(); i++) {
                        // Type-1 items carry the group and its index i, and type-2 items carry one
                        // library with its index j within the group. Groups with 2 and 1 libraries
                        // give rows G0, L0, L1, G1, L0.
                        mList.add(new MultipleItem(1, data_list.get(i), i));
                        // Every group must carry a "lib" list; the loop calls size() on it with no
                        // null check.
                        List<Map<String, Object>> temp_list = (List<Map<String, Object>>) data_list.get(i).get("lib");
                        for (int j = 0; j < temp_list.size(); j++) {
                            mList.add(new MultipleItem(2, temp_list.get(j), j));
                        }
                    }
                    initRecyclerView(mList);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 124:
                if (entry.isSuccess()) {
                    String data = entry.getData().toString();
                    Map<String, Object> temp = JSON.parseObject(data, new TypeReference<Map<String, Object>>() {
                    });
                    Map<String, Object> wechat = (Map<String, Object>) temp.get("wechat");
                    // Fields are joined with "o": bill B, user U and city 5 give "BoUo21o5o"
                    // (lib_id empty). Library 7 gives "BoUo22o0oo7", because lib_id already
                    // carries a leading "o".
                    String attach = ToolsText.getValue(temp, "bill_number") + "o" + userid + "o" + typeInfo + "o" + city_id + "o" + lib_id;
                    String partner_id = ToolsText.getValue(wechat, "partner_id");
                    String mch_id = ToolsText.getValue(wechat, "mch_id");
                    String app_id = ToolsText.getValue(wechat, "app_id");
                    // These are static fields on WXPay, set before the constructor below, so they
                    // hold for any later WXPay too; API_KEY receives the partner_id value.
                    WXPay.API_KEY = partner_id;
                    WXPay.APP_ID = app_id;
                    WXPay.MCH_ID = mch_id;
                    WXPay.NOTIFY_URL = "http://pay.example/casuserpaynotify/wechat/notify";
                    // The amount is the "total" of the group that payFree stored in currentPos
                    // before starting this request.
                    String totalFee = String.valueOf(data_list.get(currentPos).get("total"));
                    new WXPay(MyWalletActivity.this, attach, String.valueOf(totalFee), "天天读书支付", 2, MyWalletActivity.this);
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    private void stopRefresh() {
        // getMyWallet also runs from Init, location and payment success, so finishRefresh is
        // called only while a pull is actually refreshing.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    List<MultipleItem> mList;

    private void initRecyclerView(List<MultipleItem> mData_list) {
        OverdueMultipleItemAdapter overdueMultipleItemAdapter = new OverdueMultipleItemAdapter(this, mData_list, new OverdueMultipleItemAdapter.OverdueAdapterListener() {
            @Override
            public void payFree(int position) {
                Log.e("tag", position + "");
                // position is used as an index into data_list, so it must be the group index
                // stored in the type-1 item. Each group needs a "type" value; anything other than
                // "city" is treated as a library.
                if (data_list.get(position).get("type").equals("city")) {
                    typeInfo = 21;
                    city_id = ToolsText.getValue(data_list.get(position), "city_id");
                    lib_id = "";
                } else {
                    lib_id = "o" + ToolsText.getValue(data_list.get(position), "lib_id");
                    city_id = "0";
                    typeInfo = 22;
                }
                currentPos = position;
                TXunWechat();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A header only when there are rows; otherwise the adapter shows the no-data layout.
        if (mData_list != null && mData_list.size() > 0) {
            overdueMultipleItemAdapter.addHeaderView(getHeadView());
        } else {
            overdueMultipleItemAdapter.setEmptyView(R.layout.overdue_no_data, recyclerView);
        }
        recyclerView.setAdapter(overdueMultipleItemAdapter);
    }

    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.head_view, null);
        TextView tv_head_info = (TextView) view.findViewById(R.id.tv_yuqi);
        // Appends detail from the latest 113 response, so the header must be built after that
        // response is parsed.
        tv_head_info.setText("备注：有逾期图书暂未归还，请先归还图书再进行付费。"+detail);
        return view;
    }

    @Override
    public void onWXSuccess(BaseResp baseResp) {
        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
        // Refetches the overdue list after a successful payment.
        getMyWallet();
    }

    @Override
    public void onWXError(BaseResp baseResp) {
        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        Log.d("-------支付失败", "baseResp=" + baseResp.toString() + "---" + baseResp.errCode + "+++++" + baseResp.errStr);
    }

    @Override
    public void onWXCancel(String s) {
        Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
        Log.d("------支付取消", "baseResp=" + s);
    }

    @Override
    public void onWXTipShow(int i) {
        // Only -1 produces a message; other values are ignored.
        if (i == -1) {
            Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
