/*
 * Lets the user pick a province, then a city, then a district from one list, and returns the
 * picked ids and names to the caller. Each tap on a province or city row stores that row's
 * region_id in pid and its name in tempName, then calls getRegionByPid again. When a non-empty
 * child list comes back, pid and tempName are copied into the province fields or the city fields,
 * whichever are still empty, and the list is replaced. Once cityId is set, the next tap counts as
 * the district and finishes with RESULT_OK and six extras. callBackSuccess repeats the same
 * parsing for replies tagged 58.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.SelectAddrAdapter;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.bean.SelectAddrModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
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

@InjectLayer(R.layout.activity_select_address)
public class SelectAddrActivity extends BaseActivitytwo {


    @InjectView
    ListView mListView;
    //适配器
    SelectAddrAdapter listAdapter;

    /**
     * The rows currently shown are replaced wholesale by each successful reply, so click positions
     * always refer to the latest level.
     */
    List<SelectAddrModel> list = new ArrayList<>();

    /**
     * Sent as region_id; empty for the first request, then the id of the last tapped row.
     */
    String pid = "";
    String region_id = "";

    //省id
    String proviceId = "";
    String proviceName = "";
    //市id
    String cityId = "";
    String cityName = "";
    //区县id
    String areaId = "";
    String areaName = "";
    /**
     * Name of the last tapped row, held until its children arrive and then copied into proviceName
     * or cityName together with pid.
     */
    String tempName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setLayTopLeftIv(R.drawable.back);
        setLayTopTitle("我的地址");

        //初始化适配器
        listAdapter = new SelectAddrAdapter(context, list);
        mListView.setAdapter(listAdapter);

        // The first request goes out with an empty pid to load the top level.
        getRegionByPid();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A set cityId means the rows are districts, so this tap ends the picker; before
                // that, each tap moves one level down.
                if (!TextUtils.isEmpty(cityId)) {
                    //区县
                    areaId = list.get(position).getRegion_id();
                    areaName = list.get(position).getRegion_name();
                    Intent intent = new Intent();
                    intent.putExtra("proviceId", proviceId);
                    intent.putExtra("proviceName", proviceName);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("areaName", areaName);
                    // The caller reads the six extras from this result Intent.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // proviceId and cityId are not set here; the reply in getRegionByPid sets them
                    // once the next level has loaded.
                    pid = list.get(position).getRegion_id();
                    tempName = list.get(position).getRegion_name();
                    getRegionByPid();
                }


            }
        });
    }

    /**
     * 左侧
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);

        switch (v.getId()) {

            // Opens AddLocActivity without waiting for a result, and the list here is not reloaded
            // afterwards.
            case R.id.tv_add:
                startActivity(new Intent(this, AddLocActivity.class));

        }
    }

    private void getRegionByPid() {
        // The request runs on the io scheduler and the reply is observed on the main thread, so
        // onNext can update the fields and the adapter directly.
        OkGo.<String>post("http://region-api.example/api")
                .params("app", "Trend")
                .params("class", "GetRegionByPid")
                .params("sign", ApiService.SIGN_CLAS_GetRegionByPid)
                .params("type", "2")
                .params("region_id", pid)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())// 在io线程开始请求
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 回到主线程,下面的onNext方法在主线程
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> response) {
                        String result = response.body();

                        Log.d("okgo的返回结果", result);
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                            String status = json.optString("status");
                            String msg = json.optString("msg");
                            // status is compared as text; optString also turns a numeric 0 in the
                            // JSON into "0", so both forms pass.
                            if (status.equals("0")) {
                                String data = json.optString("data");
                                if (data == null || "".equals(data)) {
                                    return;
                                }
                                //这里对解析数据进行处理
                                Gson gson = new Gson();
                                List<SelectAddrModel> temp = gson.fromJson(data, new TypeToken<List<SelectAddrModel>>() {
                                }.getType());
                                // An empty or missing child list leaves both the ids and the shown
                                // rows unchanged, so the current level stays on screen.
                                if (temp != null && temp.size() > 0) {
                                    // For example, the first reply arrives with pid "", so
                                    // proviceId is set to "" and stays empty. After a tap on
                                    // province 11, the reply sets proviceId to 11, and after a tap
                                    // on city 1101, it sets cityId to 1101. When pid is "1",
                                    // neither id is ever set.
                                    if (!pid.equals("1")) {
                                        if (TextUtils.isEmpty(proviceId)) {
                                            proviceId = pid;
                                            proviceName = tempName;
                                        } else if (TextUtils.isEmpty(cityId)) {
                                            cityId = pid;
                                            cityName = tempName;
                                        }
                                    }

                                    list = temp;
                                    listAdapter.setDataList(list);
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
                        // A network error is only printed, so the user sees the previous level
                        // with no message.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    protected void callBackSuccess(BaseResponse response, int RequestCode) {
        super.callBackSuccess(response, RequestCode);
        // Replies tagged 58 get the same handling as onNext: status 0 with a non-empty list fills
        // the next empty level and replaces the rows, and any other status shows its message.
        if (RequestCode == 58) {
            if (response.getStatus() == 0) {
                String data = response.getData();
                if (data == null || "".equals(data)) {
                    return;
                }
                //这里对解析数据进行处理
                Gson gson = new Gson();
                List<SelectAddrModel> temp = gson.fromJson(data, new TypeToken<List<SelectAddrModel>>() {
                }.getType());
                if (temp != null && temp.size() > 0) {
                    if (!pid.equals("1")) {
                        if (TextUtils.isEmpty(proviceId)) {
                            proviceId = pid;
                            proviceName = tempName;
                        } else if (TextUtils.isEmpty(cityId)) {
                            cityId = pid;
                            cityName = tempName;
                        }
                    }

                    list = temp;
                    listAdapter.setDataList(list);
                }
            } else {
                showTips(response.getMsg(), 200);
            }
        }
    }
}
