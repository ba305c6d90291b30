/*
 * Shows the signed-in user's shipping addresses in a pull-to-refresh list and lets the user add,
 * edit, delete or mark one as default. Addresses are fetched page by page from a remote endpoint.
 * onCreate wires the adapter's row callbacks and the pull listeners. onResume, the header refresh
 * and the footer load all end in getListDatas, which reads the shared page and LoadType fields to
 * decide whether the reply replaces the shared list or is appended to it. Set-default and delete
 * post to the same endpoint class with a different update_type, and each starts a header refresh
 * on success. When started with the extra from set to 1, the screen acts as a picker and returns
 * an address through setResult.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.MyAddrListAdapter;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.bean.AddressModel;
import com.garteno.readeveyrday.util.ToastUtil;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.google.gson.Gson;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 编辑联系人地址
 */
@InjectLayer(R.layout.activity_my_address)
public class MyAddressActivity extends BaseActivitytwo implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
    /**
     * The annotation routes taps on this view to OnClick, which opens AddLocActivity without an
     * address extra, so the next screen starts blank.
     */
    @InjectView(click = "OnClick")
    public TextView tv_add;
    @InjectView
    ListView mListView;
    MyAddrListAdapter listAdapter;
    /**
     * This one list object is handed to the adapter and passed back through setDataList after
     * every load, so the adapter and the response handlers always share it; a refresh clears it
     * and a footer load appends to it.
     */
    List<AddressModel.AddressListBean> list = new ArrayList<>();
    boolean isEnter = false;
    private static final int pageSize = 10;
    /**
     * Read from the launching intent and 0 when absent; the value 1 turns on picker mode for item
     * taps and for the back button.
     */
    int from = 0;
    @InjectView
    private AbPullToRefreshView pull_refresh_view;
    /**
     * The 1-based page number sent with each list request. onResume and the header refresh reset
     * it to 1, and each footer load raises it by one.
     */
    private int page = 1;
    private boolean isFooterLoad = false;
    private final static int REFRESHING = 273;
    private final static int LOADMORE = 274;
    /**
     * The response handlers read this mode: REFRESHING clears the list before adding the page,
     * while LOADMORE keeps earlier pages.
     */
    private int LoadType = REFRESHING;
    private Handler handle;
    /**
     * Set only by a long press on a row, and read by showTwoDialog's edit and delete buttons.
     */
    AddressModel.AddressListBean curModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        setLayTopTitle("我的地址");

        from = getIntent().getIntExtra("from", 0);

        // Created on the main thread here, so the runnables posted by the pull listeners also run
        // on the main thread.
        handle = new Handler();
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterLoadListener(this);

        listAdapter = new MyAddrListAdapter(context, list);
        mListView.setAdapter(listAdapter);
        listAdapter.setAddrListener(new MyAddrListAdapter.MyAddrListener() {
            @Override
            public void morenListener(int position,int row,AddressModel.AddressListBean bean) {
                // The adapter's default action sends the row's address id to doActions, which asks
                // the server to make it the default.
                doActions(bean.getCas_user_address_id());
            }

            @Override
            public void bianjiListener(int position,int row,AddressModel.AddressListBean bean) {
                Intent addressIt = new Intent(MyAddressActivity.this, AddLocActivity.class);
                // The edit action passes the whole row bean so AddLocActivity opens prefilled.
                // onResume reloads page 1 on return, so the edits show up.
                addressIt.putExtra("curModle",bean);
                startActivity(addressIt);
            }

            @Override
            public void shanchuListener(int position,int row,AddressModel.AddressListBean bean) {
                doDelete(bean.getCas_user_address_id());
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only do something in picker mode, where the tapped row's id, name, phone
                // and address are returned under the same keys onClickLeft uses.
                if (from == 1) { // 选中一个地址，作为返回值

                    Intent intent = new Intent();
                    intent.putExtra("content_id", list.get(position).getCas_user_address_id());
                    intent.putExtra("name", list.get(position).getUsername());
                    intent.putExtra("mobile", list.get(position).getPhone());
                    intent.putExtra("address", list.get(position).getAddress_info());
                    MyAddressActivity.this.setResult(Activity.RESULT_OK, intent);
                    MyAddressActivity.this.finish();
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Returning false leaves the long press unconsumed; this listener only remembers
                // the row for showTwoDialog.
                curModle = list.get(position);
                return false;
            }
        });

        // onResume runs right after onCreate and requests page 1 at once, so this delayed refresh
        // asks for page 1 a second time about a second later.
        onHeaderRefresh(pull_refresh_view);

    }


    /**
     * Fetching page 1 afresh on every resume shows additions and edits made in AddLocActivity
     * once the user returns here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取收货地址信息
        page = 1;
        // Forcing REFRESHING makes the reply replace the list rather than append to pages loaded
        // before the user left the screen.
        LoadType = REFRESHING;
        getListDatas();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // In picker mode the back button still returns an address: the default one, or four empty
        // strings when none is marked default.
        if (from == 1) {
            String content_id = "";
            String name = "";
            String mobile = "";
            String address = "";

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The loop does not stop at a match, so if several rows carry is_default "1",
                    // the last one wins. For example, with rows A("1") and B("1"), B is returned.
                    if ("1".equals(list.get(i).getIs_default())) {
                        content_id = list.get(i).getCas_user_address_id();
                        name = list.get(i).getUsername();
                        mobile = list.get(i).getPhone();
                        address = list.get(i).getAddress_info();
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra("content_id", content_id);
            intent.putExtra("name", name);
            intent.putExtra("mobile", mobile);
            intent.putExtra("address", address);

            // RESULT_OK is sent even when no default was found, so the caller must treat an empty
            // content_id as "nothing chosen".
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void callBackFailure(Throwable t, int errorNo, String msg, int actionId) {
        super.callBackFailure(t, errorNo, msg, actionId);
        // Both pull indicators are stopped because a failure can come from either a refresh or a
        // footer load.
        pull_refresh_view.onFooterLoadFinish();
        pull_refresh_view.onHeaderRefreshFinish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                isEnter = true;
                Intent addressIt = new Intent(this, AddLocActivity.class);
                startActivity(addressIt);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        isFooterLoad = true;
        // LoadType switches to LOADMORE at once, but page is only raised inside the delayed
        // runnable. Two pulls within one second post two runnables; starting from page 1, the
        // requests then go out for pages 2 and 3.
        LoadType = LOADMORE;
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getListDatas();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        isFooterLoad = false;
        LoadType = REFRESHING;
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page reset happens inside the runnable, so a footer runnable still pending
                // from before is not undone by it.
                page = 1;
                getListDatas();
                // The header indicator is stopped as soon as the request is sent, not when the
                // reply arrives; the reply handler stops it again.
                pull_refresh_view.onHeaderRefreshFinish();
            }
        }, 1000);
    }


    private void getListDatas() {


        // Sends the user id and the current page. NO_CACHE makes every call go to the network, so
        // a refresh never shows stale cached rows.
        Observable<Response<String>> listBeanObservable = OkGo.<String>post("https://api.example/api")
                .params("app","Address")
                .params("class","Address_an_UserAddressList")
                .params("sign",ApiService.SIGN_CLAS_UserAddressList)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("page", page)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>());

        // The request runs on the io scheduler and results are delivered on the main thread, which
        // lets onNext touch the list view and adapter directly.
        listBeanObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {//这里请求之前
                        //请求之前
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }


                    @Override
                    public void onNext(@NonNull Response<String> value) {
                        final String reponse = value.body();
                        Log.d("okgo的返回结果",reponse);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(reponse);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            // The indicators are stopped before the status check, so they also
                            // stop on an error status. This only happens once the body has parsed
                            // as JSON.
                            pull_refresh_view.onFooterLoadFinish();
                            pull_refresh_view.onHeaderRefreshFinish();
                            // optString returns "" for a missing key, so status is never null
                            // here, and any value other than "0" goes to showTips.
                            if(status.equals("0")){
                                String jsondata = jsonObject.optString("data");
                                // An empty or missing data field returns early and leaves the list
                                // exactly as it was, even during a refresh.
                                if(jsondata==null||"".equals(jsondata)){
                                    return;
                                }
                                AddressModel model = new Gson().fromJson(jsondata,AddressModel.class);
                                if(model!=null){

                                    // On a refresh the list is cleared only after a model has been
                                    // parsed, so a reply without data keeps the old rows on
                                    // screen.
                                    if (LoadType == REFRESHING) {
                                        list.clear();
                                    }

                                    if (model.getAddress_list() != null && model.getAddress_list().size() > 0) {
                                        List<AddressModel.AddressListBean> addressList = model.getAddress_list();
                                        list.addAll(model.getAddress_list());
                                        listAdapter.setDataList(list);
                                    } else {
                                        // An empty page means different things by mode: on a
                                        // refresh the now-empty list is pushed to the adapter with
                                        // a "no data" toast, and on a load more only a "no more
                                        // data" toast is shown.
                                        if (LoadType == REFRESHING) {
                                            listAdapter.setDataList(list);
                                            ToastUtil.showShort(MyAddressActivity.this, "暂无数据");
                                        } else {
                                            ToastUtil.showShort(MyAddressActivity.this, "没有更多数据了");
                                        }
                                    }
                                    int count = model.getCount();


                                }
                            }else{
                                // A non-zero status shows the server's own message through the
                                // base class's showTips.
                                showTips(msg,200);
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
     * Marks the given address as default. It uses the same endpoint class and signature as
     * doDelete, and only update_type differs ("default" here).
     */
    private void doActions(String id) {
        Observable<Response<String>> listBeanObservable = OkGo.<String>post("https://api.example/api")
                .params("app","Address")
                .params("class","Address_an_AddressDefaultDelete")
                .params("sign",ApiService.SIGN_CLAS_AddressDefaultDelete)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("update_type","default")

                .params("cas_user_address_id",id)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>());

        listBeanObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {//这里请求之前

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }


                    @Override
                    public void onNext(@NonNull Response<String> value) {
                        final String reponse = value.body();
                        Log.d("okgo的返回结果",reponse);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(reponse);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            if(status.equals("0")){
                                Toast.makeText(MyAddressActivity.this,msg,Toast.LENGTH_LONG).show();
                                // On success the list is reloaded from page 1 after the usual
                                // one-second delay, so the new default flag shows up.
                                onHeaderRefresh(pull_refresh_view);
                            }else{
                                showTips(msg,200);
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
     * Deletes the given address through the shared default/delete endpoint with update_type
     * "delete". On success it reloads page 1 the same way doActions does.
     */
    private void doDelete(String id) {
        Observable<Response<String>> listBeanObservable = OkGo.<String>post("https://api.example/api")
                .params("app","Address")
                .params("class","Address_an_AddressDefaultDelete")
                .params("sign",ApiService.SIGN_CLAS_AddressDefaultDelete)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("update_type","delete")

                .params("cas_user_address_id",id)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>());
        listBeanObservable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {//这里请求之前

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }


                    @Override
                    public void onNext(@NonNull Response<String> value) {
                        final String reponse = value.body();
                        Log.d("okgo的返回结果",reponse);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(reponse);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            if(status.equals("0")){
                                Toast.makeText(MyAddressActivity.this,msg,Toast.LENGTH_LONG).show();
                                onHeaderRefresh(pull_refresh_view);
                            }else{
                                showTips(msg,200);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();

                        // Unlike the other two requests, a delete that fails at the network level
                        // also tells the user with a toast.
                        Toast.makeText(MyAddressActivity.this,"请求失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Handles replies that come through the base class's callback, keyed by request code. Code 49
     * parses an address page with the same clear-or-append rules as getListDatas, and codes 59 and
     * 4113 refresh the list on success.
     */
    @Override
    protected void callBackSuccess(BaseResponse response, int requestCode) {
        super.callBackSuccess(response, requestCode);
        switch (requestCode) {
            case 49: {
                pull_refresh_view.onFooterLoadFinish();
                pull_refresh_view.onHeaderRefreshFinish();
                AddressModel model;
                // Here status is an int on the parsed BaseResponse, and 0 means success, matching
                // the "0" string check in getListDatas.
                if (response.getStatus() == 0) {
                    String jsondata = response.getData();
                    if(jsondata==null||"".equals(jsondata)){
                        return;
                    }
                    Gson gson = new Gson();
                    model = gson.fromJson(jsondata, AddressModel.class);
                    if (model != null) {
                        if (LoadType == REFRESHING) {
                            list.clear();
                        }
                        if (model.getAddress_list() != null && model.getAddress_list().size() > 0) {
                            list.addAll(model.getAddress_list());
                            listAdapter.setDataList(list);
                        } else {
                            if (LoadType == REFRESHING) {
                                listAdapter.setDataList(list);
                                ToastUtil.showShort(this, "暂无数据");
                            } else {
                                ToastUtil.showShort(MyAddressActivity.this, "没有更多数据了");
                            }
                        }
                        int count = model.getCount();


                    }
                } else {
                    showTips(response.getMsg(), 200);
                }
                break;
            }

            // Codes 59 and 4113 share one rule: on success, reload from page 1; otherwise show the
            // server message.
            case 59: {
                if (response.getStatus() == 0) {
                    //成功后刷新列表
                    onHeaderRefresh(pull_refresh_view);
                } else {
                    showTips(response.getMsg(), 200);
                }

                break;
            }
            case 4113: {
                if (response.getStatus() == 0) {
                    //成功后刷新列表
                    onHeaderRefresh(pull_refresh_view);
                } else {
                    showTips(response.getMsg(), 200);
                }
                break;
            }

        }
    }


    /**
     * Offers edit and delete for curModle in a centered, title-less dialog; a long press must have
     * set curModle before this is shown.
     */
    protected void showTwoDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_case);

        // The window attributes are read before show and written back after it, so the dialog
        // keeps the attributes it had before being shown.
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();

        TextView tv_update = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_delete = (TextView) dialog.findViewById(R.id.tv_delete);

        dialog.getWindow().setGravity(Gravity.CENTER);

        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.getWindow().setAttributes(layoutParams);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Edit opens AddLocActivity with the long-pressed row; onResume reloads page 1 on
                // return.
                isEnter = true;
                Intent addressIt = new Intent(MyAddressActivity.this, AddLocActivity.class);
                addressIt.putExtra("curModle",curModle);
                startActivity(addressIt);
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Delete uses the long-pressed row's id; curModle must be non-null here, so a long
                // press has to come before this dialog.
                doDelete(curModle.getCas_user_address_id());

            }
        });

    }
}
