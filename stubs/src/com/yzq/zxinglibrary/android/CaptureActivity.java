// Stand-in for yzq zxing library 2.x (com.yzq.zxinglibrary, not served on Maven Central): the scanner screen, built in code; the code is typed.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * No camera here: the code that would be scanned is typed into the field; "确定" returns it under
 * the extra "codedContent" as the real scanner does. Back cancels.
 */
public class CaptureActivity extends Activity {

    private EditText mCodeEdit;

    /** The extra the scanned code is returned under. */
    protected String resultKey() {
        return "codedContent";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("扫一扫：输入条码/二维码内容");
        title.setTextSize(18);
        root.addView(title);

        mCodeEdit = new EditText(this);
        mCodeEdit.setId(android.R.id.edit);
        mCodeEdit.setHint("条码内容");
        root.addView(mCodeEdit, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(resultKey(), code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(ok);

        setContentView(root);
    }
}
