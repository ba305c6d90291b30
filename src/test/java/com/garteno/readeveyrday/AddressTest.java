package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garteno.readeveyrday.ui.gouwu.AddLocActivity;
import com.garteno.readeveyrday.ui.gouwu.AddPhoneActivity;
import com.garteno.readeveyrday.ui.gouwu.MyAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Addresses: the reader's address book and the form that adds or edits an address. */
public class AddressTest extends AppCase {

    /** Logs the reader in and opens the address book from the mine tab (no update offer on the way). */
    private void openAddressBook() {
        server.store.data.getJSONObject("version").put("version_num", "1");
        logIn("13800000001", "123456");
        app.click("img_tsg");
        app.click("tabbar4");
        app.click("aProfit");
    }

    /** Adds addresses of the reader on the server, as earlier visits would have: 王芳1, 王芳2... */
    private void moreAddresses(int n) {
        for (int i = 1; i <= n; i++) {
            JSONObject a = (JSONObject) server.store.list("addresses").getJSONObject(0).clone();
            a.put("cas_user_address_id", server.store.nextId("addresses", "cas_user_address_id"));
            a.put("username", "王芳" + i);
            a.put("is_default", "0");
            server.store.list("addresses").add(a);
        }
    }

    private List<JSONObject> addresses() {
        return server.store.where("addresses", "userid", "1001");
    }

    private int rows() {
        return ((ListView) app.view("mListView")).getAdapter().getCount();
    }

    private View inRow(int n, String idName) {
        ListView list = (ListView) app.view("mListView");
        View row = list.getAdapter().getView(n, null, list);
        return row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName()));
    }

    /** The list, a new default, a deletion, and more rows pulled up page by page. */
    @Test
    public void addressBook() {
        moreAddresses(11);
        openAddressBook();
        app.waitSeconds(1);
        assertEquals(10, rows());
        assertEquals("李明", ((TextView) inRow(0, "tv_name")).getText().toString());

        app.tap("设为默认", 2);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", addresses().get(1).getString("is_default"));
        assertEquals("0", addresses().get(0).getString("is_default"));
        app.tap("删除", 1);
        assertEquals(11, addresses().size());
        assertNull(server.store.find("addresses", "username", "李明"));
        app.waitSeconds(1);
        assertEquals(10, rows());
        assertEquals("王芳1", ((TextView) inRow(0, "tv_name")).getText().toString());

        app.more("pull_refresh_view");
        app.waitSeconds(1);
        assertEquals(11, rows());
        assertEquals("王芳11", ((TextView) inRow(10, "tv_name")).getText().toString());
        // back from editing, the list is page 1 again, not page 2 added once more
        app.tap("编辑", 1);
        app.back();
        assertEquals(10, rows());
    }

    /** An address edited (the form filled from the server) and one added with a name, a phone and a region picked. */
    @Test
    public void addOrEditAddress() {
        openAddressBook();
        app.tap("编辑", 1);
        assertEquals(AddLocActivity.class, app.top().getClass());
        assertEquals("李明", app.text("tv_contact"));
        assertEquals("陕西省西安市雁塔区", app.text("tv_addr"));
        app.click("ll_contact");
        assertEquals("李明", app.text("edt_content"));
        app.type("edt_content", "李华");
        app.click("tv_submit");
        app.click("tv_submit");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyAddressActivity.class, app.top().getClass());
        assertEquals("李华", ((TextView) inRow(0, "tv_name")).getText().toString());

        app.click("tv_add");
        app.click("ll_contact");
        app.type("edt_content", "王芳");
        app.click("tv_submit");
        app.click("ll_phone");
        app.type("edt_content", "13900000002");
        app.click("tv_submit");
        app.click("ll_addr");
        app.item(1, "mListView");
        app.item(0, "mListView");
        app.item(0, "mListView");
        app.type("tv_detail", "中山路5号");
        app.click("tv_submit");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows());
        JSONObject added = addresses().get(1);
        assertEquals("13900000002", added.getString("phone"));
        assertEquals("32", added.getString("province_id"));
        assertEquals("0", added.getString("is_default"));
    }

    /** The form's checks, in their order: a name, a phone (and the phone screen's own number check), a region, a street. */
    @Test
    public void formChecks() {
        openAddressBook();
        app.click("tv_add");
        app.click("tv_submit");
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        app.click("ll_contact");
        app.type("edt_content", "王芳");
        app.click("tv_submit");
        app.click("tv_submit");
        assertEquals("请输入收货人手机号", ShadowToast.getTextOfLatestToast());
        app.click("ll_phone");
        app.type("edt_content", "1390000");
        app.click("tv_submit");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        app.type("edt_content", "13900000002");
        app.click("tv_submit");
        app.click("tv_submit");
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        app.click("ll_addr");
        app.item(0, "mListView");
        app.item(0, "mListView");
        app.item(0, "mListView");
        app.click("tv_submit");
        assertEquals("请选择具体地址", ShadowToast.getTextOfLatestToast());
        assertEquals(AddLocActivity.class, app.top().getClass());
        assertEquals(1, addresses().size());
        // the same entry screen opened for a street takes the street as it is
        app.top().startActivity(new Intent(app.top(), AddPhoneActivity.class).putExtra("tag", 4));
        app.settle();
        app.type("edt_content", "中山路5号");
        app.click("tv_submit");
        assertEquals(AddLocActivity.class, app.top().getClass());
    }
}
