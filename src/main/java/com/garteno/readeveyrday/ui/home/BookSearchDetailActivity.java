/*
 * Shows the details of one book found by search. It fetches the book's info and its holdings per
 * library, one page at a time, and fills the header fields and a holdings list. From there the
 * user can pre-borrow, comment, toggle a collection mark, or add copies to the cart. Each request
 * goes through _PostEntry with a request code (102 details, 103 pre-borrow, 122 collect, 128
 * comment), and onNetSuccess branches on that code. The page counters, data_list and book_info tie
 * the pull-to-refresh callbacks to the detail request, and type, set from is_collected, decides
 * whether the next collect tap adds or removes the mark. The cart path runs from the add button
 * through showSubmitOrder to addToCart, which then refreshes the cart badge through GetCartCount.
 */
package com.garteno.readeveyrday.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.MainActivity;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.bean.GoodsDetailInfoBean;
import com.garteno.readeveyrday.bean.addgouwubean;
import com.garteno.readeveyrday.bean.gouwuchecount;
import com.garteno.readeveyrday.http.BaiduParams;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.https.XGlide;
import com.garteno.readeveyrday.ui.gouwu.SubOrderActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.util.ClearCacheManager;
import com.garteno.readeveyrday.util.DialogUtils;
import com.garteno.readeveyrday.util.LocationUtils;
import com.garteno.readeveyrday.util.NetManager;
import com.garteno.readeveyrday.util.ToastUtil;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.garteno.readeveyrday.util.WidgetTools;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.Logger;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import de.greenrobot.event.EventBus;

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
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.x;

/**
 * The layout is bound by InjectLayer and the views by the InjectView fields. The class implements
 * both pull-to-refresh listeners, so a header pull reloads page 1 and a footer pull requests the
 * next page.
 */
@InjectLayer(R.layout.activity_book_search_detail)
public class BookSearchDetailActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {


    /**
     * 书籍信息
     */
    Map<String, Object> book_info;
    /**
     * 馆藏信息
     */
    List<Map<String, Object>> lib_info;
    /**
     * Title bar text, set to the book name as a single-line marquee once details load; the 102
     * branch checks it for null before touching any view.
     */
    @InjectView
    TextView layTop_titletwo;
    /**
     * Despite its name, this view shows "ISBN:" plus the isbn value from book_info.
     */
    @InjectView
    TextView book_name;
    @InjectView
    TextView book_author;
    @InjectView
    TextView book_press;
    @InjectView
    ImageView img_book;
    /**
     * Holdings list whose rows come from data_list; it is only made visible here when fromType is
     * "collectedList".
     */
    @InjectView
    ListView lv_search_book_detail;
    /**
     * Pull-to-refresh container; stopRefresh ends both its header and footer animations after each
     * detail or pre-borrow response.
     */
    @InjectView
    private AbPullToRefreshView abCommon_books_detail;
    /**
     * Opens the comment list for book_id.
     */
    @InjectView(click = "OnClick")
    TextView tv_ping_lun;
    /**
     * Submits edt_info as a comment once it is non-empty and the user is logged in.
     */
    @InjectView(click = "OnClick")
    TextView tv_pl;
    /**
     * Comment input; it is cleared only after a successful 128 response, so a failed post keeps
     * the text.
     */
    @InjectView
    EditText edt_info;

    /**
     * Cart badge container; GetCartCount is the only code that changes its visibility, and it only
     * ever shows it.
     */
    @InjectView(click = "OnClick")
    RelativeLayout message_rl;
    @InjectView
    TextView message_tv;

