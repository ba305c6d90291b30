/*
 * Lists employees awaiting confirmation, page by page, and lets the user confirm each one.
 * getAuditList posts GetUserList with the current page under code 155. The reply carries the rows
 * and a total count, from which pageCount is derived. Rows are merged into data_list through
 * ToolsText.pageRows, and a new adapter is set over the result. Tapping a row's pass view posts
 * ComfirmUser for that row's userid under code 156, and success reloads from page 1. Both pull
 * handlers and the confirm reply write the page field, and getAuditList sends whatever value it
 * holds.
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

@InjectLayer(R.layout.activity_my_audit_person)
public class MyAuditPersonActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    ListView lv_list;
    @InjectView
    private int page = 1;
    /**
     * Rows per page, used when turning the server's count into pageCount.
     */
    private int pageSize = 10;
    private int totalCount;
    private int pageCount;
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

    @Override
    protected void Init() {
        setLayTopTitle("员工列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        getAuditList();
    }

    private void getAuditList() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "GetUserList");
        param.add("sign", ApiService.SIGN_GetUserList);
        param.add("userid", AppData.getInstance(MyAuditPersonActivity.this).getUserId());
        // Sends whichever page the pull handlers or the confirm reply last set.
        param.add("page", page);
        _PostEntry(param, 155);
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
            case 155://员工列表
                stopRefresh();
                Log.d("员工列表-------", entry.toString());
                if (entry.isSuccess()) {
                    // The list is nested under "user_info" inside the data object, so data is
                    // parsed twice. Page 1 starts the list again; a later page is added below.
                    List<Map<String, Object>> item_list = JSON.parseObject(JSON.parseObject(entry.getData().toString()).getString("user_info"), new TypeReference<List<Map<String, Object>>>() {
                    });
                    // A missing or non-numeric count makes Integer.parseInt throw
                    // NumberFormatException. It is caught, so the rows are still shown, and
                    // totalCount and pageCount keep their earlier values.
                    try {
                        totalCount = Integer.parseInt(JSON.parseObject(entry.getData().toString()).getString("count"));
                        // Ceiling division of count by pageSize: 25 rows give (25 - 1) / 10 + 1 =
                        // 3 pages, and 10 rows give 1. 0 rows give (-1) / 10 + 1 = 1, because
                        // integer division truncates toward zero.
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    data_list = ToolsText.pageRows(data_list, page, item_list);
                    // The toast checks the list returned by pageRows, not only this page's rows.
                    if (data_list.size() == 0) {
                        showToast("暂无审核信息");
                    }
                    // A new adapter is built over data_list on every reply, so the list view
                    // redraws from the rows pageRows returned.
                    CommonAdapter<Map<String,Object>> mAdapter=new CommonAdapter<Map<String, Object>>(MyAuditPersonActivity.this, R.layout.item_audit_person, data_list) {
                        @Override
                        public void convert(ViewHolder viewHolder, Map<String, Object> item) {
                            viewHolder.setText(R.id.tv_phone_number, "电话:" + ToolsText.getValue(item, "phone"));
                            viewHolder.setText(R.id.tv_name, "姓名:" + ToolsText.getValue(item, "realname"));
                            // Captured as final, so each row's click listener keeps its own user
                            // id even when row views are reused.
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
            case 156://审核企业员工
                stopRefresh();
                Log.d("企业员工审核-------", entry.toString());
                if (entry.isSuccess()) {
                    Map<String, Object> item = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    showToast("审核通过");
                    // Reloads from page 1 after confirming so the list shows the server's state.
                    page = 1;
                    getAuditList();
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }

    }

    /**
     * Confirms the employee by sending the row's userid as member_id, together with the current
     * user's id, under request code 156.
     */
    private void auditInfo(String pass_id) {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "ComfirmUser");
        param.add("sign", ApiService.SIGN_ComfirmUser);
        param.add("member_id", pass_id);
        param.add("userid", AppData.getInstance(MyAuditPersonActivity.this).getUserId());
        _PostEntry(param, 156);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // When page equals pageCount, the last page is already loaded and nothing is requested.
        // Otherwise the next page number is sent.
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
        // Pull-down sets page back to 1 before fetching.
        stopRefresh();
        page = 1;
        getAuditList();
    }

    private void stopRefresh() {

    }

}
