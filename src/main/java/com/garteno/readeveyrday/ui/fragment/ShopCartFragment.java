/*
 * Shows the logged-in user's shopping cart in a list and keeps a running total of the selected
 * rows. The cart is reloaded from the server on every resume and again after each successful
 * server-side cart change. The adapter reports row taps back to this fragment, which edits the
 * shared shopCartList, hands it back to the adapter and recalculates the total. The top-right
 * button switches between normal and edit mode. In normal mode the submit button opens the order
 * screen with the selected items; in edit mode it deletes them, and leaving edit mode sends every
 * row's quantity to the server.
 */
package com.garteno.readeveyrday.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseAdp;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.bean.getcartbean;
import com.garteno.readeveyrday.mall.adpter.ShopCartAdapter;
import com.garteno.readeveyrday.ui.gouwu.SubOrderActivity;
import com.garteno.readeveyrday.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.syranor.ioc.Ioc_Util;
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

public class ShopCartFragment extends BaseFragmentnzm {


    ShopCartAdapter listAdapter;
    @InjectView(click = "OnClick")
    LinearLayout ll_all_select;
    @InjectView
    ImageView img_all;
    @InjectView
    TextView tv_all_money;
    @InjectView(click = "OnClick")
    TextView tv_submit;
    @InjectView
    ListView mListView;


    /**
     * Shared by the adapter callbacks, the click handlers and resetAllPrice; a fetch replaces this
     * reference with a new list, so the adapter is always given the list again through setDataList
     * after a change.
     */
    List<getcartbean.DataBean.CartBean> shopCartList = new ArrayList<>();

    int currentState = 0;//0非编辑状态，1编辑状态
    int allClick = 0;//全选标识

    /**
     * Total of the selected rows in yuan, as last computed by resetAllPrice; it is passed to the
     * order screen as a string.
     */
    double allMoney = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be inflated and injected before mListView, img_all or tv_submit are
        // touched below, or they would still be null.
        rootView = inflater.inflate(R.layout.fragment_shop_cart, null);
        Ioc_Util.injectView(this, rootView);
        setLayTopRightTv("编辑");
        setLayTopTitle("购物车");
        // context is assigned before the adapter is built, because the adapter constructor
        // receives it.
        context = getActivity();

