/*
 * Shows one library book passed in by the previous screen and lets the user collect or uncollect
 * it, pre-borrow it, post a comment, open its comment list, or add copies to the shopping cart
 * through a quantity dialog. Init fills the views from the "book_info" map in the intent and, when
 * logged in, fetches the cart count for the badge. Collect, pre-borrow and comment go through
 * _PostEntry with request ids 122, 103 and 128, and onNetSuccess switches on those ids to handle
 * each reply. Cart add and cart count call OkGo with RxJava directly, and a completed cart add
 * triggers a fresh count. Actions that need an account check login first and otherwise open the
 * login screen.
 */
package com.garteno.readeveyrday.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.MainActivity;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.bean.GoodsDetailInfoBean;
import com.garteno.readeveyrday.bean.addgouwubean;
import com.garteno.readeveyrday.bean.gouwuchecount;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.https.XGlide;
import com.garteno.readeveyrday.ui.gouwu.SubOrderActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.util.ToastUtil;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.garteno.readeveyrday.util.WidgetTools;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.Logger;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_book_readed_detailtwo)
public class LibSearchDetailActivity extends BaseActivity {
    @InjectView
    TextView book_lib, book_isbn, book_name, book_time, book_position, book_press, book_renew,tv_num;
    @InjectView
    ImageView img_book_pic;
    /**
     * Pre-borrow, add-to-cart and comment-list buttons; each id has its own case in OnClick.
     */
    @InjectView(click = "OnClick")
    Button btn_yu_jie,btn_gouwu,btn_ping_lun;
    /**
     * lib_id comes from the intent and is sent only with the pre-borrow request; book_id is read
     * from book_info and keys every request about this book.
     */
    private String lib_id, book_id = "";
    /**
     * Raw book record from the intent; every label, both prices and the collected state are read
     * from it by key through ToolsText.getValue.
     */
    Map<String, Object> book_info;
    @InjectView
    TextView  tv_price_one_book_detail,tv_price_two_book_detail;
    @InjectView
    EditText edt_info;
    @InjectView(click = "OnClick")TextView tv_pl;
    @InjectView(click = "OnClick")RelativeLayout message_rl;
    @InjectView
    TextView message_tv;
    /**
     * 0 makes the dialog's confirm button add to the cart; any other value opens SubOrderActivity
     * for a direct purchase instead. The cart button sets it to 0 before showing the dialog.
     */
    int flag = 0;
    private String goodsName, contentId;
    /**
     * price1 is the unit price shown in the dialog and sent to checkout when tipLabel is
     * non-empty; buyCount is copied from the dialog counter on confirm; a non-empty tipLabel
     * switches the dialog to ladder pricing; productCode is passed on to checkout.
     */
    String price1 = "", buyCount = "1", tipLabel = "", productCode = "";
    //库存量
    int goodsTotal = 10;
    //阶梯价格
    List<GoodsDetailInfoBean.PropertyBean.LadderPrice> ladderPrices;
    /**
     * Held for building the quantity dialog.
     */
    private Context context;
    /**
     * price is the book's list price and also the unit price below the first ladder tier; category
     * is passed to checkout as catId.
     */
    private String price, category;
    @InjectView
    TextView layTop_titletwo;
    /**
     * Holds the action sent on the next tap of the star; it flips only after the server reports
     * success.
     */
    private String type;//1收藏, 2取消收藏

