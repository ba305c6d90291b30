/*
 * Hosts the app's three tab fragments inside R.id.tab_content through FragTabAdp, keeps the latest
 * location fix in AppData, and asks for confirmation before Back exits the app. Init starts
 * location, reads the saved "key" preference, builds the fragment list in the order main, cart,
 * mine, and registers with EventBus. onDestroy stops location and unregisters, so these two steps
 * must stay paired. Selecting the group's second child opens LoginActivity when the user is not
 * logged in. A "shuaxin" extra of "200" selects tabbar2 on the next resume, and MyFragment calls
 * setMain to switch back to fragment 0.
 */
package com.garteno.readeveyrday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.MyApp;
import com.garteno.readeveyrday.base.BaseFragmentActivity;
import com.garteno.readeveyrday.bean.FloatEvent;
import com.garteno.readeveyrday.ui.fragment.MainFragment;
import com.garteno.readeveyrday.ui.fragment.MyFragment;
import com.garteno.readeveyrday.ui.fragment.ShopCartFragment;
import com.garteno.readeveyrday.ui.index.FragTabAdp;
import com.garteno.readeveyrday.ui.index.LoginActivity;
import com.garteno.readeveyrday.util.DialogUtils;
import com.garteno.readeveyrday.util.SharePreferenceUtil;
import com.garteno.readeveyrday.view.MyRadioGroup;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 主页框架
 */
@InjectLayer(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity implements AMapLocationListener,  MyFragment.SetToMain {

    /*************************控件*********************************/
    @InjectView
    private RadioButton tabbar1;
    @InjectView
    private RadioButton tabbar2;
    @InjectView
    private RadioButton tabbar4;
    @InjectView
    private MyRadioGroup tabs_rg;
    /**
     * Only passed to FragTabAdp at construction; nothing in this class changes it.
     */
    private int checkId = 0;
    /**
     * Init fixes the order: index 0 is MainFragment, 1 ShopCartFragment, 2 MyFragment. setMain
     * shows index 0, and onDestroy sets the list to null.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Static, so every instance shares it; in this class only onPause writes it, and always to
     * false.
     */
    public static boolean isForeground = false;
    MainFragment mainFragment = new MainFragment();
    ShopCartFragment shopFragment = new ShopCartFragment();
    FragTabAdp tabAdapter;
    MyFragment mineFragment = new MyFragment();
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    SharePreferenceUtil share;
    /**
     * Read from the "mine.db" preferences in Init, -1 when the entry is absent; not read again
     * here.
     */
    int key;
    /**
     * Holds the "shuaxin" intent extra, or null when the extra is missing; "200" makes onResume
     * select tabbar2 once.
     */
    private String shuaxin = "0";

    @Override
    public void Init() {
        mContext = this;
        getLocationInfo();
        share = new SharePreferenceUtil(MainActivity.this, "mine.db");
        key = share.getInt("key", -1);
        fragments.add(mainFragment);
        fragments.add(shopFragment);
        fragments.add(mineFragment);
        shuaxin = getIntent().getStringExtra("shuaxin");
        tabAdapter = new FragTabAdp(this, fragments, R.id.tab_content, tabs_rg, checkId);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragTabAdp.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(MyRadioGroup radioGroup, int checkedId, int index) {
                super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                // Runs after the adapter's own handling, and only when the checked id is the
                // group's second child. A logged-in user gets tabbar2 checked; otherwise
                // LoginActivity is started.
                if (radioGroup.getChildAt(1).getId()==checkedId){
                    if (AppData.getInstance(MainActivity.this).isLogin()) {
                        tabbar2.setChecked(true);
                    }else {
                        Intent intent=new Intent(MainActivity.this, LoginActivity.class);
                        intent.putExtra("name",2);
                        startActivity(intent);
                    }
                }

            }
        });
        // Paired with the unregister in onDestroy; EventBus throws if the same object is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存 fragment 的状态
    }



    /**
     * The body is empty, but EventBus register() throws for a subscriber with no onEvent method,
     * so this method is what lets the registration in Init succeed.
     */
    public void onEventMainThread(FloatEvent event) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shuaxin != null && shuaxin.equals("200") ) {
            tabbar2.setChecked(true);
            // Reset so that later resumes, for example after coming back from another activity, do
            // not force tabbar2 again.
            shuaxin = "0";
        }


    }



    /**
     * Continuous high-accuracy location, with one fix every 80000 ms (80 s) until onDestroy. Each fix
     * arrives in onLocationChanged.
     */
    private void getLocationInfo() {
        // The activity serves as both the context and the listener of the client.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationOption.setInterval(80000L);
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation != null) {
            // An error code of 0 marks a successful fix; any other code is only logged, and the
            // coordinates already in AppData stay unchanged.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                // Coordinates are stored as strings through String.valueOf, and each successful
                // fix overwrites the previous pair.
                AppData.getInstance(this).setLat(String.valueOf(amapLocation.getLatitude()));
                AppData.getInstance(this).setLongitude(String.valueOf(amapLocation.getLongitude()));

                Log.e("定位", "定位1");

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }

    }


    @Override
    protected void onPause() {
        isForeground = false;

        super.onPause();
    }

    @Override
    public void onDestroy() {
        fragments = null;
        // Releases the client started in getLocationInfo.
        mlocationClient.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back opens the dialog. Returning true consumes the event, so the
        // default Back handling, which would finish the activity, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
            DialogUtils.dialog_Prompt(MainActivity.this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Only what == 1 acts; any other message is ignored and the app keeps running.
                    switch (msg.what) {
                        // 点击确认按钮
                        case 1:
                            // Finishes every activity MyApp tracks, then System.exit ends the
                            // whole process.
                            MyApp.getInstance().finishAllActivity();
                            System.exit(0);
                            break;
                    }
                }
            }, "提示", "确认要退出应用吗？", "取消", "确认", 0, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setMain() {
        // Shows fragment 0 through the adapter, then checks tabbar1 and clears tabbar4 so the
        // buttons match the shown tab.
        tabAdapter.showTab(0);
        tabbar1.setChecked(true);
        tabbar4.setChecked(false);
    }
}