    /**
     * Shows sale_price from book_info.
     */
    @InjectView(click = "OnClick")
    TextView tv_price_one;
    /**
     * Shows the list price, which Init draws struck through.
     */
    @InjectView(click = "OnClick")
    TextView tv_price_two;
    /**
     * Current holdings page, starting at 1. onHeaderRefresh and a successful collect toggle reset
     * it to 1, and onFooterLoad increments it before requesting.
     */
    private int page = 1;
    /**
     * Rows per page, used to derive pageCount from the server's count; for example, a count of 23
     * gives (23-1)/10+1 = 3 pages.
     */
    private int pageSize = 10;
    /**
     * Read from the "type" intent extra; the value "collectedList" reveals the collected label and
     * the holdings list.
     */
    private String fromType;//判断来自那个碎片页面
    /**
     * Holdings rows gathered across pages; the adapter, the row-tap pre-borrow and the edit
     * button's position all index into it.
     */
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    /**
     * Both stay 0 until a 102 response carries a numeric count; a non-numeric count leaves the
     * previous values.
     */
    private int totalCount, pageCount;
    @InjectView
    RelativeLayout rl_title_list;
    /**
     * Label shown only when fromType is "collectedList".
     */
    @InjectView
    TextView tv_collected_list;
    /**
     * Add-to-cart button; it requires login and opens the quantity dialog in cart mode (flag 0).
     */
    @InjectView(click = "OnClick")
    TextView bt_add_gouwu;
    /**
     * Book being shown, taken from the "book_id" intent extra in Init. It is sent with the detail,
     * pre-borrow, comment, collect and add-to-cart requests.
     */
    private String book_id = "";
    /**
     * 收藏类型：1收藏，2取消收藏
     */
    private String type;

    private String userid;

    /**
     * 默认位置经纬度
     */
    private double lng = 108.891957;//经度
    /**
     * Default coordinates. Init replaces both with the device location when LocationUtils returns
     * one, and the detail request sends them as lng and lat.
     */
    private double lat = 34.191304;//纬度
    /**
     * Set to this in Init; the quantity dialog and the cache helpers use it.
     */
    private Context context;

    /**
     * Sale price from book_info; the quantity dialog shows it when there is no ladder pricing
     * (tipLabel empty).
     */
    private String sale_price;

    /**
     * Sets up the screen in this order: strikes through the list price, reads the book_id and type
     * extras, attaches the refresh listeners, resolves the location, then requests details. The
     * cart count is fetched only for a logged-in user.
     */
    @Override
    protected void Init() {

        context = this;

        tv_price_two.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线.

        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);

        book_id = getIntent().getStringExtra("book_id");
        abCommon_books_detail.setOnFooterLoadListener(this);
        abCommon_books_detail.setOnHeaderRefreshListener(this);

        fromType = getIntent().getStringExtra("type");


