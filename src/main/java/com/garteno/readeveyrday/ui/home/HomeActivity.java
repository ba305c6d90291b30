/*
 * Home screen with an ad carousel, sign-up, login and library buttons, gate actions, and a
 * scan-to-borrow flow. Init reads the stored login and library id to decide which buttons show. It
 * then requests permissions, whose callback starts location, and asks for ads (request code 144).
 * It also builds the library picker and, when logged in, fetches the library list that fills it.
 * Borrowing needs coordinates: a location fix or a picked library sets lat and lng, then
 * opencapture launches the scanner. The scanned code comes back through onActivityResult into
 * scanBorrow (request code 162), and replies to both coded requests arrive in onNetSuccess.
 */
package com.garteno.readeveyrday.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.bean.CardBean;
import com.garteno.readeveyrday.bean.guanggaobean;
import com.garteno.readeveyrday.bean.librarylist;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.ui.index.UserBean;
import com.garteno.readeveyrday.ui.mine.WebActivity;
import com.garteno.readeveyrday.util.GlideImageLoader;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements AMapLocationListener, OnBannerListener {

    /**
     * Refreshed from AppData on every onResume; it drives the register and login buttons.
     */
    boolean isLogin;
    @InjectView
    ImageView img_register, img_login, img_js, img_tsg, img_mj, img_light, img_relieve;

    Context mContext;
    /**
     * Same code is passed to startActivityForResult in opencapture and checked in
     * onActivityResult, so scanner results can be told apart from other results.
     */
    private static final int REQUEST_CODE_SCAN = 1;
    /**
     * Extra key under which the scanner result Intent carries the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Replaced with a fresh list on each ad reply; it holds the image URLs in the same order as
     * advert_carousel.
     */
    public static List<String> images = new ArrayList<>();
    public static List<String> titles = new ArrayList<>();
    /**
     * Indexed by banner position in OnBannerClick, so its order must match images.
     */
    private List<guanggaobean.AdvertCarouselBean> advert_carousel;
    private Banner banner;
    /**
     * Coordinates as strings. They are null until a location fix or a picker choice sets them,
     * checked by the borrow button and sent with scanBorrow.
     */
    private String lat, lng;
    private OptionsPickerView pvCustomOptions;
    /**
     * Library list from getAllLibList; picker option indices map directly onto it.
     */
    private List<librarylist.DataBean> data1;
    private String libId;
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    UserBean bean;
    /**
     * Gate action code handed to ShowGated: 1 for the gate, 2 for lights, 4 for release.
     */
    int type;

    // 高德地址服务
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void Init() {
        //获取libid
        libId = AppData.getInstance(this).getLibId();
        //初始化log控件
        Logger.addLogAdapter(new AndroidLogAdapter());
        //banner轮播图控件
        banner = findViewById(R.id.banner);
        //获取上下文
        mContext = this;
        // May be null when no login is stored; the manager checks below handle that case.
        bean = AppData.getInstance(this).getLogin();
        applyPermission();
        // The borrow button is shown only when a login is stored.
        if (AppData.getInstance(this).isLogin()) {
            img_js.setVisibility(View.VISIBLE);
        } else {
            img_js.setVisibility(View.GONE);
        }
        // Lights and release appear only when is_manager is exactly "1"; a null bean or null flag
        // hides them as well.
        if (bean != null) {
            if (bean.getIs_manager() != null) {
                if (bean.getIs_manager().equals("1")) {
                    img_light.setVisibility(View.VISIBLE);
                    img_relieve.setVisibility(View.VISIBLE);
                } else {
                    img_light.setVisibility(View.GONE);
                    img_relieve.setVisibility(View.GONE);
                }
            } else {
                img_light.setVisibility(View.GONE);
                img_relieve.setVisibility(View.GONE);
            }
        } else {
            img_light.setVisibility(View.GONE);
            img_relieve.setVisibility(View.GONE);
        }
        // Runs after the checks above, so for library ids "17" and "18" it overrides them and
        // hides borrow, lights and release whatever the login or manager state.
        if (libId != null) {
            if (libId.equals("17") || libId.equals("18")) {
                img_js.setVisibility(View.GONE);
                img_light.setVisibility(View.GONE);
                img_relieve.setVisibility(View.GONE);
            }
        }
        // The ad reply is handled in onNetSuccess under code 144.
        getad();
        // 用户注册
        findViewById(R.id.img_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAty.ShowRegisterTwo(HomeActivity.this, "", "");
            }
        });

        // 用户登录
        findViewById(R.id.img_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAty.ShowLogin(HomeActivity.this);
            }
        });

        // 借书
        findViewById(R.id.img_js).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three outcomes: not logged in opens login. Missing coordinates (null, empty or
                // the text "null") show the library picker, whose choice supplies coordinates.
                // Otherwise the scanner opens at once.
                if (!AppData.getInstance(HomeActivity.this).isLogin()) {
                    ShowAty.ShowLogin(HomeActivity.this);
                } else if (("null".equals(lat)) || ("".equals(lat)) || (lat == null) || ("null".equals(lng)) || ("".equals(lng)) || (lng == null)) {
                    //获取精度维度为空时打开选择书店界面
                    pvCustomOptions.show();
                } else {
                    opencapture();
                }
            }
        });

        // 图书馆
        findViewById(R.id.img_tsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen and closes this one, so back does not return here.
                ShowAty.ShowMain(HomeActivity.this);
                finish();
            }
        });

        // 进出门禁
        findViewById(R.id.img_mj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppData.getInstance(HomeActivity.this).isLogin()) {
                    // Each gate button differs only in the code it stores in type before opening
                    // the gate screen.
                    type = 1;
                    ShowAty.ShowGated(HomeActivity.this,type);
                } else {
                    ShowAty.ShowLogin(HomeActivity.this);
                }

            }
        });
        //开灯
        findViewById(R.id.img_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppData.getInstance(HomeActivity.this).isLogin()) {
                    // Code 2 is used for the lights action.
                    type = 2;
                    ShowAty.ShowGated(HomeActivity.this,type);
                } else {
                    ShowAty.ShowLogin(HomeActivity.this);
                }
            }
        });
        //解禁
        findViewById(R.id.img_relieve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppData.getInstance(HomeActivity.this).isLogin()) {
                    // Code 4 is used for the release action.
                    type = 4;
                    ShowAty.ShowGated(HomeActivity.this,type);
                } else {
                    ShowAty.ShowLogin(HomeActivity.this);
                }
            }
        });
        // The picker is built before getAllLibList so the response can fill it with setPicker.
        // Until then it has no items.
        initCustomOptionPicker();
        // getAllLibList reads the user id from the stored login, so the library list is fetched
        // only when logged in.
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
        } else {
            getAllLibList();
        }

    }

    /**
     * Both branches call getLocationInfo, so location starts even when some permission is refused;
     * refusal only adds a toast. RxPermissions emits true only when every requested permission is
     * granted.
     */
    @SuppressLint("CheckResult")
    private void applyPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            getLocationInfo();
                        } else {
                            showToast("未授权权限，部分功能不能使用");
                            getLocationInfo();
                        }
                    }
                });
    }

    /**
     * Runs after Init and again whenever the screen returns, for example after the login screen.
     * The register and login buttons therefore follow the current login state, and are hidden once
     * logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 登录情况
        isLogin = AppData.getInstance(mContext).isLogin();
        if (isLogin) {
            img_register.setVisibility(View.GONE);
            img_login.setVisibility(View.GONE);

        } else {
            img_register.setVisibility(View.VISIBLE);
            img_login.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Creates a new client on each call and requests a fix every 2000 ms in high-accuracy mode.
     * Updates continue until a successful fix in onLocationChanged stops them, so failed fixes are
     * retried every 2 seconds.
     */
    private void getLocationInfo() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，定位成功后调用stopLocation()方法来取消定位请求
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * A null location is ignored. On error code 0 it stores latitude, longitude and city in
     * AppData and in lat and lng, then stops updates. Any other code only logs the error.
     */
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取定位类型
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                AppData.getInstance(this).setLat(String.valueOf(amapLocation.getLatitude()));
                AppData.getInstance(this).setLongitude(String.valueOf(amapLocation.getLongitude()));
                AppData.getInstance(this).setCity(String.valueOf(amapLocation.getCity()));
                AppData.getInstance(this).setCitytwo(String.valueOf(amapLocation.getCity()));
                lat = String.valueOf(amapLocation.getLatitude());
                lng = String.valueOf(amapLocation.getLongitude());
                Log.e("纬度", lat);
                Log.e("经度", lng);
                mlocationClient.stopLocation();//停止定位
                // Records that a city is set and that it came from automatic location rather than
                // a user choice.
                AppData.getInstance(this).setIsSelectCity(true);
                AppData.getInstance(this).setUser_weizhi(false);//用户是自动定位

                mlocationClient.stopLocation();//停止定位
                showToast("定位成功");
                Log.e("AmapSuccess", "定位成功");
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // Only the stored coordinates are cleared. The lat and lng fields keep any earlier
                // fix or picker choice, which the borrow button then still uses.
                AppData.getInstance(this).setLat("");
                AppData.getInstance(this).setLongitude("");

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mlocationClient) {
            // Stops updates so the listener is not called after the screen is gone, and releases
            // the client with its listener.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }

    /**
     * position indexes advert_carousel. Type "1" treats the source as a book to open in the detail
     * screen; any other type opens the source in WebActivity.
     */
    @Override
    public void OnBannerClick(int position) {
        String advert_type = advert_carousel.get(position).getAdvert_type();
        String advert_source = advert_carousel.get(position).getAdvert_source();
        if (advert_type.equals("1")) {
            ShowAty.ShowBookSearchDetail(HomeActivity.this, advert_source, null);
        } else {

            WebActivity.runActivity(this, "", advert_source);
        }
    }

    /**
     * Acts only on the scanner request with RESULT_OK and a non-null Intent. The decoded text is
     * sent as the book code together with the stored user id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Log.d("扫描结果=", content);//扫码书刊编码
                scanBorrow(AppData.getInstance(this).getUserId(), content);
            }
        }
    }

    /****
     * 扫码借书
     *
     * @param userId
     * @param codedContent
     */
    private void scanBorrow(String userId, String codedContent) {
        // Sends whatever lat and lng hold at this moment, from a location fix or a picker choice.
        // The reply arrives in onNetSuccess under code 162.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "ScanBorrow");
        param.add("sign", ApiService.SIGN_ScanBorrow);
        param.add("userid", userId);
        param.add("book_sn", codedContent);
        param.add("lng", lng);
        param.add("lat", lat);
        _PostEntry(param, 162);
    }

    /**
     * 广告界面请求
     */
    private void getad() {
        // Reply handled in onNetSuccess under code 144.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Advert");
        param.add("class", "AdvertHomeList");
        param.add("sign", ApiService.SIGN_ADVERTHOMELIST);
        _PostEntry(param, 144);
    }

    /**
     * Dispatches on the code given to _PostEntry: 144 is the ad list, 162 is the borrow result.
     */
    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 144:
                Log.d("广告接口-------", entry.toString());
                if (entry.isSuccess()) {
                    guanggaobean guanggaobean = new Gson().fromJson(entry.getData().toString(), guanggaobean.class);
                    advert_carousel = guanggaobean.getAdvert_carousel();
                    // An empty or missing list only adds a toast; the banner is still started
                    // below, with no images.
                    if (advert_carousel == null || advert_carousel.size() == 0) {
                        showToast("暂无广告信息");
                    }
                    List<String> a = new ArrayList<>();
                    if (advert_carousel != null) {
                        // Image URLs are collected in carousel order, so banner position n maps to
                        // advert_carousel index n.
                        for (int i = 0; i < advert_carousel.size(); i++) {
                            a.add(advert_carousel.get(i).getAdvert_img());
                        }
                    }
                    images = new ArrayList<>(a);
                    // Registering this activity as listener routes clicks to OnBannerClick.
                    banner.setImages(images).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).start();
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 162:
                Log.d("借书-------", entry.toString());
                String msg = entry.getMsg();
                Log.d("借书--dd-----", msg);
                // The server message is always shown in a long toast, then a second toast follows
                // with either the success text or the message again.
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                if (entry.isSuccess()) {
                    showToast("借书成功");
                } else {
                    showToast(entry.getMsg());
                }
        }
    }


    /*书店选择器*/
    private void initCustomOptionPicker() {//条件选择器初始化

        //条件选择器
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            // options1 is the chosen row index into data1. The chosen library's lng and lat
            // replace any location fix, and the scanner opens with them.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // No list is held when it was never fetched (logged in later) or its request failed.
                if (data1 == null || options1 >= data1.size()) {
                    showToast("暂无图书馆");
                    return;
                }
                Log.e("选中的书店", data1.get(options1).getPickerViewText());
                lng = data1.get(options1).getLng();
                Log.e("选中的经度", lng);
                lat = data1.get(options1).getLat();
                Log.e("选中的纬度", lat);
                opencapture();

            }
        })

                .setContentTextSize(20)


                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0, 1)
                .setCancelColor(0xFFA78465)
                .setSubmitColor(0xFFA78465)
                .setTextColorCenter(0xFF000000) //设置选中项文字颜色
                .isDialog(false)
                .build();
    }

    /*书店选择数据请求*/
    private void getAllLibList() {
        // The request runs on the io scheduler and is observed on the main thread, so data1 and
        // the picker are only touched there. Caching is off, so each call hits the server. The
        // whole body is parsed by Gson into librarylist.
        OkGo.<String>post("http://library.example/api")
                .params("app", "System")
                .params("class", "GetLibAll")
                .params("sign", ApiService.SIGN_GETLIBALL)
                .params("userid", AppData.getInstance(this).getLogin().getUserid())
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();

                        Log.d("okgo的返回结果", body);
                        Gson gson = new Gson();
                        librarylist result = gson.fromJson(body, librarylist.class);
                        Log.d("okgo的返回结果信息", result.getMsg());

                        // Replaces any earlier list; on error this line is not reached, and data1
                        // keeps its previous value, null on the first failure.
                        data1 = result.getData();

                        // Fills the picker built in initCustomOptionPicker; before this call it
                        // shows no rows.
                        pvCustomOptions.setPicker(data1);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        showToast("图书馆列表获取失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * @name 扫描二维码
     */
    private void opencapture() {
        // Needs camera and storage read permission. When granted, it starts the scanner for a
        // result under REQUEST_CODE_SCAN. When denied, it opens this app's system settings page
        // and shows a toast.
        AndPermission.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(HomeActivity.this,
                                CaptureActivity.class);
                        ZxingConfig config = new ZxingConfig();
                        config.setFullScreenScan(false);//只在扫描框中扫描
                        intent.putExtra("zxingConfig", config);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);


                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                // A package: URI makes the settings screen open on this app's own details page.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);

                Toast.makeText(HomeActivity.this, "没有权限无法扫描呦", Toast.LENGTH_LONG).show();
            }
        }).start();
    }

}
