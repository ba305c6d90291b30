/*
 * Robolectric tests drive the app's management screens through the app and server helpers
 * inherited from AppCase. Each test logs in through open, reaches a screen by clicking view ids,
 * and then checks the views, the latest toast and the records in the server store. The
 * pushed-message list and the location system property are static state shared across tests, and
 * clear resets both after every test. Account 13800000002 reaches the approval screens; account
 * 13800000001 has them hidden.
 */
package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.garteno.readeveyrday.jpush.Data;
import com.garteno.readeveyrday.ui.mine.MyAuditActivity;
import com.garteno.readeveyrday.ui.mine.MyAuditPersonActivitytwo;
import com.garteno.readeveyrday.ui.mine.MyMessageActivity;
import com.garteno.readeveyrday.ui.mine.ReviewIamgeActivity;
import com.garteno.readeveyrday.ui.mine.VideoDetailsActivity;
import com.garteno.readeveyrday.ui.mine.VideoListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Management: special-card approvals, members, messages and alarm pictures, cameras. */
public class ManageTest extends AppCase {

    @After
    public void clear() {
        // Data.data is a static list. A message left in it would carry into the next test and
        // change the unread badge, which messagesPageOnAndAnAlarmPictureOpens expects to read
        // exactly "1".
        Data.data.clear();
        // The camera tests set a fixed position under this property, and clearing it keeps that
        // position out of the other tests.
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    /** Logs in, opens the main frame and, unless main, its mine tab. */
    private void open(String account, boolean main) {
        logIn(account, "123456");
        app.click("img_tsg");
        // A dialog appears only sometimes after entering the main frame, so the answer is given
        // only when one is showing; otherwise the next click would land behind it.
        if (app.dialog() != null) {
            app.answerDialog(false); // 以后再说: the update offer
        }
        // main stays on the first tab, which holds the message badge; the other tests need the
        // entries on the tabbar4 tab.
        if (!main) {
            app.click("tabbar4");
        }
    }

    @Test
    public void managerApprovesASpecialCardOnce() {
        open("13800000002", false);
        app.click("ll_mine_audit");
        assertTrue(app.top() instanceof MyAuditActivity);
        // Two applications wait at the start, so passing the first leaves one, and the next
        // applicant's name moves up.
        assertEquals(2, ((ListView) app.view("lv_list")).getCount());
        assertEquals("姓名:张伟", app.text("tv_name"));

        app.click("tv_pass");
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) app.view("lv_list")).getCount());
        assertEquals("姓名:赵敏", app.text("tv_name"));
        // Approval writes a card record for user 1003 with the region and card of that
        // application.
        JSONObject card = server.store.find("cards", "userid", "1003");
        assertEquals("3208", card.getString("region_id"));
        assertEquals("5", card.getString("card_id"));
        assertEquals("approved", server.store.find("special_cards", "userid", "1003").getString("state"));
    }

    @Test
    public void managerConfirmsWaitingMembersUntilNoneWait() {
        open("13800000002", false);
        app.click("ll_mine_shenhe");
        assertTrue(app.top() instanceof MyAuditPersonActivitytwo);
        assertEquals("姓名:张伟", app.text("tv_name"));

        app.click("tv_pass");
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals("confirmed", server.store.find("users", "userid", "1003").getString("member_state"));
        assertEquals("姓名:赵敏", app.text("tv_name"));

        // Once both members are confirmed, another pass finds nothing to confirm and gets the
        // empty toast and text instead.
        app.click("tv_pass");
        assertEquals("暂无审核信息", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screenTexts().contains("暂无待审核人员"));

        // a pull that the server refuses still ends the refresh
        server.store.find("users", "userid", "1002").put("is_manager", "0");
        View pull = app.view("refreshLayout");
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate, while x stays at 100, so the pull drags down
        // from 100 to 500, 400 pixels.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            // The arguments are down time, event time, action, x, y and meta state.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        // settle lets the refused request answer before the toast and state are read.
        app.settle();
        assertEquals("您没有审核权限", ShadowToast.getTextOfLatestToast());
        // None shows that the layout left its refreshing state even though the request failed.
        assertEquals(RefreshState.None, ((SmartRefreshLayout) pull).getState());
    }

    @Test
    public void messagesPageOnAndAnAlarmPictureOpens() {
        Data.data.add("您有一条新消息"); // a push that arrived
        open("13800000001", true);
        assertEquals("1", app.text("tv_message_num"));
        app.click("ivTitleRight");
        assertTrue(app.top() instanceof MyMessageActivity);
        ListView list = (ListView) app.view("lv_list");
        // The first page holds ten messages; one more call loads the eleventh, and the call after
        // that gets the last-page toast.
        assertEquals(10, list.getCount());
        assertEquals("《活着》将于3天后到期，请及时归还或续借", app.text("message_info"));

        app.more("abCommon");
        list = (ListView) app.view("lv_list");
        assertEquals(11, list.getCount());
        assertEquals("欢迎使用天天读书，借阅卡已开通", ((Map<?, ?>) list.getItemAtPosition(10)).get("message_info"));
        app.more("abCommon");
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

        app.view("tv_alarm").performClick();
        app.item(0, "lv_list"); // before the alarms arrive: the message row shown
        assertTrue(app.top() instanceof MyMessageActivity);
        // After the alarm tab loads, the list holds its two alarm pictures instead of the
        // messages.
        assertEquals(2, ((ListView) app.view("lv_list")).getCount());
        assertEquals("雁塔区图书馆", app.text("tv_name"));
        app.item(0, "lv_list");
        assertTrue(app.top() instanceof ReviewIamgeActivity);
        assertNotNull(((android.widget.ImageView) app.view("photo_view")).getDrawable());
        app.back();
        app.back();
        // Leaving the message screen clears the unread badge.
        assertEquals(View.GONE, app.view("tv_message_num").getVisibility());
    }

    @Test
    public void libraryCamerasListAndLiveViewReportsTheFailure() {
        // The position is set before the screen opens, so the library list is built while it is in
        // place.
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "34.191304,108.891957");
        open("13800000002", false);
        app.click("ll_mine_video");
        app.item(0, "lv_list"); // 雁塔区图书馆
        assertTrue(app.top() instanceof VideoListActivity);
        assertEquals(2, ((ListView) app.view("lv_list")).getCount());
        assertEquals("一楼大厅", app.text("tv"));

        app.item(0, "lv_list");
        assertTrue(app.top() instanceof VideoDetailsActivity);
        assertEquals("-1", ShadowToast.getTextOfLatestToast()); // no camera answers: its error code
        app.click("realplay_sound_btn");
        // Two clicks return the sound button to its first state, and no talk failure is logged.
        app.click("realplay_sound_btn"); // sound off and on again: no talk starts
        assertTrue(ShadowLog.getLogsForTag("对讲失败").isEmpty());
        app.click("realplay_speak_btn");
        // Only the speak button starts a talk, and it logs exactly one failure.
        assertEquals(1, ShadowLog.getLogsForTag("对讲失败").size());
        assertTrue(app.top() instanceof VideoDetailsActivity);
    }

    @Test
    public void aReaderSeesNoApprovalsAndALibraryWithoutCamerasListsNone() {
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "34.191304,108.891957");
        open("13800000001", false);
        // The reader's mine tab hides both approval entries.
        assertEquals(View.GONE, app.view("ll_mine_audit").getVisibility());
        assertEquals(View.GONE, app.view("ll_mine_shenhe").getVisibility());

        app.click("ll_mine_video");
        app.item(3, "lv_list"); // 西安软件园职工书屋
        assertTrue(app.top() instanceof VideoListActivity);
        // The library in row 3 has no cameras, so its list is empty.
        assertEquals(0, ((ListView) app.view("lv_list")).getCount());
    }
}
