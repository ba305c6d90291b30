/*
 * Shows a payment result taken from the "state" intent extra: "0" means success and any other
 * value means failure. The back text closes the screen.
 */
package com.garteno.readeveyrday.ui.mine;

import android.view.View;
import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_pay_state)
public class PayStateActivity extends BaseActivity {

    @InjectView
    TextView tv_state;
    @InjectView
    TextView tv_back;
    String state;

    @Override
    protected void Init() {
        state = getIntent().getStringExtra("state");
        // The extra must be present; a missing one leaves state null, and equals then throws.
        if (state.equals("0")) {
            setLayTopTitle("支付成功");
            tv_state.setText("支付成功");
        } else {
            setLayTopTitle("支付失败");
            tv_state.setText("支付失败");
        }
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayStateActivity.this.finish();
            }
        });
    }
}
