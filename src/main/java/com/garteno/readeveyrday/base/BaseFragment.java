/*
 * Provides a base Fragment. onCreateView inflates the layout from InitLayer, injects the annotated
 * views, and only then calls Init, so injected fields are ready inside Init. _PostEntry checks the
 * network, posts a request to one fixed endpoint through OkHttpTools and switches back to the UI
 * thread. It then passes the result to onNetSuccess or the error to onNetFailure, which subclasses
 * override. showToast reuses one toast for all messages.
 */
package com.garteno.readeveyrday.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.https.OkHttpEntry;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.OkHttpTools;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.NetManager;
import com.garteno.readeveyrday.util.ToolToast;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.syranor.ioc.Ioc_Util;

import okhttp3.Call;

/**
 * Fragment基类：加载InitLayer()布局，注入控件，再调用Init()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Never assigned in this class; a subclass must set it before using it.
     */
    public Context mContext;

    protected View rootView;

    /**
     * Created on the first showToast call and reused after that.
     */
    public ToolToast mToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout parameters and the fragment
        // manager adds the view.
        rootView = inflater.inflate(InitLayer(), container, false);
        Ioc_Util.injectView(this, rootView);
        Init();
        return rootView;
    }

    /**
     * 布局id
     */
    protected abstract int InitLayer();

    /**
     * 初始化，在onCreateView中调用
     */
    protected abstract void Init();

    public void OnClick(View v) {
    }

    /**
     * 设置LayTop中间控件文字
     */
    public void setLayTopTitle(String title) {
        // Returns quietly before onCreateView has run or when the layout has no layTop_title.
        TextView layTop_title = rootView == null ? null : (TextView) rootView.findViewById(R.id.layTop_title);
        if (layTop_title == null) {
            return;
        }
        // Shown explicitly because the layout may start with the title hidden.
        layTop_title.setVisibility(View.VISIBLE);
        ToolsUtils.setText(layTop_title, title);
    }

    /**
     * 显示toast
     */
    public void showToast(String msg) {
        if (mToast != null) {
            // Below API 14 the previous toast is cancelled before it is shown again.
            if (Build.VERSION.SDK_INT < 14) {
                mToast.cancel();
            }
        } else {
            // getActivity() must not be null here, so the fragment has to be attached.
            mToast = ToolToast.makeText(getActivity().getApplication().getBaseContext(), msg);
        }
        mToast.show();
        mToast.setText(msg);
    }

    /**
     * 判断权限集合，true-已经获取权限
     */
    public boolean hasPermission(String... permissions) {
        // With no permissions given, the loop does nothing and the result is true.
        for (String permission : permissions) {
            // One missing grant is enough: camera granted but storage denied gives false.
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     */
    public void requestPermission(int requestCode, String... permissions) {
        // The answer goes to this fragment's onRequestPermissionsResult with the same requestCode.
        requestPermissions(permissions, requestCode);
    }

    protected void _PostEntry(OkHttpParam param, final int actionId) {
        // The activity is captured once so that the callbacks do not call getActivity() again
        // later.
        final Activity activity = getActivity();
        NetManager manager = new NetManager(activity.getApplication().getBaseContext());
        // When offline, the method shows a toast and returns; no request is sent and neither
        // callback runs.
        if (!manager.isOpenNetwork()) {
            showToast("请检查您的网络");
            return;
        }
        OkHttpTools.getOkHttp()._Post("http://library.example/api", param, new OkHttpEntry() {

            @Override
            public void onResponse(Call call, final ResponseEntry result) {
                // Moves to the UI thread so that onNetSuccess and onNetFailure can touch views.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A failed result reaches onNetSuccess as well. With an empty msg, it is
                        // set to 操作失败 and a toast shows it; with a non-empty msg, no toast appears
                        // here, so the subclass must show one.
                        if (!result.isSuccess()) {
                            if (TextUtils.isEmpty(result.getMsg())) {
                                result.setMsg("操作失败");
                                showToast("操作失败");
                            }
                        }
                        onNetSuccess(actionId, result);
                    }
                });
            }

            @Override
            public void onFailure(final Call call, final Exception e) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Transport errors take this path, and by default they are only logged.
                        onNetFailure(call, e);
                    }
                });
            }
        });
    }

    /**
     * Does nothing by default; check result.isSuccess() before using the data.
     */
    protected void onNetSuccess(int actionId, ResponseEntry result) {

    }

    protected void onNetFailure(Call call, Exception e) {
        Log.d("ex-------", e.toString());
    }
}
