/*
 * Lists the books the logged-in user has on loan, page by page, and lets a returnable row start a
 * QR-code scan whose text is sent as a return request. Init wires the pull listeners and row
 * clicks, asks for page 1 under code 104 and starts location updates. onNetSuccess turns each
 * reply into a page count and a merged row list, then rebuilds the adapter. A return tap launches
 * CaptureActivity and parks a Callback in the callback field; onActivityResult saves the scanned
 * text in content and fires it, so ScanReturn posts book_id with that text and then reloads page
 * 1. Location fixes are written to AppData, where both requests read lat and lng.
 */
package com.garteno.readeveyrday.ui.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.bean.saomahuanshu;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.videogo.scan.main.CaptureActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 在借的书
 */
@InjectLayer(R.layout.activity_common_list)
public class BooksBorrowedActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, AMapLocationListener {

    @InjectView
    private AbPullToRefreshView abCommon;
    @InjectView
    ListView lv_list;
    /**
     * 1-based page number sent with each list request; onHeaderRefresh and a finished return reset
     * it to 1, and onFooterLoad raises it.
     */
    private int page = 1;
    /**
     * Not sent to the server; it only turns the reply's count into pageCount, taking 10 rows per
     * page.
     */
    private int pageSize = 10;
    /**
     * Set from each successful reply; if count cannot be parsed, both keep their earlier values,
     * which are 0 before the first parse.
     */
    private int totalCount, pageCount;
    /**
     * The scanner is started with this code, and onActivityResult matches its result by it.
     */
    private final int REQUEST_CODE_SCAN = 0x0001;
    private final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * Rows shown, in list order; a row click hands over the map at the clicked position, so this
     * list must stay in step with the adapter.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();
    public AMapLocationClient mlocationClient;
    /**
     * Text from the last successful scan, written by onActivityResult just before the callback
     * reads it as the library code.
     */
    private String content;
    /**
     * Pending return for the row whose button was tapped last; a newer tap replaces it, so one
     * scan returns one book.
     */
    Callback callback;

    @Override
    protected void Init() {
        setLayTopTitle("在借的书");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();

        // This request reads lat and lng from AppData before this activity's first fix can arrive,
        // so it sends whatever coordinates were stored earlier.
        getBooksBorrowedList();
        getLocationInfo();
    }

