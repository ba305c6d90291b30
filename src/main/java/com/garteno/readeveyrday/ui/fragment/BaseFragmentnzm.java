/*
 * Base fragment that gives its subclasses a loading dialog, a tip toast, top-bar setup, a
 * configured WebView loader and two HTTP helpers. httpGet uses FinalHttp and httpPost uses xUtils.
 * Each parses the reply into a BaseResponse and passes it, with the caller's actionId, to the
 * callBackSuccess, callBackFailure or callBackLoading hooks, which are empty here. httpGet,
 * httpPost and loadUrl all show progress through showLoading and hideLoading, which share the
 * single xDialog field. The top-bar setters need rootView assigned first, and they register this
 * fragment so taps on the left and right views reach onClickLeft and onClickRight through onClick.
 */
package com.garteno.readeveyrday.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseResponse;
import com.garteno.readeveyrday.http.BaiduParams;
import com.garteno.readeveyrday.service.NetState;
import com.garteno.readeveyrday.util.ClearCacheManager;
import com.garteno.readeveyrday.util.NetManager;
import com.garteno.readeveyrday.util.TipsToast;
import com.garteno.readeveyrday.util.XTools;
import com.garteno.readeveyrday.view.XDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.x;

public class BaseFragmentnzm extends Fragment implements View.OnClickListener, NetState.NetEvevt {

    protected View rootView;
	/**
	 * Used by showLoading, httpGet, the cache check in httpPost and Picasso; nothing in this class
	 * assigns it, so a subclass must set it before calling those.
	 */
	public Context context;
    public TipsToast tipsToast;
    public XDialog xDialog;
    /**
     * Static, so it is shared by every instance; it holds whichever fragment last ran onCreate,
     * and each new instance overwrites it.
     */
    public static NetState.NetEvevt evevt;
    public FinalHttp fh = new FinalHttp();
    public FinalBitmap fb;
    public Gson mGson = new Gson();
    TextView layTop_left_tv;
	TextView layTop_right_tv;
	TextView layTop_title;
	/**
	 * Creates the FinalBitmap from the host activity, so fb is only usable after onCreate.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fb = FinalBitmap.create(getActivity());
		evevt = this;
	}
    @Override
    public void onNetChange() {
    }

    /**
     * Empty default hooks; a subclass that needs one of them overrides it.
     */
    public boolean OnTouch(View v, MotionEvent event) {
        return false;
    }

    public void OnClick(View view) {
    }

    public void OnChecked(CompoundButton button, boolean isChecked) {
    }

    public void OnRadioChecked(RadioGroup group, boolean checkedId) {
    }

    public void OnLongClick(View view) {

    }

    /**
     * Receives the parsed reply of httpGet or httpPost together with the actionId the caller
     * passed, so one subclass can tell its requests apart.
     */
    protected void callBackSuccess(BaseResponse response, int actionId) {
    }

    protected void callBackFailure(Throwable t, int errorNo, String strMsg,
                                   int actionId) {
    }

    protected void callBackLoading(long total, long current, int actionId) {
    }

