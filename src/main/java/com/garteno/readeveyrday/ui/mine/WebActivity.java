/*
 * Shows a web page in a WebView under the base activity's top bar. A caller starts it through
 * runActivity with a title and a URL. Init puts the title in the top bar and loads the URL.
 * Tapping the left back icon closes the screen.
 */
package com.garteno.readeveyrday.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    @InjectView
    WebView wv_web;

    /**
     * The extra keys "title" and "url" must match the keys Init reads back, or the bar and page
     * stay empty.
     */
    public static void runActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        setLayTopTitle(getIntent().getStringExtra("title"));
        wv_web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
