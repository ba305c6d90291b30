/*
 * Single-field input screen with the same tag-driven setup as AddContactActivity and a stricter
 * submit. An empty entry is refused, and for tag 2 the text must also pass validatePhone. Only
 * then is it returned under "content" with RESULT_OK, which AddLocActivity reads as the new mobile
 * number.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_add_phone)
public class AddPhoneActivity extends BaseActivitytwo {
    @InjectView(click = "OnClick")
    public TextView tv_submit;
    @InjectView
    public EditText edt_content;

    int tag = 0;
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // A missing "tag" gives 0, which matches no case and also skips the phone-format test at
        // submit.
        tag = getIntent().getIntExtra("tag", 0);
        content = getIntent().getStringExtra("content");
        switch (tag) {
            case 1:
                setLayTopTitle("联系人");
                edt_content.setHint("请输入联系人姓名");
                if (!TextUtils.isEmpty(content)) {
                    edt_content.setText(content);
                }
                break;
            case 2:
                setLayTopTitle("手机号码");
                edt_content.setHint("请输入联系人手机号码");
                if (!TextUtils.isEmpty(content)) {
                    edt_content.setText(content);
                }
                break;
            case 3:
                setLayTopTitle("所在地");
                edt_content.setHint("请输入所在地");
                break;
            case 4:
                setLayTopTitle("具体地址");
                edt_content.setHint("请输入具体楼层");
                break;
        }

    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        super.OnClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                String mobile = edt_content.getText().toString();
                // An empty entry is rejected; the phone-number format is tested only on the phone
                // screen (tag 2). The result is sent only when the checks pass.
                if (mobile == null || "".equals(mobile)) {
                    showTips("请输入手机手机号码", 200);
                    return;
                }
                // Other tags skip the format test. With tag 1, any non-empty text is accepted.
                if (tag == 2 && !validatePhone(mobile)) {
                    showTips("请输入正确的手机号码", 200);
                    return;
                }
                // 创建意图对象
                Intent mIntent = new Intent();
                // The key "content" and result code RESULT_OK are what AddLocActivity reads
                // as the new mobile number.
                mIntent.putExtra("content", edt_content.getText().toString());
                // 设置结果，并进行传送
                this.setResult(RESULT_OK, mIntent);
                // Back through onClickLeft finishes without a result instead, so the caller keeps
                // its old number.
                finish();
                break;
        }
    }

    //正则判断
    public boolean validatePhone(String phone) {
        // Null and empty strings return false before the regex runs.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The pattern requires exactly 11 digits: a 1, then a digit from 3 to 8, then nine more.
        // "13812345678" passes; "12812345678" fails at the second digit, and "1381234567" fails
        // with only ten digits.
        String regex = "^1[345678]\\d{9}$";
        return phone.matches(regex);
    }

}
