/*
 * Shows the details of one borrowed book, passed in the "book_info" intent extra, and lets a
 * logged-in user send a renew or transfer request for it. Init fills the text views and cover
 * image from that map. It then enables or greys out the two buttons by comparing the due date with
 * today and by checking the remaining renew count. A click records the request type and posts it
 * with request code 108, and onNetSuccess reads that same type to choose the next screen.
 */
package com.garteno.readeveyrday.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.https.XGlide;
import com.garteno.readeveyrday.util.DateUtil;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.Date;
import java.util.Map;

@InjectLayer(R.layout.activity_book_borrewed_detail)
public class BookBorrowedDetailActivity extends BaseActivity {

    @InjectView
    TextView book_lib,book_isbn,book_name,book_press,book_time,book_borrow_num,book_position;
    @InjectView
    ImageView img_book_pic;
    @InjectView(click = "OnClick")
    Button btn_zhuang_jie,btn_xu_jie;

    Date date;
    /**
     * Key/value map from the intent; every displayed value is read from it by key through
     * ToolsText.getValue.
     */
    Map<String,Object> book_info;
    private String book_id = "";
    /**
     * Set to "1" by btn_xu_jie and to "2" by btn_zhuang_jie before each request, then read again
     * when the response arrives, so it must not change in between.
     */
    private String type;
    @Override
    protected void Init() {
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // The extra has to be a serializable Map; the cast is unchecked.
        book_info = (Map<String, Object>) getIntent().getSerializableExtra("book_info");
        book_id = ToolsText.getValue(book_info,"book_id");
        setLayTopTitle(ToolsText.getValue(book_info,"book_name"));
        book_lib.setText("所在馆:"+ToolsText.getValue(book_info,"lib_name"));
        book_isbn.setText("ISBN:-"+ToolsText.getValue(book_info,"isbn"));
        book_name.setText("作者:"+ToolsText.getValue(book_info,"author"));
        book_press.setText("出版社:"+ToolsText.getValue(book_info,"press"));
        book_time.setText("到期时间:"+ToolsText.getValue(book_info,"exp_time"));
        book_borrow_num.setText("可续借次数:"+ToolsText.getValue(book_info,"renew"));
        book_position.setText("排架号:"+ToolsText.getValue(book_info,"book_position"));
        XGlide.init(BookBorrowedDetailActivity.this).display(img_book_pic,ToolsText.getValue(book_info,"pic"),R.drawable.scsjlbx);
        Log.e("shijian",ToolsText.getValue(book_info,"exp_time"));
        // date is assigned on both branches so that the before() call below always has a value; an
        // empty exp_time falls back to a fixed date string.
        if(!TextUtils.isEmpty(ToolsText.getValue(book_info,"exp_time"))){
            date = DateUtil.string2Date(ToolsText.getValue(book_info,"exp_time"),"yyyy-MM-dd");
        }else{
            date = DateUtil.string2Date("9999-99-99","yyyy-MM-dd");
        }

        // Today is formatted and re-parsed with the same day-only pattern as the due date, so the
        // comparison is by day: a book due today compares equal, before is false, and both buttons
        // stay enabled.
        Date Current = DateUtil.string2Date(DateUtil.getCurrentTime("yyyy-MM-dd"), "yyyy-MM-dd");
        boolean before = date.before(Current);
        // An overdue book gets a non-clickable btn_zhuang_jie with the black background.
        if(before){
            btn_zhuang_jie.setClickable(false);
            btn_zhuang_jie.setBackgroundResource(R.drawable.black_button_bg);
        }else{
            btn_zhuang_jie.setClickable(true);
            btn_zhuang_jie.setBackgroundResource(R.drawable.blue_button_bg);
        }

        // Renewal is blocked either when the renew count string is exactly "0" or when the book is
        // overdue.
        if(ToolsText.getValue(book_info,"renew").equals("0")||before){
            btn_xu_jie.setClickable(false);
            btn_xu_jie.setBackgroundResource(R.drawable.black_button_bg);
        }else {
            btn_xu_jie.setClickable(true);
            btn_xu_jie.setBackgroundResource(R.drawable.blue_button_bg);
        }
    }

    /**
     * 提交续借/转借请求
     */
    private void renewOrTransfer() {
        // A single request serves both actions; the type field tells the server which action is
        // wanted, and 108 is the code that onNetSuccess matches.
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "Renew");
        param.add("sign", ApiService.SIGN_RENEW);
        param.add("userid", AppData.getInstance(this).getUserId());
        param.add("book_id",book_id);
        param.add("type",type);
        _PostEntry(param, 108);
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()){
            case R.id.btn_xu_jie:
                // Without a login, the login screen opens and no request is sent.
                if (AppData.getInstance(this).isLogin()) {
                    type = "1";
                    renewOrTransfer();
                } else {
                    ShowAty.ShowLogin(this);
                }
                break;
            case R.id.btn_zhuang_jie:
                if (AppData.getInstance(this).isLogin()) {
                    type = "2";
                    renewOrTransfer();
                }
                else
                    ShowAty.ShowLogin(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        // The back arrow closes this screen.
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        // Only the renew/transfer response is handled here; other request codes go only to the
        // superclass.
        if (requestCode == 108) {
            Log.d("续借/转借信息为-------", entry.toString());
            if (entry.isSuccess()) {
                // For type "1", a toast is shown and the main screen opens; for any other type,
                // the data is parsed as a JSON map and its "url" value goes to the success screen.
                if(type.equals("1")){
                    showToast("续借成功");
                    ShowAty.ShowMain(this);
                }else{
                    Map<String,Object> map = JSON.parseObject(entry.getData().toString(),new TypeReference<Map<String,Object>>(){});
                    ShowAty.ShowBorrowedSuccess(BookBorrowedDetailActivity.this,ToolsText.getValue(map,"url"));
                }


            } else {
                showToast(entry.getMsg());
            }
        }
    }

}
