/*
 * Shows a server-supplied list of regions and either returns the user's pick to the caller or
 * starts a deposit flow, depending on the "pageInfo" extra. Init reads pageInfo and wires the
 * click handlers. onResume requests the region list again each time the screen is shown.
 * onNetSuccess code 126 replaces mData, fills the library header from libInfo and binds one row
 * per region, each row holding a nested list of its "area" entries. Code 124 builds a WXPay order
 * from the server's payment settings, and this activity receives the result through the
 * IWXPayListener callbacks.
 */
package com.garteno.readeveyrday.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.Comment_Adapter;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.pay.WXPay;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.MyListView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lazzy.payjar.wxpay.I_WXPay;

/**
 * Implements IWXPayListener so the WXPay created in the 124 branch reports success, error, cancel
 * and tips back to this activity.
 */
@InjectLayer(value = R.layout.activity_city_list)
public class CityListActivity extends BaseActivity implements I_WXPay.IWXPayListener{

    @InjectView
    ListView lv_city;

    @InjectView
    TextView tv_info;

    @InjectView
    TextView tv_company_school;

    @InjectView
    TextView tv_company_school_two;

    @InjectView
    RelativeLayout rl_company_school;

    /**
     * Region rows from the "region" array of the latest 126 response; the whole list is replaced
     * on each load, and click positions in lv_city index into it.
     */
    private List<Map<String,Object>> mData = new ArrayList<>();

    /**
     * The "libInfo" array of the latest response; only its first entry is shown or used.
     */
    private List<Map<String,Object>> libData = new ArrayList<>();


    /**
     * Copied from the first libInfo entry; stays null until a response carries libInfo, and is
     * what the header click returns.
     */
    String libId;

    String libName;

    /**
     * Mode from the launching intent: "1" means pick a region and return it, "2" also hides the
     * library header, and any value other than "1" takes the login and deposit path.
     */
    String pageInfo;

    /**
     * Overwritten for every row that has areas, so it only ever refers to the most recently bound
     * row's adapter.
     */
    private Comment_Adapter mComment_adapter;

    MyListView mListView;

    Context context;

    /**
     * Appended as the last segment of the order number built in the 124 branch.
     */
    String city_id;

