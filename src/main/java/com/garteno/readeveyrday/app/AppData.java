/*
 * Keeps the logged-in user, the password, the chosen library and city, and the location in one
 * private SharedPreferences file named "app_data". The user is stored as Gson JSON under "login",
 * and an empty or missing entry means nobody is logged in. The string getters return "" for keys
 * that were never set.
 */
package com.garteno.readeveyrday.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garteno.readeveyrday.ui.index.UserBean;
import com.google.gson.Gson;

/**
 * 本地保存的登录用户、位置、城市和图书馆
 */
public class AppData {

    private static AppData instance;

    private Context app;

    private SharedPreferences sp;

    private AppData(Context context) {
        app = context.getApplicationContext();
        sp = app.getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    public static synchronized AppData getInstance(Context context) {
        // The instance is rebuilt whenever the caller's application context differs from the
        // stored one, so it never holds a context other than the current one.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new AppData(context);
        }
        return instance;
    }

    private String getString(String key) {
        // A missing key and a stored empty string both come back as "", so the two cannot be told
        // apart.
        return sp.getString(key, "");
    }

    private void putString(String key, String value) {
        // apply() writes to disk in the background, but a later read in the same process already
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean isLogin() {
        return getLogin() != null;
    }

    public UserBean getLogin() {
        String json = getString("login");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON makes Gson throw JsonSyntaxException instead of returning null.
        return new Gson().fromJson(json, UserBean.class);
    }

    public void saveLogin(UserBean user) {
        // Saving null stores "", which getLogin reads as logged out.
        putString("login", user == null ? "" : new Gson().toJson(user));
    }

    public void LoginOut() {
        // Only the login and the password are cleared; the library, city and location stay.
        sp.edit().remove("login").remove("pass").apply();
    }

    public String getUserId() {
        UserBean user = getLogin();
        // Returns "" both when no one is logged in and when the stored user has no id.
        if (user == null || user.getUserid() == null) {
            return "";
        }
        return user.getUserid();
    }

    public String getPass() {
        return getString("pass");
    }

    public void setPass(String pass) {
        putString("pass", pass);
    }

    public String getLibId() {
        return getString("lib_id");
    }

    public void setLibId(String libId) {
        putString("lib_id", libId);
    }

    public String getLibName() {
        return getString("lib_name");
    }

    public void setLibName(String libName) {
        putString("lib_name", libName);
    }

    public String getCity() {
        return getString("city");
    }

    public void setCity(String city) {
        putString("city", city);
    }

    public String getCitytwo() {
        return getString("city_two");
    }

    public void setCitytwo(String city) {
        putString("city_two", city);
    }

    public boolean isSelectCity() {
        // Defaults to false until setIsSelectCity has been called.
        return sp.getBoolean("select_city", false);
    }

    public void setIsSelectCity(boolean selectCity) {
        sp.edit().putBoolean("select_city", selectCity).apply();
    }

    public String getLat() {
        return getString("lat");
    }

    public void setLat(String lat) {
        putString("lat", lat);
    }

    public String getLongitude() {
        return getString("longitude");
    }

    public void setLongitude(String longitude) {
        putString("longitude", longitude);
    }

    public void setUser_weizhi(boolean weizhi) {
        sp.edit().putBoolean("user_weizhi", weizhi).apply();
    }
}
