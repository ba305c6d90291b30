package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.ui.home.BookSearchActivity;
import com.garteno.readeveyrday.ui.home.BookSearchDetailActivity;
import com.garteno.readeveyrday.ui.home.BooksListActivity;
import com.garteno.readeveyrday.ui.home.CommentListActivity;
import com.garteno.readeveyrday.ui.home.GatedActivity;
import com.garteno.readeveyrday.ui.home.HomeActivity;
import com.garteno.readeveyrday.ui.home.LibSearchDetailActivity;
import com.garteno.readeveyrday.ui.home.LibraryListActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.ui.mine.CityCardTypeActivity;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.garteno.readeveyrday.ui.mine.VideoListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CatalogueTest extends AppCase {

    @After
    public void clearLocation() {
        System.clearProperty("standin.location");
    }

    /** Logs the reader in and opens the main tab (no newer version on the server, so no update offer). */
    private void mainTab(String account) {
        server.store.data.getJSONObject("version").put("version_num", "1");
        logIn(account, "123456");
        app.click("img_tsg");
    }

    private int rows(String listId) {
        return ((ListView) app.view(listId)).getAdapter().getCount();
    }

    /** The text of a view in row n of a list. */
    private String rowText(String listId, int n, String idName) {
        ListView list = (ListView) app.view(listId);
        View row = list.getAdapter().getView(n, null, list);
        return ((android.widget.TextView) row.findViewById(id(idName))).getText().toString();
    }

    private static int id(String idName) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(idName, "id", c.getPackageName());
    }

    /** A city, an area or the reader's library picked in the city list is what the main tab shows and searches. */
    @Test
    public void cityAndLibraryChoice() {
        mainTab("13800000001");
        app.click("tv_location");
        assertTrue(app.screenTexts().contains("[雁塔区] [已交押金]"));
        assertTrue(app.screenTexts().contains("[清江浦区] [未交押金]"));
        app.item(1, "lv_city");
        assertEquals("淮安市", app.text("tv_location"));
        assertTrue(AppData.getInstance(app.top()).isSelectCity());
        app.click("ll_book_list");
        assertEquals(3, rows("lv_list"));
        assertEquals("三体", rowText("lv_list", 0, "book_name"));
        app.back();
        app.click("tv_location");
        app.item(1, "WorkcommentListview");
        assertEquals("碑林区", app.text("tv_location"));
        app.click("tv_location");
        app.click("rl_company_school");
        assertEquals("雁塔区图书馆", app.text("tv_location"));
        assertFalse(AppData.getInstance(app.top()).isSelectCity());
        assertEquals("1", AppData.getInstance(app.top()).getLibId());
        // a city after the library: the next opening shows the city
        app.click("tv_location");
        app.item(1, "lv_city");
        app.launch(HomeActivity.class);
        app.click("img_tsg");
        assertEquals("淮安市", app.text("tv_location"));
    }

    /** From the card package: an unpaid city opens the payment, an unpaid area its card types, a paid one says so. */
    @Test
    public void cityListForADeposit() {
        mainTab("13800000001");
        app.click("tabbar4");
        app.click("tv_kabao");
        app.click("layTop_right_tv");
        assertEquals(View.GONE, app.view("rl_company_school").getVisibility());
        app.item(0, "WorkcommentListview");
        assertEquals("该城市已交押金", ShadowToast.getTextOfLatestToast());
        app.item(1, "lv_city");
        assertEquals(PayTypeActivity.class, app.top().getClass());
        assertEquals("3208", app.top().getIntent().getStringExtra("cityId"));
        app.back();
        app.tap("清江浦区", 1);
        assertEquals(CityCardTypeActivity.class, app.top().getClass());
        assertEquals("清江浦区", app.top().getIntent().getStringExtra("city_name"));
    }

    /** Region by region to a library, its books searched, one book with its copies there; navigation needs a map app. */
    @Test
    public void libraryCatalogue() {
        for (int i = 0; i < 10; i++) { // twelve libraries in 雁塔区: pulling up adds the last two below
            JSONObject lib = (JSONObject) server.store.find("libraries", "lib_id", "1").clone();
            server.store.list("libraries").add(lib.fluentPut("lib_id", "l" + i));
        }
        mainTab("13800000001");
        app.click("ll_lib_search");
        app.item(0, "lv_city");
        app.item(0, "lv_city");
        app.item(0, "lv_city");
        assertEquals(10, rows("lv_list"));
        app.more("abCommon");
        assertEquals(12, rows("lv_list"));
        app.item(1, "lv_list");
        assertEquals("西安软件园职工书屋", app.text("libName"));
        assertEquals(2, rows("lv_search_book"));
        app.type("etSearch", "三体");
        app.click("btSearch");
        assertEquals(1, rows("lv_search_book"));
        app.item(0, "lv_search_book");
        assertEquals(LibSearchDetailActivity.class, app.top().getClass());
        assertEquals("三体", app.text("layTop_titletwo"));
        assertEquals("所在馆:西安软件园职工书屋", app.text("book_lib"));
        assertEquals("馆藏数1", app.text("book_renew"));
        app.back();
        app.click("iv_dao_hang");
        assertEquals("请先安装地图客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(app.outside().getDataString().startsWith("market://"));
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(map);
        app.click("iv_dao_hang");
        assertEquals("com.autonavi.minimap", app.outside().getPackage());
        assertTrue(app.outside().getDataString().contains("lat=34.230100"));
        // twelve books at 雁塔区图书馆: the second page adds to the first; a new search starts on page 1
        app.back();
        app.item(0, "lv_list");
        assertEquals(10, rows("lv_search_book"));
        app.more("abCommon_books");
        assertEquals(12, rows("lv_search_book"));
        app.type("etSearch", "三体");
        app.click("btSearch");
        assertEquals(1, rows("lv_search_book"));
    }

    /** The search pages ten books at a time to its last page; a book's detail lists its libraries, nearest first. */
    @Test
    public void bookSearchAndDetail() {
        mainTab("13800000001");
        app.click("tv_location");
        app.item(0, "lv_city");
        app.click("ll_search_book");
        assertEquals(10, rows("lv_search_book"));
        app.more("abCommon_books");
        assertEquals(14, rows("lv_search_book"));
        app.more("abCommon_books");
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        app.type("etSearch", "世界");
        app.click("btSearch");
        assertEquals(1, rows("lv_search_book"));
        // the phone stands by the 碑林区 library
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.2572);
        here.setLongitude(108.9466);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.item(0, "lv_search_book");
        assertEquals(BookSearchDetailActivity.class, app.top().getClass());
        assertEquals("平凡的世界", app.text("layTop_titletwo"));
        assertEquals(2, rows("lv_search_book_detail"));
        assertEquals("所在馆:碑林区图书馆", rowText("lv_search_book_detail", 0, "tvlibName"));
        assertEquals("所在馆:雁塔区图书馆", rowText("lv_search_book_detail", 1, "tvlibName"));
        assertEquals("馆藏数:2本", rowText("lv_search_book_detail", 1, "tvrQty"));
        assertEquals("借出数:1本", rowText("lv_search_book_detail", 1, "tvlQty"));
    }

    /** The ranking of the reader's library, most lent first, ranks running on over pages; a row opens the book in place of the ranking. */
    @Test
    public void ranking() {
        mainTab("13800000001");
        app.click("ll_book_list");
        assertEquals("平凡的世界", rowText("lv_list", 0, "book_name"));
        assertEquals("排名:1", rowText("lv_list", 0, "book_author"));
        assertEquals("借阅次数:22", rowText("lv_list", 0, "book_press"));
        assertEquals("排名:2", rowText("lv_list", 1, "book_author"));
        app.more("abCommon");
        assertEquals(2, rows("lv_list"));
        assertEquals("排名:11", rowText("lv_list", 0, "book_author"));
        app.click("layTop_left_tv");
        app.click("ll_book_list");
        BooksListActivity ranking = (BooksListActivity) app.top();
        app.item(1, "lv_list");
        assertEquals("活着", app.text("layTop_titletwo"));
        assertTrue(ranking.isDestroyed());
    }

    /** A comment posted on the book's detail and one posted in the comment list are listed, newest first. */
    @Test
    public void comments() {
        mainTab("13800000001");
        app.click("ll_search_book");
        app.type("etSearch", "活着");
        app.click("btSearch");
        app.item(0, "lv_search_book");
        app.type("edt_info", "好书");
        app.click("tv_pl");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.text("edt_info"));
        app.click("tv_ping_lun");
        assertEquals(CommentListActivity.class, app.top().getClass());
        assertEquals(1, rows("lv_list"));
        assertEquals("好书", rowText("lv_list", 0, "comment_info"));
        assertEquals("李明", rowText("lv_list", 0, "comment_author"));
        app.type("edt_info", "再读一遍");
        app.click("tv_pl");
        assertEquals(2, rows("lv_list"));
        assertEquals("再读一遍", rowText("lv_list", 0, "comment_info"));
        assertEquals(2, server.store.where("comments", "book_id", "103").size());
    }

    /** A book collected from its detail heads my collected books; uncollected there, it leaves the list. */
    @Test
    public void collectAndCollectedBooks() {
        mainTab("13800000001");
        app.click("ll_search_book");
        app.type("etSearch", "白鹿原");
        app.click("btSearch");
        app.item(0, "lv_search_book");
        app.click("layTop_right_tv");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        app.back();
        app.back();
        app.click("ll_my_collect");
        assertEquals(3, rows("lv_list"));
        assertEquals("白鹿原", rowText("lv_list", 0, "book_name"));
        app.item(0, "lv_list");
        assertEquals("白鹿原", app.text("layTop_titletwo"));
        assertEquals(View.VISIBLE, app.view("tv_collected_list").getVisibility());
        app.click("layTop_right_tv");
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        app.back();
        assertEquals(2, rows("lv_list"));
        assertEquals("三体", rowText("lv_list", 0, "book_name"));
        // twelve collected: pulling up adds the last two below the first ten
        for (int i = 0; i < 10; i++) {
            server.store.list("collects").add(new JSONObject().fluentPut("userid", "1001").fluentPut("book_id", "101").fluentPut("ctime", "2019-01-01"));
        }
        app.back();
        app.click("ll_my_collect");
        app.more("abCommon");
        assertEquals(12, rows("lv_list"));
    }

    /** Near the door the manager picks one of two libraries for it; all libraries lead to their cameras. */
    @Test
    public void libraryList() {
        System.setProperty("standin.location", "34.2558,108.9444,西安市");
        server.store.data.getJSONObject("version").put("version_num", "1");
        logIn("13800000002", "123456");
        app.click("img_mj");
        assertEquals("请选择图书馆", app.text("tv_select_tsg"));
        app.click("img_open_close"); // no library picked yet: no door request
        assertEquals("请选择图书馆", ShadowToast.getTextOfLatestToast());
        app.click("tv_select_tsg");
        assertEquals(LibraryListActivity.class, app.top().getClass());
        assertEquals(2, rows("lv_list"));
        app.item(1, "lv_list");
        assertEquals(GatedActivity.class, app.top().getClass());
        app.click("img_open_close");
        JSONObject door = server.store.find("lib_devices", "lib_id", "5");
        assertEquals("1", door.getString("door_status"));
        app.back();
        app.click("img_tsg");
        app.click("tabbar4");
        app.click("ll_mine_video");
        assertEquals(5, rows("lv_list"));
        app.item(2, "lv_list");
        assertEquals(VideoListActivity.class, app.top().getClass());
        assertEquals("3", app.top().getIntent().getStringExtra("lib_id"));
    }

    /** Empty search results, a guest on a book's detail and in the list, and no location for the library list. */
    @Test
    public void emptyResultsGuestAndNoLocation() {
        server.store.data.getJSONObject("version").put("version_num", "1");
        app.launch(HomeActivity.class);
        app.back();
        app.click("img_tsg");
        app.click("ll_search_book");
        assertEquals(10, rows("lv_search_book"));
        app.type("etSearch", "无此书");
        app.click("btSearch");
        assertEquals("未搜索到相关图书", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, app.view("ll_no_data").getVisibility());
        // it covers the list, which no longer holds the last search's rows
        assertNull(((ListView) app.view("lv_search_book")).getAdapter());
        assertTrue(app.view("ll_no_data").getHeight() > 0);
        assertEquals(app.view("abCommon_books").getHeight(), app.view("ll_no_data").getHeight());
        app.type("etSearch", "三体");
        app.click("btSearch");
        assertEquals(View.GONE, app.view("ll_no_data").getVisibility());
        app.item(0, "lv_search_book");
        app.click("tv_pl");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        app.type("edt_info", "好书");
        app.click("tv_pl");
        assertEquals(LoginActivity.class, app.top().getClass());
        app.back();
        app.click("layTop_right_tv");
        assertEquals(LoginActivity.class, app.top().getClass());
        app.back();
        assertEquals(1, server.store.where("comments", "book_id", "105").size());
        assertEquals(2, server.store.list("collects").size());
        app.back();
        app.back();
        app.click("ll_my_collect");
        assertEquals(LoginActivity.class, app.top().getClass());
        // logged in without a position: all libraries are listed all the same
        app.type("login_name", "13800000002");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        app.click("img_tsg");
        app.click("tabbar4");
        app.click("ll_mine_video");
        assertEquals(5, rows("lv_list"));
    }
}
