/*
 * Uses the same web layout as WebActivity, but the title comes from the "name" extra and the
 * WebView loads the "dimg" extra as its URL, so the starting intent must carry both; the left icon
 * closes the screen.
 */
package com.garteno.readeveyrday.ui.mine;

import android.webkit.WebView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_web)
public class WebDetailsActivity extends BaseActivity {
    @InjectView
    WebView wv_web;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        setLayTopTitle(getIntent().getStringExtra("name"));
        wv_web.loadUrl(getIntent().getStringExtra("dimg"));
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
