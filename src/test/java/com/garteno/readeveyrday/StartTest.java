package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garteno.readeveyrday.ui.home.BookSearchDetailActivity;
import com.garteno.readeveyrday.ui.home.HomeActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.ui.mine.WebActivity;
import com.garteno.readeveyrday.ui.mine.WebDetailsActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;

public class StartTest extends AppCase {

    @After
    public void clearLocation() {
        System.clearProperty("standin.location");
    }

    /** The adverts fill the banner; a book advert opens the book, a link advert the web page. */
    @Test
    public void homeBannerOpensItsAdverts() {
        app.launch(HomeActivity.class);
        app.back();
        app.item(0, "banner");
        assertEquals(BookSearchDetailActivity.class, app.top().getClass());
        app.back();
        app.item(1, "banner");
        assertEquals(WebActivity.class, app.top().getClass());
    }

    /** A manager sees the door buttons and no login buttons; the library button opens the main frame. */
    @Test
    public void homeButtonsOfAManager() {
        logIn("13800000002", "123456");
        assertEquals(View.GONE, app.view("img_login").getVisibility());
        assertEquals(View.VISIBLE, app.view("img_js").getVisibility());
        assertEquals(View.VISIBLE, app.view("img_light").getVisibility());
        assertEquals(View.VISIBLE, app.view("img_relieve").getVisibility());
        HomeActivity home = (HomeActivity) app.top();
        app.click("img_tsg");
        assertEquals(MainActivity.class, app.top().getClass());
        assertTrue(home.isDestroyed());
    }

    /** Logged out, the cart tab opens the login screen; the back key asks before leaving, and cancel stays; a rotation lets the old frame go. */
    @Test
    public void mainFrameCartTabAndBackKey() {
        app.launch(HomeActivity.class);
        app.back();
        app.click("img_tsg");
        app.answerDialog(false);
        app.click("tabbar2");
        assertEquals(LoginActivity.class, app.top().getClass());
        assertEquals(2, app.top().getIntent().getIntExtra("name", -1));
        app.back();
        MainActivity main = (MainActivity) app.top();
        app.back(); // closes the update offer, shown again on coming back
        app.back();
        assertTrue(app.text("text_message").contains("确认要退出应用吗"));
        app.click("btn_one");
        assertNull(app.dialog());
        assertFalse(main.isFinishing());
        main.recreate(); // a rotation: the old frame leaves the event bus
        app.settle();
        assertTrue(main.isDestroyed());
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    /** A book's cart icon opens the main frame on its cart tab. */
    @Test
    public void cartIconOpensTheCartTab() {
        logIn("13800000001", "123456");
        app.item(0, "banner");
        app.click("layTop_gouwu_tv");
        assertEquals(MainActivity.class, app.top().getClass());
        assertNotNull(app.view("tabbar2"));
        assertTrue(((android.widget.RadioButton) app.view("tabbar2")).isChecked());
    }

    /** The main tab shows the reader's library, offers a newer version, and shows the city again after logout. */
    @Test
    public void mainTabLabelVersionAndLogout() {
        System.setProperty("standin.location", "34.191304,108.891957,西安市");
        logIn("13800000001", "123456");
        app.click("img_tsg");
        assertTrue(app.screenTexts().contains("有最新的软件包"));
        app.answerDialog(false);
        assertEquals("雁塔区图书馆", app.text("tv_location"));
        app.click("tabbar4");
        app.click("ll_mine_set");
        app.click("btLoginout");
        assertEquals(LoginActivity.class, app.top().getClass());
        app.back();
        app.back();
        app.click("tabbar1");
        assertEquals("西安市", app.text("tv_location"));
    }

    /** No update offer when the server has no newer version; the grid asks a guest to log in first. */
    @Test
    public void mainTabWithoutUpdateAndLoggedOut() {
        server.store.data.getJSONObject("version").put("version_num", "1");
        app.launch(HomeActivity.class);
        app.back();
        app.click("img_tsg");
        assertNull(app.dialog());
        app.click("ll_my_borrowed");
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    /** The mine tab shows the user, a manager's entries, and a web page with its title. */
    @Test
    public void mineTabOfAManager() {
        logIn("13800000002", "123456");
        app.click("img_tsg");
        app.answerDialog(false);
        app.click("tabbar4");
        assertEquals("王芳", app.text("tv_user_name"));
        assertEquals(View.VISIBLE, app.view("ll_mine_audit").getVisibility());
        assertEquals(View.VISIBLE, app.view("ll_mine_shenhe").getVisibility());
        app.click("rl_mine_tongji");
        assertEquals(WebDetailsActivity.class, app.top().getClass());
        assertEquals("统计", app.text("layTop_title"));
    }
}
