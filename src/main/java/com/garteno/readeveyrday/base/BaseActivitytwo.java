/*
 * Serves as the base activity that screens extend, giving them shared helpers and overridable
 * hooks. It registers the activity with XAtyTask in onCreate and removes it in onDestroy. It
 * supplies a single loading dialog, toast tips, top-bar helpers whose clicks reach
 * onClickLeft/onClickRight, WebView loading, and update-download notifications. httpGet
 * (FinalHttp) and httpPost (xUtils) parse the JSON reply into a BaseResponse and report back
 * through callBackSuccess, callBackFailure and callBackLoading, tagged with the caller's actionId.
 * The context field is never assigned here, so a subclass must set it before showLoading, loadUrl,
 * httpGet, httpPost or the Picasso helpers run.
 */
package com.garteno.readeveyrday.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.http.BaiduParams;
import com.garteno.readeveyrday.util.ClearCacheManager;
import com.garteno.readeveyrday.util.NetManager;
import com.garteno.readeveyrday.util.TipsToast;
import com.garteno.readeveyrday.util.XTools;
import com.garteno.readeveyrday.view.XDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.syranor.ioc.IocActivity;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.ex.HttpException;
import org.xutils.x;

public class BaseActivitytwo extends IocActivity implements View.OnClickListener {

    /**
     * Shared FinalHttp client used by httpGet; its timeout is set again on every request.
     */
    public FinalHttp fh = new FinalHttp();
    public Gson mGson = new Gson();


    /**
     * The one loading dialog currently referenced, or null; showLoading replaces it and
     * hideLoading dismisses and clears it.
     */
    public XDialog xDialog;


    /**
     * Not assigned anywhere in this class; subclasses are expected to set it, since dialogs,
     * network checks and Picasso calls read it.
     */
    public Context context;
    public FinalBitmap fb;
    /**
     * Built only by ImageLoad; the same resource is used as the loading, failure and empty-URI
     * placeholder.
     */
    private DisplayImageOptions options;

    /**
     * 左边文本
     */
    TextView layTop_left_tv;

    /**
     * 标题文本
     */
    TextView layTop_title;

    /**
     * Created on the first showTips call and reused afterwards, so later calls only change its
     * text.
     */
    public TipsToast tipsToast;


    /**
     * 右边文本
     */
    TextView layTop_right_tv;

    /**
     * Must be assigned before setNotify, which posts every update under notifyId.
     */
    public NotificationManager mNotificationManager;

    /**
     * Base directory for the downloaded package; setNotify and openApk both append fileName to it.
     */
    public String SDCAED_PATH = Environment.getExternalStorageDirectory().getPath();
    public String fileName = "/JiHuLianUser.apk";

    /**
     * Not built in this class; it must be created before setNotify, which only updates its fields.
     */
    NotificationCompat.Builder mBuilder;

    /**
     * Fixed id, so each setNotify call replaces the same notification rather than adding a new
     * one.
     */
    public int notifyId = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with XAtyTask; onDestroy removes it again with killAty.
        XAtyTask.getInstance().addAty(this);

