/*
 * Shows one of two fixed web pages in a WebView under a matching title, chosen by the pageInfo
 * extra of the launching intent.
 */
package com.garteno.readeveyrday.ui.mine;

import android.webkit.WebView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {
	@InjectView
	WebView wv_about_us;
	String pageInfo;
	@Override
	protected void Init() {
		setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
		pageInfo = getIntent().getStringExtra("pageInfo");
		// Only the exact text "1" picks the about page; any other value, including an empty one,
		// shows the terms page.
		if(pageInfo.equals("1")){
			setLayTopTitle("关于我们");
			wv_about_us.loadUrl("http://library.example/page/Index/index");
		}else{
			setLayTopTitle("服务条款");
			wv_about_us.loadUrl("http://library.example/page/Index/regGuide");
		}
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}
}
