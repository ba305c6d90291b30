/*
 * These tests drive the app through AppCase's app and server: each logs in as a seeded account,
 * reaches the mine tab through the library button, then walks the wallet, card package and
 * card-type screens. Results are checked three ways: the bracketed screen texts, the latest toast,
 * and the rows left in the server's store.
 */
package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garteno.readeveyrday.ui.home.CityListActivity;
import com.garteno.readeveyrday.ui.mine.CityCardTypeActivity;
import com.garteno.readeveyrday.ui.mine.KaBaoActivity;
import com.garteno.readeveyrday.ui.mine.MyWalletActivity;
import com.garteno.readeveyrday.ui.mine.PayStateActivity;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Wallet: fines of overdue loans, the card package, card types and the deposit. */
public class WalletTest extends AppCase {

    /** Logs in and opens the mine tab. */
    private void mine(String account) {
        logIn(account, "123456");
        app.click("img_tsg");
        // The update offer appears only when the server has a newer version, so it is answered
        // only if a dialog is actually showing.
        if (app.dialog() != null) {
            app.answerDialog(false); // 以后再说: the update offer
        }
        app.click("tabbar4");
    }

    /** The wallet's row at this adapter position (0 is the note above the rows). */
    private View walletRow(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so asking
        // for an off-screen row fails with a NullPointerException; position 1 is the first city.
        return ((RecyclerView) app.view("recyclerView")).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads a private String field by reflection; getDeclaredField looks only at the activity's
     * own class, not its superclasses, and a non-String value throws ClassCastException.
     */
    private static String field(Object activity, String name) throws Exception {
        java.lang.reflect.Field f = activity.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    @Test
    public void walletListsEachCitysFinesAndPaysTheRowTapped() throws Exception {
        mine("13800000002");
        app.click("ll_mine_wallet");
        assertTrue(app.top() instanceof MyWalletActivity);
        String texts = app.screenTexts();
        // Each screen text comes in brackets, so this string also checks that the city, summary,
        // button and book title sit next to each other in this order.
        assertTrue(texts, texts.contains("[西安市] [逾期图书1本，滞纳金共1.50元] [缴费] [平凡的世界]"));
        assertTrue(texts, texts.contains("[淮安市] [逾期图书1本，滞纳金共0.50元] [缴费] [白鹿原]"));
        assertTrue(texts, texts.contains("[欠费金额:0.50元] [已归还]"));

        // the second city's button
        app.tap("缴费", 2);
        // The second 缴费 button belongs to 淮安市's row, so city_id 3208 shows the payment was started
        // for the row tapped, not the first one.
        assertEquals("3208", field(app.top(), "city_id"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardPackageListsTheCardAndRefundsItsDeposit() {
        mine("13800000001");
        app.click("tv_kabao");
        assertTrue(app.top() instanceof KaBaoActivity);
        assertEquals("西安市(正常卡)", app.text("city_name"));
        assertEquals("No:610100001001", app.text("kanum"));

        app.click("tv_refund_card");
        app.click("btn_two"); // 确定
        // The refund is checked in the server's store, not only on screen; the emptied list
        // follows from reloading it.
        assertTrue(server.store.where("cards", "userid", "1001").isEmpty());
        assertEquals(0, ((ListView) app.view("lv_list")).getCount());

        app.click("layTop_right_tv"); // 办卡
        assertTrue(app.top() instanceof CityListActivity);
        String texts = app.screenTexts();
        // With the card refunded, 西安市 is offered again as without deposit.
        assertTrue(texts, texts.contains("[西安市] [雁塔区] [未交押金]"));
    }

    @Test
    public void applyingForACardOfACityPaysTheTypesDeposit() {
        mine("13800000001");
        app.click("tv_kabao");
        app.click("layTop_right_tv");
        app.tap("清江浦区", 1);
        assertTrue(app.top() instanceof CityCardTypeActivity);
        String texts = app.screenTexts();
        assertTrue(texts, texts.contains("[清江浦区] [正常卡] [80.00] [家庭卡] [200.00]"));

        // Row 1 is the second type, 家庭卡, so the pay screen shows ¥200.00 and the stored order
        // carries card_id 4 with the district's city 3208.
        app.item(1, "lv_cartype");
        assertTrue(app.top() instanceof PayTypeActivity);
        assertEquals("¥200.00", app.text("tv_money"));
        JSONObject order = server.store.find("card_orders", "userid", "1001");
        assertEquals("3208", order.getString("city_id"));
        assertEquals("4", order.getString("card_id"));

        app.click("img_select");
        app.click("tv_pay");
        assertTrue(app.top() instanceof PayStateActivity);
        // The payment fails here, and user 1001 still has exactly one card row afterwards.
        assertEquals("支付失败", app.text("tv_state"));
        assertEquals(1, server.store.where("cards", "userid", "1001").size());
    }

    @Test
    public void onlyReturnedFinesPayAndACardWithoutDepositIsNotRefunded() {
        mine("13800000001");
        app.click("ll_mine_wallet");
        assertTrue(app.screenTexts().contains("[逾期图书1本，滞纳金共1.00元，请先归还图书]"));
        // This fine's book is not returned, so the pay button is hidden with INVISIBLE, which
        // keeps its space in the row.
        assertEquals(View.INVISIBLE, walletRow(1).findViewById(R.id.tv_jiao_fei).getVisibility());
        assertEquals("未归还", app.text("tv_no_give_back"));
        // a paid answer (only a test gives one) reloads the fines
        ((MyWalletActivity) app.top()).onWXSuccess(new PayResp());
        app.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        app.back();

        // a card already held: no second card of the city
        app.click("tv_kabao");
        app.click("layTop_right_tv");
        app.tap("雁塔区", 1);
        app.settle();
        assertEquals("该城市已交押金", ShadowToast.getTextOfLatestToast());
        // The existing deposit stops the flow with a toast, and the card-type screen never opens.
        assertFalse(app.top() instanceof CityCardTypeActivity);
        app.back();
        app.back();

        // 赵敏's special card has no deposit
        app.click("ll_mine_set");
        // Logging out lands on the login screen, so the fields can be typed into at once.
        app.click("btLoginout");
        app.type("login_name", "13900000004");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        app.click("img_tsg");
        app.click("tabbar4");
        app.click("tv_kabao");
        assertEquals("西安市(特殊卡)", app.text("city_name"));
        app.click("tv_refund_card");
        app.click("btn_two");
        // With no deposit, the refund is refused: the card stays and no order is created.
        assertEquals("该卡未交押金，无需退卡退款", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.where("cards", "userid", "1004").size());
        assertNull(server.store.find("card_orders", "userid", "1004"));
    }
}
