/*
 * Collects the app's screen navigation into static helpers, each opening one activity. Every
 * method builds an explicit Intent for its target class, copies its arguments into extras under
 * fixed string keys, and starts it from the caller's Context. No state is kept between calls and
 * the helpers never call one another, so each can be used on its own. The key names and extra
 * types written here are all that a target screen receives from these calls.
 */
package com.garteno.readeveyrday.app;

import android.content.Context;
import android.content.Intent;

import com.garteno.readeveyrday.MainActivity;
import com.garteno.readeveyrday.ui.home.BookBorrowedDetailActivity;
import com.garteno.readeveyrday.ui.home.BookSearchActivity;
import com.garteno.readeveyrday.ui.home.BookSearchDetailActivity;
import com.garteno.readeveyrday.ui.home.BooksBorrowedActivity;
import com.garteno.readeveyrday.ui.home.BooksCollectedActivity;
import com.garteno.readeveyrday.ui.home.BooksListActivity;
import com.garteno.readeveyrday.ui.home.BooksReadedActivity;
import com.garteno.readeveyrday.ui.home.BooksReadedDetailActivity;
import com.garteno.readeveyrday.ui.home.BorrowedSuccessActivity;
import com.garteno.readeveyrday.ui.home.CityListActivity;
import com.garteno.readeveyrday.ui.home.CommentListActivity;
import com.garteno.readeveyrday.ui.home.EditBookDetailsActivity;
import com.garteno.readeveyrday.ui.home.GatedActivity;
import com.garteno.readeveyrday.ui.home.HomeActivity;
import com.garteno.readeveyrday.ui.home.LibActivity;
import com.garteno.readeveyrday.ui.home.LibSearchActivity;
import com.garteno.readeveyrday.ui.home.LibSearchDetailActivity;
import com.garteno.readeveyrday.ui.home.LibraryCatalogActivity;
import com.garteno.readeveyrday.ui.home.LibraryListActivity;
import com.garteno.readeveyrday.ui.home.SaoMiaoResultActivity;
import com.garteno.readeveyrday.ui.index.ForgetPassActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.ui.index.RegisterActivity;
import com.garteno.readeveyrday.ui.index.RegisterTwoActivity;
import com.garteno.readeveyrday.ui.mine.AboutUsActivity;
import com.garteno.readeveyrday.ui.mine.CityCardTypeActivity;
import com.garteno.readeveyrday.ui.mine.KaBaoActivity;
import com.garteno.readeveyrday.ui.mine.MyAccountActivitytwo;
import com.garteno.readeveyrday.ui.mine.MyAuditActivity;
import com.garteno.readeveyrday.ui.mine.MyAuditPersonActivitytwo;
import com.garteno.readeveyrday.ui.mine.MyBookCollectionActivity;
import com.garteno.readeveyrday.ui.mine.MyBorrowedActivitytwo;
import com.garteno.readeveyrday.ui.mine.MyMessageActivity;
import com.garteno.readeveyrday.ui.mine.MyWalletActivity;
import com.garteno.readeveyrday.ui.mine.PayStateActivity;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.garteno.readeveyrday.ui.mine.ResetPassActivity;
import com.garteno.readeveyrday.ui.mine.ReviewIamgeActivity;
import com.garteno.readeveyrday.ui.mine.SettingActivity;
import com.garteno.readeveyrday.ui.mine.VideoDetailsActivity;
import com.garteno.readeveyrday.ui.mine.VideoListActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面跳转类
 */
public class ShowAty {

    /**
     * 扫描结果
     */
    public static void ShowSaoMiaoResult(Context cxt, String info) {
        // Every helper follows the same three steps: build an explicit Intent naming the target
        // screen, copy the arguments into extras, then call startActivity on the caller's Context.
        // No FLAG_ACTIVITY_NEW_TASK is set anywhere, so the Context passed in should be one the
        // platform lets start an activity without that flag, such as an Activity.
        Intent intent = new Intent(cxt, SaoMiaoResultActivity.class);
        // The scan text is stored under the key "info"; a null info is stored as a null String
        // extra rather than left out.
        intent.putExtra("info", info);
        cxt.startActivity(intent);
    }

