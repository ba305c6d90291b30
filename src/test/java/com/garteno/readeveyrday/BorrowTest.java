/*
 * These are UI tests for borrowing, returning, renewing, transferring, reserving and editing
 * books. Each test seeds or changes records in `server.store`, logs in, and drives screens by view
 * id names through `app`. It then checks both the latest toast or screen text and the records the
 * app wrote back to the store. A position can be set before logging in through the
 * `AMapLocationClient` system property, and it is cleared after every test. The assertions pair
 * account 13800000001 with userid 1001 and account 13800000002 with userid 1002.
 */
package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.garteno.readeveyrday.adapter.BaseRecycleAdapter;
import com.garteno.readeveyrday.ui.home.BooksReadedDetailActivity;
import com.garteno.readeveyrday.ui.home.BorrowedSuccessActivity;
import com.garteno.readeveyrday.ui.home.EditBookDetailsActivity;
import com.garteno.readeveyrday.ui.home.HomeActivity;
import com.garteno.readeveyrday.ui.home.SaoMiaoResultActivity;
import com.garteno.readeveyrday.ui.mine.MyBorrowedActivitytwo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** Borrowing: reserve, scan to borrow, loans and return, renew and transfer, history, records, book editing, the door. */
public class BorrowTest extends AppCase {

    /** At the 雁塔区 library (lib 1). */
    private static final String AT_LIB_1 = "34.1913,108.8919,西安市";

