package com.garteno.readeveyrday;

import com.garteno.readeveyrday.app.MyApp;
import com.garteno.readeveyrday.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Each test: a fresh stand-in server with its seed data and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppCase {

    protected StandInServer server;
    protected AppDriver app;

    @Before
    public void startServer() {
        server = StandInServer.start();
        System.setProperty(MyApp.SERVER_PROPERTY, server.url());
        app = new AppDriver();
    }

    /** Opens the app from its launcher and logs in through the login screen it shows; ends on the home screen. */
    protected HomeActivity logIn(String account, String password) {
        app.launch(HomeActivity.class);
        app.type("login_name", account);
        app.type("login_pwd", password);
        app.click("btn_login");
        return (HomeActivity) app.top();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(MyApp.SERVER_PROPERTY);
    }
}
