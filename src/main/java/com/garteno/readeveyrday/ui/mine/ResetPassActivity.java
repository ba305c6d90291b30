/*
 * Lets a logged-in user change their password. OnClick validates the three fields on the submit
 * tap and then calls changePwd. changePwd posts the old and new passwords, and the reply comes
 * back to onNetSuccess under request code 112, which sends the user to login on success.
 */
package com.garteno.readeveyrday.ui.mine;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.RegularUtil;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_reset_pwd)
public class ResetPassActivity extends BaseActivity {

    @InjectView(click = "OnClick")
    Button btSubmit;
    @InjectView
    EditText etOldPwd, etnewPwd, etnewPwdAgain;

    @Override
    protected void Init() {
        setLayTopTitle("修改密码");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        int id = v.getId();
        if (id == R.id.btSubmit) {
            // Checks stop at the first failure, each with its own toast. The old password is
            // compared with the one stored in AppData before the new fields are looked at, so a
            // wrong old password is reported even when the new fields are empty.
            if (TextUtils.isEmpty(getEditText(etOldPwd))) {
                showToast("旧密码不能为空");
                return;
            }
            if (!AppData.getInstance(ResetPassActivity.this).getPass().equals(getEditText(etOldPwd))) {
                showToast("旧密码有误");
                return;
            }
            if (TextUtils.isEmpty(getEditText(etnewPwd))) {
                showToast("新密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(getEditText(etnewPwdAgain))) {
                showToast("确认密码不能为空");
                return;
            }
            if (!getEditText(etnewPwd).equals(getEditText(etnewPwdAgain))) {
                showToast("两次输入的新密码不一致");
                return;
            }
            // Length is measured on the trimmed text, so " abc123 " counts as 6; lengths 6 and 12
            // themselves are accepted.
            if (etnewPwd.getText().toString().trim().length() < 6 || etnewPwd.getText().toString().trim().length() > 12) {
                showToast("密码长度限制6-12位");
                return;
            }
            if (etnewPwdAgain.getText().toString().trim().length() < 6 || etnewPwdAgain.getText().toString().trim().length() > 12) {
                showToast("密码长度限制6-12位");
                return;
            }
            // The character check runs on the confirmation field only, which has already passed
            // the equality check with the new password field.
            if (!RegularUtil.checkPassword(etnewPwdAgain.getText().toString().trim())) {
                showToast("不能输入特殊字符");
                return;
            }

            //走接口
            changePwd();
        }
    }

    /*--------------------------修改密码--------------------*/
    private void changePwd() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "ChangePwd");
        param.add("sign", ApiService.SIGN_CHANGEPWD);
        param.add("userid", AppData.getInstance(ResetPassActivity.this).getUserId());
        param.add("password", getEditText(etOldPwd));
        // Sends the confirmation field as the new password, since it matched the new password
        // field in OnClick.
        param.add("newpassword", getEditText(etnewPwdAgain));
        _PostEntry(param, 112);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        if(requestCode==112){
            Log.d("修改密码-------",entry.toString());
            if(entry.isSuccess()){
                showToast("修改成功");
                // On success the login screen opens; this activity is not finished here.
                ShowAty.ShowLogin(this);
            }else {
                showToast(entry.getMsg());
            }
        }
    }
}
