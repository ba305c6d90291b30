/*
 * Shows one zoomable image: Init has Glide load the "pic" extra into the PhotoView, and the back
 * button closes the screen.
 */
package com.garteno.readeveyrday.ui.mine;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_review_image)
public class ReviewIamgeActivity extends BaseActivity{
    String pic;
    @InjectView
    PhotoView photo_view;

    @Override
    protected void Init() {
        setLayTopTitle("告警详情");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        pic = getIntent().getStringExtra("pic");
        Glide.with(this).load(pic).into(photo_view);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
