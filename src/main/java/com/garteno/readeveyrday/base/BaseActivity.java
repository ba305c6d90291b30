/*
 * Gives every screen a shared skeleton: onCreate registers the activity with the application
 * object and then calls the abstract Init, where subclasses set up their view. Title-bar widgets
 * are fields annotated with @InjectView; the setLayTop setters fill them and make this activity
 * their click listener, and onClick routes taps to the onClickLeft, onClickRed, onClickRight and
 * onClickGou hooks. The toast and loading-dialog helpers each keep one instance in a field.
 * Touches outside a focused EditText hide the keyboard, permission results go to per-code hooks,
 * and _PostEntry sends a request whose outcome returns on the main thread through onNetSuccess or
 * onNetFailure.
 */
package com.garteno.readeveyrday.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.MyApp;
import com.garteno.readeveyrday.https.OkHttpEntry;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.OkHttpTools;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.Constants;
import com.garteno.readeveyrday.util.NetManager;
import com.garteno.readeveyrday.util.ToolDialog;
import com.garteno.readeveyrday.util.ToolToast;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.syranor.ioc.IocActivity;
import com.syranor.ioc.annotation.InjectView;

import okhttp3.Call;

/**
 * 最基础的最底层的封装
 *
 */
public abstract class BaseActivity extends IocActivity implements
        View.OnClickListener {

    public Context mContext;

    /**
     * Taken from MyApp.getInstance() when the object is built; onCreate uses it to register this
     * activity.
     */
    protected MyApp mApplication = MyApp.getInstance();

    /**
     * Holds the loading dialog currently shown, or null; showLoading replaces it and hideLoading
     * dismisses and clears it.
     */
    public ToolDialog mDialog;
    /**
     * Created on the first showToast call and reused by every later call on this activity.
     */
    public ToolToast mToast;

    /**
     * Kept so that Init, which takes no arguments, can still read the restore bundle; it is null
     * on a fresh start.
     */
    public Bundle savedInstanceState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, then the bundle is stored and the activity registered, and only then
        // Init runs, so subclass setup sees the stored bundle and a registration already done.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mApplication.addActivity(this);
        Init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 整个layTop
     */
    @InjectView()
    private View v_top;

    /**
     * layTop 左边箭头符号
     */
    @InjectView()
    TextView layTop_left_tv;

    /**
     * layTop 右边数量
     */
    @InjectView()
    TextView layTop_right_one_tv;

    /**
     * layTop 右边箭头
     */
    @InjectView()
    TextView layTop_right_tv;

    /**
     * layTop 中间标题
     */
    @InjectView()
    TextView layTop_title;

    /**
     * layTop 右边购物车
     */
    @InjectView()
    TextView layTop_gouwu_tv;


    /**
     * Only title-bar widgets that a setter below has given this listener reach here; a subclass
     * that overrides onClick for its own views should call super.onClick so bar taps still reach
     * the hooks.
     */
    @Override
    public void onClick(View v) {

        // Each bar id maps to one overridable hook; any other view id falls to default and is
        // ignored.
        switch (v.getId()) {

            case R.id.layTop_left_tv:
                onClickLeft();
                break;

            case R.id.layTop_right_one_tv:

                onClickRed();

                break;

            case R.id.layTop_right_tv:

                onClickRight();

                break;
            case R.id.layTop_gouwu_tv:

                onClickGou();

                break;

            default:
                break;
        }

    }

    /**
     * 左边箭头点击响应事件
     */
    public void onClickLeft() {

    }

    /**
     * 右边数量点击响应事件
     */
    public void onClickRed() {


    }

    /**
     * 右边箭头点击响应事件
     */
    public void onClickRight() {

    }

    /**
     * 右边购物车点击响应事件
     */
    public void onClickGou() {

    }


    /**
     * 设置LayTop左边资源图片
     *
     * @param resid
     */
    public void setLayTopLeftIv(int resid) {
        // When the field is null the call returns with no effect, so screens whose layout lacks
        // this widget can still call it.
        if (layTop_left_tv == null) {
            return;
        }

        // Registering this activity as listener is what lets onClick route the tap to onClickLeft.
        layTop_left_tv.setOnClickListener(this);

        Drawable drawable = getResources().getDrawable(resid);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // The icon goes in the start slot, left of the text; the right-hand setters use the third
        // slot instead.
        layTop_left_tv.setCompoundDrawables(drawable, null, null, null);
        layTop_left_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 设置LayTop右边资源图片
     *
     * @param resid
     */
    public void setLayTopRightIv(int resid) {
        if (layTop_right_tv == null) {
            return;
        }

        layTop_right_tv.setOnClickListener(this);

        Drawable drawable = getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        layTop_right_tv.setCompoundDrawables(null, null, drawable, null);
        layTop_right_tv.setVisibility(View.VISIBLE);

    }

    /**
     * 设置LayTop右边图片不显示
     */
    public void setLayTopRightIvtwo() {
        if (layTop_right_tv == null) {
            return;
        }

        // INVISIBLE hides the view but keeps its layout space, unlike the GONE used by
        // setLayTopRedTv.
        layTop_right_tv.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置LayTop右边购物车图片
     *
     * @param resid
     */
    public void setLayTopGouwu_Iv(int resid) {
        if (layTop_gouwu_tv == null) {
            return;
        }

        layTop_gouwu_tv.setOnClickListener(this);

        Drawable drawable = getResources().getDrawable(resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        layTop_gouwu_tv.setCompoundDrawables(null, null, drawable, null);
        layTop_gouwu_tv.setVisibility(View.VISIBLE);

    }

    /**
     * 设置LayTop左边文字
     *
     * @param title
     */
    public void setLayTopLeftTv(String title) {
        if (layTop_left_tv == null) {
            return;
        }
        layTop_left_tv.setOnClickListener(this);
        layTop_left_tv.setVisibility(View.VISIBLE);
        ToolsUtils.setText(layTop_left_tv, title);

    }

    /**
     * 设置LayTop右边数量文字，"0"时隐藏
     *
     * @param title
     */
    public void setLayTopRedTv(String title) {
        if (layTop_right_one_tv == null) {
            return;
        }
        // Only the exact string "0" hides the count with GONE; "3" is shown, and "00" or null also
        // take the else branch.
        if ("0".equals(title)) {
            layTop_right_one_tv.setVisibility(View.GONE);
        } else {
            layTop_right_one_tv.setOnClickListener(this);
            layTop_right_one_tv.setVisibility(View.VISIBLE);
            ToolsUtils.setText(layTop_right_one_tv, title);
        }
    }

    /**
     * 设置LayTop右边控件文字
     *
     * @param title
     */
    public void setLayTopRightTv(String title) {
        if (layTop_right_tv == null) {
            return;
        }

        layTop_right_tv.setOnClickListener(this);
        layTop_right_tv.setVisibility(View.VISIBLE);

        ToolsUtils.setText(layTop_right_tv, title);

    }


    /**
     * 设置LayTop右边控件：type 1 只显示图片，2 只显示文字，3 图片和文字
     */
    public void setLayTopRight(String title, int message, int type) {
        if (layTop_right_tv == null) {
            return;
        }
        layTop_right_tv.setOnClickListener(this);
        // type 1 shows only the drawable and clears the text to "", type 2 removes any drawable
        // and shows the text, and type 3 shows both. Any other type only attaches the listener and
        // leaves the view as it was. message is a drawable resource id, read only for types 1 and
        // 3.
        if (type == 1) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            Drawable drawable1 = getResources().getDrawable(message);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                    drawable1.getMinimumHeight());
            layTop_right_tv.setCompoundDrawables(null, null, drawable1, null);
            ToolsUtils.setText(layTop_right_tv, "");
        } else if (type == 2) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            layTop_right_tv.setCompoundDrawables(null, null, null, null);
            ToolsUtils.setText(layTop_right_tv, title);
        } else if (type == 3) {
            layTop_right_tv.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(message);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            layTop_right_tv.setCompoundDrawables(null, null, drawable, null);

            ToolsUtils.setText(layTop_right_tv, title);
        }


    }

    /**
     * 设置LayTop中间控件文字
     *
     * @param title
     */
    public void setLayTopTitle(String title) {
        if (layTop_title == null) {
            return;
        }
        layTop_title.setVisibility(View.VISIBLE);
        ToolsUtils.setText(layTop_title, title);
    }

    /**
     * 初始化，在onCreate中调用
     */
    protected abstract void Init();


    /**
     * 显示toast
     *
     * @param msg
     */
    public void showToast(String msg) {

        // The toast is built once with the application's base context; later calls reuse the same
        // object, and only below API 14 is it cancelled first. For example, a second call with "b"
        // after "a" shows the existing toast and then sets its text to "b".
        if (mToast != null) {
            if (Build.VERSION.SDK_INT < 14) {
                mToast.cancel();
            }
        } else {
            mToast = ToolToast.makeText(getApplication().getBaseContext(), msg);
        }
        mToast.show();
        mToast.setText(msg);
    }

    /**
     * 显示提示框
     */
    public void showLoading(String str) {
        // Any dialog still referenced is dismissed first, so mDialog holds at most one loading
        // dialog at a time.
        hideLoading();
        mDialog = new ToolDialog(this, str);
        mDialog.show();
    }

    /**
     * 关闭提示框
     */
    public void hideLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes a second hideLoading call a no-op.
            mDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-down action is checked, so a drag that starts inside the field and ends
        // outside it does not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }

        }
        // super is called in every case, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断手指点击的坐标是否在EditText控件之外
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {

        // Only a focused EditText can lead to hiding; any other focused view, or no focus, returns
        // false.
        if (v != null && (v instanceof EditText)) {

            int[] l = {
                    0, 0
            };
            // getLocationInWindow fills l with the view's window coordinates, which are then
            // compared with the event's x and y.
            v.getLocationInWindow(l);

            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            // The comparisons are strict, so a touch exactly on an edge counts as outside: for a
            // field at left 100 with width 200, right is 300, and x = 300 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                return false;
            } else {

                return true;
            }
        }

        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {

        // A null token, as from a view not attached to a window, skips the call.
        if (token != null) {

            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * 判断权限集合
     * permissions 权限数组
     * return true-已经获取权限
     */
    public boolean hasPermission(String... permissions) {
        // Stops at the first permission not granted; with no arguments the loop is skipped and the
        // result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限兼容低版本
     * requestCode 请求码
     * permissions 权限数组
     */
    public void requestPermission(int requestCode, String... permissions) {
        // The outcome arrives later in onRequestPermissionsResult with the same requestCode, so
        // one of the Constants codes handled there must be passed for a hook to run.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, so when several permissions are requested under one
        // code the hook runs if the first is granted. An empty result array, as when the request
        // is interrupted, takes the refusal branch and shows a toast; unknown codes do nothing.
        switch (requestCode) {
            case Constants.WRITE_EXTERNAL_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意权限,执行我们的操作
                    writeSDCardPermission();
                } else {
                    showToast("写SdCard权限权限未授权");
                }
                break;
            case Constants.READ_EXTERNAL_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意权限,执行我们的操作
                    doSDCardPermission();
                } else {
                    showToast("读SdCard权限权限未授权");
                }
                break;
            case Constants.CAMERA_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意权限,执行我们的操作
                    doCamera();
                } else {
                    showToast("拍照权限未授权");
                }
                break;
            case Constants.READ_CONTACTS_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意权限,执行我们的操作
                    readUserPhone();
                } else {
                    showToast("读取联系人权限未授权");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 写sd卡的权限申请成功
     */
    public void writeSDCardPermission() {

    }

    /**
     * 拍照权限申请成功
     */
    public void doCamera() {

    }

    /**
     * 读取sd卡权限判断
     */
    public void doSDCardPermission() {
    }

    /**
     * 读取联系人
     */
    public void readUserPhone() {
    }

    public void OnClick(View paramView) {
    }

    /**
     * 获取EditText中的文本值
     *
     * @param edit
     * @return
     */
    public static String getEditText(EditText edit) {
        // The text is trimmed before the test, so "  abc " gives "abc" and whitespace-only input
        // gives ""; a null view throws NullPointerException.
        if (TextUtils.isEmpty(edit.getText().toString().trim())) {
            return "";
        }
        return edit.getText().toString().trim();
    }

    /**
     * 获取TextView中的文本值
     *
     * @param edit
     * @return
     */
    public static String getEditText(TextView edit) {
        // Same trimming rule as the EditText overload; an argument whose static type is EditText
        // selects that overload instead.
        if (TextUtils.isEmpty(edit.getText().toString().trim())) {
            return "";
        }
        return edit.getText().toString().trim();
    }


    protected void _PostEntry(OkHttpParam param, final int actionId) {
        // When no network is open the request is dropped after a toast, and neither onNetSuccess
        // nor onNetFailure is called.
        NetManager manager = new NetManager(getApplication().getBaseContext());
        if (!manager.isOpenNetwork()) {
            showToast("请检查您的网络");
            return;
        }
        // Every request goes to one fixed endpoint; param carries the request content, and
        // actionId is handed back unchanged so one subclass can tell its requests apart.
        OkHttpTools.getOkHttp()._Post("http://library.example/api", param, new OkHttpEntry() {

            @Override
            public void onResponse(Call call, final ResponseEntry result) {
                // Both callbacks are posted through runOnUiThread, so onNetSuccess and
                // onNetFailure run on the main thread whatever thread the client calls back on.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A failed result with an empty message gets the default text set and
                        // toasted; a failed result that has its own message is passed on without a
                        // toast here.
                        if (!result.isSuccess()) {
                            if (TextUtils.isEmpty(result.getMsg())) {
                                result.setMsg("操作失败");
                                showToast("操作失败");
                            }
                        }
                        // Called for successful and failed results alike, so overrides must check
                        // isSuccess themselves.
                        onNetSuccess(actionId, result);
                    }
                });
            }

            @Override
            public void onFailure(final Call call, final Exception e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onNetFailure(call, e);
                    }
                });
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to handle results by actionId.
     */
    protected void onNetSuccess(int actionId, ResponseEntry result) {

    }

    protected void onNetFailure(Call call, Exception e) {
        // By default only logs the exception; no toast is shown for transport failures.
        Log.d("ex-------", e.toString());
    }


}