    @Override
    protected void Init() {
        context = this;
        setLayTopTitle("城市列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // Must be read before addListener, which branches on it.
        pageInfo = getIntent().getStringExtra("pageInfo");
        addListener();

        // The header returns the library instead of a city: the city extras are empty and the lib
        // extras come from the last response. getIntent() is reused as the result, so the
        // launching extras travel back as well.
        rl_company_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                i.putExtra("city_id","");
                i.putExtra("city_name","");
                i.putExtra("libId", libId);
                i.putExtra("libName", libName);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }


    /**
     * Reloads on every resume, so the list and each row's is_deposit are fetched again after
     * returning from the login or payment screens opened here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRegion();
    }

    public void addListener(){
        if (pageInfo.equals("1")){
            tv_info.setVisibility(View.GONE);
            lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener reads the mData field at click time, so it always indexes the
                    // latest loaded list.
                    String cityName = (String)mData.get(position).get("region_name");
                    String cityId = (String)mData.get(position).get("region_id");
                    Intent i = getIntent();
                    i.putExtra("city_id",cityId);
                    i.putExtra("city_name",cityName);
                    i.putExtra("libId","");
                    i.putExtra("libName","");
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
        }else {
            tv_info.setVisibility(View.VISIBLE);
            lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Not logged in: opens the login screen and does nothing else.
                    if (AppData.getInstance(CityListActivity.this).isLogin()){
                        final String cityId = (String)mData.get(position).get("region_id");
                        // String.valueOf makes a JSON number 0 and a string "0" compare alike; any
                        // other value counts as already paid.
                        if (String.valueOf(mData.get(position).get("is_deposit")).equals("0")){
                            // A region with this one fixed name is skipped silently, with no pay
                            // screen and no toast.
                            if (!mData.get(position).get("region_name").equals("渭南市"))
                                goPayTypeActivity(cityId);
                        }else {
                            showToast("该城市已交押金");
                        }

                    }else {
                        ShowAty.ShowLogin(CityListActivity.this);
                    }
                }
            });
        }
    }




    /**
     * Opens the pay-type screen for the region with an empty payCount and a null third argument.
     */
    private void goPayTypeActivity(String cityId){
        HashMap<String,String> params = new HashMap<>();
        params.put("cityId",cityId);
        params.put("payCount","");
        ShowAty.ShowPayType(this,params,null);
    }


    /**
     * Request code 126 routes the reply to the matching branch of onNetSuccess.
     */
    private void getRegion(){
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Trend");
        param.add("class", "GetCityNew2");
        param.add("sign", ApiService.SIGN_GETCITY);
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param, 126);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode){
            case 126:
                if (entry.isSuccess()){
                    Log.d("获取到的城市信息为-------", entry.getData().toString());
                    // The data payload is reparsed as a generic map; "region" and "libInfo" are
                    // cast to lists of maps.
                    Map<String,Object> map = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String,Object>>() {});
                    mData = (List<Map<String,Object>>)map.get("region");
                    libData = (List<Map<String,Object>>)map.get("libInfo");

                    // The header appears only when libInfo has an entry and pageInfo is not "2";
                    // an empty or missing libInfo hides it in every mode.
                    if (libData != null && libData.size() > 0){
                        tv_company_school.setText(ToolsText.getValue(libData.get(0),"lib_name"));
                        libId = ToolsText.getValue(libData.get(0),"lib_id");
                        libName = ToolsText.getValue(libData.get(0),"lib_name");
                        if (pageInfo.equals("2")){
                            rl_company_school.setVisibility(View.GONE);
                            tv_company_school_two.setVisibility(View.GONE);
                        }else {
                            rl_company_school.setVisibility(View.VISIBLE);
                            tv_company_school_two.setVisibility(View.VISIBLE);
                        }
                    }else {
                        rl_company_school.setVisibility(View.GONE);
                        tv_company_school_two.setVisibility(View.GONE);
                    }
                    // A new adapter is built on each load, and convert runs for each region row as
                    // it is displayed.
                    lv_city.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.dialog_item_city,mData) {
                        @Override
                        public void convert(ViewHolder holder, final Map<String, Object> mData) {
                            holder.setText(R.id.tv_city_name, ToolsText.getValue(mData,"region_name"));
                            ImageView iv_go = (ImageView)holder.getView(R.id.iv_go);
                            // The arrow icon is kept INVISIBLE rather than GONE, so the row keeps
                            // its space.
                            iv_go.setVisibility(View.INVISIBLE);
                            final List<Map<String,Object>> data_list = (List<Map<String,Object>>)mData.get("area");
                            mListView =(MyListView)holder.getView(R.id.WorkcommentListview);
                            // The nested list is shown only when the region has sub-areas.
                            if (data_list.size() > 0){
                                mListView.setVisibility(View.VISIBLE);
                                mComment_adapter = new Comment_Adapter(CityListActivity.this, data_list);
                                mListView.setAdapter(mComment_adapter);
                            }else {
                                mListView.setVisibility(View.GONE);
                            }

                            // Mirrors the top-level click for sub-areas: pick mode returns the
                            // area's id and name, while the other mode checks login and is_deposit
                            // and then opens the card-type screen instead of the pay-type screen,
                            // with no name exclusion.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (pageInfo.equals("1")){
                                        String cityName = (String) data_list.get(position).get("region_name");
                                        String cityId = (String) data_list.get(position).get("region_id");
                                        Intent i = getIntent();
                                        i.putExtra("city_id",cityId);
                                        i.putExtra("city_name",cityName);
                                        i.putExtra("libId","");
                                        i.putExtra("libName","");
                                        setResult(RESULT_OK, i);
                                        finish();
                                    }else {
                                        if (AppData.getInstance(CityListActivity.this).isLogin()){
                                            String cityId = (String) data_list.get(position).get("region_id");
                                            final String cityName = (String) data_list.get(position).get("region_name");
                                            if (String.valueOf(data_list.get(position).get("is_deposit")).equals("0")){
                                                ShowAty.ShowCityCardType(CityListActivity.this, cityId, cityName);
                                            }else {
                                                showToast("该城市已交押金");
                                            }

                                        }else {
                                            ShowAty.ShowLogin(CityListActivity.this);
                                        }
                                    }

                                }
                            });
                        }
                    });
                }else {
                    showToast(entry.getMsg());
                }
                break;

            // Reply to TXunWechat, carrying payment settings and a bill number.
            case 124:
                if (entry.isSuccess()) {
                    Map<String, Object> map = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {});
                    //微信支付
                    Map<String,Object> wechat = (Map<String, Object>) map.get("wechat");
                    //生成订单号
                    String orderNumber = ToolsText.getValue(map,"bill_number")+"o"+AppData.getInstance(this).getUserId()+"o"+"1"+"o"+city_id;
                    // Example: bill_number "B7", user id "42" and city_id "610" give
                    // "B7o42o1o610".
                    Log.d("支付信息-------","orderNumber=="+orderNumber+"===jiage***"+100);
                    String partnerId = ToolsText.getValue(wechat,"partner_id");
                    String mchId =  ToolsText.getValue(wechat,"mch_id");
                    String appId = ToolsText.getValue(wechat,"app_id");
                    //设置微信数据
                    WXPay.API_KEY = partnerId;
                    WXPay.APP_ID = appId;
                    WXPay.MCH_ID = mchId;
                    // Passes the order number, the amount string "100", a description, mode 2 and
                    // this activity as the listener.
                    new WXPay(this, orderNumber, "100", "天天读书支付", 2, this);
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    /**
     * Requests payment settings under code 124; the reply starts the WXPay flow above.
     */
    private void TXunWechat(){
        OkHttpParam param = new OkHttpParam();
        param.add("app","System");
        param.add("class","TXunWechat");
        param.add("sign",ApiService.SIGN_TXUNWECHAT);
        _PostEntry(param, 124);
    }




    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED unless a pick
     * already set one.
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Only shows a toast; the list is refreshed by onResume, not here.
     */
    @Override
    public void onWXSuccess(BaseResp baseResp) {
        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXError(BaseResp baseResp) {
        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
        Log.d("支付信息","baseResp="+baseResp.toString()+"-"+baseResp.errStr);
    }

    @Override
    public void onWXCancel(String s) {
        Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
        Log.d("支付信息","baseResp="+s);
    }

    @Override
    public void onWXTipShow(int i) {
        // Only -1 is handled; every other tip code is ignored.
        if (-1 == i) {
            Toast.makeText(context, "未安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

}