    private void setListener() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole row map goes to the detail screen, not just an id.
                ShowAty.ShowBookBorrowedDetail(BooksBorrowedActivity.this, data_list.get(position));
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void getBooksBorrowedList() {
        String lat = AppData.getInstance(this).getLat();
        String lng = AppData.getInstance(this).getLongitude();
        OkHttpParam params = new OkHttpParam();
        params.add("app", "Cas"); //借还返接口
        params.add("class", "MyBookList2");
        params.add("sign", ApiService.SIGN_MYBOOKLIST);
        params.add("page", page);
        params.add("userid", AppData.getInstance(this).getUserId());
        params.add("lat", lat);
        params.add("lng", lng);
        // 104 is the code onNetSuccess switches on to find this reply.
        _PostEntry(params, 104);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry result) {
        super.onNetSuccess(requestCode, result);
        switch (requestCode) {
            case 104:
                // Both pull indicators are closed first, so the spinner stops whether the reply
                // succeeded or not.
                stopRefresh();
                Log.d("在借的书为-------", result.toString());
                if (result.isSuccess()) {
                    // data is read as a JSON object holding count and the book_info row array.
                    Map<String, Object> map = JSON.parseObject(result.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
                        // Ceiling division: count 25 gives 24/10+1 = 3 pages, count 10 gives 1,
                        // and count 0 gives -1/10+1 = 1, since Java integer division truncates
                        // toward zero.
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Page 1 starts the list again; a later page is added below. The adapter is
                    // rebuilt over the whole list.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) map.get("book_info"));
                    // Even with no rows the adapter below is still set, so the screen shows an
                    // empty list.
                    if (data_list == null || data_list.size() == 0) {
                        showToast("暂无在借的图书");
                    }
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_book_list_3, data_list) {
                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> map) {
                            // The same placeholder image serves while the picture loads and when
                            // it fails.
                            holder.setImageUrl(R.id.img_book, ToolsText.getValue(map, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                            holder.setText(R.id.book_name, ToolsText.getValue(map, "book_name"));
                            holder.setText(R.id.book_author, "作者:" + ToolsText.getValue(map, "author"));
                            holder.setText(R.id.book_press, "出版社:" + ToolsText.getValue(map, "press"));
                            holder.setText(R.id.book_time, "到期时间:" + ToolsText.getValue(map, "exp_time"));
                            holder.setVisible(R.id.book_time, true);

                            final String book_id = ToolsText.getValue(map, "book_id");
                            // display is compared with "1" as a string; any other value makes the
                            // row not returnable.
                            final String display = ToolsText.getValue(map, "display");//1可以还书，0不能还书
                            Button rea = (Button) holder.getView(R.id.bt_huanshu);
                            // Brown marks a returnable book and grey one that is not; the button
                            // stays clickable either way, and the listener checks display again.
                            if (display.equals("1")) {
                                rea.setBackgroundColor(Color.parseColor("#a78465"));
                            } else {
                                rea.setBackgroundColor(Color.parseColor("#FFD5D6D6"));
                            }

                            rea.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if(display.equals("1")){//1可以还书
                                        // A logged-out user is sent to login and no scan starts.
                                        if (!AppData.getInstance(BooksBorrowedActivity.this).isLogin()) {
                                            ShowAty.ShowLogin(BooksBorrowedActivity.this);
                                            return;
                                        }

                                        // From API 23 the camera needs a runtime grant; without it
                                        // the permission is requested under code 3 and the method
                                        // returns before the scanner starts or any callback is
                                        // stored.
                                        if(Build.VERSION.SDK_INT >= 23){
                                            if(!hasPermission(Manifest.permission.CAMERA)){
                                                requestPermission(3,Manifest.permission.CAMERA);
                                                return;
                                            }else{
                                                Intent intent=new Intent(BooksBorrowedActivity.this, CaptureActivity.class);
                                                startActivityForResult(intent,REQUEST_CODE_SCAN);
                                            }

                                        }else{
                                            Intent intent=new Intent(BooksBorrowedActivity.this, CaptureActivity.class);
                                            startActivityForResult(intent,REQUEST_CODE_SCAN);
                                        }
                                        // The callback is stored right after the scanner is
                                        // launched; its result reaches onActivityResult later on
                                        // the main thread, so the field is set by then. It keeps
                                        // this row's book_id for ScanReturn.
                                        saomajieguo(new Callback() {
                                            @Override
                                            public void onSaoMaSuccess() {
                                                ScanReturn(book_id, content);
                                            }
                                        });
                                        return;
                                    }else{
                                        showToast("请到图书馆，再点击还书按钮");
                                    }
                                }
                            });


                        }

                    });

                } else {
                    showToast(result.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getBooksBorrowedList();

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        stopRefresh();
        page = 1;
        getBooksBorrowedList();
    }

    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

    /**
     * 点击scan二维码的响应函数
     **/
    public interface Callback {
        public void onSaoMaSuccess();
    }


    /**
     * Only a RESULT_OK reply to the scanner's request code is handled; a cancelled scan leaves
     * content and callback as they were.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (null != data) {
                content = data.getStringExtra("SCAN_RESULT");
                Log.d("扫描结果=", content);
                callback.onSaoMaSuccess();
            }
        }
    }

    /**
     * Posts straight to the library endpoint with OkGo rather than through _PostEntry, so its
     * reply comes to onNext below and never reaches onNetSuccess. lib_code carries the scanned
     * text.
     */
    private void ScanReturn(String book_id, String lib_code) {
        String lat = AppData.getInstance(this).getLat();
        String lng = AppData.getInstance(this).getLongitude();

        Observable<Response<String>> observable = OkGo.<String>post("https://library.example/api")
                .params("app", "Library")
                .params("class", "ScanReturn")
                .params("sign", ApiService.SIGN_ScanReturn)
                .params("userid", AppData.getInstance(this).getLogin().getUserid())
                .params("book_id", book_id)
                .params("lib_code", lib_code)
                .params("lat", lat)
                .params("lng", lng)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)
                .adapt(new ObservableResponse<String>());
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // which the Toast and the list reload need.
        observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
            }
        }).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Response<String> stringResponse) {
                        String result = stringResponse.body();
                        Log.d("okgo的返回结果", result);
                        Gson gson = new Gson();
                        // The body is parsed with Gson into saomahuanshu only to read msg; no
                        // success flag is checked before the toast.
                        saomahuanshu bean = gson.fromJson(result, saomahuanshu.class);
                        String msg = bean.getMsg();
                        Log.d("okgo的返回结果信息", msg);
                        Toast.makeText(BooksBorrowedActivity.this, msg, Toast.LENGTH_LONG).show();
                        // Reloads the list from the first page after every reply, whatever msg says.
                        page = 1;
                        getBooksBorrowedList();
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // A failed request is only logged: no toast is shown and the list is not
                        // reloaded.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only stores the callback; onActivityResult is what calls it.
     */
    private void saomajieguo(Callback callback) {
        this.callback = callback;
    }

    /**
     * 获取定位信息
     */
    private void getLocationInfo() {
        // Runs once from Init. The interval of 80000 ms asks for a fix every 80 seconds, until
        // onDestroy.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(80000);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    public AMapLocationClientOption mLocationOption = null;

    /**
     * Releases the location client so the 80-second updates end with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a good fix; only then are latitude and longitude saved to AppData
            // as strings for the next list or return request.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                amapLocation.getAccuracy();
                AppData.getInstance(BooksBorrowedActivity.this).setLat(String.valueOf(amapLocation.getLatitude()));
                AppData.getInstance(BooksBorrowedActivity.this).setLongitude(String.valueOf(amapLocation.getLongitude()));
                Log.e("再借的书获取定位", "定位1");
            } else {
                // A failed fix is only logged, so AppData keeps its last coordinates.
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

}
