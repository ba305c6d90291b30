/*
 * Lists special-card requests awaiting review and lets the user approve each one. Init posts the
 * list request under code 139, and each reply builds a fresh adapter over that reply's items, so
 * the list shows only the latest response. Tapping an item's pass view posts that item's userid
 * under code 140, and a successful approval fetches the list again. The pull handlers reset or
 * advance the page counter before fetching.
 */
package com.garteno.readeveyrday.ui.mine;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.AppData;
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

@InjectLayer(R.layout.activity_my_audit)
public class MyAuditActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    ListView lv_list;
    @InjectView
    private int page = 1;
    private int pageSize = 10;
    private int totalCount;
    private int pageCount;
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

    @Override
    protected void Init() {
        setLayTopTitle("审核列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        getAuditList();
    }

    /**
     * Posts the SspecialCard request with a fixed city_id and the stored user id; the reply
     * arrives under request code 139.
     */
    private void getAuditList() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "SspecialCard");
        param.add("sign", ApiService.SIGN_SSPECIALCARD);
        param.add("city_id", "3208");
        param.add("userid", AppData.getInstance(MyAuditActivity.this).getUserId());
        _PostEntry(param, 139);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 139://审核列表
                stopRefresh();
                Log.d("审核列表-------", entry.toString());
                if (entry.isSuccess()) {
                    List<Map<String, Object>> item_list = JSON.parseObject(entry.getData().toString(), new TypeReference<List<Map<String, Object>>>() {
                    });
                    // An empty list only shows a toast; the adapter below is still replaced, so
                    // older rows disappear.
                    if (item_list == null || item_list.size() == 0) {
                        showToast("暂无审核信息");
                    }
                    CommonAdapter<Map<String,Object>> mAdapter=new CommonAdapter<Map<String, Object>>(MyAuditActivity.this, R.layout.item_audit, item_list) {
                        @Override
                        public void convert(ViewHolder viewHolder, Map<String, Object> item) {
                            viewHolder.setText(R.id.tv_phone_number, "电话:" + ToolsText.getValue(item, "phone"));
                            viewHolder.setText(R.id.tv_name, "姓名:" + ToolsText.getValue(item, "realname"));
                            viewHolder.setText(R.id.tv_card_number, "卡号:" + ToolsText.getValue(item, "idcard"));
                            // Captured as final, so each row's click listener keeps its own user
                            // id even when the ListView reuses row views and convert binds them
                            // again.
                            final String pass_id = ToolsText.getValue(item, "userid");
                            viewHolder.getView(R.id.tv_pass).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    auditInfo(pass_id);
                                }
                            });
                        }
                    };
                    lv_list.setAdapter(mAdapter);

                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 140://审核特殊卡
                stopRefresh();
                Log.d("审核特殊卡-------", entry.toString());
                if (entry.isSuccess()) {
                    Map<String, Object> item = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    showToast("审核通过");
                    // After approval the list is fetched again, so it reflects the server's state.
                    getAuditList();
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }

    }

    /**
     * Sends the chosen user's id as reader_id, together with the current user's id, under request
     * code 140.
     */
    private void auditInfo(String pass_id) {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "SspecialCardPass");
        param.add("sign", ApiService.SIGN_SSPECIALCARDPASS);
        param.add("reader_id", pass_id);
        param.add("userid", AppData.getInstance(MyAuditActivity.this).getUserId());
        _PostEntry(param, 140);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // When page has reached pageCount, the load ends with a last-page toast. Otherwise page
        // goes up by one and the list is requested again.
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getAuditList();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down sets page back to 1 before asking for the list again.
        stopRefresh();
        page = 1;
        getAuditList();
    }

    private void stopRefresh() {

    }

}
