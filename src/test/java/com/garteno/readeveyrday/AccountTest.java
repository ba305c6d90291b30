/*
 * Exercises the app's account screens end to end: each test launches the home screen or logs in,
 * clicks and types by view id name, then checks the toast, the top activity, what AppData keeps
 * and the records in the test server's store. The helpers read that store directly, so a test can
 * tell what the server saved apart from what a screen shows. Location comes from a system
 * property, which the After method clears after every test.
 */
package com.garteno.readeveyrday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.ui.home.HomeActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.ui.mine.AboutUsActivity;
import com.garteno.readeveyrday.ui.mine.MyAccountActivitytwo;
import com.garteno.readeveyrday.ui.mine.SelecLibraryActivity;
import com.garteno.readeveyrday.ui.mine.WebDetailsActivity;
import com.syranor.crash.CrashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class AccountTest extends AppCase {

    /**
     * Fetched from the running application on each call, so each assert reads AppData as the app
     * has left it at that point.
     */
    private AppData appData() {
        return AppData.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds one record of the store's users list by a field and its value; tests use it to check
     * what the server saved.
     */
    private JSONObject user(String key, String value) {
        return server.store.find("users", key, value);
    }

    /** The code the server sent to the phone by SMS. */
    private String smsCode(String phone) {
        // The code exists only once bt_get_code has been clicked for that phone; before that, find
        // yields no record and the call fails.
        return server.store.find("phone_codes", "phone", phone).getString("code");
    }

    /**
     * The latest toast of the whole test, so an assert placed after a step that shows none would
     * see an earlier toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs the reader in and opens the mine tab (no newer version on the server, so no update offer there). */
    private void mineTab() {
        // The store is edited in place; since each test gets a fresh server, the change lasts only
        // for this test.
        server.store.data.getJSONObject("version").put("version_num", "1");
        logIn("13800000001", "123456");
        app.click("img_tsg");
        app.click("tabbar4");
    }

    @After
    public void clearLocation() {
        // JUnit runs this even when the test fails, so fixed coordinates never reach the next
        // test.
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    @Test
    public void logInByEmailStoresTheUserAndOpensHome() {
        // The location client reports the coordinates in this property as latitude then longitude,
        // which is why getLat is later "34.1913".
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "34.1913,108.8919");
        logIn("liming@example.com", "123456");
        assertTrue(app.top() instanceof HomeActivity);
        assertEquals("1001", appData().getUserId());
        assertEquals("123456", appData().getPass());
        assertEquals("1", appData().getLibId());
        assertEquals("雁塔区图书馆", appData().getLibName());
        // the login screen's location ends with the screen
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "33.5,119.1");
        app.waitSeconds(90);
        assertEquals("34.1913", appData().getLat());
    }

    @Test
    public void registerThenLogIn() {
        // HomeActivity is the launcher; with nobody logged in it leads to LoginActivity, where
        // tv_register and the login fields are.
        app.launch(HomeActivity.class);
        app.click("tv_register");
        app.type("edt_phone", "13900000009");
        app.click("bt_get_code");
        app.type("edt_code", smsCode("13900000009"));
        app.type("edt_pwd", "abc123");
        app.type("edt_pwd_again", "abc123");
        app.click("btSubmit");
        assertEquals("注册成功", toast());
        assertTrue(app.top() instanceof LoginActivity);
        // The server stores the password exactly as typed.
        assertEquals("abc123", user("phone", "13900000009").getString("password"));

        app.type("login_name", "13900000009");
        app.type("login_pwd", "abc123");
        app.click("btn_login");
        assertTrue(app.top() instanceof HomeActivity);
        // Compared with the new record rather than a fixed value, since the server picks the id.
        assertEquals(user("phone", "13900000009").getString("userid"), appData().getUserId());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        app.launch(HomeActivity.class);
        app.click("forget_password");
        app.type("edt_real_name", "李明");
        app.type("edt_phone", "13800000001");
        app.click("bt_get_code");
        app.type("edt_code", smsCode("13800000001"));
        app.type("edt_newPwd", "fgt123");
        app.type("edt_newPwdAgain", "fgt123");
        app.click("btSubmit");
        assertEquals("密码修改成功", toast());
        assertTrue(app.top() instanceof LoginActivity);

        // The old password must now fail and only the new one let the reader in.
        app.type("login_name", "13800000001");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        assertEquals("密码错误", toast());
        app.type("login_pwd", "fgt123");
        app.click("btn_login");
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void changePassword() {
        mineTab();
        app.click("ll_mine_pass");
        app.type("etOldPwd", "123456");
        app.type("etnewPwd", "new123");
        app.type("etnewPwdAgain", "new123");
        app.click("btSubmit");
        assertEquals("修改成功", toast());
        // After a password change the reader is sent back to the login screen to log in again.
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("new123", user("userid", "1001").getString("password"));
    }

    @Test
    public void changePhoneNumber() {
        mineTab();
        app.click("ll_mine_dang");
        app.click("tv_changetwo");
        app.type("edt_phone", "13900000005");
        app.click("bt_get_code");
        app.type("edt_code", smsCode("13900000005"));
        app.click("btSubmit");
        assertEquals("手机号码修改成功", toast());
        // The account screen shows the new number, and the server record holds it too.
        assertTrue(app.top() instanceof MyAccountActivitytwo);
        assertEquals("13900000005", app.text("tvUsertel"));
        assertEquals("13900000005", user("userid", "1001").getString("phone"));
    }

    @Test
    public void profileIsShownEditedAndGetsANewAvatar() throws Exception {
        mineTab();
        app.click("ll_mine_dang");
        assertEquals("李明", app.text("tvUsername"));
        // Gender is shown as text but stored as a code: typing the female word below is saved as
        // "2".
        assertEquals("男", app.text("xb"));
        assertEquals("10011001", app.text("etQq"));

        app.type("etQq", "123123");
        app.type("xb", "女");
        app.click("btn_submit");
        assertEquals("修改成功", toast());
        assertEquals("123123", user("userid", "1001").getString("qq"));
        assertEquals("2", user("userid", "1001").getString("gender"));

        // the gallery, then the cropper, both outside apps
        String oldAvatar = user("userid", "1001").getString("avatar");
        app.click("iv_head");
        // The negative button picks the gallery; the positive one, used further down, picks the
        // camera.
        app.answerDialog(false);
        // outside() holds the intent the app sent to another app; answer hands the result back to
        // the screen that asked.
        assertEquals(Intent.ACTION_PICK, app.outside().getAction());
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("com.android.camera.action.CROP", app.outside().getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.MAGENTA);
        // The cropper returns its picture as a Bitmap under the "data" extra.
        app.answer(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals("头像上传成功", toast());

        String avatar = user("userid", "1001").getString("avatar");
        assertNotEquals(oldAvatar, avatar);
        // The server keeps the avatar with a {base} placeholder; replacing it with the server's
        // address gives the full URL the app should hold.
        String url = avatar.replace("{base}", server.url());
        assertEquals(url, appData().getLogin().getAvatar());
        // The bytes the server received must equal the file the app saved under files/avatar (the
        // first entry of that directory) and what the URL serves.
        byte[] sent = server.store.find("images", "url", avatar).getBytes("bytes");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar").listFiles()[0];
        assertArrayEquals(Files.readAllBytes(saved.toPath()), sent);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }

        // a cropper that hands back no picture: nothing is sent
        int toasts = ShadowToast.shownToastCount();
        app.click("iv_head");
        app.answerDialog(false);
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        app.answer(Activity.RESULT_OK, new Intent().putExtra("crop", "true"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(avatar, user("userid", "1001").getString("avatar"));

        // the camera: its photo goes to the cropper through the app's file provider
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new android.content.pm.ResolveInfo() {{
                    // Registers an activity for the capture intent, so the package manager
                    // resolves a camera for the app to start.
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "com.example.camera";
                    activityInfo.name = "Camera";
                }});
        app.click("iv_head");
        app.answerDialog(true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.outside().getAction());
        Uri photo = app.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT URI and returns no data, so the cropper must
        // receive that same URI.
        app.answer(Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", app.outside().getAction());
        assertEquals(photo, app.outside().getData());

        // Android makes the screen again while the camera runs: the photo still goes to the cropper
        app.click("iv_head");
        app.answerDialog(true);
        photo = app.outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen is destroyed and rebuilt between the capture and its result; the assert
        // passes only if the photo URI survives the rebuild.
        app.recreate();
        app.answer(Activity.RESULT_OK, null);
        assertEquals(photo, app.outside().getData());
    }

    @Test
    public void chooseAccountTypeAndLibrary() {
        mineTab();
        app.click("ll_mine_dang");
        app.click("rl_suoshuguantwo");
        app.click("radio_btn_three");
        app.click("regist_document_type");
        // A null list id makes item click row 0 of the list in the dialog that shows.
        app.item(0, null);
        assertEquals("西安市第一中学图书馆", app.text("tv_register_document"));
        // the server refuses while the school is not a library: the screen says so and stays
        JSONObject school = server.store.find("libraries", "lib_id", "5");
        // The record is edited while the screen is open, so the same submit is first refused, and
        // accepted once lib_type is back to school.
        school.put("lib_type", "company");
        app.click("btSubmit");
        assertEquals("请选择图书馆", toast());
        assertTrue(app.top() instanceof SelecLibraryActivity);
        school.put("lib_type", "school");
        app.click("btSubmit");
        assertTrue(app.top() instanceof MyAccountActivitytwo);
        assertEquals("西安市第一中学图书馆", app.text("tv_suoshuguan"));
        assertEquals("5", user("userid", "1001").getString("lib_id"));
        // Choosing the third radio button stores "school" as the account type.
        assertEquals("school", user("userid", "1001").getString("account_type"));
    }

    @Test
    public void settingsPagesVersionAndLogOut() {
        mineTab();
        app.click("ll_mine_set");
        assertEquals("1.0", app.text("tv_version"));
        // This check goes by version_name: setting it to the installed 1.0 turns the offer into
        // the up-to-date toast, although version_num was already 1.
        app.click("tv_version");
        app.answerDialog(true);
        // Accepting the offer opens the apk's address on the test server in an outside app.
        assertEquals(server.url() + "/apk/readeveryday-1.1.apk", app.outside().getDataString());
        server.store.data.getJSONObject("version").put("version_name", "1.0");
        app.click("tv_version");
        assertEquals("当前已是最新版本", toast());

        app.click("about_us");
        assertTrue(app.top() instanceof AboutUsActivity);
        // about_us and service_info both open AboutUsActivity and load different pages into the
        // same wv_about_us.
        assertEquals("http://library.example/page/Index/index", shadowOf((WebView) app.view("wv_about_us")).getLastLoadedUrl());
        app.back();
        app.click("service_info");
        assertEquals("http://library.example/page/Index/regGuide", shadowOf((WebView) app.view("wv_about_us")).getLastLoadedUrl());
        app.back();
        app.click("question");
        assertTrue(app.top() instanceof WebDetailsActivity);
        assertEquals("常见问题", app.text("layTop_title"));
        assertEquals("http://help.example/page/PointGuide/index", shadowOf((WebView) app.view("wv_web")).getLastLoadedUrl());
        app.back();

        app.click("btLoginout");
        assertTrue(app.top() instanceof LoginActivity);
        // Log-out clears the login state and returns to the login screen.
        assertFalse(appData().isLogin());
        assertEquals("", appData().getLibId()); // the main tab heard the log-out event
    }

    @Test
    public void crashIsLoggedAndReported() throws Exception {
        app.launch(HomeActivity.class);
        // An exception left uncaught on a thread of its own; join makes sure the crash handler has
        // run before settle.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        worker.start();
        worker.join();
        app.settle();
        assertTrue(app.top() instanceof CrashActivity);
        // The crash log file on external storage must contain the exception's message.
        File log = new File(Environment.getExternalStorageDirectory(), "superLazyer/crash/crash.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("测试崩溃"));

        // The send button is found by its text on the crash screen.
        findButton(app.top().getWindow().getDecorView(), "发送").performClick();
        for (int i = 0; i < 200 && app.top() instanceof CrashActivity; i++) { // the upload runs in an AsyncTask
            Thread.sleep(20);
            app.settle();
        }
        // The first report the server received names the app's package and carries the exception
        // line.
        Map<String, String> report = server.crashReports().get(0);
        assertEquals("com.garteno.readeveyrday", report.get("page"));
        assertTrue(report.get("content").contains("IllegalStateException: 测试崩溃"));
        assertEquals("成功将崩溃信息发送到服务器，感谢您的反馈", toast());
        assertTrue(app.top() instanceof LoginActivity); // the screen the app showed before

        server.stop(); // no network now: the next report fails, and the user is told so
        worker = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        worker.start();
        worker.join();
        // This second crash opens the crash screen again, and the loop below waits at most 200 ×
        // 20 ms = 4 s for it to go.
        app.settle();
        findButton(app.top().getWindow().getDecorView(), "发送").performClick();
        for (int i = 0; i < 200 && app.top() instanceof CrashActivity; i++) {
            Thread.sleep(20);
            app.settle();
        }
        // With the server stopped, the upload fails and the failure toast shows.
        assertEquals("崩溃信息发送失败，请检查网络", toast());
    }

    /**
     * Searches depth first, in child order, and returns the first Button whose text matches, or
     * null; contentEquals also compares text held as a Spanned.
     */
    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void logInAndRegisterRejectBadInput() {
        // The user count is taken first, so the test can prove that no failed attempt added a
        // user.
        int users = server.store.list("users").size();
        app.launch(HomeActivity.class);
        app.type("login_name", "abc");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        // An account that is neither phone, mail nor 18-digit number is refused by the screen.
        assertEquals("请输入正确的账号", toast());
        // An 18-digit account is accepted as an account, so only the password is wrong.
        app.type("login_name", "610113199001011230");
        app.type("login_pwd", "654321");
        app.click("btn_login");
        assertEquals("密码错误", toast());
        assertTrue(app.top() instanceof LoginActivity);

        app.click("tv_register");
        app.type("edt_phone", "13900000009");
        app.click("bt_get_code");
        // Prefixing "x" makes a code certain to be wrong.
        app.type("edt_code", "x" + smsCode("13900000009"));
        app.type("edt_pwd", "abc123");
        app.type("edt_pwd_again", "abc123");
        app.click("btSubmit");
        assertEquals("输入的验证码有误", toast());
        app.type("edt_code", smsCode("13900000009"));
        app.type("edt_pwd_again", "abc124");
        app.click("btSubmit");
        assertEquals("两次密码不一致", toast());
        // A phone already registered is refused when a code is asked for.
        app.type("edt_phone", "13800000001");
        app.click("bt_get_code");
        assertEquals("该手机号已注册", toast());
        assertEquals(users, server.store.list("users").size());

        app.back();
        // The same 18-digit account logs in once the right password is given.
        app.type("login_name", "610113199001011230");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void passwordScreensRejectBadInput() {
        // Set here because this test logs in by hand instead of through mineTab.
        server.store.data.getJSONObject("version").put("version_num", "1");
        app.launch(HomeActivity.class);
        app.click("forget_password");
        app.type("edt_real_name", "李明");
        app.type("edt_phone", "13800000001");
        app.click("bt_get_code");
        // Picks a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        app.type("edt_code", "000000".equals(smsCode("13800000001")) ? "111111" : "000000");
        app.type("edt_newPwd", "fgt123");
        app.type("edt_newPwdAgain", "fgt123");
        app.click("btSubmit");
        assertEquals("输入的验证码有误", toast());
        app.type("edt_code", smsCode("13800000001"));
        // The code is now right, so the only error left is the real name that doesn't match the
        // account.
        app.type("edt_real_name", "王芳");
        app.click("btSubmit");
        assertEquals("真实姓名与账号不符", toast());
        app.back();

        app.type("login_name", "13800000001");
        app.type("login_pwd", "123456");
        app.click("btn_login");
        app.click("img_tsg");
        app.click("tabbar4");
        app.click("ll_mine_pass");
        app.type("etOldPwd", "123457");
        app.type("etnewPwd", "new123");
        app.type("etnewPwdAgain", "new123");
        app.click("btSubmit");
        assertEquals("旧密码有误", toast());
        app.type("etOldPwd", "123456");
        app.type("etnewPwdAgain", "new124");
        app.click("btSubmit");
        assertEquals("两次输入的新密码不一致", toast());
        // The confirmation field is typed first; the two passwords match, and the "@" sets off the
        // special-character check.
        app.type("etnewPwdAgain", "new@12");
        app.type("etnewPwd", "new@12");
        app.click("btSubmit");
        assertEquals("不能输入特殊字符", toast());
        // After all these refusals, the server still holds the old password.
        assertEquals("123456", user("userid", "1001").getString("password"));
    }
}
