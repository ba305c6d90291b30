/*
 * Runs the second registration step. The user requests an SMS code for a phone number, then
 * submits the phone, the code and the password entered twice. The code request posts with request
 * code 142 and registration with 117, and onNetSuccess routes each reply by that number. A
 * successful code reply stores the returned code and starts a countdown of about 60 seconds that
 * locks the button. Registration also sends the account type and library id passed in by the
 * previous screen.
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
import com.garteno.readeveyrday.util.RegularUtil;
import com.garteno.readeveyrday.util.StringUtils;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_register_two)
public class RegisterTwoActivity extends BaseActivity {

    @InjectView
    EditText edt_phone;
    @InjectView
    EditText edt_code;
    /**
     * The click attribute routes taps on these views to OnClick below.
     */
    @InjectView(click = "OnClick")
    Button bt_get_code;//获取验证码
    @InjectView
    EditText edt_pwd, edt_pwd_again;
    @InjectView(click = "OnClick")
    TextView btSubmit;//注册

    /**
     * Set only by a successful code reply, and null until then.
     */
    private String code;
    private String account_type;
    private String lib_id;
    private TimeCount time;

    @Override
    protected void Init() {
        setLayTopTitle("注册");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // Both values come from the launching intent and are null when the extra is absent.
        account_type = getIntent().getStringExtra("account_type");
        lib_id = getIntent().getStringExtra("lib_id");
        // 60000 ms in 1000 ms steps, so the button counts down whole seconds from about 60.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_code:
                // The phone is checked before the code request, so no request is sent for an empty
                // or malformed number.
                if (TextUtils.isEmpty(getEditText(edt_phone))) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!StringUtils.isTel(getEditText(edt_phone))) {
                    showToast("电话格式有误");
                    return;
                }
                getCode();
                break;
            case R.id.btSubmit://注册
                if (isNotEmpty()) {
                    register();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast, so the
     * user sees one message at a time.
     */
    private boolean isNotEmpty() {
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
        // The typed code must equal the code saved from the code reply. Before any code has
        // arrived, code is null and every entry fails here.
        if (!getEditText(edt_code).equals(code)) {
            showToast("输入的验证码有误");
            return false;
        }
        if (TextUtils.isEmpty(getEditText(edt_pwd))) {
            showToast("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(getEditText(edt_pwd_again))) {
            showToast("确认密码不能为空");
            return false;
        }
        if (!getEditText(edt_pwd).equals(getEditText(edt_pwd_again))) {
            showToast("两次密码不一致");
            return false;
        }
        // Length is checked before the character rule; for example, a 5-character password fails
        // here with the length message.
        if (getEditText(edt_pwd).length() < 6 || getEditText(edt_pwd).length() > 12) {
            showToast("密码长度限制6-12位");
            return false;
        }
        if (!RegularUtil.checkPassword(getEditText(edt_pwd))) {
            showToast("不能输入特殊字符");
            return false;
        }
        return true;
    }

    //获取验证码
    private void getCode() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "GetPhoneCode");
        param.add("sign", ApiService.SIGN_GETPHONECODE);
        param.add("phone", getEditText(edt_phone));
        // 142 tags this request, and onNetSuccess uses it to tell the code reply apart from the
        // registration reply.
        _PostEntry(param, 142);
    }

    //注册
    private void register() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "Register");
        param.add("sign", ApiService.SIGN_REGISTER);
        param.add("phone", getEditText(edt_phone));
        param.add("code", getEditText(edt_code));
        param.add("password", getEditText(edt_pwd));
        param.add("account_type", account_type);
        param.add("lib_id", lib_id);
        // 117 selects the registration branch in onNetSuccess.
        _PostEntry(param, 117);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        // The base handling runs first, then the reply is routed by request code; codes with no
        // case are ignored.
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 142:
                if (entry.isSuccess()) {
                    // The JSON text of data is parsed into RegCodeBean to keep the code for the
                    // local check in isNotEmpty.
                    code = FJson.getObject(entry.getData().toString(), RegCodeBean.class).getCode();
                    time.start();//获取验证码倒计时
                    // Both stay locked until the countdown ends, and onFinish unlocks them.
                    bt_get_code.setClickable(false);
                    edt_phone.setClickable(false);
                    showToast("验证码发送成功");
                } else
                    showToast(entry.getMsg());
                break;
            case 117:
                Log.d("注册-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast(entry.getMsg());
                    // The screen closes only after the server accepts the registration; on failure
                    // it stays open and shows the server's message.
                    finish();
                } else
                    showToast(entry.getMsg());
                break;
        }
    }

    /**
     * An inner class, so it can reach this activity's button and phone field.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores input after the countdown so that a new code can be requested.
            edt_phone.setClickable(true);
            bt_get_code.setText("重新获取");
            bt_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick locks the button again, so it stays unclickable through the whole
            // countdown.
            bt_get_code.setClickable(false);
            // Whole seconds left, truncated; for example, 4500 ms shows 4.
            bt_get_code.setText(millisUntilFinished / 1000 + "");
        }
    }
}
