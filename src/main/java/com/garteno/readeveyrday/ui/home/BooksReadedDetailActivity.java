/*
 * Shows the details of one read book from the row map passed in the intent, and lets the user
 * pre-borrow it or add it to their collection. Init uses the "tag" extra to choose which actions
 * show, fills each text view from the map, and keeps book_id and lib_id for the two requests. The
 * top-bar star sends a "Collect" request, action 122, after a login check. The pre-borrow button
 * sends a "PreBorrowed" request, action 103. onNetSuccess tells the two replies apart by these
 * codes.
 */
package com.garteno.readeveyrday.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.https.XGlide;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.ToolsUtils;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.Map;

@InjectLayer(R.layout.activity_book_readed_detail)
public class BooksReadedDetailActivity extends BaseActivity {

    @InjectView
    TextView book_lib,book_renew,book_name,book_position,layTop_titletwo,book_time,tv_num,
           book_isbn,book_press;

    @InjectView
    ImageView img_book_pic;

    @InjectView(click = "OnClick")
    RelativeLayout ray_top;

    @InjectView(click = "OnClick")
    Button btn_yu_jie,btn_ping_lun,btn_gouwu;

    // 1收藏, 2取消收藏: the record does not say whether the book is collected, so the star collects it.
    private String lib_id,type="1",book_id="";

    /**
     * This is the row map from the list screen, and every shown field and both ids are read from
     * it.
     */
    Map<String,Object>book_info;

    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // The intent must carry a "tag" extra, because equals is called on it. Tag "2" hides every
        // action button and the top row, tag "1" keeps only the pre-borrow button, and any other
        // value leaves all of them shown.
        String tag=getIntent().getStringExtra("tag");
        if (tag.equals("2")){
            btn_yu_jie.setVisibility(View.GONE);
            btn_gouwu.setVisibility(View.GONE);
            btn_ping_lun.setVisibility(View.GONE);
            ray_top.setVisibility(View.INVISIBLE);
        }
        if (tag.equals("1")){
            btn_gouwu.setVisibility(View.GONE);
            btn_ping_lun.setVisibility(View.GONE);
            ray_top.setVisibility(View.INVISIBLE);
        }
        // The star icon's clicks arrive in onClickRight, which collects the book.
        setLayTopRightIv(R.drawable.xq_huangshujxing);
        setLayTopRightIvtwo();
        book_info= (Map<String, Object>) getIntent().getSerializableExtra("book_info");
        book_id=ToolsText.getValue(book_info, "book_id");
        setLayTopTitle(ToolsText.getValue(book_info, "book_name"));
        ToolsUtils.setText(layTop_titletwo,ToolsText.getValue(book_info, "book_name"));
        book_lib.setText("所在馆:"+ToolsText.getValue(book_info, "lib_name"));
        book_isbn.setText("ISBN:-"+ToolsText.getValue(book_info, "isbn"));
        book_name.setText("作者:"+ToolsText.getValue(book_info, "author"));
        book_press.setText("出版社:"+ToolsText.getValue(book_info, "press"));
        book_time.setText("借阅时间:"+ToolsText.getValue(book_info, "ctime"));
        book_renew.setText("借还方式:"+ToolsText.getValue(book_info, "borrow_way"));
        tv_num.setText("操作方式:"+ToolsText.getValue(book_info, "option"));
        // The shelf-number row shows only when the record has a non-empty "book_position".
        if(!TextUtils.isEmpty(ToolsText.getValue(book_info, "book_position"))){
            book_position.setText("排架号:"+ToolsText.getValue(book_info, "book_position"));
            book_position.setVisibility(View.VISIBLE);
        }else{
            book_position.setVisibility(View.GONE);
        }
        lib_id=ToolsText.getValue(book_info, "lib_id");
        XGlide.init(this).display(img_book_pic,ToolsText.getValue(book_info, "pic"),R.drawable.scsjlbx);
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // A user who is not logged in is sent to the login screen and no request is made.
        if (!AppData.getInstance(this).isLogin()) {
            ShowAty.ShowLogin(this);
            return;
        }
        addCollection();
    }



    private void addCollection(){
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "Collect");
        param.add("sign", ApiService.SIGN_COLLECT);
        param.add("book_id", book_id);
        param.add("userid", AppData.getInstance(this).getUserId());
        param.add("type",type);
        _PostEntry(param,122);
    }

    private void getPreBorrowed() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "PreBorrowed");
        param.add("sign", ApiService.SIGN_LIBRARY_PREBORROWED);
        param.add("book_id",book_id);
        // The record's own library id is sent, so the pre-borrow targets the library listed on
        // this screen.
        param.add("lib_id",lib_id);
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param,103);
    }

    @Override
    public void OnClick(View v) {
        // Only the pre-borrow button is handled here; ray_top and the other two buttons also route
        // to OnClick, but nothing happens for them.
        if(v.getId()==(R.id.btn_yu_jie)){
            getPreBorrowed();
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    protected void onNetSuccess(int action, ResponseEntry entry) {
        super.onNetSuccess(action, entry);
        if (action == 103) {
            Log.d("预借信息为-------", entry.toString());
            if (entry.isSuccess()) {
                showToast("预借成功");
                // After a successful pre-borrow the app goes to the main screen.
                ShowAty.ShowMain(this);
            } else {
                showToast(entry.getMsg());
            }
        }
        if(action==122){
            Log.d("收藏信息-------", entry.toString());
            if (entry.isSuccess()) {
                // A successful collection shows the server's message and closes the detail screen;
                // a failed one only shows the message.
                showToast(entry.getMsg());
                finish();
            } else {
                showToast(entry.getMsg());
            }
        }
    }

}