        fb =FinalBitmap.create(this);
    }

    /**
     * The length argument is used only when the toast is first created; later calls reuse the same
     * toast and ignore it. On versions below Ice Cream Sandwich the old toast is cancelled first,
     * then shown again with the new text.
     */
    public void showTips(String str, int length) {
        if (tipsToast != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                tipsToast.cancel();
            }
        }
        else {
            tipsToast = TipsToast.makeText(getApplication().getBaseContext(), str, length);

        }
        tipsToast.show();
        tipsToast.setText(str);
    }





    /**
     * Dismisses any previous dialog first, so only one is referenced at a time. Exceptions are
     * swallowed: if the constructor throws, xDialog stays null; if show throws, xDialog stays set.
     */
    public void showLoading(String msg) {
        hideLoading();
        try {
            xDialog = new XDialog(context, msg);
            xDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Nulling the field makes repeated calls no-ops, which lets the HTTP callbacks call this more
     * than once.
     */
    public void hideLoading() {
        try {
            if (xDialog != null) {
                xDialog.dismiss();
                xDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast: T is inferred from the assignment target, so a mismatched view type only
     * fails where the result is used.
     */
    public <T extends View> T findView(Activity view, int id) {
        return (T) view.findViewById(id);
    }


    /**
     * Only the two top-bar ids are handled, and any other id is ignored. The top-bar views get
     * this listener from the setLayTop*, setRightVisible and setLeftVisible helpers.
     */
    @Override
    public void onClick(View v) {



        switch (v.getId()) {
            case R.id.layTop_left_tv:
                onClickLeft();
                break;

            case R.id.layTop_right_tv:
                onClickRight();
                break;

        }
    }

    /**
     * None of these capitalised hooks is called from this class; the default touch hook reports
     * the event as not consumed.
     */
    public boolean OnTouch(View v, MotionEvent event) {
        return false;
    }

    public void OnClick(View v) {
    }

    public void OnChecked(CompoundButton buttonView, boolean isChecked) {
    }

    public void OnLongClick(View v) {

    }

    public void OnRadioChecked(RadioGroup group, boolean checked) {

    }

    /**
     * Override to react to taps on the left top-bar view.
     */
    public void onClickLeft() {

    }

    public void onClickRight() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy and then drops the dialog reference.
        XAtyTask.getInstance().killAty(this);
        super.onDestroy();
        xDialog = null;
    }


    /**
     * Shared success hook for httpGet and httpPost; actionId is passed back unchanged so a
     * subclass can tell its requests apart.
     */
    protected void callBackSuccess(BaseResponse response, int acitonId) {

    }


    /**
     * 加载中的位置
     *
     * @param bytesWritten
     * @param totalSize
     */
    protected void callBackLoading(long bytesWritten, long totalSize, int tag) {

    }

    /**
     * errorNo is FinalHttp's error number for httpGet, and for httpPost either the HTTP status or
     * the throwable's hashCode.
     */
    protected void callBackFailure(Throwable e, int errorNo, String strMsg, int action) {

    }


    /**
     * Looks the view up on each call and returns quietly if the layout lacks it. The drawable's
     * bounds are set to its minimum size because setCompoundDrawables draws only within the bounds
     * already on the drawable.
     */
    public void setLayTopLeftIv(int resId) {
        layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
        if (layTop_left_tv == null)
            return;
        layTop_left_tv.setOnClickListener(this);
        Drawable leftBack = getResources().getDrawable(resId);
        leftBack.setBounds(0, 0, leftBack.getMinimumWidth(),
                leftBack.getMinimumHeight());
        layTop_left_tv.setCompoundDrawables(leftBack, null, null, null);
        layTop_left_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Same as setLayTopLeftIv, but the icon is placed at the right end of the right-hand view.
     */
    public void setLayTopRightIv(int resId) {
        layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
        if (layTop_right_tv == null)
            return;
        layTop_right_tv.setOnClickListener(this);
        Drawable leftBack = getResources().getDrawable(resId);
        leftBack.setBounds(0, 0, leftBack.getMinimumWidth(),
                leftBack.getMinimumHeight());
        layTop_right_tv.setCompoundDrawables(null, null, leftBack, null);
        layTop_right_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the left view with text and routes its clicks to onClickLeft.
     */
    public void setLayTopLeftTv(String text) {
        layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
        if (layTop_left_tv == null)
            return;
        layTop_left_tv.setOnClickListener(this);
        layTop_left_tv.setVisibility(View.VISIBLE);
        XTools.setText(layTop_left_tv, text);
    }

    public void setLayTopRightTv(String text) {
        layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
        if (layTop_right_tv == null)
            return;
        layTop_right_tv.setOnClickListener(this);
        layTop_right_tv.setVisibility(View.VISIBLE);
        XTools.setText(layTop_right_tv, text);
    }

    /**
     * Unlike the setters, this has no null check, so the layout must contain layTop_right_tv.
     */
    public void setRight() {
        layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
        layTop_right_tv.setVisibility(View.GONE);
    }

    public void setRightVisible() {
        layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
        layTop_right_tv.setVisibility(View.VISIBLE);
        layTop_right_tv.setOnClickListener(this);
    }

    public void setLeft() {
        layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
        layTop_left_tv.setVisibility(View.GONE);
    }

    public void setLeftVisible() {
        layTop_left_tv = (TextView) findViewById(R.id.layTop_left_tv);
        layTop_left_tv.setVisibility(View.VISIBLE);
        layTop_left_tv.setOnClickListener(this);
    }

    /**
     * id selects the mode: 1 shows the icon only and clears the text, 2 shows text only and
     * removes drawables, 3 shows both. Any other id only attaches the click listener and leaves
     * visibility and content unchanged.
     */
    public void setLayTopRight(String text, int resId, int id) {
        layTop_right_tv = (TextView) findViewById(R.id.layTop_right_tv);
        if (layTop_right_tv == null)
            return;
        layTop_right_tv.setOnClickListener(this);
        if (id == 1) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            Drawable leftBack = getResources().getDrawable(resId);
            leftBack.setBounds(0, 0, leftBack.getMinimumWidth(),
                    leftBack.getMinimumHeight());
            layTop_right_tv.setCompoundDrawables(null, null, leftBack, null);
            XTools.setText(layTop_right_tv, "");
        } else if (id == 2) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            layTop_right_tv.setCompoundDrawables(null, null, null, null);
            XTools.setText(layTop_right_tv, text);
        } else if (id == 3) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            Drawable leftBack = getResources().getDrawable(resId);
            leftBack.setBounds(0, 0, leftBack.getMinimumWidth(),
                    leftBack.getMinimumHeight());
            layTop_right_tv.setCompoundDrawables(null, null, leftBack, null);
            XTools.setText(layTop_right_tv, text);
        }
    }

    /**
     * 设置顶部标题
     *
     * @param text 标题文字内容
     */
    public void setLayTopTitle(String text) {
        layTop_title = (TextView) findViewById(R.id.layTop_title);
        if (layTop_title == null)
            return;
        layTop_title.setVisibility(View.VISIBLE);
        XTools.setText(layTop_title, text);
    }

    /**
     * WebView加载网页
     *
     * @param webView
     * @param url
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void loadUrl(final WebView webView, String url) {

        // The network check runs first, so when offline no settings change and no dialog appears.
        if (!new NetManager(context).isOpenNetwork()) {
            showTips("当前网络不通，请检查网络", 0);
            return;
        }

        // This dialog is dismissed by onProgressChanged once progress reaches 100.
        showLoading("");
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Decoding used for pages that declare no charset.
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);


        // Uses a cached copy even if it has expired, and goes to the network only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.requestFocusFromTouch();
        webView.loadUrl(url);

        // Followed links load in this same WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //加载完成后关闭等待框
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the value 100 dismisses the dialog; intermediate progress leaves it
                // showing.
                if (newProgress == 100) {
                    hideLoading();
                }

                super.onProgressChanged(view, newProgress);
            }
        });

    }


    /**
     * http  get 请求
     *
     * @param url
     * @param params
     * @param showLoading 是否要显示等待框
     */
    public void httpGet(String url, AjaxParams params, final int actionId, final boolean showLoading, final String tag) {
        // Logs the full query only when params is non-null.
        if (params != null)
            Log.i(url + "---->AjaxParams", url + params.getParamString());


        if (!new NetManager(context).isOpenNetwork()) {
            showTips("当前网络不通，请检查网络", 0);
            return;
        }
        if (showLoading)
            showLoading("");


        // 30000 ms timeout, applied to the shared client before each GET.
        fh.configTimeout(30000);
        fh.get(url, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // Progress is forwarded to callBackLoading tagged with the request's actionId.
                callBackLoading(count, current, actionId);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                hideLoading();
                // A null or empty body only shows a tip; callBackFailure is not called in this
                // case.
                if (data == null || "".equals(data)) {
                    showTips("网络错误", 0);
                    return;
                }
                try {
                    System.out.println(data);
                    JSONObject json = new JSONObject(data);

                    // Only "data" is copied, so status and msg stay unset here, unlike httpPost.
                    // For {"status":1,"data":"x"} the bean gets data "x"; a missing key gives ""
                    // through optString.
                    BaseResponse bean = new BaseResponse();
                    bean.setData(json.optString("data"));


                    callBackSuccess(bean, actionId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideLoading();
                showTips("网络错误", 0);
                // The user sees the generic tip first, then the subclass hook receives the raw
                // failure.
                callBackFailure(t, errorNo, strMsg, actionId);
            }

        });
    }


    /**
     * The network check runs only when params is non-null, and going offline returns silently
     * without a tip.
     */
    public void httpPost(String url, BaiduParams params, final int actionId, boolean showLoading, final String tag) {
        if (params != null) {
            if (!new NetManager(getApplication().getBaseContext()).isOpenNetwork()) {
                return;
            }
        }
        if (showLoading) {
            showLoading("");
        }

        // Human-readable size string from ClearCacheManager; stays null if measuring throws.
        String cacheSize = null;

        try {
            cacheSize = ClearCacheManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 缓存超过10MB时清理
        if (cacheSize != null && cacheSize.length() > 2 && cacheSize.substring(cacheSize.length() - 2, cacheSize.length()).equals("MB") && Double.parseDouble(cacheSize.substring(0, cacheSize.length() - 2)) > 10) {
            // Clears only when the string ends in "MB" and its number exceeds 10. For example,
            // "12.5MB" gives 12.5 > 10 and clears, while "900KB" or "1.2GB" never match.
            ClearCacheManager.clearAllCache(context);
        }

        // Builds one log entry holding the URI and every string parameter as key=value lines.
        List<KeyValue> list = params.getStringParams();

        String logStr = "url=" + params.getUri();
        for (KeyValue keyValue : list) {
            logStr += "\n" + keyValue.key + "=" + keyValue.getValueStr();
        }

        Logger.d(logStr);

        // Sets a cache max age of 1000 and a connect timeout of 10000 ms on the params before
        // posting.
        params.setCacheMaxAge(1000);
        params.setConnectTimeout(10000);
        // onCache returns false, so xUtils does not trust the cached body and the network request
        // still runs.
        x.http().post(params, new Callback.CacheCallback<String>() {
            // hasError is set by onError; result holds the cached body and then the network body.
            private boolean hasError = false;
            private String result = null;



            @Override
            public boolean onCache(String result) {
                this.result = result;
                return false;
            }

            @Override
            public void onSuccess(String data) {
                // A null body does nothing; an empty one hides the dialog and returns before any
                // parsing.
                if (data != null) {

                    System.out.println("----" + data);
                    Logger.d(data);
                    result = data;

                    hideLoading();
                    if (data == null || "".equals(data)) {
                        return;
                    }
                    try {

                        JSONObject json = new JSONObject(data);
                        // status, msg and data are all copied; missing keys become 0 or "".
                        BaseResponse bean = new BaseResponse();
                        bean.setData(json.optString("data"));
                        bean.setStatus(json.optInt("status"));
                        bean.setMsg(json.optString("msg"));
                        callBackSuccess(bean, actionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                hasError = true;
                hideLoading();
                // HttpException carries the server's response code. Other throwables fall through
                // to the hashCode branch, which is not a status code.
                if (arg0 instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) arg0;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                    callBackFailure(httpEx, responseCode, responseMsg, actionId);

                } else { // 其他错误

                    callBackFailure(arg0, arg0.hashCode(), arg0.getMessage(), actionId);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                System.out.println(arg0);
            }

            @Override
            public void onFinished() {
                // Runs after success or error as well; a second hideLoading is harmless because
                // the field is already null.
                hideLoading();
                if (!hasError) {
                    String result = this.result;
                }
            }
        });

    }




    /**
     * Uses RGB_565, which takes 2 bytes per pixel instead of 4 for ARGB_8888; images are cached in
     * memory and EXIF orientation is applied.
     */
    private void ImageLoad(int resId) {

        options = new DisplayImageOptions.Builder().showImageOnFail(resId).showImageOnLoading(resId)
                .showImageForEmptyUri(resId).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


    }

    /**
     * Relies on the global ImageLoader instance having been configured before this is called.
     */
    public void setImageDispalay(String url, ImageView imageview) {
        ImageLoader.getInstance().displayImage(url, imageview);
    }

    /**
     * 图片显示   picasso  RequestCreator
     * 加载失败时显示resId对应的图片
     * @param url
     * @param imageview
     */
    public void setImageDispalay(String url, ImageView imageview, int resId) {
        // A Picasso request through the context field; resId is shown only if loading fails.
        Picasso.with(context).load(url).error(resId).into(imageview);
    }


    /**
     * type false is progress mode: for example, 40 shows "下载进度：40%" with a bar of 40 out of 100.
     * type true switches to the finished state: a max of 0 removes the bar, and tapping opens the
     * installer for SDCAED_PATH + fileName. The notification auto-cancels when tapped.
     */
    public void setNotify(int progress, boolean type) {
        mBuilder.setContentTitle("金海马");

        if (type == false) {
            mBuilder.setContentText("下载进度：" + progress + "%");
            mBuilder.setProgress(100, progress, false);
        } else {
            mBuilder.setAutoCancel(true).setContentTitle("下载完成")
                    .setContentText("点击安装")
                    .setTicker("下载完成！");
            mBuilder.setProgress(0, progress, false);
            Intent intent1 = new Intent();
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setAction(Intent.ACTION_VIEW);
            String filename = SDCAED_PATH + fileName;
            intent1.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, 0);
            mBuilder.setContentIntent(pendingIntent);

        }
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * 吊起安装页面
     */
    public void openApk() {
        // Opens the system package installer for the downloaded file, using a plain file Uri in a
        // new task.
        File file = new File(SDCAED_PATH + fileName);
        if (fileName.endsWith(".apk")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Static, so any Context works; returns 0 if the app's own package is not found.
     */
    public static int getVersionCode(Context context) {// 获取版本号
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the version name, or "" on any exception.
     */
    public String getVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 图片加载  通过picasso 进行图片加载
     * @param url
     * @param imageView
     */
    protected void ImageDisplay(String url,ImageView imageView){
        // Unlike the three-argument overload, this sets no error placeholder.
        Picasso.with(context).load(url).into(imageView);

    }

}