    /**
     * 评论列表
     */
    public static void ShowCommentList(Context cxt, String bookid) {
        Intent intent = new Intent(cxt, CommentListActivity.class);
        // Stored under "book_id", the same key ShowBookSearchDetail uses for its book id.
        intent.putExtra("book_id", bookid);
        cxt.startActivity(intent);
    }

    /**
     * 编辑图书信息
     */
    public static void showEditBookDetails(Context cxt, String info, int pos) {
        Intent intent = new Intent(cxt, EditBookDetailsActivity.class);
        // The text goes under "result" and the position goes as an int under "pos", so the reader
        // must use an int getter; for example pos 3 is stored as the int 3, not the string "3".
        intent.putExtra("result", info);
        intent.putExtra("pos", pos);
        cxt.startActivity(intent);
    }

    /**
     * 选择支付方式
     */
    public static void ShowPayType(Context cxt, HashMap<String, String> map, String state) {
        Intent intent = new Intent(cxt, PayTypeActivity.class);
        // Three values are looked up in the map by name and copied one by one. A key missing from
        // the map yields a null extra, and a null map throws NullPointerException here, before any
        // activity starts.
        intent.putExtra("cityId", map.get("cityId"));
        intent.putExtra("payCount", map.get("payCount"));
        intent.putExtra("carttype", map.get("carttype"));
        // The state argument is stored under "type", not under "state" as in ShowPayStateActivity.
        intent.putExtra("type", state);
        cxt.startActivity(intent);
    }

    /**
     * 支付状态
     */
    public static void ShowPayStateActivity(Context cxt, String state) {
        Intent intent = new Intent(cxt, PayStateActivity.class);
        intent.putExtra("state", state);
        cxt.startActivity(intent);
    }

