/*
 * Shows the image whose URL arrives in the "ewm" intent extra, under the title for lending a book
 * on, and closes when the back icon is tapped.
 */
package com.garteno.readeveyrday.ui.home;

import android.widget.ImageView;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.XGlide;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

@InjectLayer(R.layout.activity_borrowed_success)
public class BorrowedSuccessActivity extends BaseActivity {

    @InjectView
    ImageView iv_ewm;

    @Override
    protected void Init() {
        setLayTopTitle("转借书籍");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
         // If the extra is missing, imgurl is null and is passed to XGlide unchanged.
         String imgurl=getIntent().getStringExtra("ewm");
        XGlide.init(this).display(iv_ewm,imgurl);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
