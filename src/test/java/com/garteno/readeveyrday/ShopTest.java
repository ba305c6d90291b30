package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garteno.readeveyrday.ui.gouwu.OrderDetailActivity;
import com.garteno.readeveyrday.ui.gouwu.OrderListActivity;
import com.garteno.readeveyrday.ui.gouwu.PayWayActivity;
import com.garteno.readeveyrday.ui.gouwu.SubOrderActivity;
import com.garteno.readeveyrday.ui.mine.PayStateActivity;
import com.garteno.readeveyrday.ui.mine.PayTypeActivity;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Shop: the cart, its orders, buying one book, paying (always unpaid here) and the order screens. */
public class ShopTest extends AppCase {

    /** Logs the reader in and opens the main frame (no newer version on the server, so no update offer). */
    private void mainFrame() {
        server.store.data.getJSONObject("version").put("version_num", "1");
        logIn("13800000001", "123456");
        app.click("img_tsg");
    }

    /** Puts a line of the reader's cart on the server, as an earlier visit would have. */
    private void cartLine(String bookId, String num) {
        JSONObject line = new JSONObject(true);
        line.put("cart_id", server.store.nextId("cart", "cart_id"));
        line.put("userid", "1001");
        line.put("book_id", bookId);
        line.put("num", num);
        server.store.list("cart").add(line);
    }

    private List<JSONObject> cart() {
        return server.store.where("cart", "userid", "1001");
    }

    private JSONObject order(String id) {
        return server.store.find("orders", "orderId", id);
    }