    /**
     * System properties are JVM-wide, so a position set by one test would otherwise still be in
     * place for the next one; tests that pass a null location rely on the property being absent.
     */
    @After
    public void clearLocation() {
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    /**
     * The location must be set before `logIn`, because the app reads its position during the login
     * flow; a null location leaves the property unset, so the app has no position at all.
     */
    private void logInAt(String location, String account) {
        if (location != null) {
            System.setProperty(AMapLocationClient.LOCATION_PROPERTY, location);
        }
        logIn(account, "123456");
    }

    /** From the home screen to the main tab, past the update offer it may show. */
    private void openMainTab() {
        app.click("img_tsg");
        // The update offer depends on the server's version record, so the dialog is declined only
        // when it actually appears; otherwise the next click would land on the dialog.
        if (app.dialog() != null) {
            app.answerDialog(false);
        }
    }

    /**
     * Only the newest toast is returned, so every check must follow directly after the step that
     * raised its toast.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Copies are looked up by their shelf number; the tests read `state` "2" after a reservation,
     * "1" after a borrow and "0" after a cancellation.
     */
    private JSONObject copy(String sn) {
        return server.store.find("copies", "book_sn", sn);
    }

    /** The user's latest loan of the book, or null. */
    private JSONObject loan(String userid, String bookId) {
        // All of the user's loans are scanned and the last match in store order is kept, so a loan
        // appended later for the same book wins over an earlier one.
        JSONObject found = null;
        for (JSONObject loan : server.store.where("loans", "userid", userid)) {
            // Calling `equals` on the argument keeps loans without a `book_id` from throwing.
            if (bookId.equals(loan.getString("book_id"))) {
                found = loan;
            }
        }
        return found;
    }

    private void openDetailOf(String bookName) {
        app.click("ll_search_book");
        app.type("etSearch", bookName);
        app.click("btSearch");
        // This assumes the searched book is the first row of the results.
        app.item(0, "lv_search_book");
    }

    @Test
    public void reserveACopyAndCancelIt() {
        logInAt(AT_LIB_1, "13800000001");
        openMainTab();
        openDetailOf("三体");
        app.click("btyujie");
        app.click("btn_two");
        assertEquals("预借成功", toast());
        assertEquals("2", copy("YT000501").getString("state"));

        // Two backs leave the detail and the search list and return to the main tab, where
        // `ll_my_cs` lives.
        app.back();
        app.back();
        app.click("ll_my_cs");
        assertTrue(app.screenTexts().contains("三体"));
        app.click("tv_cancle_yujie");
        assertTrue(app.screenTexts().contains("你是否要取消预借《三体》"));
        app.click("btn_two");
        assertEquals("取消预借成功", toast());
        assertEquals("0", copy("YT000501").getString("state"));
        assertFalse(app.screenTexts().contains("三体"));

        // eleven holds: pulling up adds the second page below the first
        for (int i = 0; i < 10; i++) {
            // Each clone of hold "1" gets its own `reserve_id`, so the store holds eleven distinct
            // reservations: ten fill the first page and one comes from pulling up.
            JSONObject hold = (JSONObject) server.store.find("reservations", "reserve_id", "1").clone();
            server.store.list("reservations").add(hold.fluentPut("reserve_id", "r" + i));
        }
        // Leaving and reopening the list makes it load again from the store, so the added holds
        // are included.
        app.back();
        app.click("ll_my_cs");
        app.more("abCommon");
        assertEquals(11, ((ListView) app.view("lv_list")).getCount());
    }

    @Test
    public void scanToBorrowAtTheLibrary() {
        logInAt(AT_LIB_1, "13800000001");
        app.click("img_js");
        app.scan("YT000101");
        assertEquals("借书成功", toast());
        assertEquals("borrowed", loan("1001", "101").getString("state"));
        assertEquals("1", copy("YT000101").getString("state"));
    }

    /**
     * Every scan starts again from `img_js`, because each attempt ends on its own result toast.
     */
    @Test
    public void borrowRules() {
        // no position: the library is picked from the list, and its place is kept for the next scans
        logInAt(null, "13800000002");
        app.click("img_js");
        app.item(0, null); // 雁塔区图书馆
        // The chosen library is 雁塔区, so this copy is refused even though nothing else blocks it.
        app.scan("BL000101");
        assertEquals("请在碑林区图书馆内扫码借书", toast());
        app.click("img_js");
        app.scan("YT000301");
        assertEquals("这本书已借出", toast());
        app.click("img_js");
        app.scan("YT000102");
        assertEquals("这本书已被他人预借", toast());
        app.click("img_js");
        app.scan("YT000201");
        assertEquals("借书成功", toast());
        assertEquals("borrowed", loan("1002", "102").getString("state"));
        // Scanning the same copy a second time hits the already-lent rule, because the first scan
        // set its state.
        app.click("img_js");
        app.scan("YT000201");
        assertEquals("这本书已借出", toast());
    }

    @Test
    public void returnALoanByScanningTheLibraryCode() {
        logInAt(AT_LIB_1, "13800000001");
        openMainTab();
        app.click("ll_my_borrowed");
        assertTrue(app.screenTexts().contains("活着") && app.screenTexts().contains("围城"));
        app.click("bt_huanshu"); // 活着, of this library
        app.scan("HS0002");
        assertEquals("这本书属于雁塔区图书馆，请到该馆归还", toast());
        app.click("bt_huanshu");
        app.scan("HS0001");
        assertEquals("《活着》还书成功", toast());
        assertEquals("returned", loan("1001", "103").getString("state"));
        assertFalse(app.screenTexts().contains("活着"));
        // With 活着 returned, the first return button now belongs to 围城, whose library differs from
        // the current position, so the app refuses before opening the scanner.
        app.click("bt_huanshu"); // 围城 belongs to another library
        assertEquals("请到图书馆，再点击还书按钮", toast());
    }

    @Test
    public void renewThenTransferToAnotherReader() {
        logInAt(AT_LIB_1, "13800000001");
        openMainTab();
        app.click("ll_my_borrowed");
        app.item(0, null); // 活着
        // The due date is captured before renewing so that it can be compared afterwards.
        String due = loan("1001", "103").getString("exp_time");
        app.click("btn_xu_jie");
        assertEquals("续借成功", toast());
        assertEquals("1", loan("1001", "103").getString("renew"));
        // This is a string comparison, which follows date order only while `exp_time` keeps a
        // fixed-width, most-significant-first format.
        assertTrue(loan("1001", "103").getString("exp_time").compareTo(due) > 0);
        // A successful renewal returns to the main tab, which shows the update offer again.
        app.answerDialog(false); // the main tab again, with its update offer

        app.click("ll_my_borrowed");
        app.item(0, null);
        assertEquals("可续借次数:1", app.text("book_borrow_num"));
        app.click("btn_zhuang_jie");
        assertTrue(app.top() instanceof BorrowedSuccessActivity);
        // The transfer code is the `code` query parameter of the QR content passed in the `ewm`
        // extra.
        String code = Uri.parse(app.top().getIntent().getStringExtra("ewm")).getQueryParameter("code");

        // the other reader scans the code on the main tab, then borrows the copy by its number
        app.back();
        app.back();
        app.back();
        app.click("tabbar4");
        app.click("ll_mine_set");
        app.click("btLoginout");
        app.type("login_name", "13800000002");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        openMainTab();
        // a transfer code with too few fields is shown as scanned, on the main tab and on the mine tab
        String once = Base64.getEncoder().encodeToString("ZJ↑1001".getBytes(StandardCharsets.UTF_8));
        String shortCode = Base64.getEncoder().encodeToString(once.getBytes(StandardCharsets.UTF_8)) + "↑";
        app.click("ivTitleLeft");
        app.scan(shortCode);
        assertTrue(app.top() instanceof SaoMiaoResultActivity);
        app.back();
        app.click("tabbar4");
        app.click("ivTitleLeft");
        app.scan(shortCode);
        assertTrue(app.top() instanceof SaoMiaoResultActivity);
        app.back();
        app.click("tabbar1");
        app.click("ivTitleLeft");
        app.scan(code);
        assertEquals("图书转借成功", toast());
        assertEquals("borrowed", loan("1001", "103").getString("state"));
        app.click("tv_home");
        app.click("img_js");
        app.scan("YT000301");
        assertEquals("借书成功", toast());
        assertEquals("transferred", loan("1001", "103").getString("state"));
        assertEquals("转借", loan("1002", "103").getString("borrow_way"));
    }

    @Test
    public void readerRules() {
        // The loan is changed before logging in, so the first load of the loans list already sees
        // it.
        server.store.find("loans", "loan_id", "5").put("renew", "0");
        logInAt(AT_LIB_1, "13800000001");
        // not a manager: the door only
        assertEquals(View.GONE, app.view("img_light").getVisibility());
        assertEquals(View.GONE, app.view("img_relieve").getVisibility());
        app.click("img_mj");
        assertEquals("雁塔区图书馆", app.text("tv_select_tsg"));
        app.click("img_open_close");
        // Pressing the door button writes `door_status` "1" on the device record of the library
        // that is shown.
        assertEquals("1", server.store.find("lib_devices", "lib_id", "1").getString("door_status"));
        app.back();

        openMainTab();
        app.click("ll_my_borrowed");
        app.item(0, null); // 活着: no renewals left
        assertFalse(app.view("btn_xu_jie").isClickable());
        assertTrue(app.view("btn_zhuang_jie").isClickable());
        app.back();
        app.item(1, null); // 围城: overdue
        // For an overdue loan the detail still shows its stored due date, while both renew and
        // transfer are disabled.
        assertEquals("到期时间:" + loan("1001", "104").getString("exp_time"), app.text("book_time"));
        assertFalse(app.view("btn_xu_jie").isClickable());
        assertFalse(app.view("btn_zhuang_jie").isClickable());
        app.back();
        app.back();

        openDetailOf("平凡的世界"); // already reserved at 雁塔区图书馆
        app.click("btyujie");
        app.click("btn_two");
        // The book is already reserved by this reader, so the second reservation is refused and no
        // state changes.
        assertEquals("您已预借过这本书", toast());
    }

    @Test
    public void readingHistoryAndReserveFromIt() {
        // The nine clones of loan "2" bring the history to twelve; each has its own `loan_id` so
        // they count as separate records.
        for (int i = 0; i < 9; i++) { // twelve read: pulling up adds the last two below the first ten
            JSONObject read = (JSONObject) server.store.find("loans", "loan_id", "2").clone();
            server.store.list("loans").add(read.fluentPut("loan_id", "r" + i));
        }
        logInAt(AT_LIB_1, "13800000001");
        openMainTab();
        app.click("ll_read_tegether");
        String list = app.screenTexts();
        assertTrue(list.contains("三体") && list.contains("所在馆:雁塔区图书馆"));
        assertFalse(list.contains("活着")); // still on loan
        app.more("abCommon");
        assertEquals(12, ((ListView) app.view("lv_list")).getCount());
        app.item(0, null);
        app.click("layTop_right_tv"); // the star collects 三体, already collected
        assertEquals("收藏成功", toast());
        // The book was already collected, so a single record shows that collecting again does not
        // add a duplicate.
        assertEquals(1, server.store.where("collects", "book_id", "105").size());
        app.item(0, null);
        // Only the prefix is checked, because the rest of the line follows the operation text.
        assertTrue(app.text("tv_num").startsWith("操作方式:已归还"));
        app.click("btn_yu_jie");
        assertEquals("预借成功", toast());
        assertEquals("2", copy("YT000501").getString("state"));
    }

    @Test
    public void loansPageOnAndStopLocatingOnLeaving() {
        JSONObject loan = server.store.find("loans", "loan_id", "4");
        // The nine clones of loan "4" give eleven active loans: ten on the first page and one more
        // after pulling up.
        for (int i = 0; i < 9; i++) {
            JSONObject more = (JSONObject) loan.clone();
            more.put("loan_id", "9" + i);
            server.store.list("loans").add(more);
        }
        logInAt(AT_LIB_1, "13800000001");
        openMainTab();
        app.click("ll_my_borrowed");
        assertEquals(10, ((ListView) app.view("lv_list")).getCount());
        app.more("abCommon");
        assertEquals(11, ((ListView) app.view("lv_list")).getCount());
        app.back();
        // The log is cleared only after leaving the screen, so just lines written after leaving
        // can show that locating went on.
        ShadowLog.clear();
        app.waitSeconds(81);
        assertTrue(ShadowLog.getLogsForTag("再借的书获取定位").isEmpty());
    }

    @Test
    public void borrowRecordsOpenTheirDetail() {
        logInAt(AT_LIB_1, "13800000001");
        openMainTab();
        app.click("ll_my_borrow");
        assertTrue(app.top() instanceof MyBorrowedActivitytwo);
        RecyclerView list = (RecyclerView) app.view("book_borrow_rl");
        // Five records are fewer than a page, so the adapter marks everything loaded at once.
        assertEquals(5, list.getAdapter().getItemCount());
        // five records: one short page, nothing more to load
        assertTrue(((BaseRecycleAdapter<?, ?>) list.getAdapter()).isLoadAll);
        app.tap("围城", 1);
        assertTrue(app.top() instanceof BooksReadedDetailActivity);
        assertEquals("围城", app.text("layTop_titletwo"));
        // Opened from the records, the detail hides the reserve button.
        assertEquals(View.GONE, app.view("btn_yu_jie").getVisibility());
    }

    @Test
    public void managerEditsABookWithAPhoto() throws Exception {
        logInAt(AT_LIB_1, "13800000002");
        openMainTab();
        openDetailOf("三体");
        app.click("bt_edit");
        assertTrue(app.top() instanceof EditBookDetailsActivity);
        // The form is filled from the copy's stored position before any edits are typed.
        assertEquals("7", app.text("et_frame_number"));
        app.type("et_book_number", "YT000501");
        app.type("et_frame_number", "12");
        app.type("et_book_price", "20.00");
        File photo = File.createTempFile("cover", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        app.click("img_book");
        app.scan(photo.getAbsolutePath());
        app.click("layTop_right_tv");
        assertEquals("修改成功", toast());
        // The typed frame 12 and the row already on the form are written back as a Chinese
        // position string.
        assertEquals("十二架二排", copy("YT000501").getString("book_position"));
        JSONObject book = server.store.find("books", "book_id", "105");
        assertEquals("20.00", book.getString("price"));
        assertEquals(4, server.store.find("images", "url", book.getString("pic")).getBytes("bytes").length);

        // The stored position is set directly; reopening the editor then shows that the form
        // parses frame 20 and row 5 back out of the text.
        copy("YT000501").put("book_position", "二十架五排"); // as the server writes frame 20
        app.back();
        app.back();
        app.item(0, "lv_search_book");
        app.click("bt_edit");
        assertEquals("20", app.text("et_frame_number"));
        assertEquals("5", app.text("et_row_number"));
    }

    /** What a manager types into a row stays when the row scrolls away and back, and goes to that row alone. */
    @Test
    public void managerEditsManyUnplacedCopies() {
        // Every copy starts unplaced, so each row's frame field is empty unless something leaks
        // into it.
        copy("YT000501").put("book_position", "");
        for (int i = 2; i <= 20; i++) {
            // A JSON round trip gives each of the nineteen new copies its own fields; `%02d`
            // numbers them YT000502 to YT000520.
            JSONObject c = JSONObject.parseObject(copy("YT000501").toJSONString());
            c.put("book_sn", String.format("YT0005%02d", i));
            server.store.list("copies").add(c);
        }
        logInAt(AT_LIB_1, "13800000002");
        openMainTab();
        openDetailOf("三体");
        app.click("bt_edit");
        RecyclerView list = (RecyclerView) app.view("recyclerView");
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        ((TextView) first.findViewById(R.id.et_book_number)).setText("YT000501");
        ((TextView) first.findViewById(R.id.et_frame_number)).setText("3");
        ((TextView) first.findViewById(R.id.et_row_number)).setText("5");
        // Scrolling to the far end forces the row views to be recycled, which is when typed text
        // could leak into other rows.
        list.scrollToPosition(20);
        app.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (list.getChildAdapterPosition(row) > 1) {
                assertEquals("", ((TextView) row.findViewById(R.id.et_frame_number)).getText().toString());
            }
        }
        list.scrollToPosition(0);
        app.settle();
        // The holder is looked up again after scrolling back, because the row may have been
        // rebound to a different view.
        first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("YT000501", ((TextView) first.findViewById(R.id.et_book_number)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.et_frame_number)).getText().toString());
    }

    @Test
    public void managerPicksALibraryForTheLightAndClearsTheAlarm() {
        // The position has no city part, and it lies near two libraries, so the manager must pick
        // one before the light button acts.
        logInAt("34.2557,108.9443", "13800000002"); // between 碑林区 (2) and 第一中学 (5)
        app.click("img_light");
        assertEquals("请选择图书馆", app.text("tv_select_tsg"));
        app.click("tv_select_tsg");
        app.item(1, null); // 碑林区图书馆, light on
        app.click("img_open_close");
        // Each press toggles the light state, going from "1" to "0" and back.
        assertEquals("0", server.store.find("lib_devices", "lib_id", "2").getString("light_status"));
        app.click("img_open_close");
        assertEquals("1", server.store.find("lib_devices", "lib_id", "2").getString("light_status"));
        app.back();

        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, AT_LIB_1);
        // The home screen is relaunched so that the new position is read before the alarm is
        // cleared at library 1.
        app.launch(HomeActivity.class);
        app.click("img_relieve");
        app.click("img_open_close");
        assertEquals("解除告警成功", toast());
        assertEquals("0", server.store.find("lib_devices", "lib_id", "1").getString("alarm_status"));
    }
}