	public void showTips(String msg, int length) {
		// A fragment no longer in an activity (a reply after the user left) has nowhere to show it.
		if (getActivity() == null) {
			return;
		}
		// The toast is built once with the first message and then reused; on SDK below 14 the
		// previous one is cancelled before it is shown again. Later texts are applied through
		// setText.
		if (tipsToast != null) {
			if (android.os.Build.VERSION.SDK_INT < 14) {
				tipsToast.cancel();
			}
		} else {
			tipsToast = TipsToast.makeText(getActivity().getBaseContext(), msg, length);
		}
		tipsToast.show();
		tipsToast.setText(msg);
	}
    /**
     * Dismisses any current dialog first, so xDialog only ever refers to one dialog; a failure to
     * build or show it is swallowed and leaves no dialog shown.
     */
    public void showLoading(String msg) {
    	hideLoading();
    	try{
    		xDialog = new XDialog(context,msg);
    		xDialog.show();
    	}catch(Exception e){}
    }
    public void hideLoading() {
    	try{
        if (xDialog != null) {
            xDialog.dismiss();
            xDialog = null;
        }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onClick(View v) {
		// Routes only the two top-bar views; clicks on any other view registered with this
		// listener are ignored.
		switch (v.getId()) {
		case R.id.layTop_left_tv:
			onClickLeft();
			break;
		case R.id.layTop_right_tv:
			onClickRight();
			break;
		}
	}
	public void onClickLeft(){}
	public void onClickRight(){}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still open when the fragment is destroyed, so it does not
		// outlive its screen.
		hideLoading();
	}
	//设置左侧图片，并显示
	public void setLayTopLeftIv(int iconId){
		if(rootView==null){return;}
		layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
		if(layTop_left_tv==null){return;}
		layTop_left_tv.setOnClickListener(this);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first; without this the icon would not show.
		Drawable nav_up=getResources().getDrawable(iconId);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		layTop_left_tv.setCompoundDrawables(nav_up, null, null, null);
		layTop_left_tv.setVisibility(View.VISIBLE);
	}
	
	//设置右侧图片，并显示
		public void setLayTopRightIv(int iconId){
			if(rootView==null){return;}
			layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
			Drawable nav_up=getResources().getDrawable(iconId);
			layTop_right_tv.setOnClickListener(this);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			layTop_right_tv.setCompoundDrawables(null, null, nav_up, null);
			layTop_right_tv.setVisibility(View.VISIBLE);
		}
		
		public void setLayTopLeftTv(String string){
			if(rootView==null){return;}
			layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
			layTop_left_tv.setVisibility(View.VISIBLE);
			layTop_left_tv.setOnClickListener(this);
			XTools.setText(layTop_left_tv, string);
		}
		public void setLayTopRightTv(String string){
			if(rootView==null){return;}
			layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
			layTop_right_tv.setVisibility(View.VISIBLE);
			layTop_right_tv.setOnClickListener(this);
			XTools.setText(layTop_right_tv, string);
		}
		
		public void setRight(){
			if(rootView==null){return;}
			layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
			layTop_right_tv.setVisibility(View.GONE);
			
		}
		public void setRightVisible(){
			if(rootView==null){return;}
			layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
			layTop_right_tv.setVisibility(View.VISIBLE);
			layTop_right_tv.setOnClickListener(this);
			
		}
		public void setLeft(){
			if(rootView==null){return;}
			layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
			layTop_left_tv.setVisibility(View.GONE);
			
		}
		public void setLeftVisible(){
			if(rootView==null){return;}
			layTop_left_tv = (TextView) rootView.findViewById(R.id.layTop_left_tv);
			layTop_left_tv.setVisibility(View.VISIBLE);
			layTop_left_tv.setOnClickListener(this);
			
		}
		/**
		 * For type 3 with iconId 0 and text "Save", the icon lookup runs before the text is set.
		 * Any type other than 1, 2 or 3 only attaches the click listener and leaves the view as it
		 * was.
		 */
		public void setLayTopRight(String string,int iconId,int type){
			if(rootView==null){return;}
			layTop_right_tv = (TextView) rootView.findViewById(R.id.layTop_right_tv);
			layTop_right_tv.setOnClickListener(this);
			//1：仅图片，2：仅文字，3：图片和文字
			if(type==1){
				layTop_right_tv.setVisibility(View.VISIBLE);
				Drawable nav_up=getResources().getDrawable(iconId);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				layTop_right_tv.setCompoundDrawables(null, null, nav_up, null);
				XTools.setText(layTop_right_tv, "");
			}else if(type==2){
				layTop_right_tv.setVisibility(View.VISIBLE);
				layTop_right_tv.setCompoundDrawables(null, null, null, null);
				XTools.setText(layTop_right_tv, string);
			}else if(type==3){
				layTop_right_tv.setVisibility(View.VISIBLE);
				Drawable nav_up=getResources().getDrawable(iconId);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				layTop_right_tv.setCompoundDrawables(null, null, nav_up, null);
				XTools.setText(layTop_right_tv, string);
			}
			
		}
		//设置标题
		public void setLayTopTitle(String string){
			if(rootView==null){return;}
			layTop_title = (TextView) rootView.findViewById(R.id.layTop_title);
			layTop_title.setVisibility(View.VISIBLE);
			XTools.setText(layTop_title, string);
		}
		/**
		 * The dialog shown here closes only when the page reports 100 percent progress.
		 */
		@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
		public void loadUrl(WebView web,String url){
			showLoading("");
			WebSettings webSettings = web.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setDefaultTextEncodingName("GBK");
	        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it has expired and goes to the
	        // network only when no copy exists.
	        web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        web.loadUrl(url);
	        web.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String urlll) {
	                view.loadUrl(urlll);
	                return true;
	            }
	        });
	        web.setWebChromeClient(new WebChromeClient(){
	        @Override
			public void onProgressChanged(WebView view, int newProgress) {
	        	if(newProgress==100){
	        		hideLoading();
	        	}
				super.onProgressChanged(view, newProgress);
			}
	        });
		}
	public void httpGet(String url, AjaxParams ajaxParams,
			final int actionId, boolean isShowDialog,String hintStr) {
		if (ajaxParams != null) {
			Log.i(url + "---->AjaxParams", url + ajaxParams.getParamString());
		}
		// With no network the method returns quietly: no dialog, no tip and no callback reaches
		// the subclass.
		NetManager net = new NetManager(context);
		if (!net.isOpenNetwork()) {
			return;
		}
		if (isShowDialog) {
			showLoading("");
		}
		// 1000 * 30 sets a 30000 ms (30 second) timeout on the shared FinalHttp client, which
		// affects every later request made through fh.
		fh.configTimeout(1000 * 30);
		fh.get(url, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				hideLoading();
				// An empty or null body shows a network-error tip and calls no hook. Only the
				// "data" field is copied into the response; a body that is not valid JSON is just
				// printed.
				if (t == null|| "".equals(t)) {
					showTips("网络错误", Toast.LENGTH_SHORT);
					return;
				}
				try {
					JSONObject json = new JSONObject(t);
					BaseResponse response = new BaseResponse();
					response.setData(json.optString("data"));
					callBackSuccess(response, actionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onLoading(long count, long c) {
				super.onLoading(count, c);
				callBackLoading(count, c, actionId);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideLoading();
				showTips("网络错误", Toast.LENGTH_SHORT);
				callBackFailure(t, errorNo, strMsg, actionId);
			}

		});

	}
	/**
	 * The network check runs only when params is non-null; when it fails, the method returns
	 * before any dialog or request.
	 */
	public void httpPost(String url, final BaiduParams params, final int actionId, boolean isShowDialog,String hintStr) {
		if (params != null) {
			if (getActivity() == null
					|| getActivity().getApplication() == null
					|| getActivity().getApplication().getBaseContext() == null) {
				return;
			}
			NetManager net = new NetManager(getActivity().getApplication().getBaseContext());
			if (!net.isOpenNetwork()) {
				return;
			}
		}
		if (isShowDialog) {
			showLoading("");
		}
		String tempContentSize = null;
		try {
			tempContentSize = ClearCacheManager.getTotalCacheSize(context);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 缓存超过10MB时清空
		if (tempContentSize != null && tempContentSize.length() > 2) {
			// The size string is read as a number followed by a unit. For example, "12.5MB" gives
			// 12.5, which is over 10, so the cache is cleared. "900KB" does not end in "MB", so
			// nothing is cleared.
			if (tempContentSize.substring(
					(tempContentSize.length() - 2), (tempContentSize.length()))
					.equals("MB")) {
				if (Double.parseDouble(tempContentSize.substring(0,
						tempContentSize.length() - 2)) > 10) {
					ClearCacheManager.clearAllCache(context);
				}
			}
		}
		// Builds a log line of the URL and each string parameter, one "key=value" per line.
		List<KeyValue> keyValues = params.getStringParams();
		String parm = "url=" + url;
		for (KeyValue str : keyValues) {
			parm += "\n" + str.key + "=" + str.getValueStr();
		}
		Logger.d(parm);
		// Sets a cache max age of 1000 and a 10000 ms connect timeout on the request.
		params.setCacheMaxAge(1000);
		params.setConnectTimeout(10000);
		x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>()
        {
            private boolean hasError = false;
            private String result = null;

            @Override
            public boolean onCache(String result)
            {
                this.result = result;
                return false;
            }
            
            // Unlike httpGet, this copies status and msg as well as data into the response.
            @Override
            public void onSuccess(String result)
            {
                // 注意: 如果服务返回304或onCache选择了信任缓存, 这时result为null.
                if (result != null) {
				this.result = result;
				System.out.print(result);
				hideLoading();
					if (result == null || "".equals(result)) {
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					BaseResponse response = new BaseResponse();
					response.setData(json.optString("data"));
					response.setStatus(json.optInt("status"));
					response.setMsg(json.optString("msg"));
					callBackSuccess(response, actionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
                
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                hasError = true;
				hideLoading();
                if (ex instanceof org.xutils.ex.HttpException) { // 网络错误

                    org.xutils.ex.HttpException httpEx = (org.xutils.ex.HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                } else { // 其他错误
                    callBackFailure(ex, ex.hashCode(), ex.getMessage(), actionId);
                }
            }
            
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex)
            {
            }
            
            @Override
            public void onFinished()
            {
                // Runs after success, error or cancel alike, so the dialog is closed even when
                // onCancelled does nothing.
                hideLoading();
                if (!hasError && result != null) {
                    // 成功获取数据
                }
            }
        });

	}
	
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	/**
	 * Uses one resource for the failure, loading and empty-URI images. RGB_565 stores 2 bytes per
	 * pixel instead of 4, at the cost of the alpha channel.
	 */
	private void ImageLoad(int img) {
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(img)
				.showImageOnLoading(img)
				.showImageForEmptyUri(img)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	/**
	 * 加载网络图片
	 */
	public void setImageDispalay(String url,ImageView imageView) {
		// Picasso loads the image asynchronously and sets it on the view when the load finishes.
		Picasso.with(context).load(url).into(imageView);
	}
	public void setImageDispalay(String url,ImageView imageView,int img) {
		// Same as the two-argument form, but shows the img resource if the load fails.
		Picasso.with(context).load(url).error(img).into(imageView);
	}
}