    /** The view of that id in row n of the list, as its adapter binds it. */
    private View inRow(String listId, int n, String idName) {
        ListView list = (ListView) app.view(listId);
        View row = list.getAdapter().getView(n, null, list);
        return row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName()));
    }

    /** The text of that view in row n, "" when it does not show. */
    private String textInRow(String listId, int n, String idName) {
        View v = inRow(listId, n, idName);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** A book into the cart from both detail screens, the count shows, the cart icon opens the cart tab. */
    @Test
    public void addToCartAndCount() {
        mainFrame();
        app.click("ll_search_book");
        app.type("etSearch", "平凡");
        app.click("btSearch");
        app.item(0, "lv_search_book");
        app.click("bt_add_gouwu");
        app.click("img_add");
        app.click("btn_two");
        assertEquals("1", app.text("message_tv"));
        assertEquals("2", cart().get(0).getString("num"));
        app.back();
        app.back();

        app.click("ll_lib_search");
        app.item(0, "lv_city");
        app.item(0, "lv_city");
        app.item(0, "lv_city");
        app.item(1, "lv_list");
        app.type("etSearch", "三体");
        app.click("btSearch");
        app.item(0, "lv_search_book");
        app.click("btn_gouwu");
        assertTrue(app.screenTexts().contains("[¥18.40]")); // the sale price the page shows
        app.click("btn_two");
        assertEquals(2, cart().size());
        app.click("layTop_gouwu_tv");
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(((RadioButton) app.view("tabbar2")).isChecked());
        assertTrue(app.screenTexts().contains("平凡的世界"));
        assertTrue(app.screenTexts().contains("三体"));
    }

    /** Lines chosen one by one or all, the total follows in whole fen; quantities saved on leaving edit; chosen lines deleted. */
    @Test
    public void cartTotalsEditAndDelete() {
        cartLine("103", "1");
        cartLine("102", "2");
        mainFrame();
        app.click("tabbar2");
        assertEquals("合计：0.00元", app.text("tv_all_money"));
        app.tap("选择", 1);
        assertEquals("合计：19.90元", app.text("tv_all_money"));
        app.click("ll_all_select");
        assertEquals("合计：79.70元", app.text("tv_all_money"));

        app.click("layTop_right_tv");
        assertEquals("删除", app.text("tv_submit"));
        app.tap("＋", 1);
        app.tap("－", 2);
        app.tap("－", 2);
        assertEquals("合计：69.70元", app.text("tv_all_money"));
        app.click("layTop_right_tv");
        assertEquals("2", cart().get(0).getString("num"));
        assertEquals("1", cart().get(1).getString("num"));

        app.click("layTop_right_tv");
        app.tap("选择", 1);
        app.click("tv_submit");
        assertEquals(1, cart().size());
        assertEquals("102", cart().get(0).getString("book_id"));
        app.click("layTop_right_tv");

        app.tap("选择", 1);
        app.click("tv_submit");
        assertEquals(SubOrderActivity.class, app.top().getClass());
        assertEquals(cart().get(0).getString("cart_id"), app.top().getIntent().getStringExtra("cart_id"));
    }

    /** A total under one yuan shows its yuan and fen. */
    @Test
    public void cartTotalUnderOneYuan() {
        server.store.find("books", "book_id", "103").put("sale_price", "0.05");
        cartLine("103", "1");
        mainFrame();
        app.click("tabbar2");
        app.tap("选择", 1);
        assertEquals("合计：0.05元", app.text("tv_all_money"));
    }

    /** The cart order confirmed with a picked address, submitted, paid by WeChat, which answers unpaid. */
    @Test
    public void cartOrderAndPayment() {
        JSONObject second = (JSONObject) server.store.list("addresses").getJSONObject(0).clone();
        second.put("cas_user_address_id", "2");
        second.put("username", "王芳");
        second.put("is_default", "0");
        server.store.list("addresses").add(second);
        cartLine("103", "2");
        mainFrame();
        app.click("tabbar2");
        app.tap("选择", 1);
        app.click("tv_submit");
        assertEquals("总数：2", app.text("tv_all_count"));
        assertEquals("总计:￥39.80", app.text("tv_all_money"));
        assertEquals("李明", app.text("tv_username"));
        app.click("ll_addr");
        app.item(1, "mListView");
        assertEquals("王芳", app.text("tv_username"));
        app.click("tv_submit");

        assertEquals(PayTypeActivity.class, app.top().getClass());
        assertEquals("¥39.8", app.text("tv_money"));
        JSONObject order = order("4");
        assertEquals("1", order.getString("orderStatus"));
        assertEquals("王芳", order.getString("receiverName"));
        assertTrue(cart().isEmpty());
        app.click("img_select");
        app.click("tv_pay");
        assertEquals(PayStateActivity.class, app.top().getClass());
        assertEquals("支付失败", app.text("tv_state"));
        assertEquals("1", order.getString("orderStatus"));
    }

    /** Starts the order for one book as the detail screens' buy dialog does (nothing on them asks for it: their flag stays 0). */
    private void buyNow(String bookId, String price, String num) {
        Intent intent = new Intent(app.top(), SubOrderActivity.class);
        intent.putExtra("content_id", bookId);
        intent.putExtra("goods_price", price);
        intent.putExtra("product_code", "");
        intent.putExtra("sale_num", num);
        intent.putExtra("from", 1);
        intent.putExtra("catId", "");
        app.top().startActivity(intent);
        app.settle();
    }

    /** Buying one book now: the confirm answer sets what is paid, an address is picked, the order goes to the pay page. */
    @Test
    public void buyNow() {
        mainFrame();
        buyNow("101", "108.00", "2");
        assertEquals("￥159.6", app.text("tv_shifu"));
        app.click("tv_submit");
        assertEquals("请选择收货信息", ShadowToast.getTextOfLatestToast());
        app.click("tv_addr_tips");
        app.item(0, "mListView");
        app.click("tv_submit");

        assertEquals(PayWayActivity.class, app.top().getClass());
        assertEquals("159.6", app.text("tv_paymoney"));
        JSONObject order = order("4");
        assertEquals("159.60", order.getString("orderMoney"));
        assertEquals("1", order.getString("orderStatus"));
    }

    /** The pay page hands Alipay and WeChat on to the pay stand-in, which answers unpaid; a paid answer (set by this test) closes it. */
    @Test
    public void payPage() {
        mainFrame();
        app.top().startActivity(new Intent(app.top(), PayWayActivity.class)
                .putExtra("orderMoney", "159.6").putExtra("orderCode", "DD1"));
        app.settle();
        app.click("btn_sub");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        app.click("ll_wechat");
        ShadowToast.reset();
        app.click("btn_sub");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(PayWayActivity.class, app.top().getClass());

        // a paid answer, as WeChat would give it (only a test gives one)
        ((PayWayActivity) app.top()).onWXSuccess(new PayResp());
        app.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, app.top().getClass());
    }

    /** My orders from the mine tab, the actions on their rows, the order detail, buying again back on the main tab. */
    @Test
    public void ordersAndDetail() {
        mainFrame();
        app.click("tabbar4");
        app.click("rl_all_order");
        assertEquals(OrderListActivity.class, app.top().getClass());
        assertEquals(3, ((ListView) app.view("ll_content")).getCount());
        app.tap("确认收货", 1);
        assertEquals("4", order("2").getString("orderStatus"));
        assertEquals("再次购买", textInRow("ll_content", 1, "bt_red"));
        app.tap("取消订单", 1);
        app.click("btn_one");
        assertEquals("6", order("3").getString("orderStatus"));

        app.tap("DD202406200915003", 1);
        assertEquals(OrderDetailActivity.class, app.top().getClass());
        assertEquals("交易取消", app.text("tv_state"));
        assertEquals("DD202406200915003", app.text("tv_order_num"));
        app.back();
        assertTrue(app.top() instanceof OrderListActivity);

        app.tap("已完成", 1);
        assertEquals(2, ((ListView) app.view("ll_content")).getCount());
        app.tap("再次购买", 1);
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(((RadioButton) app.view("tabbar1")).isChecked());
    }

    /** The state of an order decides the actions of its row and of its detail; a refused action shows the server's message. */
    @Test
    public void orderStatesDecideActions() {
        String[] names = {"", "待付款", "待发货", "待收货", "已完成", "已评价", "已取消"};
        for (int state = 1; state <= 6; state++) {
            JSONObject o = (JSONObject) order("1").clone();
            o.put("orderId", String.valueOf(10 + state));
            o.put("orderStatus", String.valueOf(state));
            o.put("order_status_name", names[state]);
            server.store.list("orders").add(o);
        }
        mainFrame();
        app.click("tabbar4");
        app.click("rl_all_order");
        // newest first: states 6, 5, 4, 3, 2, 1
        String[] red = {"", "再次购买", "再次购买", "确认收货", "", "立即付款"};
        String[] gray = {"", "", "", "", "取消订单", "取消订单"};
        for (int row = 0; row < 6; row++) {
            assertEquals(red[row], textInRow("ll_content", row, "bt_red"));
            assertEquals(gray[row], textInRow("ll_content", row, "bt_gray"));
        }
        ((ListView) app.view("ll_content")).setSelection(5); // scrolled down to the unpaid order
        app.settle();
        app.tap("立即付款", 1);
        assertEquals(PayTypeActivity.class, app.top().getClass());
        assertEquals("¥18.40", app.text("tv_money"));
        app.back();

        app.tap("待付款", 3);
        assertEquals("等待买家付款", app.text("tv_state"));
        assertEquals("立即支付", app.text("bt_red"));
        assertEquals("取消订单", app.text("bt_gray"));
        order("11").put("orderStatus", "6");
        app.click("bt_gray");
        app.click("btn_one");
        assertEquals("该订单不能取消", ShadowToast.getTextOfLatestToast());
        assertFalse(app.top().isFinishing());
    }
}