    /**
     * 首页
     */
    public static void ShowHome(Context cxt) {
        // Carries no extras; the screen is opened with only the Context and class.
        Intent intent = new Intent(cxt, HomeActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 城市列表
     */
    public static void ShowCityList(Context cxt) {
        Intent intent = new Intent(cxt, CityListActivity.class);
        // pageInfo is fixed at the string "2" here, whereas ShowAboutUs fills the same key with
        // the caller's pageName.
        intent.putExtra("pageInfo", "2");
        cxt.startActivity(intent);
    }

    /**
     * 图书搜索
     */
    public static void ShowBookSearch(Context cxt, String cityName,
                                      String libId) {
        Intent intent = new Intent(cxt, BookSearchActivity.class);
        // Uses the camel-case key "libId", as ShowBooksList does, while ShowLibSearch,
        // ShowLibSearchDetail, ShowRegisterTwo and ShowVideo use "lib_id".
        intent.putExtra("city_name", cityName);
        intent.putExtra("libId", libId);
        cxt.startActivity(intent);
    }

    /**
     * 图书搜索详情
     */
    public static void ShowBookSearchDetail(Context cxt, String bookId,
                                            String type) {
        Intent intent = new Intent(cxt, BookSearchDetailActivity.class);
        intent.putExtra("book_id", bookId);
        // type is a String extra here, unlike the int "type" extra written by ShowGated.
        intent.putExtra("type", type);
        cxt.startActivity(intent);
    }

    /**
     * 图书馆列表
     */
    public static void ShowLibraryList(Context cxt, String type) {
        Intent intent = new Intent(cxt, LibraryListActivity.class);
        // Only the type string is passed; this helper sends no city or library id to the list
        // screen.
        intent.putExtra("type", type);
        cxt.startActivity(intent);
    }

    /**
     * 图书Readed详情
     */
    public static void ShowBooksReadedDetail(Context cxt,
                                             Map<String, Object> info, String tag) {
        Intent intent = new Intent(cxt, BooksReadedDetailActivity.class);
        // The map is cast to Serializable so putExtra stores it as a serializable extra. A Map
        // implementation that does not implement Serializable throws ClassCastException at this
        // cast, and every value in the map must itself be serializable for the Intent to be
        // written when the activity starts.
        intent.putExtra("book_info", (Serializable) info);
        intent.putExtra("tag", tag);
        cxt.startActivity(intent);
    }

    /**
     * 借书成功
     */
    public static void ShowBorrowedSuccess(Context cxt, String ewmInfo) {
        Intent intent = new Intent(cxt, BorrowedSuccessActivity.class);
        // The argument goes under the key "ewm".
        intent.putExtra("ewm", ewmInfo);
        cxt.startActivity(intent);
    }

    /**
     * 按地区选择图书馆
     */
    public static void ShowLib(Context cxt, String proId, String cityId,
                               String areaId, String regionName) {
        Intent intent = new Intent(cxt, LibActivity.class);
        // The four region values go under regionName, pro_id, city_id and area_id; ShowLibSearch
        // writes the same four keys, so both screens receive the region in the same shape.
        intent.putExtra("regionName", regionName);
        intent.putExtra("pro_id", proId);
        intent.putExtra("city_id", cityId);
        intent.putExtra("area_id", areaId);
        cxt.startActivity(intent);
    }

    /**
     * 图书馆图书搜索
     */
    public static void ShowLibSearch(Context cxt, String proId, String cityId,
                                     String areaId, String type, String libName, String libId, String lat, String lng) {
        Intent intent = new Intent(cxt, LibSearchActivity.class);
        // In this helper the type parameter, not a region name, is what is stored under
        // "regionName".
        intent.putExtra("regionName", type);
        intent.putExtra("pro_id", proId);
        intent.putExtra("city_id", cityId);
        intent.putExtra("area_id", areaId);
        intent.putExtra("lib_id", libId);
        intent.putExtra("lib_name", libName);
        // lat and lng are passed as Strings, unchanged; no parsing or range check happens here.
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        cxt.startActivity(intent);
    }

    /**
     * 图书馆图书详情
     */
    public static void ShowLibSearchDetail(Context cxt,
                                           Map<String, Object> info, String lib_id) {
        Intent intent = new Intent(cxt, LibSearchDetailActivity.class);
        // Same Serializable cast and rules as ShowBooksReadedDetail; the library id is sent
        // alongside under "lib_id".
        intent.putExtra("book_info", (Serializable) info);
        intent.putExtra("lib_id", lib_id);
        cxt.startActivity(intent);
    }

    /**
     * 主界面
     */
    public static void ShowMain(Context cxt) {
        Intent intent = new Intent(cxt, MainActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 我的借阅
     */
    public static void ShowMyBorrowed(Context cxt) {
        Intent intent = new Intent(cxt, MyBorrowedActivitytwo.class);
        cxt.startActivity(intent);
    }

    /**
     * 图书借阅Detail
     */
    public static void ShowBookBorrowedDetail(Context cxt,
                                              Map<String, Object> info) {
        Intent intent = new Intent(cxt, BookBorrowedDetailActivity.class);
        // Carries only the book map, with the same Serializable cast as the other detail helpers.
        intent.putExtra("book_info", (Serializable) info);
        cxt.startActivity(intent);
    }

    /**
     * 已借图书
     */
    public static void ShowBooksBorrowed(Context cxt) {
        Intent intent = new Intent(cxt, BooksBorrowedActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 图书已经阅读
     */
    public static void ShowBooksReaded(Context cxt) {
        Intent intent = new Intent(cxt, BooksReadedActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 图书图书馆列表
     */
    public static void ShowBooksList(Context cxt, String cityName, String libId) {
        Intent intent = new Intent(cxt, BooksListActivity.class);
        // Writes exactly the same two keys as ShowBookSearch, so both screens are opened with the
        // same pair of values.
        intent.putExtra("city_name", cityName);
        intent.putExtra("libId", libId);
        cxt.startActivity(intent);
    }

    /**
     * 登陆
     */
    public static void ShowLogin(Context cxt) {
        Intent intent = new Intent(cxt, LoginActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 关注
     */
    public static void ShowBooksCollected(Context context) {
        Intent intent = new Intent(context, BooksCollectedActivity.class);
        context.startActivity(intent);
    }

    /**
     * 我的账户
     */
    public static void ShowMyAccount(Context context) {
        Intent intent = new Intent(context, MyAccountActivitytwo.class);
        context.startActivity(intent);
    }

    /**
     * 我的藏书
     */
    public static void ShowMyBookCollection(Context context) {
        Intent intent = new Intent(context, MyBookCollectionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 重置密码
     */
    public static void ShowResetPass(Context context) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        context.startActivity(intent);
    }

    /**
     * 关于我们
     */
    public static void ShowAboutUs(Context context, String pageName) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        // pageName is stored under "pageInfo", the key ShowCityList fixes to "2".
        intent.putExtra("pageInfo", pageName);
        context.startActivity(intent);
    }

    /**
     * 我的钱包
     */
    public static void ShowMyWallet(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * 审核
     */
    public static void ShowAudit(Context context) {
        Intent intent = new Intent(context, MyAuditActivity.class);
        context.startActivity(intent);
    }

    /**
     * 审核人员
     */
    public static void ShowAuditPersonnel(Context context) {
        Intent intent = new Intent(context, MyAuditPersonActivitytwo.class);
        context.startActivity(intent);
    }

    /**
     * 图书馆卡类型
     */
    public static void ShowCityCardType(Context context, String cityid,
                                        String cityname) {
        Intent intent = new Intent(context, CityCardTypeActivity.class);
        // The id and name are both Strings under city_id and city_name.
        intent.putExtra("city_id", cityid);
        intent.putExtra("city_name", cityname);
        context.startActivity(intent);
    }

    /**
     * 注册
     */
    public static void ShowRegister(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 忘记密码
     */
    public static void ShowForgetPass(Context context) {
        Intent intent = new Intent(context, ForgetPassActivity.class);
        context.startActivity(intent);
    }

    /**
     * 注册
     */
    public static void ShowRegisterTwo(Context context, String accountType,
                                       String libId) {
        Intent intent = new Intent(context, RegisterTwoActivity.class);
        // account_type and lib_id are forwarded as given; nothing here checks that they are
        // non-empty.
        intent.putExtra("account_type", accountType);
        intent.putExtra("lib_id", libId);
        context.startActivity(intent);
    }

    /**
     * 我的消息
     */
    public static void ShowMyMessage(Context context) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 设置
     */
    public static void ShowSetting(Context cxt) {
        Intent intent = new Intent(cxt, SettingActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 选择门禁设备类型
     */
    public static void ShowGated(Context cxt, int type) {
        Intent intent = new Intent(cxt, GatedActivity.class);
        // type is written with the int overload of putExtra, so a String lookup of "type" on the
        // receiving side returns null; for example ShowGated(cxt, 2) stores the int 2.
        intent.putExtra("type", type);
        cxt.startActivity(intent);
    }

    /**
     * 视频列表
     */
    public static void ShowVideo(Context cxt, String libId) {
        Intent intent = new Intent(cxt, VideoListActivity.class);
        // lib_id here matches the key used by ShowLibSearch, ShowLibSearchDetail and
        // ShowRegisterTwo.
        intent.putExtra("lib_id", libId);
        cxt.startActivity(intent);
    }

    /**
     * 视频详情
     */
    public static void ShowVideoDetails(Context cxt, String deviceNo, String number) {
        Intent intent = new Intent(cxt, VideoDetailsActivity.class);
        // Both device values are Strings, under deviceNo and number.
        intent.putExtra("deviceNo", deviceNo);
        intent.putExtra("number", number);
        cxt.startActivity(intent);
    }

    /**
     * 卡包列表
     */
    public static void ShowKaBao(Context cxt) {
        Intent intent = new Intent(cxt, KaBaoActivity.class);
        cxt.startActivity(intent);
    }

    /**
     * 图书馆目录
     */
    public static void ShowLibraryCatalog(Context context) {
        Intent intent = new Intent(context, LibraryCatalogActivity.class);
        context.startActivity(intent);
    }

    /**
     * 查看图片
     */
    public static void ShowReviewImage(Context context, String pic) {
        Intent intent = new Intent(context, ReviewIamgeActivity.class);
        // pic is stored as given under the key "pic".
        intent.putExtra("pic", pic);
        context.startActivity(intent);
    }
}