        //设置适配器
        listAdapter = new ShopCartAdapter(context, shopCartList, currentState);
        mListView.setAdapter(listAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentState == 0) {
                }

            }
        });

        // The adapter calls back with a code in what (1 toggles selection, 2 adds one, 3 removes
        // one) and the row position in index.
        listAdapter.setAdpListener(new BaseAdp.IAdpBaseListener() {
            @Override
            public void onLazyAdpListener(int what, int index, Object o) {
                int selectCount = 0;
                // allNum starts at 1, so in case 3 a row already at 1 stays at 1: cartNum 1 fails
                // the check and "1" is written back.
                int allNum = 1;
                int cartNum = 1;
                switch (what) {
                    case 1://选中
                        if (shopCartList.get(index).getSelect() == 0) {
                            shopCartList.get(index).setSelect(1);
                        } else {
                            shopCartList.get(index).setSelect(0);
                        }
                        //判断商品数量
                        for (int i = 0; i < shopCartList.size(); i++) {
                            if (shopCartList.get(i).getSelect() == 1) {
                                selectCount++;
                            }
                        }
                        // The select-all icon follows the rows, so selecting the last unselected
                        // row sets allClick to 1 and deselecting any row clears it.
                        if (selectCount == shopCartList.size()) {
                            allClick = 1;
                            img_all.setImageResource(R.mipmap.cart_xz);
                        } else {
                            allClick = 0;
                            img_all.setImageResource(R.drawable.circle);
                        }
                        listAdapter.setDataList(shopCartList);
                        resetAllPrice();
                        break;
                    case 2://增加
                        // The quantity is held as a string and parsed here; a value that is not a
                        // whole number throws NumberFormatException. Quantities changed here stay
                        // local until edit mode is left, when onShopCartAction(2) sends them.
                        cartNum = Integer.parseInt(shopCartList.get(index).getNum());
                        allNum = cartNum + 1;
                        shopCartList.get(index).setNum("" + allNum);
                        listAdapter.setDataList(shopCartList);
                        resetAllPrice();

                        break;
                    case 3://减少
                        cartNum = Integer.parseInt(shopCartList.get(index).getNum());
                        if (cartNum > 1) {
                            allNum = cartNum - 1;
                        }
                        shopCartList.get(index).setNum("" + allNum);
                        listAdapter.setDataList(shopCartList);
                        resetAllPrice();
                        break;
                    default:
                        break;
                }
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When not logged in, no request is made and the list keeps whatever it held before.
        if (AppData.getInstance(getActivity()).isLogin()) {
            getShopCartList();
        }

    }


    //网络获取购物车列表
    private void getShopCartList() {
        // Posts a GetCart request with the signed user id, runs it on the IO scheduler and
        // delivers the reply on the main thread, so the views can be updated in onNext.
        OkGo.<String>post("http://backend.example/api")
                .params("app", "Library")
                .params("class", "GetCart")
                .params("sign", ApiService.SIGN_CLAS_GetCart)
                .params("userid", AppData.getInstance(getActivity()).getUserId())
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

                        String s = response.body();
                        Log.d("okgo的返回结果", s);

                        Gson gson = new Gson();
                        // The whole list is replaced by the server copy, so any local selection or
                        // quantity changes not yet sent are dropped; the total is then rebuilt
                        // from the select values the server returned, and the select-all flag and
                        // icon are cleared.
                        getcartbean bean = gson.fromJson(s, getcartbean.class);
                        shopCartList = bean.getData().getCart();
                        listAdapter.setDataList(shopCartList);
                        resetAllPrice();
                        allClick = 0;
                        img_all.setImageResource(R.drawable.circle);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        // Network failures only show a toast; the list is left unchanged.
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    //增加，减少，删除购物车商品数量
    private void onShopCartAction(int action) {

        StringBuilder goodsNumIds = new StringBuilder("");
        // Selected cart ids are joined with commas, e.g. rows 7 and 9 give "7,9" once the trailing
        // comma is cut off.
        if (action == 1) {//删除 多个id用,号隔开
            for (int i = 0; i < shopCartList.size(); i++) {
                if (shopCartList.get(i).getSelect() == 1) {//选中

                    goodsNumIds.append(shopCartList.get(i).getCart_id() ).append(",");
                }
            }
            // With nothing selected the builder is still empty, so no request is sent; this check
            // also keeps the substring below from running on an empty string.
            if (("").equals(goodsNumIds.toString())) {
                return;
            }
            System.out.println("删除商品数据ids=" + goodsNumIds.toString().substring(0, goodsNumIds.toString().length() - 1));
            gouwuchecaozuo(action, "", goodsNumIds.toString().substring(0, goodsNumIds.toString().length() - 1));
        } else {  //商品id:购买数量,商品id:购买数量
            // Every row is sent, selected or not, as id:quantity pairs, e.g. "7:2,9:1".
            for (int i = 0; i < shopCartList.size(); i++) {
                goodsNumIds.append(shopCartList.get(i).getCart_id())
                        .append(":")
                        .append(shopCartList.get(i).getNum())
                        .append(",");
            }
            // An empty cart sends nothing.
            if (("").equals(goodsNumIds.toString())) {
                return;
            }
            System.out.println("更新商品数据num=" + goodsNumIds.toString().substring(0, goodsNumIds.toString().length() - 1));
            gouwuchecaozuo(2, goodsNumIds.toString().substring(0, goodsNumIds.toString().length() - 1), "");

        }

    }


    //购物车操作，删除，编辑购物车数量
    private void gouwuchecaozuo(int action,String numstr,String cartIds) {
        OkGo.<String>post("http://backend.example/api")
                .params("app", "Library")
                .params("class", "CartAction")
                .params("sign", ApiService.SIGN_CLAS_CartAction)
                .params("userid", AppData.getInstance(getActivity()).getUserId())

                .params("action", "" +action)    //1删除，2修改数量
                .params("num", numstr)    //购物车id:数量，多个用,隔开
                .params("cart_id", cartIds)  //购物车id，多个用,隔开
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

                        String s = response.body();
                        Log.d("okgo的返回结果", s);
                        try {
                             JSONObject jsonObject = new JSONObject(s);
                             String status = jsonObject.optString("status");
                             String msg = jsonObject.optString("msg");
                            // Status "0" means success: the server message is shown and the cart
                            // is fetched again so the list matches the server. Any other status
                            // shows the message through showTips and leaves the list as it is.
                            if(status.equals("0")){
                                Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
                                getShopCartList();
                            }else{
                                showTips(msg,200);
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only logged; the user gets no
                            // message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onComplete() {
                    }
                });



    }



    @Override
    protected void callBackSuccess(BaseResponse response, int requestCode) {
        super.callBackSuccess(response, requestCode);
        // Only replies for request code 62 are handled; on status 0 the cart is reloaded,
        // otherwise the server message is shown.
        switch (requestCode) {

            case 62:
                if (response.getStatus() == 0) {//成功
                    getShopCartList();
                } else {
                    showTips(response.getMsg(), 200);

                }
                break;
        }
    }

    /**
     * 右侧的点击
     */
    @Override
    public void onClickRight() {
        super.onClickRight();
        // Entering edit mode relabels the buttons to "完成" and "删除" and sends nothing to the
        // server. Leaving it restores "编辑" and "结算" and then sends the quantities of all rows.
        if (currentState == 0) {
            currentState = 1;
            setLayTopRightTv("完成");
            tv_submit.setText("删除");
            tv_submit.setBackgroundColor(ContextCompat.getColor(context, R.color.title_color));
        } else {
            currentState = 0;
            setLayTopRightTv("编辑");
            tv_submit.setText("结算");
            tv_submit.setBackgroundColor(ContextCompat.getColor(context, R.color.title_color));

            onShopCartAction(2);//最后执行修改购物车操作
        }
        // The adapter is told the new mode first and then given the list again, so the rows are
        // redrawn for that mode.
        listAdapter.setCurrent(currentState);
        listAdapter.setDataList(shopCartList);
    }

    /**
     * 按钮的点击
     *
     * @param v
     */
    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.ll_all_select://点击全选
                // With an empty or missing list, select-all does nothing and the flag keeps its
                // value.
                if (shopCartList == null || shopCartList.size() < 1) {
                    return;
                }
                // allClick decides the direction: 0 selects every row and 1 clears every row. The
                // total is recalculated either way.
                if (allClick == 0) {
                    allClick = 1;
                    for (int i = 0; i < shopCartList.size(); i++) {
                        shopCartList.get(i).setSelect(1);
                    }
                    listAdapter.setDataList(shopCartList);
                    img_all.setImageResource(R.drawable.goux);
                    resetAllPrice();
                } else {
                    allClick = 0;
                    for (int i = 0; i < shopCartList.size(); i++) {
                        shopCartList.get(i).setSelect(0);
                    }
                    listAdapter.setDataList(shopCartList);
                    img_all.setImageResource(R.drawable.circle);
                    resetAllPrice();
                }

                break;

            case R.id.tv_submit:
                // Ids of the selected rows are gathered as "id," pieces. At least one row must be
                // selected before going on, so carids is never empty when its last comma is cut
                // off below.
                if(shopCartList != null && shopCartList.size() >= 1) {
                    int select = 0;
                    String  carids = "";

                    for (int i = 0; i < shopCartList.size(); i++) {
                        if (shopCartList.get(i).getSelect() == 1) {
                            select++;
                            carids += (shopCartList.get(i).getCart_id()+",");
                        }
                    }
                    if (select == 0) {
                        ToastUtil.showShort(context, "您还未选择商品");
                        return;
                    }
                    // In normal mode the order screen gets the selected ids and allMoney as a
                    // string (e.g. 39.98 becomes "39.98"); in edit mode the same button deletes
                    // the selected rows.
                    if (currentState == 0) {

                        Intent intent = new Intent(context, SubOrderActivity.class);
                        intent.putExtra("cart_id", carids.substring(0,carids.length()-1));
                        intent.putExtra("cart_total_amount", allMoney+"");
                        startActivity(intent);
                    } else {
                        onShopCartAction(1);
                    }
                } else {
                    ToastUtil.showShort(context, "您购物车内无商品");
                }

                break;
        }
    }

    /**
     * 合计金额
     */
    private void resetAllPrice() {
        // The sum is kept in whole cents in an int, so rounding happens per row rather than on the
        // sum of doubles.
        int select = 0;
        int pri = 0;
        for (int i = 0; i < shopCartList.size(); i++) {
            if (shopCartList.get(i).getSelect() == 1) {
                select++;
                // Each price is turned into text, parsed as a double, scaled to cents and rounded,
                // then multiplied by the parsed quantity: price 19.99 and quantity 2 give 1999 × 2
                // = 3998.
                pri += (int) Math.round(Double.valueOf("" + shopCartList.get(i).getPrice()) * 100)
                        * (Integer.parseInt(shopCartList.get(i).getNum()));
            }
        }
        if (select > 0) {
            // A total of zero cents with rows selected becomes "000", and the point is placed
            // before the last two digits, giving "0.00".
            if (pri == 0) {
                StringBuilder stringBuilder = new StringBuilder(pri + "00");
                stringBuilder.insert(stringBuilder.length() - 2, ".");
                tv_all_money.setText("合计：" + stringBuilder + "元");
                allMoney = Double.parseDouble(stringBuilder.toString());
            } else {
                // %03d pads to at least three digits before the point goes in, so 5 cents becomes
                // "005" and then "0.05", and 3998 becomes "39.98".
                StringBuilder stringBuilder = new StringBuilder(String.format("%03d", pri));
                stringBuilder.insert(stringBuilder.length() - 2, ".");
                tv_all_money.setText("合计：" + stringBuilder + "元");
                allMoney = Double.parseDouble(stringBuilder.toString());

            }
        } else {
            // With no row selected the label and allMoney are both reset to zero.
            tv_all_money.setText("合计：0.00元");
            allMoney = 0;
        }
    }
}
