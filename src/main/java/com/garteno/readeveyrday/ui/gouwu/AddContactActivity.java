/*
 * Single-field input screen: the "tag" extra sets its title and hint, and it returns the typed
 * text to its caller. For tags 1 and 2 it pre-fills the text it was given. On submit it returns
 * the text under "content" with RESULT_OK. AddLocActivity starts it with tag 1 for the contact
 * name.
 */
package com.garteno.readeveyrday.ui.gouwu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivitytwo;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_add_contact)
public class AddContactActivity extends BaseActivitytwo {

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
        // A missing "tag" gives 0, which matches no case, so the title and hint keep whatever the
        // layout and base class set. A missing "content" gives null, which TextUtils.isEmpty
        // treats as empty, so the field stays blank.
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
                // A blank entry stops here and sets no result, so the screen stays open for
                // another try.
                if (TextUtils.isEmpty(edt_content.getText().toString())) {
                    Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The caller reads the key "content". Leaving through onClickLeft instead finishes
                // without a result, and AddLocActivity then keeps its old value.
                Intent mIntent = new Intent();
                mIntent.putExtra("content", edt_content.getText().toString());
                // 设置结果，并进行传送
                this.setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }
}
