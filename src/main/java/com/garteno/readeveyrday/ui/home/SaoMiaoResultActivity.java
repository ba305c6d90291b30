/*
 * Shows the text from the info intent extra, with a back button that closes the screen.
 */
package com.garteno.readeveyrday.ui.home;

import android.widget.TextView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_sao_miao)
public class SaoMiaoResultActivity extends BaseActivity {
    @InjectView
    TextView tv_sao;
    String info;

    @Override
    protected void Init() {
        setLayTopLeftIv( R.drawable.ic_richpush_actionbar_back );
        setLayTopTitle( "扫描结果" );
        // info is null when the extra is missing and goes to ToolsUtils.setText as is.
        info=getIntent().getStringExtra( "info" );
        ToolsUtils.setText(tv_sao,info );
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