        LocationUtils locationUtils = new LocationUtils(this);
        Location location = locationUtils.showLocation();
        // A null location keeps the default coordinates.
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            Log.d("locationUtils-------", "纬度：" + location.getLatitude() + "经度：" + location.getLongitude());
        }
        // TextUtils.isEmpty guards the equals, so a missing extra does not throw.
        if (!TextUtils.isEmpty(fromType) && fromType.equals("collectedList")) {
            tv_collected_list.setVisibility(View.VISIBLE);
            lv_search_book_detail.setVisibility(View.VISIBLE);
        }

        // This must come after the location block, so the request carries the resolved
        // coordinates.
        getSearchBookDetail();

        setListener();

        // GetCartCount reads getLogin().getUserid(), so it is only called when logged in.
        if (AppData.getInstance(this).isLogin()) {

            GetCartCount();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtils.getInstance(this).removeLocationUpdatesListener();
        EventBus.getDefault().unregister(this);

    }

    /**
     * A row tap asks for confirmation and, on confirm, pre-borrows from that row's library.
     */
    private void setListener() {
        lv_search_book_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //预借
                DialogUtils.dialog_Prompt(BookSearchDetailActivity.this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only message code 1 sends the request; any other code, such as the 0
                        // passed alongside the cancel label, does nothing.
                        switch (msg.what) {
                            case 1:
                                // position indexes data_list directly, which matches the rows
                                // because the adapter is built on that same list.
                                getPreBorrowed((String) data_list.get(position).get("lib_id"));
                                break;
                        }
                    }
                }, "提示信息", "你是否要预借《" + ToolsText.getValue(book_info, "book_name") + "》,这本书籍?", "取消", "确定", 0, 1);
            }
        });
    }


    /**
     * 从书籍详情请求书籍预借
     * 参数：userid book_id:书籍id lib_id:图书馆id
     */
    private void getPreBorrowed(String libId) {
        // The result arrives in onNetSuccess under code 103, which stops the refresh animation and
        // toasts the outcome.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "PreBorrowed");
        param.add("sign", ApiService.SIGN_LIBRARY_PREBORROWED);
        param.add("book_id", book_id);
        param.add("lib_id", libId);
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param, 103);
    }


    //添加评论
    private void addComment() {
        // The result arrives as code 128.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "AddComment");
        param.add("sign", ApiService.SIGN_ADDCOMMENT);
        param.add("book_id", book_id);
        // OnClick has already rejected an empty comment before this runs.
        param.add("comment_body", getEditText(edt_info));
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param, 128);
    }

    /**
     * Dispatches taps by view id. Adding to the cart and posting a comment both send a logged-out
     * user to login instead.
     */
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_gouwu: //添加购物车
                if (!AppData.getInstance(this).isLogin()) {
                    ShowAty.ShowLogin(this);
                    return;
                }
                 // flag 0 makes the dialog's confirm button add to the cart rather than open
                 // SubOrderActivity.
                 flag = 0;
                // price1 restarts from the list price each time the dialog opens, before any
                // ladder tiers adjust it.
                price1 = price;
                showSubmitOrder();
                break;
            case R.id.tv_ping_lun: //跳转到评论列表
                ShowAty.ShowCommentList(BookSearchDetailActivity.this, book_id);
                break;
            case R.id.tv_pl:    //评论
                // The empty check runs before the login check, so an empty comment is rejected
                // even when logged out.
                if (TextUtils.isEmpty(getEditText(edt_info))) {
                    showToast("评论内容不能为空");
                    return;
                }
                if (!AppData.getInstance(this).isLogin()) {
                    ShowAty.ShowLogin(this);
                    return;
                }
                addComment();
                break;

        }

    }

    /**
     * 获取搜索到的书籍详情
     * lng，lat :经纬度的位置
     * city_name或 lib_id:这两个参数二选一，取决于用户是否手动选择了城市
     */
    private void getSearchBookDetail() {
        // The result arrives as code 102; page selects which holdings page the server returns.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "BookInfoNew");
        param.add("sign", ApiService.SIGN_LIBRARY_BOOKINFO);
        param.add("page", page);
        param.add("book_id", book_id);
        param.add("lng", lng);
        param.add("lat", lat);

        // An anonymous user is sent as userid "0".
        if (!TextUtils.isEmpty(AppData.getInstance(this).getUserId())) {
            param.add("userid", AppData.getInstance(this).getUserId());

        } else {
            param.add("userid", "0");
        }


        // Exactly one of city_name or lib_id is sent: city_name when the user chose a city,
        // otherwise the stored library id.
        if (AppData.getInstance(this).isSelectCity()) {
            param.add("city_name", AppData.getInstance(this).getCity());
        } else {
            param.add("lib_id", AppData.getInstance(this).getLibId());
        }

        // These lines only log the parameters above, repeating the same userid and city/library
        // branching; they do not affect the request.
        Log.e("app", "Library");
        Log.e("class", "BookInfoNew");
        Log.e("page", page + "");
        Log.e("book_id", book_id);
        Log.e("lng", lng + "");
        Log.e("lat", lat + "");

        if (!TextUtils.isEmpty(AppData.getInstance(this).getUserId())) {
            Log.e("userid", AppData.getInstance(this).getUserId());

        } else {
            Log.e("userid", "0");
        }


        if (AppData.getInstance(this).isSelectCity()) {
            Log.e("city_name", AppData.getInstance(this).getCity());
            Log.e("BookSearchDetail","city_name");
        } else {
            Log.e("lib_id", AppData.getInstance(this).getLibId());
            Log.e("BookSearchDetail","lib_id");
        }

        _PostEntry(param, 102);
    }

    /**
     * The back arrow closes the activity.
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Dispatches on the request code given to _PostEntry: 102 details, 103 pre-borrow, 122 collect
     * toggle, 128 comment. Any other code is ignored.
     */
    @Override
    protected void onNetSuccess(int requestCode, final ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        switch (requestCode) {
            case 102:
                // Both refresh animations end whether the call succeeded or not.
                stopRefresh();
                Log.d("获取搜索到的图书详情为-------", result.toString());
                if (result.isSuccess()) {
                    // The data is turned back into a string and parsed with fastjson into a map
                    // holding book_info, lib_info and count.
                    Map<String, Object> map = JSON.parseObject(result.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    //解析馆藏信息
                    book_info = (Map<String, Object>) map.get("book_info");
                    lib_info = (List<Map<String, Object>>) map.get("lib_info");
                    // If the title view is null, all UI, paging and list work is skipped, although
                    // book_info and lib_info are already stored.
                    if(layTop_titletwo == null){
                        return;
                    }
                    layTop_titletwo.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置成跑马灯效果
                    layTop_titletwo.setSingleLine(true);
                    // Marquee text only scrolls while the view is selected, so setSelected is
                    // needed alongside the single-line ellipsize.
                    layTop_titletwo.setSelected(true);
                    layTop_titletwo.setFocusable(true);
                    layTop_titletwo.setFocusableInTouchMode(true);
                    ToolsUtils.setText(layTop_titletwo, ToolsText.getValue(book_info, "book_name"));
                    book_name.setText("ISBN:" + ToolsText.getValue(book_info, "isbn"));
                    book_author.setText("作者:" + ToolsText.getValue(book_info, "author"));
                    book_press.setText("出版社:" + ToolsText.getValue(book_info, "press"));
                    // Stored for the quantity dialog's non-ladder price.
                    sale_price = ToolsText.getValue(book_info,"sale_price");
                    tv_price_one.setText("价格：¥" + ToolsText.getValue(book_info, "sale_price"));
                    tv_price_two.setText("原价：¥" + ToolsText.getValue(book_info, "price"));
                    // price, goodsName and contentId feed the quantity dialog and the order
                    // intent.
                    price = ToolsText.getValue(book_info, "price");
                    goodsName = ToolsText.getValue(book_info, "book_name");
                    contentId = ToolsText.getValue(book_info, "book_id");
                    XGlide.init(BookSearchDetailActivity.this).display(img_book, ToolsText.getValue(book_info, "pic"), R.drawable.scsjlbx);
                    setLayTopGouwu_Iv(R.mipmap.gouwuche);

                    // An is_collected of "1" means already collected, so the next tap must send
                    // type 2 to remove the mark; any other value sends 1. The right icon reflects
                    // the current state.
                    if (ToolsText.getValue(book_info, "is_collected").equals("1")) {
                        type = "2";
                        setLayTopRightIv(R.drawable.xq_huangshujxing);
                    } else {
                        type = "1";
                        setLayTopRightIv(R.drawable.xq_huishouc);
                    }

                    //解析分页总数
                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
                        // This is ceiling division: a count of 10 gives 1 page and 11 gives 2. A
                        // count of 0 also gives 1 page, because (0-1)/10 is 0 under Java's integer
                        // division.
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //解析馆藏列表信息
                    // Page 1 starts the list again; a later page is added below, and the edit
                    // button's pos indexes this whole list.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) map.get("lib_info"));
                    // Putting the gathered list back into map makes the JSON sent to the edit
                    // screen carry every loaded row, not only this page.
                    map.put("lib_info", data_list);
                    // A fresh adapter is built on data_list for every page response, rather than
                    // notifying the old one.
                    lv_search_book_detail.setAdapter(new CommonAdapter<Map<String, Object>>(BookSearchDetailActivity.this, R.layout.item_lib_book, data_list) {
                        @Override
                        public void convert(final ViewHolder holder, Map<String, Object> libItem) {
                            holder.setText(R.id.tvlibName, "所在馆:" + ToolsText.getValue(libItem, "lib_name"));
                            holder.setText(R.id.tviQty, "可借数:" + ToolsText.getValue(libItem, "borrow_num") + "本");
                            holder.setText(R.id.tvrQty, "馆藏数:" + ToolsText.getValue(libItem, "amount") + "本");
                            holder.setText(R.id.tvaQty, "预约数:" + ToolsText.getValue(libItem, "pre_borrow") + "本");
                            holder.setText(R.id.tv_lib_num, "架号:" + ToolsText.getValue(libItem, "book_position"));

                            // Captured per row because the click listeners run later; the edit
                            // screen receives it as the row's index.
                            final int pos = holder.getMyPosition();
                            final String lib_id = ToolsText.getValue(libItem, "lib_id");

                            // 只有管理本馆的管理员才显示编辑按钮
                            if (AppData.getInstance(BookSearchDetailActivity.this).getLogin() != null) {
                                String is_manager = AppData.getInstance(BookSearchDetailActivity.this).getLogin().getIs_manager();
                                if (is_manager != null) {
                                    Log.d("是不是管理员-------", is_manager);
                                    if (AppData.getInstance(BookSearchDetailActivity.this).isLogin() && is_manager.equals("1") && lib_id.equals(AppData.getInstance(BookSearchDetailActivity.this).getLogin().getManage_libId())) {
                                        holder.getView(R.id.bt_edit).setVisibility(View.VISIBLE);
                                    } else {
                                        holder.getView(R.id.bt_edit).setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The lent-out count is amount minus borrow_num; for example, amount 5
                            // and borrow_num 3 show 2. If either value fails to parse, it shows 0,
                            // because borr_int is only reassigned after both parse.
                            int amount_int = 0;
                            int borr_int = 0;
                            try {
                                amount_int = Integer.parseInt(ToolsText.getValue(libItem, "amount"));
                                borr_int = Integer.parseInt(ToolsText.getValue(libItem, "borrow_num"));
                                borr_int = (amount_int - borr_int);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            holder.setText(R.id.tvlQty, "借出数:" + borr_int + "本");

                            // The row's pre-borrow button checks login first, then confirms and
                            // uses the lib_id captured for this row.
                            holder.setOnClickListener(R.id.btyujie, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AppData.getInstance(BookSearchDetailActivity.this).isLogin()) {
                                        ShowAty.ShowLogin(BookSearchDetailActivity.this);
                                        return;
                                    }
                                    //预借
                                    DialogUtils.dialog_Prompt(BookSearchDetailActivity.this, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 1:
                                                    getPreBorrowed(lib_id);
                                                    break;
                                            }
                                        }
                                    }, "提示信息", "你是否要预借《" + ToolsText.getValue(book_info, "book_name") + "》,这本书籍?", "取消", "确定", 0, 1);

                                }
                            });
                            //编辑
                            holder.setOnClickListener(R.id.bt_edit, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the whole response map, with the gathered lib_info,
                                    // as JSON together with this row's position.
                                    ShowAty.showEditBookDetails(BookSearchDetailActivity.this, JSON.toJSONString(map), pos);
                                }
                            });

                        }
                    });
                } else {
                    // On failure the server message is shown and the previous list stays in place.
                    showToast(result.getMsg());
                }

                break;
            case 103:
                stopRefresh();
                Log.d("获取搜索到的图书详情预借信息为-------", result.toString());
                if (result.isSuccess()) {
                    showToast("预借成功");
                } else {
                    showToast(result.getMsg());
                }
                break;
            case 122:
                Log.d("收藏信息-------", result.toString());
                if (result.isSuccess()) {
                    showToast(result.getMsg());
                    // After a successful collect toggle, the details reload from page 1, which
                    // refreshes is_collected, type and the right icon.
                    page = 1;
                    getSearchBookDetail();
                } else {
                    showToast(result.getMsg());
                }
                break;
            case 128:

                Log.d("评论信息为-------", result.toString());
                if (result.isSuccess()) {
                    showToast("评论成功");
                    edt_info.setText("");
                } else {
                    showToast(result.getMsg());
                }

                break;
        }
    }

    /**
     * 收藏 userid，book_id，
     * type：1或2（1代表收藏书籍，2代表取消收藏）
     */
    @Override
    public void onClickRight() {
        // The top-right icon toggles collection; type is null until the first detail response sets
        // it.
        super.onClickRight();
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
            return;
        }
        addCollection();
    }

    @Override
    public void onClickGou() {
        // Opens MainActivity with the extra "shuaxin" set to "200", then finishes this screen so
        // it is not left on the back stack.
        super.onClickGou();
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
            return;
        }

        //切换到购物车fragment
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("shuaxin", "200");
        startActivity(intent);
        finish();
    }

    /**
     * 去登录页面
     */
    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void addCollection() {
        // Uses the "Cas" app rather than "Library"; the result arrives as code 122.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "Collect");
        param.add("sign", ApiService.SIGN_COLLECT);
        param.add("book_id", book_id);
        param.add("userid", AppData.getInstance(this).getUserId());
        // 1 adds the mark and 2 removes it, as chosen from is_collected in the last detail
        // response.
        param.add("type", type);
        _PostEntry(param, 122);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
        } else {
            // page is incremented first, so the request asks for the new page and the 102 branch
            // adds its rows after the existing ones.
            page++;
            getSearchBookDetail();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        stopRefresh();
        page = 1;
        getSearchBookDetail();
    }

    /**
     * Finishes both directions, since either a header or a footer pull may be active.
     */
    private void stopRefresh() {
        abCommon_books_detail.onHeaderRefreshFinish();
        abCommon_books_detail.onFooterLoadFinish();
    }

    /**
     * 显示选择购买数量的对话框
     */
    public void showSubmitOrder() {
        // Builds a new quantity dialog on each call. Its confirm button reads tv_count into
        // buyCount, then either adds to the cart (flag 0) or opens SubOrderActivity with the
        // price, quantity and ids.
        final Dialog dialog = new Dialog(context, R.style.Dialog_image);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.submit_order_dialog_bt);
        // The window attributes are captured here and applied again after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        final TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
        final TextView tv2 = (TextView) dialog.findViewById(R.id.tv2);
        final TextView tv_count = (TextView) dialog.findViewById(R.id.tv_count);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);


        ImageView imgAdd = (ImageView) dialog.findViewById(R.id.img_add);
        ImageView imgSubtract = (ImageView) dialog.findViewById(R.id.img_subtract);
        Button btnOne = (Button) dialog.findViewById(R.id.btn_one);
        Button btnTwo = (Button) dialog.findViewById(R.id.btn_two);


        WidgetTools.setText(tv_title, goodsName);


        // A non-empty tipLabel means ladder pricing applies, and the shown price is picked from
        // ladderPrices by the current count; otherwise sale_price is shown.
        if (!TextUtils.isEmpty(tipLabel)) {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
            WidgetTools.setText(tv2, "¥" + price1);
            // Reads the starting quantity from the layout's tv_count text.
            int count = Integer.parseInt(tv_count.getText().toString());
            if (ladderPrices != null) {

                    // Scans the tiers in order for the first one whose getNum exceeds count. Below
                    // the first threshold the base price applies; otherwise the previous tier's
                    // ladder price does. For example, with thresholds 5 and 10 and count 7, tier 0
                    // fails, tier 1 matches, so tier 0's ladder price is used.
                    if (ladderPrices.size() > 1) {
                        for (int i = 0; i < ladderPrices.size(); i++) {

                            if (count < ladderPrices.get(i).getNum()) {

                                if (i == 0) {
                                    price1 = price;
                                } else
                                    price1 = ladderPrices.get(i - 1).getLadder_price();

                                WidgetTools.setText(tv2, "¥" + price1);
                                break;
                            } else if (ladderPrices.size() > 2 && i == ladderPrices.size() - 1) {
                                price1 = ladderPrices.get(i).getLadder_price();
                                WidgetTools.setText(tv2, "¥" + price1);
                                return;
                            }
                        }
                    }else if (ladderPrices.size() == 1) {

                        // With a single tier, a count below its threshold keeps the base price;
                        // otherwise its ladder price is used.
                        if (count < ladderPrices.get(0).getNum()) {
                            price1 = price;
                        } else {
                            price1 = ladderPrices.get(0).getLadder_price();
                        }
                    }
            }

        } else {
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
            WidgetTools.setText(tv2, "¥" + sale_price);

        }

        WidgetTools.setText(btnOne, "取消");
        WidgetTools.setText(btnTwo, "确定");

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.getWindow().setAttributes(params);

        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dismisses the dialog, then stores the chosen quantity in buyCount; addToCart sends it as
        // num and the order intent as sale_num.
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                buyCount = tv_count.getText().toString();
                if (flag == 0) {
                    addToCart();
                } else {
                    Intent intent = new Intent(BookSearchDetailActivity.this, SubOrderActivity.class);
                    intent.putExtra("content_id", contentId);
                    if (!TextUtils.isEmpty(tipLabel)) {
                        // With ladder pricing the tier price price1 is passed; otherwise the list
                        // price is.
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
        // Increments only while the count is below goodsTotal, so it tops out at 10 here. Each
        // step picks the tier price again with the same scan as when the dialog opens.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(tv_count.getText().toString()) < goodsTotal) {
                    int qty = Integer.parseInt(tv_count.getText().toString());
                    tv_count.setText(String.valueOf(qty + 1));

                    if (!TextUtils.isEmpty(tipLabel)) {
                        int count = Integer.parseInt(tv_count.getText().toString());
                        if (ladderPrices.size() > 1) {
                            for (int i = 0; i < ladderPrices.size(); i++) {

                                if (count < ladderPrices.get(i).getNum()) {

                                    if (i == 0) {
                                        price1 = price;
                                    } else
                                        price1 = ladderPrices.get(i - 1).getLadder_price();

                                    WidgetTools.setText(tv2, "¥" + price1);
                                    break;
                                } else if (ladderPrices.size() > 2 && i == ladderPrices.size() - 1) {
                                    price1 = ladderPrices.get(i).getLadder_price();
                                    WidgetTools.setText(tv2, "¥" + price1);
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    ToastUtil.showShort(BookSearchDetailActivity.this, "选择的数量不能超过库存量");
                }
            }
        });

        // Decrements down to a minimum of 1, picking the tier price again after each step.
        imgSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(tv_count.getText().toString()) != 1) {
                    int qty = Integer.parseInt(tv_count.getText().toString());
                    tv_count.setText(String.valueOf(qty - 1));

                    if (!TextUtils.isEmpty(tipLabel)) {
                        int count = Integer.parseInt(tv_count.getText().toString());
                        if (ladderPrices.size() > 1) {

                            for (int i = 0; i < ladderPrices.size(); i++) {

                                if (count < ladderPrices.get(i).getNum()) {

                                    if (i == 0) {
                                        price1 = price;
                                    } else
                                        price1 = ladderPrices.get(i - 1).getLadder_price();

                                    WidgetTools.setText(tv2, "¥" + price1);
                                    break;
                                } else if (ladderPrices.size() > 2 && i == ladderPrices.size() - 1) {
                                    price1 = ladderPrices.get(i).getLadder_price();
                                    WidgetTools.setText(tv2, "¥" + price1);
                                    break;
                                }
                            }

                        }

                    }
                }
            }
        });


    }

    /**
     * Quantity chosen in the dialog, "1" by default.
     */
    String buyCount = "1";
    /**
     * 判断是否有阶梯价格
     */
    String tipLabel = "";

    /**
     * Price tiers; the scans expect them in ascending getNum order, and the dialog's opening check
     * allows null.
     */
    List<GoodsDetailInfoBean.PropertyBean.LadderPrice> ladderPrices;

    /**
     * List price from book_info, used as the base price below the first tier.
     */
    String price = "";

    /**
     * Sent as catId to SubOrderActivity.
     */
    private String category;

    /**
     * The book_id from the detail response, sent as content_id.
     */
    String contentId = "";

    /**
     * Sent as product_code to SubOrderActivity.
     */
    String productCode = "";

    /**
     * 添加到购物车
     */
    private void addToCart() {

        // Posts on the io scheduler and handles the reply on the main thread, so the toast and
        // badge updates run on the UI thread.
        OkGo.<String>post("http://server.example/api")
                .params("app", "Library")
                .params("class", "AddCart")
                .params("sign", ApiService.SIGN_AddCart)
                .params("userid", AppData.getInstance(this).getUserId())
                .params("book_id", book_id)
                .params("num", buyCount)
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
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();

                        Log.d("okgo的返回结果", body);
                        // The body is parsed with Gson into addgouwubean, and its msg is toasted
                        // whether the add succeeded or not.
                        addgouwubean addgouwubean = new Gson().fromJson(body, addgouwubean.class);
                        String msg = addgouwubean.getMsg();
                        Logger.d("添加购物车====" + msg);
                        showToast(msg);
                    }

                    // A network or parse failure toasts a generic message. Under RxJava,
                    // onComplete does not follow onError, so the badge is not refreshed in that
                    // case.
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        showToast("加入购物车失败");
                    }

                    @Override
                    public void onComplete() {
                        // Checks login again before GetCartCount, which reads getLogin().
                        if (AppData.getInstance(BookSearchDetailActivity.this).isLogin()) {

                            GetCartCount();
                        }
                    }
                });

    }

    public void httpPost(String url, final BaiduParams params, final int requestCode, boolean isProgress, String msg) {
        NetManager netManager = new NetManager(getApplication().getBaseContext());
        // Network availability is checked only when params is non-null; with no network the call
        // returns before any loading indicator appears.
        if (params != null) {
            if (!netManager.isOpenNetwork()) {
                return;
            }
        }
        if (isProgress == true) {
            showLoading("");
        }

        String ss = null;
        try {
            ss = ClearCacheManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 缓存超过10MB时清理
        if (ss != null) {
            // The size string is expected to end in a two-letter unit, and only an "MB" suffix is
            // parsed; for example, "12.5MB" gives 12.5, which is over 10 and clears the cache.
            if (ss.length() > 2) {
                String str = ss.substring(ss.length() - 2, ss.length());
                if (str.equals("MB")) {
                    double a = Double.parseDouble(ss.substring(0, ss.length() - 2));
                    if (a > 10.0) {
                        ClearCacheManager.clearAllCache(context);
                    }
                }
            }
        }

        // Builds one log text from the URI followed by each string parameter, one per line.
        List<KeyValue> para = params.getStringParams();
        String urlstr = "url=" + params.getUri();
        for (KeyValue k : para) {
            urlstr += "\n" + k.key + "=" + k.getValueStr();
        }
        Logger.d(urlstr);
        // 缓存时间1秒
        params.setCacheMaxAge(1000);
        // 超时时间 10s
        params.setConnectTimeout(10 * 1000);

        x.http().post(params, new Callback.CacheCallback<String>() {
            // Per-request state shared by the callbacks below: onCache and onSuccess store the
            // body in result, and onError sets hasError.
            private boolean hasError = false;
            private String result = null;

            @Override
            public boolean onCache(String result1) {
                // 得到缓存数据, 缓存过期后不会进入这个方法.
                // 如果服务端没有返回过期时间, 参考params.setCacheMaxAge(maxAge)方法.
                //
                // * 客户昂端会根据服务端返回的 header 中 max-age 或 expires 来确定本地缓存是否给 onCache 方法.
                // * 如果服务端没有返回 max-age 或 expires, 那么缓存将一直保存, 除非这里自己定义了返回false的
                // 逻辑, 那么每次请求都会访问网络.
                //
                this.result = result1;
                return false;// true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
            }

            @Override
            public void onSuccess(String result1) {
                // 注意: 如果服务业返回304 或 onCache 选择了信任缓存, 这里将不会被调用,
                // 但是这个回调仍然代表着是请求成功的.
                // 请自己做好逻辑判断
                if (result1 != null) {
                    System.out.println("----" + result1);
                    result = result1;
                    hideLoading();
                    if (result == null || "".equals(result)) {
                        return;
                    }
                    //执行
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        BaseResponse response = new BaseResponse();
                        response.setData(jsonObject.optString("data"));
                        response.setStatus(jsonObject.optInt("status"));
                        response.setMsg(jsonObject.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                hideLoading();
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                System.out.println(cex);
            }

            @Override
            public void onFinished() {
                // Hides the loading indicator once more as the closing callback.
                hideLoading();
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

    }

    /**
     * Fetches the cart size for the logged-in user and shows it in the badge. It reads
     * getLogin().getUserid(), and both of its callers check isLogin first.
     */
    private void GetCartCount() {

        OkGo.<String>post("http://server.example/api")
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
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();

                        Log.d("okgo的返回结果", body);

                        gouwuchecount gouwuchecount = new Gson().fromJson(body, gouwuchecount.class);
                        String msg = gouwuchecount.getMsg();
                        String count = gouwuchecount.getData().getCount();
                        Logger.d("添加购数量====" + count);
                        // A blank count is skipped, and a count of 0 or less leaves the badge as
                        // it was.
                        if (!count.isEmpty())
                            if (Integer.valueOf(count) > 0) {
                                message_tv.setText(count);
                                message_rl.setVisibility(View.VISIBLE);
                            }

                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 0 sends the dialog's confirm to addToCart; any other value opens SubOrderActivity.
     */
    int flag = 0;

    /**
     * Price currently shown in the dialog under ladder pricing; the add-to-cart button resets it
     * to price before opening the dialog.
     */
    String price1 = "";
    /**
     * Book name, shown as the dialog title.
     */
    String goodsName = "";

    /**
     * Upper bound for the dialog quantity; imgAdd toasts instead of going past it.
     */
    int goodsTotal = 10;



}
