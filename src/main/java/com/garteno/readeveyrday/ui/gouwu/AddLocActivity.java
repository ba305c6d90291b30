/*
 * Screen for creating or editing an address: it gathers a contact name, a phone, a region and a
 * detailed address, then posts them to the address API. The name, phone and region come from child
 * screens started for a result, each with its own request code. onActivityResult copies what they
 * return into both the views and the String fields that the submit methods read. When an existing
 * address arrives in the intent, the screen first loads its details from the server into those
 * same views and fields, and a later submit sends an update instead of an add. All three requests
 * register with one shared disposable set, which onDestroy disposes.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.bean.AddressModel;
import com.garteno.readeveyrday.bean.AddressModelinfo;
import com.garteno.readeveyrday.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.Logger;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_add_loc)
public class AddLocActivity extends BaseActivitytwo {

    /**
     * Shows the province, city and area names joined together. The matching ids are kept
     * separately in proviceId, cityId and areaId.
     */
    @InjectView
    public TextView tv_addr;
    @InjectView
    public TextView tv_contact;
    @InjectView
    public TextView tv_phone;
    /**
     * Unlike the other rows, this field's text is read directly at submit time rather than from a
     * String field.
     */
    @InjectView
    public EditText tv_detail;

    @InjectView(click = "OnClick")
    public TextView tv_submit;


    /**
     * Clickable rows that route to OnClick through the click attribute of the injection
     * annotation.
     */
    @InjectView(click = "OnClick")
    public LinearLayout ll_addr;
    @InjectView(click = "OnClick")
    public LinearLayout ll_contact;
    @InjectView(click = "OnClick")
    public LinearLayout ll_phone;
    @InjectView(click = "OnClick")
    public LinearLayout ll_detail;

    /**
     * Sent as province_id, city_id and region_id. They stay empty until a 257 result or the loaded
     * address info sets them, and an empty areaId stops either submit.
     */
    String proviceId = "";
    String cityId = "";
    String areaId = "";

    /**
     * Sent as username and phone. Both submit methods read these fields, not the text views, so
     * anything that changes what is sent must set the fields as well as the views.
     */
    String name = "";
    /**
     * Set only by a 260 result and shown in tv_detail. The submitted address_info is read from
     * tv_detail instead.
     */
    String addres = "";
    String mobile = "";
    /**
     * Snapshot of tv_detail's text, taken at each submit before the emptiness check.
     */
    private String addres_et;

    /**
     * Sent as receiverLon and receiverLat by string concatenation, so the default 0.00 goes out as
     * "0.0". Only a 260 result changes these two.
     */
    double longtitude = 0.00;
    double latitude = 0.00;
    /**
     * Record being edited, taken from the serializable "curModle" extra. When it is non-null,
     * onCreate sets the edit title and loads the record's details, and OnClick submits an update
     * instead of an add.
     */
    AddressModel.AddressListBean curModle;
    /** The address requests under way, ended when the screen goes. */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // The cast only works if the extra holds an AddressModel.AddressListBean. When the extra
        // is absent, null selects the add mode.
        curModle = (AddressModel.AddressListBean) getIntent().getSerializableExtra("curModle");
        if (curModle != null) {
            setLayTopTitle("修改地址");
            // The load is asynchronous. Until its reply fills name, mobile and areaId, a submit
            // stops at the first empty-field check.
            getUserAddressInfo(curModle.getCas_user_address_id());
        } else {
            setLayTopTitle("新增地址");
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // Closes without setting a result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the shared set cancels any address request still running, so no further
        // observer callbacks run after the screen is gone.
        disposables.dispose();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                if (curModle != null) {
                    UpdateAddAddress();
                } else {
                    doAddAddress();
                }
                break;
            case R.id.ll_addr:
                // The region picker returns names and ids for province, city and area under the
                // keys read in the 257 case.
                startActivityForResult(new Intent(this, SelectAddrActivity.class), 257);
                break;
            case R.id.ll_contact:
                // The current text is passed as "content" so the child opens pre-filled. Tag 1
                // makes it show the contact-name title and hint.
                startActivityForResult(new Intent(this, AddContactActivity.class).putExtra("tag", 1).putExtra("content", tv_contact.getText().toString()), 258);

                break;
            case R.id.ll_phone:
                // Tag 2 makes AddPhoneActivity check the number format before it returns the
                // number under "content".
                startActivityForResult(new Intent(this, AddPhoneActivity.class).putExtra("tag", 2).putExtra("content", tv_phone.getText().toString()), 259);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of a child gives a code other than RESULT_OK, so all fields keep their
        // previous values.
        if (resultCode == RESULT_OK) {
            String provinceName = "";
            String cityName = "";
            String areaName = "";
            switch (requestCode) {
                case 257:
                    // These keys, including the spellings "proviceName" and "proviceId", must
                    // match the ones the picker puts in its result.
                    provinceName = data.getStringExtra("proviceName");
                    cityName = data.getStringExtra("cityName");
                    areaName = data.getStringExtra("areaName");
                    proviceId = data.getStringExtra("proviceId");
                    cityId = data.getStringExtra("cityId");
                    areaId = data.getStringExtra("areaId");
                    // Names are joined with no separator: "A", "B" and "C" show as "ABC".
                    tv_addr.setText(provinceName + cityName + areaName);
                    break;
                case 258:
                    name = data.getStringExtra("content");
                    tv_contact.setText(name);
                    break;
                case 259:
                    mobile = data.getStringExtra("content");
                    tv_phone.setText(mobile);
                    break;
                // Stores a typed address and its coordinates. A missing "lat" or "lng" extra
                // yields 0.00, which is then sent as "0.0".
                case 260:
                    addres = data.getStringExtra("addresName");
                    latitude = data.getDoubleExtra("lat", 0.00);
                    longtitude = data.getDoubleExtra("lng", 0.00);
                    tv_detail.setText(addres);
                    break;
            }

        }
    }

    /**
     * Checks run in this order: name, mobile, areaId, then the detailed text. The first empty one
     * shows its toast and stops the method, so nothing is posted. Only when all four pass is the
     * update posted with the edited record's id.
     */
    private void UpdateAddAddress() {
        String cas_user_address_id = curModle.getCas_user_address_id();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(this, "请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(this, "请输入收货人手机号");
            return;
        }
        if (TextUtils.isEmpty(areaId)) {
            ToastUtil.showShort(this, "请选择地区");
            return;
        }
        addres_et = tv_detail.getText().toString();

        if (TextUtils.isEmpty(addres_et)) {
            ToastUtil.showShort(this, "请选择具体地址");
            return;
        }
        // Same form as the add request plus cas_user_address_id. StringConvert yields the raw
        // body, NO_CACHE forces a network call, and ObservableResponse turns the call into an
        // Observable of responses.
        Observable<Response<String>> responseObservable = OkGo.<String>post("https://api.novelshop.example/api")
                .params("app", "Address")
                .params("class", "Address_an_UpdateUserAddress")
                .params("sign", ApiService.SIGN_CLAS_UpdateUserAddress)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("cas_user_address_id", cas_user_address_id)
                .params("username", name)
                .params("phone", mobile)
                .params("address_info", addres_et)
                .params("province_id", proviceId)
                .params("city_id", cityId)
                .params("region_id", areaId)
                .params("receiverLon", longtitude + "")
                .params("receiverLat", latitude + "")
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<>());

        // The request runs on the io scheduler, and results come back on the main thread, where
        // the toasts, finish and views are touched.
        responseObservable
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
                        // Registering each subscription here is what lets onDestroy cancel it.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        // optString renders a numeric 0 and a string "0" both as "0". For example,
                        // {"status":0,"msg":"ok"} shows "ok" and closes the screen. A missing
                        // status becomes "" and goes to showTips with the server message.
                        String resultJson = stringResponse.body();
                        Log.d("okgo的返回结果", resultJson);
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            Logger.json(jsonObject.toString());
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            if (status.equals("0")) {
                                Toast.makeText(AddLocActivity.this, msg, Toast.LENGTH_LONG).show();
                                finish();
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
                        Toast.makeText(AddLocActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Same checks, in the same order, as UpdateAddAddress. The request that follows carries no
     * record id and names the add class.
     */
    private void doAddAddress() {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(this, "请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(this, "请输入收货人手机号");
            return;
        }

        if (TextUtils.isEmpty(areaId)) {
            ToastUtil.showShort(this, "请选择地区");
            return;
        }
        addres_et = tv_detail.getText().toString();

        if (TextUtils.isEmpty(addres_et)) {
            ToastUtil.showShort(this, "请选择具体地址");
            return;
        }
        Observable<Response<String>> responseObservable = OkGo.<String>post("https://api.novelshop.example/api")
                .params("app", "Address")
                .params("class", "Address_an_AddUserAddress")
                .params("sign", ApiService.SIGN_CLAS_AddUserAddress)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("username", name)
                .params("phone", mobile)
                .params("address_info", addres_et)
                .params("province_id", proviceId)
                .params("city_id", cityId)
                .params("region_id", areaId)
                .params("receiverLon", longtitude + "")
                .params("receiverLat", latitude + "")
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<>());

        responseObservable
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
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        String resultJson = stringResponse.body();
                        Log.d("okgo的返回结果", resultJson);
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);

                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            // A successful add closes the screen without calling setResult.
                            if (status.equals("0")) {
                                Toast.makeText(AddLocActivity.this, msg, Toast.LENGTH_LONG).show();
                                finish();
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
                        Toast.makeText(AddLocActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Handles replies delivered through the base class's callback path under tag 50. Status 0
     * shows a short success toast and closes the screen; any other status passes the server
     * message to showTips.
     */
    @Override
    protected void callBackSuccess(BaseResponse bean, int CALLBACK_TAG) {
        super.callBackSuccess(bean, CALLBACK_TAG);
        if (CALLBACK_TAG == 50) {
            if (bean.getStatus() == 0) {
                ToastUtil.showShort(this, "成功");
                finish();
            } else {
                showTips(bean.getMsg(), 200);
            }
        }
    }


    /**
     * 获取地址后返回地址相关信息
     *
     * @param address_id 地址ID
     */
    private void getUserAddressInfo(String address_id) {

        // Fetches one stored address by id for the current user. Its reply fills the form before
        // any update.
        Observable<Response<String>> responseObservable = OkGo.<String>post("https://api.novelshop.example/api")
                .params("app", "Address")
                .params("class", "Address_an_UserAddressInfo")
                .params("sign", ApiService.SIGN_CLAS_UserAddressInfo)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("cas_user_address_id", address_id)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<>());

        responseObservable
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
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        String resultJson = stringResponse.body();
                        try {
                            JSONObject jsonObject = new JSONObject(resultJson);
                            // getString throws when "data" is absent. The catch then drops the
                            // whole reply, including any error message it carried.
                            String data = jsonObject.getString("data");
                            Log.d("okgo的返回结果2", data);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            if (status.equals("0")) {
                                // "data" is read again and parsed with Gson. An empty value
                                // returns early and leaves the form blank.
                                resultJson = jsonObject.optString("data");
                                if (resultJson == null || "".equals(resultJson))
                                    return;
                                Gson gson = new Gson();
                                AddressModelinfo modelinfo = gson.fromJson(resultJson, AddressModelinfo.class);
                                AddressModelinfo.AddressInfoBean addressInfoBean = modelinfo.getAddress_info();
                                tv_contact.setText(addressInfoBean.getUsername());
                                tv_phone.setText(addressInfoBean.getPhone());
                                tv_addr.setText(addressInfoBean.getProvince_name() + addressInfoBean.getCity_name() + addressInfoBean.getRegion_name());
                                tv_detail.setText(addressInfoBean.getAddress_info());

                                // The ids, name and mobile are stored in the fields as well as
                                // shown, because submit reads the fields. Coordinates are not
                                // restored here, so an update sends the current longtitude and
                                // latitude: "0.0" unless a 260 result arrived.
                                cityId = addressInfoBean.getCity_id();
                                proviceId = addressInfoBean.getProvince_id();
                                areaId = addressInfoBean.getRegion_id();
                                name = addressInfoBean.getUsername();
                                mobile = addressInfoBean.getPhone();

                            } else {
                                showTips(msg, 200);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed load is only logged. The form stays as it was, and the empty
                        // checks block a submit.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
