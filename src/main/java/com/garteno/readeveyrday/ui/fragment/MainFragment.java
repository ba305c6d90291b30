/*
 * Home screen of the reading app: it shows the chosen library or city as a scrolling title, sends
 * taps on its tiles to other screens (most of them only after a login check), and handles the
 * results of a QR scan and of a city or library pick. The current selection is held twice, in the
 * fields city_name, libId and libName and in the AppData singleton; Init reads it back, while
 * onEvent and onActivityResult write both copies. Network calls go through _PostEntry with request
 * IDs 108 (transfer a book after a scan) and 125 (version check started from Init), and
 * onNetSuccess sorts the replies by that ID. Init registers with EventBus, and onDestroy
 * unregisters it and stops the location client if one was created.
 */
package com.garteno.readeveyrday.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseFragment;
import com.garteno.readeveyrday.bean.locationinfo;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.jpush.Data;
import com.garteno.readeveyrday.ui.home.CityListActivity;
import com.garteno.readeveyrday.util.Constants;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.garteno.readeveyrday.util.UpdateManager;
import com.syranor.ioc.annotation.InjectView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.videogo.scan.main.CaptureActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class MainFragment extends BaseFragment implements AMapLocationListener {
    /**
     * Request code for the scanner activity, checked in onActivityResult; it must differ from
     * CITYCODE (1 versus 1001) so the two results are not confused.
     */
    private final int REQUEST_CODE_SCAN = 0x0001;
    private final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Request code for the city or library picker started from the tv_location tap.
     */
    int CITYCODE = 1001;
    /**
     * Every view marked with click = "OnClick" sends its taps to OnClick, which tells them apart
     * by view id; tv_message_num has no click and only shows the unread badge.
     */
    @InjectView(click = "OnClick")
    ImageView ivTitleLeft;
    @InjectView(click = "OnClick")
    ImageView ivTitleRight;
    @InjectView(click = "OnClick")
    TextView tv_location;
    @InjectView
    TextView tv_message_num;
    @InjectView(click = "OnClick")
    TextView tv_home;
    @InjectView(click = "OnClick")
    ImageView ll_book_list;
    @InjectView(click = "OnClick")
    ImageView ll_search_book;
    @InjectView(click = "OnClick")
    ImageView ll_lib_search;
    @InjectView(click = "OnClick")
    ImageView ll_read_tegether;
    @InjectView(click = "OnClick")
    ImageView ll_my_borrowed;
    @InjectView(click = "OnClick")
    ImageView ll_my_borrow;
    @InjectView(click = "OnClick")
    ImageView ll_my_collect;
    @InjectView(click = "OnClick")
    ImageView ll_my_account;
    @InjectView(click = "OnClick")
    ImageView ll_my_cs;
    /**
     * The current selection, passed to the book list and search screens; an empty string means
     * nothing has been chosen.
     */
    private String city_name = "";
    private String libId = "";
    private String libName = "";
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void Init() {
        // Single line, selected and focusable together make the label scroll as a marquee, so a
        // long library name stays readable.
        tv_location.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_location.setSingleLine(true);
        tv_location.setSelected(true);
        tv_location.setFocusable(true);
        tv_location.setFocusableInTouchMode(true);
        mContext = getActivity();
        // Asks for the server version on every Init; the reply is handled under case 125 in
        // onNetSuccess.
        getVersionNumber();
        // A saved library name wins over a saved city: the label shows the library, the saved city
        // is cleared and the select-city flag is set false. Otherwise a saved city shows with the
        // library id cleared and the flag true. If both are empty, the label keeps its layout text
        // and the fields stay "".
        if (!TextUtils.isEmpty(AppData.getInstance(getActivity()).getLibName())) {
            tv_location.setText(AppData.getInstance(getActivity()).getLibName());
            libId = AppData.getInstance(getActivity()).getLibId();
            city_name = "";
            AppData.getInstance(getActivity()).setCity(city_name);
            AppData.getInstance(getActivity()).setIsSelectCity(false);
        } else if (!TextUtils.isEmpty(AppData.getInstance(getActivity()).getCity())) {
            city_name = AppData.getInstance(getActivity()).getCity();
            tv_location.setText(AppData.getInstance(getActivity()).getCity());
            AppData.getInstance(getActivity()).setLibId("");
            AppData.getInstance(getActivity()).setIsSelectCity(true);
        }

        // Needed so onEvent(locationinfo) receives posted events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Only an info whose outsuccecc value is "0" switches to city mode, using the city already
     * stored in AppData and clearing the library id in both copies; any other value, or null,
     * changes nothing.
     */
    public void onEvent(locationinfo info) {
        if (info != null) {
            if (info.getOutsuccecc().equals("0")) {
                city_name = AppData.getInstance(getActivity()).getCity();
                tv_location.setText(AppData.getInstance(getActivity()).getCity());
                AppData.getInstance(getActivity()).setLibId("");
                libId = "";
                AppData.getInstance(getActivity()).setIsSelectCity(true);
            }
        }
    }

    //高德定位相关------------------------------------------------===============================
    @SuppressLint("CheckResult")
    private void applyPermission() {
        // All four permissions are asked for in one request, and RxPermissions emits a single
        // Boolean that is true only if every one is granted. Both branches start location, so a
        // refusal only adds a toast.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.RECORD_AUDIO
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    // 获得了权限
                    getLocationInfo();
                } else {
                    // 未获得权限
                    showToast("未授权权限，部分功能不能使用");
                    getLocationInfo();
                }
            }
        });
    }

    /**
     * Each call builds a new client with this fragment as listener, high accuracy mode and a
     * repeat interval, then starts it.
     */
    private void getLocationInfo() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Milliseconds between fixes: 2000 means a new fix about every two seconds while the
        // client runs.
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means the fix succeeded; any other code is logged with its info, a
            // toast is shown and location is started again.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                Log.e("定位", "定位2");
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                showToast("定位失败");
                // Restarting after a failure means each further failed fix shows another toast.
                mlocationClient.startLocation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Runs on every resume so messages that arrived while another screen was open appear; for
        // example, three pending entries in Data.data show "3" on the badge, and none hides it.
        super.onResume();
        if (Data.data.size() > 0) {
            ToolsUtils.setText(tv_message_num, Data.data.size() + "");
            tv_message_num.setVisibility(View.VISIBLE);
        } else {
            tv_message_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan and the city pick are checked independently, each needing its own request code
        // and RESULT_OK.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("SCAN_RESULT");
                Log.d("扫描结果=", content);
                // A raw result containing "↑" is Base64-decoded twice and split on "↑". The first
                // field is a type; type "ZJ" with at least three fields sends fields 1 and 2 to
                // getPreBorrowed, e.g. decoded "ZJ↑u1↑b9" gives getPreBorrowed("u1", "b9"). Every
                // other case opens the scan result screen with the raw content.
                if (content.contains("↑")) {
                    String result = ToolsText.getFromBASE64(ToolsText.getFromBASE64(content));
                    if (!TextUtils.isEmpty(result)) {
                        String[] arr = result.split("↑");
                        for (int i = 0; i < arr.length; i++) {
                            System.out.println(arr[i]);
                        }
                        String type = arr[0];
                        // The length check keeps arr[2] within bounds when a "ZJ" text has fewer
                        // than three fields.
                        if (type.equals("ZJ") && arr.length > 2) {
                            String id = arr[1];
                            String bookId = arr[2];
                            Log.d(type + "---" + id + "---", bookId);
                            getPreBorrowed(id, bookId);
                        } else {
                            ShowAty.ShowSaoMiaoResult(getActivity(), content);
                        }
                    } else {
                        ShowAty.ShowSaoMiaoResult(getActivity(), content);
                    }
                } else {
                    ShowAty.ShowSaoMiaoResult(getActivity(), content);
                }
            }
        }
        // A non-empty libName puts the screen in library mode and stores the name and id;
        // otherwise it shows the city and clears the saved library.
        if (requestCode == CITYCODE && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                String city_id = data.getStringExtra("city_id");
                city_name = data.getStringExtra("city_name");
                libId = data.getStringExtra("libId");
                libName = data.getStringExtra("libName");
                // Unlike Init, this stores the picked city in AppData in both branches, even when
                // a library is chosen.
                AppData.getInstance(getActivity()).setCity(city_name);
                if (!TextUtils.isEmpty(libName)) {
                    tv_location.setText(libName);
                    AppData.getInstance(getActivity()).setLibName(libName);
                    AppData.getInstance(getActivity()).setLibId(libId);
                    AppData.getInstance(getActivity()).setIsSelectCity(false);
                } else {
                    tv_location.setText(city_name);
                    AppData.getInstance(getActivity()).setLibName("");
                    AppData.getInstance(getActivity()).setLibId("");
                    AppData.getInstance(getActivity()).setIsSelectCity(true);
                }
            }
        }

    }

    /**
     * 转借图书
     *
     * @param userId 用户ID
     * @param bookid 图书ID
     */
    private void getPreBorrowed(String userId, String bookid) {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "Renew");
        param.add("sign", com.garteno.readeveyrday.ApiService.SIGN_RENEW);
        param.add("userid", userId);
        param.add("book_id", bookid);
        param.add("type", "2");//类型(1:续借,2:转借)
        _PostEntry(param, 108);
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails, in which case any
     * positive server version counts as newer.
     */
    public int getVersion() {
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Created only when the server reports a newer version than the installed one.
     */
    private UpdateManager mUpdateManager;

    /**
     * Reply is handled under request ID 125 in onNetSuccess.
     */
    private void getVersionNumber() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "System");
        param.add("class", "System_an_UpdateVersion");
        param.add("sign", com.garteno.readeveyrday.ApiService.SIGN_UPDATEVERSION);
        _PostEntry(param, 125);
    }

    /**
     * 接口请求成功的回调
     *
     * @param requestID 请求ID,                 用来标识哪个网络请求
     * @param response  网路请求响应的内容,      json数据
     */
    @Override
    protected void onNetSuccess(int requestID, ResponseEntry response) {
        super.onNetSuccess(requestID, response);
        // Only IDs 108 and 125 are handled here; any other ID does nothing beyond the base class
        // call.
        switch (requestID) {
            case 108: {
                Log.d("续借/转借信息为-------", response.toString());
                if (response.isSuccess()) {
                    showToast("图书转借成功");
                } else {
                    showToast(response.getMsg());
                }
                break;
            }
            case 125: {
                Log.d("版本信息-------", response.toString());
                if (response.isSuccess()) {
                    // The data is read as a map, and version_num is parsed to an int and compared
                    // with getVersion: server 12 against installed 11 builds an UpdateManager with
                    // version_url and checks for the update, while an equal or lower number does
                    // nothing.
                    Map<String, Object> map = JSON.parseObject(
                            response.getData().toString(),
                            new TypeReference<Map<String, Object>>() {
                            });
                    int version = Integer.valueOf(ToolsText.getValue(map, "version_num"));
                    if (version > getVersion()) {
                        String apkUrl = ToolsText.getValue(map, "version_url");
                        mUpdateManager = new UpdateManager(getActivity(), apkUrl);
                        mUpdateManager.checkUpdateInfo();
                        Log.d("apkUrl", apkUrl);
                    }
                } else {
                    showToast(response.getMsg());
                }
                break;
            }
        }
    }

    @Override
    public void OnClick(View v) {
        // Every tap is dispatched by view id. The title buttons and the personal tiles first check
        // the login state and, if logged out, open the login screen and return; the book list and
        // search tiles pass the current city_name and libId.
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                // From API 23, camera permission is checked at run time; if it is missing, this
                // tap only requests it and does not open the scanner.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasPermission(Manifest.permission.CAMERA)) {
                        requestPermission(Constants.CAMERA_CODE, Manifest.permission.CAMERA);
                    } else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                }
                break;
            case R.id.ll_book_list:
                ShowAty.ShowBooksList(getActivity(),city_name,libId);
                break;
            case R.id.tv_home:
                ShowAty.ShowHome(getActivity());
                break;
            case R.id.tv_location:
                Intent intent1 = new Intent(getActivity(), CityListActivity.class);
                // The picker is opened with pageInfo "1", and its result returns under CITYCODE to
                // onActivityResult.
                intent1.putExtra("pageInfo", "1");
                startActivityForResult(intent1, CITYCODE);
                break;
            case R.id.ivTitleRight:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                // Clearing the pending list before opening the messages screen means the next
                // onResume finds it empty and keeps the badge hidden.
                Data.data.clear();
                tv_message_num.setVisibility(View.GONE);
                ShowAty.ShowMyMessage(getActivity());
                break;
            case R.id.ll_search_book:
                ShowAty.ShowBookSearch(getActivity(),city_name,libId);
                break;
            case R.id.ll_lib_search:
                ShowAty.ShowLibraryCatalog(getActivity());
                break;
            case R.id.ll_read_tegether:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                ShowAty.ShowBooksReaded(getActivity());
                break;
            case R.id.ll_my_borrowed:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                ShowAty.ShowBooksBorrowed(getActivity());
                break;
            case R.id.ll_my_borrow:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                ShowAty.ShowMyBorrowed(getActivity());
                break;
            case R.id.ll_my_collect:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                ShowAty.ShowBooksCollected(getActivity());
                break;
            case R.id.ll_my_cs:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                ShowAty.ShowMyBookCollection(getActivity());
                break;
            case R.id.ll_my_account:
                if (!AppData.getInstance(getActivity()).isLogin()) {
                    ShowAty.ShowLogin(getActivity());
                    return;
                }
                ShowAty.ShowMyAccount(getActivity());
                break;
        }
    }

    @Override
    protected int InitLayer() {
        return R.layout.fragement_book_home;
    }
}
