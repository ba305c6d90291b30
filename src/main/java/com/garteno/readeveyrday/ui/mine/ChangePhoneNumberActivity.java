/*
 * Lets a logged-in user replace their phone number in two network steps: first request a
 * verification code for the typed number, then submit the number and code together. Both requests
 * go through _PostEntry with a request code, 142 for the code and 143 for the change, and
 * onNetSuccess routes each reply by that code. A TimeCount countdown starts after a code is sent
 * and keeps the code button disabled for sixty seconds; onDestroy cancels it.
 */
package com.garteno.readeveyrday.ui.mine;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.FJson;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.ui.index.RegCodeBean;
import com.garteno.readeveyrday.util.StringUtils;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import android.util.Log;

@InjectLayer(R.layout.activity_change_phone_number)
public class ChangePhoneNumberActivity extends BaseActivity {

    @InjectView
    EditText edt_phone;
    @InjectView
    EditText edt_code;
    @InjectView(click = "OnClick")
    Button bt_get_code;//获取验证码
    @InjectView(click = "OnClick")
    TextView btSubmit;//确定修改
    private String code;
    private TimeCount time;

    @Override
    protected void Init() {
        setLayTopTitle("更换手机号");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // 60000 ms in total with 1000 ms ticks gives one onTick per second, so the button counts
        // down from about 59 to 0 before onFinish re-enables it.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks so the timer does not update the button after the
        // activity is gone.
        time.cancel();
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_get_code:
            	// The phone is checked for empty and then for format before getCode runs, so the
            	// code request never carries a blank number.
            	if(TextUtils.isEmpty(getEditText(edt_phone))){
        			showToast("手机号不能为空");return;
        		}
        		if(!StringUtils.isTel(getEditText(edt_phone))){
        			showToast("电话格式有误");return;
        		}
        		getCode();
                break;
            case R.id.btSubmit://确定修改
                if (TextUtils.isEmpty(getEditText(edt_phone)) ) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!StringUtils.isTel(getEditText(edt_phone))) {
                    showToast("手机号格式有误");
                    return;
                }
                if (TextUtils.isEmpty(getEditText(edt_code))){
                	showToast("验证码不能为空");
                    return;
                }
                changeCommit();
                break;

        }
    }

    private void changeCommit() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "ChangePhone");
        param.add("sign", ApiService.SIGN_CHANGEPHONE);
        param.add("phone", getEditText(edt_phone));
        param.add("code", getEditText(edt_code));
        // The user id comes from the stored login, so this screen expects a logged-in session.
        param.add("userid", AppData.getInstance(this).getLogin().getUserid());
        // 143 must match the case in onNetSuccess that closes the screen on success.
        _PostEntry(param, 143);
    }

    private boolean isNotEmpty() {
        if (TextUtils.isEmpty(getEditText(edt_phone))) {
            showToast("手机号不能为空");
            return false;
        }
        if (!StringUtils.isTel(getEditText(edt_phone))) {
            showToast("手机号格式有误");
            return false;
        }

        if (TextUtils.isEmpty(getEditText(edt_code))) {
            showToast("验证码不能为空");
            return false;
        }
        return true;
    }

    private void getCode() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "GetPhoneCode");
        param.add("sign", ApiService.SIGN_GETPHONECODE);
        param.add("phone", getEditText(edt_phone));
        _PostEntry(param, 142);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 142:
                if (entry.isSuccess()) {
                    // The code the server returns is kept in the code field, while the submit step
                    // sends whatever the user typed.
                    code = FJson.getObject(entry.getData().toString(), RegCodeBean.class).getCode();
                    time.start();//获取验证码倒计时
                    // The button stays unclickable until TimeCount.onFinish, so a second code
                    // cannot be requested mid-countdown.
                    bt_get_code.setClickable(false);
                    edt_phone.setClickable(false);
                    showToast("验证码发送成功");
                } else
                    showToast(entry.getMsg());
                break;
            case 143:
                Log.d("修改手机号码成功-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("手机号码修改成功");
                    // Closing only on success leaves the typed values in place so the user can
                    // correct them after an error message.
                    finish();
                } else
                    showToast(entry.getMsg());
                break;
        }
    }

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
            // Integer division drops the fraction: with 42700 ms left, the button shows 42.
            bt_get_code.setText(millisUntilFinished / 1000 + "");
        }
    }
}
