package com.garteno.readeveyrday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.garteno.readeveyrday.ui.home.HomeActivity;
import com.garteno.readeveyrday.ui.index.LoginActivity;

import org.junit.Test;

public class BuildTest extends AppCase {

    /** The launcher opens with its views bound by the IOC; logged out, it sends the user to log in. */
    @Test
    public void launcherBindsItsViews() {
        app.launch(HomeActivity.class);
        assertEquals(LoginActivity.class, app.top().getClass());
        app.back();
        HomeActivity home = (HomeActivity) app.top();
        assertNotNull(home.findViewById(R.id.banner));
        assertEquals(View.VISIBLE, app.view("img_login").getVisibility());
        assertEquals(View.VISIBLE, app.view("img_register").getVisibility());
        assertEquals(View.GONE, app.view("img_js").getVisibility());
    }

}
