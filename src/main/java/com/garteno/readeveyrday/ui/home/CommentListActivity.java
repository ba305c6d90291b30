/*
 * Lists the comments for the book whose id arrives in the "book_id" extra and lets a logged-in
 * user post a new comment. Init wires pull-to-refresh and row clicks, then sends GetCommentList
 * (code 129). Each 129 reply recomputes the paging totals and replaces the adapter with that
 * reply's comment_info list. Posting sends AddComment (code 128), and on success the input is
 * cleared and the list is reloaded. A header pull resets page to 1 before reloading, while a
 * footer pull only closes its indicator, so page stays 1.
 */
package com.garteno.readeveyrday.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(value = R.layout.activity_comment_list)
public class CommentListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Sent as "page"; it is reset to 1 on header refresh and not changed anywhere else here.
     */
    private int page = 1;

    @InjectView
    private AbPullToRefreshView abCommon;

    /**
     * Derived from the server's "count" in the 129 branch.
     */
    private int pageCount;
    // 总条数
    private int totalCount;
    // 每页条数
    private int pageSize = 10;

    @InjectView
    ListView lv_list;

    @InjectView
    EditText edt_info;

    @InjectView(click = "OnClick")
    TextView tv_pl;

    String book_id;

    /**
     * Replaced by each 129 reply; row clicks index into the current list.
     */
    private List<Map<String,Object>> data_list = new ArrayList<>();

    @Override
    protected void Init() {
        setLayTopTitle("评价列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();
        // Read before getCommentList, which sends it as book_id.
        book_id = getIntent().getStringExtra("book_id");
        getCommentList();
    }

    private void setListener(){
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the book id stored on the tapped comment row.
                ShowAty.ShowBookSearchDetail(CommentListActivity.this, (String)data_list.get(position).get("book_id"), null);
            }
        });
    }





    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void getCommentList(){
        OkHttpParam param = new OkHttpParam();
        param.add("app","Library");
        param.add("class","GetCommentList");
        param.add("sign", ApiService.SIGN_GETCOMMENTLIST);
        param.add("page", page);
        param.add("book_id", book_id);
        _PostEntry(param, 129);
    }

    /**
     * comment_body is read from the input at send time; OnClick has already rejected empty text.
     */
    private void addComment(){
        OkHttpParam param = new OkHttpParam();
        param.add("app","Library");
        param.add("class","AddComment");
        param.add("sign", ApiService.SIGN_ADDCOMMENT);
        param.add("book_id", book_id);
        param.add("comment_body",getEditText(edt_info));
        param.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(param, 128);
    }


    /**
     * Bound to tv_pl through the InjectView click attribute. Empty text is rejected before the
     * login check, so logged-out users with empty input see only the toast.
     */
    @Override
    public void OnClick(View v) {
        switch (v.getId()){
            case R.id.tv_pl:
                if (TextUtils.isEmpty(getEditText(edt_info))){
                    showToast("评论内容不能为空");
                }else {
                    //登录
                    if (AppData.getInstance(this).isLogin()){
                        addComment();
                    }else {
                        ShowAty.ShowLogin(this);
                    }
                }
                break;
        }
    }


    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode){

            case 129:
                // Stopped before checking success, so the refresh indicator closes even when the
                // server reports a failure.
                stopRefresh();
                Log.d("评论排行-------", entry.toString());
                if (entry.isSuccess()) {
                    Map<String,Object> map = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String,Object>>() {});
                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
                        // Ceiling division: count 25 gives (24)/10+1 = 3 and count 10 gives 1;
                        // count 0 gives -1/10+1 = 1 because Java truncates toward zero. An
                        // unparsable count leaves the previous totals unchanged.
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    data_list = (List<Map<String,Object>>)map.get("comment_info");


                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_comment,data_list) {
                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> mData) {
                            //添加头像
                            holder.setImageUrl(R.id.iv_head, ToolsText.getValue(mData, "avatar"), R.drawable.scsjlbx ,R.drawable.scsjlbx);
                            holder.setText(R.id.comment_info,ToolsText.getValue(mData,"comment_body"));
                            holder.setText(R.id.comment_author,ToolsText.getValue(mData,"author"));
                        }
                    });

                }else {
                    showToast(entry.getMsg());
                }
                break;
            case 128:
                Log.d("评论信息为-------", entry.toString());
                // On success the input is cleared and the list is reloaded with the current page,
                // so the new comment appears once the server returns it.
                if (entry.isSuccess()) {
                    showToast("评论成功");
                    edt_info.setText("");
                    getCommentList();
                }else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    /**
     * Only closes the footer indicator; no further page is requested.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        abCommon.onFooterLoadFinish();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Closes both indicators at once, before the reply arrives; the 129 branch calls
        // stopRefresh again.
        stopRefresh();
        page=1;
        getCommentList();
    }

    private void stopRefresh(){
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
