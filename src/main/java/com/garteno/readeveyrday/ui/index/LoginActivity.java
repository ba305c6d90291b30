/*
 * Signs a user in with a phone number, email or ID card plus a password, and also starts periodic
 * location tracking when the screen opens. Init asks for runtime permissions, and the permission
 * callback starts an AMap client whose fixes are written to AppData. A login tap classifies the
 * account, posts request 109, and on success saves the user to AppData, queues a JPush alias
 * through mHandler and opens the home screen. The "name" intent extra changes back navigation:
 * with value 2, going back launches MainActivity.
 */
package com.garteno.readeveyrday.ui.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.MainActivity;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.FJson;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.jpush.ExampleUtil;
import com.garteno.readeveyrday.util.SharePreferenceUtil;
import com.garteno.readeveyrday.util.StringUtils;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashSet;
import java.util.Set;

@InjectLayer(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements AMapLocationListener {

    @InjectView(click = "OnClick")
    TextView tv_register, forget_password;
    @InjectView
    EditText login_pwd, login_name;
    @InjectView(click = "OnClick")
    Button btn_login;
    /**
     * Account kind sent with the login: "phone", "email" or "idcard". OnClick sets it just before
     * goLogin runs.
     */
    private String type;
    /**
     * Intent extra defaulting to -1; the value 2 makes both the title-bar back and the hardware
     * back start MainActivity.
     */
    int name;
    SharePreferenceUtil share;
    // 定位相关
    /**
     * 定位的声明
     */
    public AMapLocationClient mlocationClient;
    /**
     * 定位的参数
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Written to shared preferences under "key" on every login tap; nothing in this class changes
     * it from 1.
     */
    int number = 1;

    @Override
    protected void Init() {
        setLayTopTitle("登录");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // Preferences are stored in the file named "mine.db".
        share = new SharePreferenceUtil(this, "mine.db");
        name = getIntent().getIntExtra("name", -1);
        // Location tracking starts only from the permission callback, so it begins after the
        // permission request resolves.
        applyPermission();
    }

    /**
     * 左键处理
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // With name 2 this starts MainActivity without finishing, unlike the back-key path, which
        // also finishes.
        if (name == 2) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }
    private void goLogin() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "Login");
        okHttpParam.add("sign", ApiService.SIGN_LOGIN);
        okHttpParam.add("account", getEditText(login_name));
        okHttpParam.add("password", getEditText(login_pwd));
        okHttpParam.add("type", type);
        _PostEntry(okHttpParam, 109);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 109:
                Log.d("登录的结果为-------", entry.toString());
                if (entry.isSuccess()) {
                    String strResult = entry.getData().toString();
                    UserBean userInfo = FJson.getObject(strResult, UserBean.class);
                    // The user id becomes the push alias before the login data is stored; an empty
                    // or invalid id is silently skipped.
                    setAlias(userInfo.getUserid());
                    AppData.getInstance(LoginActivity.this).saveLogin(userInfo);
                    // The typed password is saved alongside the user record, library name and
                    // library id.
                    AppData.getInstance(LoginActivity.this).setPass(getEditText(login_pwd));
                    AppData.getInstance(LoginActivity.this).setLibName(userInfo.getLib_name());
                    AppData.getInstance(LoginActivity.this).setLibId(userInfo.getLib_id());
                    ShowAty.ShowHome(LoginActivity.this);
                    LoginActivity.this.finish();
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password:
                ShowAty.ShowForgetPass(LoginActivity.this);
                break;
            case R.id.tv_register:
                ShowAty.ShowRegisterTwo(LoginActivity.this, "", "");
                break;
            case R.id.btn_login:
                // This preference is written before any validation, so even rejected taps update
                // it.
                share.putInt("key", number);
                if (TextUtils.isEmpty(getEditText(login_name))) {
                    showToast("账号不能为空");
                    return;
                }
                // The account is tested as a phone number first, then as an email, then as an ID
                // card, and the first match decides type; text matching none is rejected before
                // the password is checked.
                if (StringUtils.isTel(getEditText(login_name))) {
                    type = "phone";
                } else if (StringUtils.isEmail(getEditText(login_name))) {
                    type = "email";
                } else if (ToolsText.validateIdCard(getEditText(login_name))) {
                    type = "idcard";
                } else {
                    showToast("请输入正确的账号");
                    return;
                }
                if (TextUtils.isEmpty(getEditText(login_pwd))) {
                    showToast("密码不能为空");
                    return;
                }

                goLogin();

                break;
        }
    }

    /**
     * 设置标签
     *
     * @param tag
     */
    private void setTag(String tag) {
        // 检查 tag 的有效性
        String tags = tag.toString().trim();
        // A blank or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray = tags.split(",");
        // LinkedHashSet keeps the input order and drops repeats, so "a,b,a" becomes {a, b}.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            // A single invalid item cancels the whole call, and no tags are sent at all.
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

    }

    /**
     * 设置别名
     */
    private void setAlias(String userId) {
        // The id is trimmed before the emptiness and validity checks, so " 12 " is registered as
        // "12".
        String alias = userId.toString().trim();
        // 检查 alias 的有效性
        if (TextUtils.isEmpty(alias)) {
            return;
        }

        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }

        //调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Message codes that mHandler uses to tell an alias request from a tag request.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Created during construction without a Looper argument, so it posts to the thread that built
     * the activity. It also serves as the retry queue for the callbacks below.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Alias-only registration: tags are passed as null, and the result goes to
                    // mAliasCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // Tag-only registration: alias is passed as null, and the result goes to
                    // mTagsCallback.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }

    };
    /**
     * Result code 0 means success. Code 6002 re-posts the same alias after 60 s, but only while
     * the device is connected; any other code is not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // 1000 * 60 = 60000 ms. The delayed message re-enters handleMessage, so
                        // repeated timeouts keep retrying once a minute.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }

        }

    };
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;

            switch (code) {
                case 0:
                    break;

                case 6002:
                    // 超时，60秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // The retry resends the tag set that came back in the callback through the
                        // same handler path.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

    /**
     * Back is handled on ACTION_DOWN and consumed by returning true, so the default back behaviour
     * never runs. Other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (name == 2) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * RxPermissions emits true only when all four permissions are granted. Location is started
     * either way; a denial only adds a toast.
     */
    @SuppressLint("CheckResult")
    private void applyPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECORD_AUDIO")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            getLocationInfo();
                        } else {
                            showToast("未授权权限，部分功能不能使用");
                            getLocationInfo();
                        }
                    }
                });
    }

    /**
     * Builds a new client each call, registers this activity as listener and starts high-accuracy
     * requests every 80000 ms (80 s), which continue until onDestroy releases the client.
     */
    private void getLocationInfo() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(80000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 开始定位，按设定的间隔定时发起定位请求
        mlocationClient.startLocation();
    }

    /**
     * An error code of 0 means a valid fix, and its latitude and longitude are saved to AppData as
     * strings. Other codes are only logged, and a null location is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                AppData.getInstance(LoginActivity.this).setLat(String.valueOf(amapLocation.getLatitude()));//获取纬度
                AppData.getInstance(LoginActivity.this).setLongitude(String.valueOf(amapLocation.getLongitude()));//获取经度

                Log.e("登陆时候获取的经纬度", String.valueOf(amapLocation.getLatitude()) + "====" + String.valueOf(amapLocation.getLongitude()));
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client stays null if the permission callback never ran, so the check avoids a
        // NullPointerException on early exit.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();//停止定位并释放
        }
    }

}
