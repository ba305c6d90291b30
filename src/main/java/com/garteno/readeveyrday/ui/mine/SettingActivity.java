/*
 * Settings screen: it shows the installed version, shows the logout button only to a logged-in
 * user, and sends each row tap through OnClick, which dispatches on the view id. Tapping the
 * version asks the server for the latest version under request tag 125. onNetSuccess then compares
 * the reply's version_name with the installed versionName and passes any mismatch to
 * UpdateManager. Logout clears the cached avatar and session values in AppData, posts a
 * locationinfo event and then opens the login screen.
 */
package com.garteno.readeveyrday.ui.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.bean.locationinfo;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.ui.index.UserBean;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.garteno.readeveyrday.util.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 功能描述:
 * 设置
 */
@InjectLayer(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @InjectView(click = "OnClick")
    RelativeLayout about_us;
    @InjectView(click = "OnClick")
    RelativeLayout service_info;
    @InjectView(click = "OnClick")
    TextView btLoginout;
    @InjectView(click = "OnClick")
    TextView tv_version;
    @InjectView(click = "OnClick")
    RelativeLayout question;
    /**
     * 版本更新
     */
    private UpdateManager mUpdateManager;

    @Override
    protected void Init() {
        setLayTopTitle("设置");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // Logout is hidden for guests, so the btLoginout branch of OnClick runs only while AppData
        // reports a login.
        if (AppData.getInstance(this).isLogin()) {
            btLoginout.setVisibility(View.VISIBLE);
        } else {
            btLoginout.setVisibility(View.GONE);
        }
        ToolsUtils.setText(tv_version, ToolsUtils.getVersion(this));
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * Returns the installed versionName from the package manager, or an empty string if the lookup
     * throws NameNotFoundException.
     */
    public String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 请求最新版本信息
     */
    private void getVersionNumber() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "System");
        okHttpParam.add("class", "System_an_UpdateVersion");
        okHttpParam.add("sign", ApiService.SIGN_UPDATEVERSION);
        // Tag 125 is how onNetSuccess recognises this reply among others handled by the base
        // class.
        _PostEntry(okHttpParam, 125);
    }

    @Override
    protected void onNetSuccess(int tag, ResponseEntry entry) {
        super.onNetSuccess(tag, entry);
        if (tag == 125) {
            Log.d("版本信息-------", entry.toString());
            if (entry.isSuccess()) {
                Map<String, Object> map = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                });
                // Any difference counts, not only a higher number. For example, server 2.0.1
                // against installed 2.0.0 starts an update, and server 1.9 against installed 2.0
                // does too.
                if (!ToolsText.getValue(map, "version_name").equals(getVersion())) {
                    String apkUrl = ToolsText.getValue(map,"version_url");
                    // A new UpdateManager is built for each mismatching check and carries that
                    // reply's version_url.
                    mUpdateManager = new UpdateManager(this, apkUrl);
                    mUpdateManager.checkUpdateInfo();
                    Log.d("apkUrl", apkUrl);
                } else {
                    showToast("当前已是最新版本");
                }
            } else {
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btLoginout:
                // The user is read before LoginOut runs, so its avatar URL is still available for
                // evicting that image from both the disk and memory caches of ImageLoader.
                UserBean user = AppData.getInstance(this).getLogin();
                DiskCacheUtils.removeFromCache(user.getAvatar(), ImageLoader.getInstance().getDiskCache());
                MemoryCacheUtils.removeFromCache(user.getAvatar(), ImageLoader.getInstance().getMemoryCache());
                AppData.getInstance(this).setLibName(null);
                // The city is reset to the value stored as citytwo. Subscribers on the default
                // EventBus then receive a locationinfo whose outsuccecc is "0".
                String citytwo = AppData.getInstance(SettingActivity.this).getCitytwo();
                AppData.getInstance(SettingActivity.this).setCity(citytwo);
                locationinfo locations = new locationinfo();
                locations.setOutsuccecc("0");
                EventBus.getDefault().post(locations);
                // The session is cleared only after the steps above that read from it, and then
                // the login screen is shown.
                AppData.getInstance(this).LoginOut();
                ShowAty.ShowLogin(this);
                break;
            case R.id.about_us:
                //关于我们
                ShowAty.ShowAboutUs(this, "1");
                break;
            case R.id.service_info:
                //服务协议
                ShowAty.ShowAboutUs(this, "2");
                break;
            case R.id.tv_version:
                // 软件版本号
                getVersionNumber();
                break;
            case R.id.question:
                //常见问题
                Intent intent = new Intent(this, WebDetailsActivity.class);
                intent.putExtra("dimg", "http://help.example/page/PointGuide/index");
                intent.putExtra("name", "常见问题");
                startActivity(intent);
                break;

        }
    }
}
