/*
 * Runs password recovery in two server steps: asking the server to send a verification code to the
 * entered phone (request 118), then posting phone, code, real name and new password (request 119).
 * Both requests go out through _PostEntry and come back through onNetSuccess, which tells them
 * apart by request code. The code returned by step one is kept in a field and checked against the
 * typed code before step two is allowed. A 60-second TimeCount locks the get-code button after
 * each successful send and restores it when it ends.
 */
package com.garteno.readeveyrday.ui.index;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.FJson;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.StringUtils;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_retrieve_pwd_by_moblie)
public class ForgetPassActivity extends BaseActivity {

    @InjectView
    EditText edt_newPwdAgain;
    @InjectView
    EditText edt_real_name;
    @InjectView
    EditText edt_newPwd;
    @InjectView
    EditText edt_phone;
    @InjectView
    EditText edt_code;
    @InjectView(click = "OnClick")
    TextView btSubmit;
    @InjectView(click = "OnClick")
    Button bt_get_code;

    /**
     * Built once in Init and started only after a code request succeeds, so its ticks drive the
     * button's countdown text.
     */
    private TimeCount time;
    /**
     * Verification code taken from the 118 response; it stays null until a send succeeds, so the
     * local code check fails until then.
     */
    private String code;

    @Override
    protected void Init() {
        setLayTopTitle("忘记密码");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // 60000 ms total with a 1000 ms tick gives about one onTick per second for a minute, then
        // onFinish re-enables the button.
        time = new TimeCount(60000, 1000);
    }

    /**
     * 左键处理
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit: //提交
                // The reset request is sent only when every local check in isNotEmpty passes;
                // otherwise that method has already shown a toast.
                if (isNotEmpty()) {
                    goforgetPass();
                }

                break;
            case R.id.bt_get_code: //验证码
                // The phone is checked for emptiness and then for format before a code is
                // requested, using the same messages as the submit checks.
                if (TextUtils.isEmpty(getEditText(edt_phone))) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!StringUtils.isTel(getEditText(edt_phone))) {
                    showToast("电话格式有误");
                    return;
                }
                forgetPasReg();
                break;
        }
    }

    //获取验证码
    private void forgetPasReg() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "ForgetPasswordOne");
        okHttpParam.add("sign", ApiService.SIGN_FORGETPASS);
        okHttpParam.add("phone", getEditText(edt_phone));
        // Request code 118 routes the reply to the code-handling branch of onNetSuccess.
        _PostEntry(okHttpParam, 118);
    }

    //确认修改密码
    private void goforgetPass() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "ForgetPasswordTwo");
        okHttpParam.add("sign", ApiService.SIGN_RESETPASS);
        okHttpParam.add("phone", getEditText(edt_phone));
        okHttpParam.add("code", getEditText(edt_code));
        okHttpParam.add("realname", getEditText(edt_real_name));
        // The confirmation field is sent as the password; isNotEmpty has already required it to
        // equal the first password field.
        okHttpParam.add("password", getEditText(edt_newPwdAgain));
        // Request code 119 routes the reply to the reset-result branch of onNetSuccess.
        _PostEntry(okHttpParam, 119);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 118:
                if (entry.isSuccess()) {
                    String strResult = entry.getData().toString();
                    // The response data is parsed into RegCodeBean, and its code is kept for the
                    // comparison in isNotEmpty.
                    RegCodeBean data = FJson.getObject(strResult, RegCodeBean.class);
                    code = data.getCode();
                    // The countdown starts and the button is made unclickable, so no second code
                    // can be requested until onFinish.
                    time.start();
                    bt_get_code.setClickable(false);
                    edt_phone.setClickable(false);
                    showToast("验证码发送成功");
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 119:
                Log.d("修改密码成功-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("密码修改成功");
                    // On success the screen closes; on failure the server message is shown and the
                    // entered values stay for another try.
                    finish();
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with its own toast, so the
     * user sees one message at a time and true means all checks passed.
     */
    private boolean isNotEmpty() {
        if (TextUtils.isEmpty(getEditText(edt_real_name))) {
            showToast("真实姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(getEditText(edt_phone))) {
            showToast("手机号不能为空");
            return false;
        }

        if (!StringUtils.isTel(getEditText(edt_phone))) {
            showToast("电话格式有误");
            return false;
        }

        if (TextUtils.isEmpty(getEditText(edt_code))) {
            showToast("验证码不能为空");
            return false;
        }
        // The code field is non-empty here because of the previous check; if no code has been
        // received yet, the null field never matches and this message is shown.
        if (!getEditText(edt_code).equals(code)) {
            showToast("输入的验证码有误");
            return false;
        }
        if (TextUtils.isEmpty(getEditText(edt_newPwd))) {
            showToast("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getEditText(edt_newPwdAgain))) {
            showToast("确认密码不能为空");
            return false;
        }
        // Exact string equality is required; for example "abc1" and "abc1 " differ and fail.
        if (!getEditText(edt_newPwd).equals(getEditText(edt_newPwdAgain))) {
            showToast("两次密码不一致");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inner class so its callbacks can reach the activity's views directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            edt_phone.setClickable(true);
            bt_get_code.setText("重新获取");
            bt_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            bt_get_code.setClickable(false);
            // Integer division shows whole seconds left; for example 59800 ms displays "59".
            bt_get_code.setText(millisUntilFinished / 1000 + "");
        }

    }
}