    /**
     * Reads the extras and fills the screen. If the title view is missing it returns at once, so
     * no labels, picture, star icon or cart count are set. The is_collected flag picks both the
     * star icon and the next action: "1" shows the filled star and sets type to "2", so the next
     * tap uncollects.
     */
    @Override
    protected void Init() {
        context = this;
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        lib_id = getIntent().getStringExtra("lib_id");
        book_info = (Map<String, Object>) getIntent().getSerializableExtra("book_info");
        book_id = ToolsText.getValue(book_info, "book_id");
        if(layTop_titletwo==null){
            return;
        }
        // Single line, selected and focusable together let the long title scroll as a marquee;
        // without setSelected(true) it would only be cut off.
        layTop_titletwo.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯显示
        layTop_titletwo.setSingleLine(true);
        layTop_titletwo.setSelected(true);
        layTop_titletwo.setFocusable(true);
        layTop_titletwo.setFocusableInTouchMode(true);
        ToolsUtils.setText(layTop_titletwo, ToolsText.getValue(book_info, "book_name"));
        book_lib.setText("所在馆:" + ToolsText.getValue(book_info, "lib_name"));
        book_isbn.setText("ISBN:" + ToolsText.getValue(book_info, "isbn"));
        book_name.setText("作者:" + ToolsText.getValue(book_info, "author"));
        tv_price_one_book_detail.setText("价格：¥"+ToolsText.getValue(book_info, "sale_price"));
        tv_price_two_book_detail.setText("原价：¥"+ToolsText.getValue(book_info, "price"));
        // Draws the original price struck through so it reads as the old price beside the sale
        // price.
        tv_price_two_book_detail.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        book_press.setText("出版社:" + ToolsText.getValue(book_info, "press"));
        book_renew.setText("馆藏数" + ToolsText.getValue(book_info, "amount"));
        tv_num.setText("预约数"+ToolsText.getValue(book_info, "pre_borrow"));
        book_time.setText("可借数:" + ToolsText.getValue(book_info, "borrow_num"));
        book_position.setText("排架号:" + ToolsText.getValue(book_info, "book_position"));
        price = ToolsText.getValue(book_info, "price");
        goodsName = ToolsText.getValue(book_info, "book_name");
        contentId = ToolsText.getValue(book_info, "book_id");
        setLayTopGouwu_Iv(R.mipmap.gouwuche);//购物车图标
        XGlide.init(this).display(img_book_pic, ToolsText.getValue(book_info, "pic"), R.drawable.scsjlbx);
        if (ToolsText.getValue(book_info, "is_collected").equals("1")) {//是否收藏
            type="2";
            setLayTopRightIv(R.drawable.xq_huangshujxing);
        } else {
            type="1";
            setLayTopRightIv(R.drawable.xq_huishouc);
        }
        // The cart count request needs a user id, so it is made only after login.
        if (AppData.getInstance(this).isLogin()) {
            GetCartCount();
        }
    }
    /**
     * Star button in the top bar: guests go to login, logged-in users send the collect or
     * uncollect request held in type.
     */
    @Override
    public void onClickRight() {
        super.onClickRight();
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
        } else {
            addCollection();
        }
    }
    //收藏
    private void addCollection() {
        // Sends the current type for this book and user; the reply comes back to onNetSuccess
        // under id 122, where type and the star icon flip on success.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "Collect");
        param.add("sign", ApiService.SIGN_COLLECT);
        param.add("book_id", book_id);
        param.add("userid", AppData.getInstance(this).getUserId());
        param.add("type", type);
        //type为1是收藏 2是取消收藏
        _PostEntry(param, 122);
    }
    //预借
    private void getPreBorrowed() {
        // Asks to pre-borrow this book at lib_id; on success (id 103) the app returns to the main
        // screen, otherwise the server message is toasted.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "PreBorrowed");
        param.add("sign", ApiService.SIGN_LIBRARY_PREBORROWED);
        param.add("book_id", book_id);
        param.add("lib_id", lib_id);
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param, 103);
    }

    //评论
    private void addComment() {
        // Posts the comment box text, which OnClick has already checked is not empty; on success
        // (id 128) the box is cleared.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "AddComment");
        param.add("sign", ApiService.SIGN_ADDCOMMENT);
        param.add("book_id", book_id);
        param.add("comment_body", getEditText(edt_info));
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param, 128);
    }


    /**
     * Routes the injected click ids. Commenting checks for empty text before login, so a guest
     * with an empty box gets the empty warning, not the login screen. Opening the comment list is
     * the only action here that needs no login.
     */
    @Override
    public void OnClick(View v) {

        switch (v.getId()) {

            case R.id.tv_pl://评论
                if (TextUtils.isEmpty(getEditText(edt_info))) {
                    showToast("评论内容不能为空");
                }else {
                    if (!AppData.getInstance(this).isLogin()) {
                        ShowAty.ShowLogin(this);
                    } else {

                        addComment();

                    }
                }
                break;
            case R.id.btn_yu_jie:
                if (!AppData.getInstance(this).isLogin()) {
                    ShowAty.ShowLogin(this);
                } else {
                    getPreBorrowed();
                }
                break;
            case R.id.btn_gouwu:
                if (!AppData.getInstance(this).isLogin()) {
                    ShowAty.ShowLogin(this);
                } else {
                    //加入购物车
                    flag = 0;
                    // The dialog starts from the list price; showSubmitOrder may replace it with a
                    // ladder price.
                    price1 = price;
                    showSubmitOrder();
                }
                break;
            case R.id.btn_ping_lun:
                ShowAty.ShowCommentList(this,book_id);//书籍评论列表
                break;
            default:
                break;
        }
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * Back arrow closes this screen.
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }


    /**
     * Handles replies to _PostEntry calls by request id; other ids do nothing here. For the
     * collect reply (122) type and the icon flip only on success, so after a failure the next tap
     * sends the same action again.
     */
    @Override
    protected void onNetSuccess(int id, ResponseEntry entry) {
        super.onNetSuccess(id, entry);
        switch (id) {
            case 103:
                Log.d("预借信息为-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("预借成功");
                    ShowAty.ShowMain(this);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 122:
                Log.d("收藏信息-------", entry.toString());
                if (entry.isSuccess()) {
                if (type.equals("1")){
                    type="2";
                    setLayTopRightIv(R.drawable.xq_huangshujxing);
                }else {
                    type="1";
                    setLayTopRightIv(R.drawable.xq_huishouc);
                }
                showToast(entry.getMsg());
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 128:
                Log.d("评论信息为-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("评论成功");
                    edt_info.setText("");
                } else {
                    showToast(entry.getMsg());
                }
                break;


        }
    }




    /**
     * Cart icon: opens MainActivity with "shuaxin" set to "200" and closes this screen; guests are
     * sent to login instead.
     */
    @Override
    public void onClickGou() {
        super.onClickGou();
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("shuaxin","200");
            startActivity(intent);
            finish();
        }

    }
    //选择购买数量的对话框
    public void showSubmitOrder() {
        // Builds a new title-less dialog on each call; nothing is kept, so each opening starts
        // from the layout's counter text and the current price1.
        final Dialog dialog = new Dialog(context, R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.submit_order_dialog_bt);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        TextView tvInfo1 = (TextView) dialog.findViewById(R.id.tv1);
        TextView tvInfo2 = (TextView) dialog.findViewById(R.id.tv2);
        TextView tvCount = (TextView) dialog.findViewById(R.id.tv_count);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView imgAdd = (ImageView) dialog.findViewById(R.id.img_add);
        ImageView imgSubtract = (ImageView) dialog.findViewById(R.id.img_subtract);
        Button btnOne = (Button) dialog.findViewById(R.id.btn_one);
        Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);
        WidgetTools.setText(tvTitle, goodsName);


        //判断是否有价格阶梯
        if (!TextUtils.isEmpty(tipLabel)) {
            tvInfo1.setVisibility(View.GONE);
            tvInfo2.setVisibility(View.VISIBLE);
            WidgetTools.setText(tvInfo2, "¥" + price1);
            int count = Integer.parseInt(tvCount.getText().toString());
            if (ladderPrices != null) {
                // Scans for the first threshold the count is still below and uses the tier before
                // it, or the list price if it is below the first. With thresholds 10, 20, 50:
                // count 5 stops at i=0 and uses price; count 15 stops at i=1 and uses the 10
                // tier's price; count 60 passes all three and the last-index branch picks the 50
                // tier. Entries must be in increasing num order for this to pick the right tier.
                if (ladderPrices.size() > 1) {
                    for (int i = 0; i < ladderPrices.size(); i++) {
                        if (count < ladderPrices.get(i).getNum()) {
                            if (i == 0) {
                                price1 = price;
                            } else {
                                price1 = ladderPrices.get(i - 1).getLadder_price();
                            }
                            WidgetTools.setText(tvInfo2, "¥" + price1);
                            break;
                        } else if (ladderPrices.size() > 2 && i == ladderPrices.size() - 1) {
                            price1 = ladderPrices.get(i).getLadder_price();
                            WidgetTools.setText(tvInfo2, "¥" + price1);
                            return;
                        }
                    }
                } else if (ladderPrices.size() == 1) {
                    if (count < ladderPrices.get(0).getNum()) {
                        price1 = price;
                    } else {
                        price1 = ladderPrices.get(0).getLadder_price();
                    }

                }
            }
        } else {

            // Without ladder pricing the dialog shows sale_price from book_info, and price1 stays
            // as the caller set it.
            tvInfo1.setVisibility(View.GONE);
            tvInfo2.setVisibility(View.VISIBLE);
            WidgetTools.setText(tvInfo2, "¥" + ToolsText.getValue(book_info, "sale_price"));
        }
        WidgetTools.setText(btnOne, "取消");
        WidgetTools.setText(btnTwo, "确定");

        dialog.getWindow().setGravity(Gravity.CENTER);


        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Writes back, after show(), the window attributes read before the dialog was shown.
        dialog.getWindow().setAttributes(params);
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm copies the counter into buyCount before branching, so the cart request and
        // checkout both use the chosen quantity. For checkout, ladder pricing sends price1,
        // otherwise the list price.
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //判断是加入购物车还是立即购买
                buyCount = tvCount.getText().toString();
                if (flag == 0) {
                    addToCart();
                } else {
                    Intent intent = new Intent(LibSearchDetailActivity.this, SubOrderActivity.class);
                    intent.putExtra("content_id", contentId);
                    if (!TextUtils.isEmpty(tipLabel)) {
                        intent.putExtra("goods_price", price1);
                    } else {
                        intent.putExtra("goods_price", price);
                    }
                    intent.putExtra("product_code", productCode);
                    intent.putExtra("sale_num", buyCount);
                    intent.putExtra("from", 1);
                    intent.putExtra("catId", category);
                    startActivity(intent);
                }
            }
        });
        // Increments only while the counter is below goodsTotal: with 10 in stock a count of 9
        // becomes 10 and the next tap shows the stock toast. The ladder scan repeats the one from
        // the dialog setup so the shown price follows the new count.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否超过库存

                if (Integer.parseInt(tvCount.getText().toString()) < goodsTotal) {
                    int num = Integer.parseInt(tvCount.getText().toString());
                    tvCount.setText(String.valueOf(num + 1));

                    if (!TextUtils.isEmpty(tipLabel)) {
                        int count = Integer.parseInt(tvCount.getText().toString());
                        if (ladderPrices.size() > 1) {
                            for (int i = 0; i < ladderPrices.size(); i++) {
                                if (count < ladderPrices.get(i).getNum()) {
                                    if (i == 0) {
                                        price1 = price;
                                    } else {
                                        price1 = ladderPrices.get(i - 1).getLadder_price();
                                    }
                                    WidgetTools.setText(tvInfo2, "¥" + price1);
                                    break;
                                } else if (ladderPrices.size() > 2 && i == ladderPrices.size() - 1) {
                                    price1 = ladderPrices.get(i).getLadder_price();
                                    WidgetTools.setText(tvInfo2, "¥" + price1);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showShort(LibSearchDetailActivity.this, "选择的数量不能超过库存量");
                }
            }
        });
        // Decrements while the counter is not 1, so repeated taps stop at 1. It then reruns the
        // ladder scan, so dropping below a threshold brings back the previous tier's price.
        imgSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(tvCount.getText().toString()) != 1) {
                    int num = Integer.parseInt(tvCount.getText().toString());
                    tvCount.setText(String.valueOf(num - 1));
                    if (!TextUtils.isEmpty(tipLabel)) {
                        int count = Integer.parseInt(tvCount.getText().toString());
                        if (ladderPrices.size() > 1) {
                            for (int i = 0; i < ladderPrices.size(); i++) {
                                if (count < ladderPrices.get(i).getNum()) {
                                    if (i == 0) {
                                        price1 = price;
                                    } else {
                                        price1 = ladderPrices.get(i - 1).getLadder_price();
                                    }
                                    WidgetTools.setText(tvInfo2, "¥" + price1);
                                    break;
                                } else if (ladderPrices.size() > 2 && i == ladderPrices.size() - 1) {
                                    price1 = ladderPrices.get(i).getLadder_price();
                                    WidgetTools.setText(tvInfo2, "¥" + price1);
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        });


    }
    /**
     * 加入购物车
     */
    private void addToCart() {
        // Posts the chosen quantity for this book. Work runs on the io scheduler and results are
        // observed on the main thread, so the callbacks can toast and touch views directly.
        OkGo.<String>post("https://api.readingapp.example/api")
                .params("app", "Library")
                .params("class", "AddCart")
                .params("sign", ApiService.SIGN_AddCart)
                .params("userid", AppData.getInstance(this).getLogin().getUserid())
                .params("book_id", book_id)
                .params("num", buyCount)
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
                        // The parsed server message is toasted as is; no success flag is checked
                        // here.
                        addgouwubean GouWuChe = new Gson().fromJson(body, addgouwubean.class);
                        String msg = GouWuChe.getMsg();
                        Logger.d("添加购物车====" + msg);
                        showToast(msg);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                        showToast("加入购物车失败");
                    }

                    // onComplete follows the single response, so the badge is refreshed after each
                    // cart add that gets a reply; an error goes to onError and skips the refresh.
                    @Override
                    public void onComplete() {
                        //更新购物车数量
                        if (AppData.getInstance(LibSearchDetailActivity.this).isLogin()) {
                            GetCartCount();
                        }

                    }
                });
    }

    /**
     * 获得购物车数量
     */
    private void GetCartCount() {
        // Fetches the logged-in user's cart count and shows it on the badge over the cart icon.
        OkGo.<String>post("https://api.readingapp.example/api")
                .params("app", "Library")
                .params("class", "GetCartCount")
                .params("sign", ApiService.SIGN_GetCartCount)
                .params("userid", AppData.getInstance(this).getLogin().getUserid())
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
                        //解析
                        Gson gson = new Gson();
                        gouwuchecount gouWuChe = gson.fromJson(body, gouwuchecount.class);
                        gouWuChe.getMsg();
                        String count = gouWuChe.getData().getCount();
                        Logger.d("添加购数量====" + count);
                        // The badge is set and shown only for a positive count; a zero or empty
                        // count leaves the badge as it was, and any other count must be numeric
                        // for Integer.valueOf.
                        if (!count.isEmpty()&& Integer.valueOf(count)>0){
                            message_tv.setText(count);
                            message_rl.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
