/*
 * Lists staff members for the current user and lets the user approve one. Init requests the list
 * under request code 155, and onNetSuccess turns each reply into a fresh EmployeeAdapter. The
 * adapter's examine callback posts an approval under code 156, and a successful approval reloads
 * the list. Both requests go through the base class's _PostEntry, and the request code is the only
 * thing that links each reply to its request.
 */
package com.garteno.readeveyrday.ui.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.EmployeeAdapter;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_my_audit_persontwo)
public class MyAuditPersonActivitytwo extends BaseActivity {
    private List<Map<String, Object>> data_list = new ArrayList<>();
    @InjectView
    RecyclerView recyclerView;
    @InjectView
    SmartRefreshLayout refreshLayout;

    private int page = 1;
    String userid;
    Context context;


    @Override
    protected void Init() {
        setLayTopTitle("员工列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // The first load is sent before the refresh listener is registered. A later pull gesture
        // repeats the same request with the same page value.
        getAuditList();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAuditList();
            }
        });
    }

    /**
     * Asks for the logged-in user's staff list. The reply arrives in onNetSuccess under code 155,
     * which is the case the switch there matches.
     */
    private void getAuditList() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "GetUserList");
        okHttpParam.add("sign", ApiService.SIGN_GetUserList);
        okHttpParam.add("userid", AppData.getInstance(this).getUserId());
        okHttpParam.add("page", page);

        _PostEntry(okHttpParam, 155);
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
            case 155:
                Log.d("员工列表-------", entry.toString());
                // Safe on the first load: stopRefresh does nothing unless a pull gesture is in
                // progress. A failed reply ends the gesture too.
                stopRefresh();
                if (entry.isSuccess()) {
                    Object data = entry.getData();
                    // The payload is read as a JSON object whose user_info field holds a JSON
                    // array string, so that string is parsed a second time into a list of row
                    // maps.
                    JSONObject stringObjectMap = JSON.parseObject(data.toString());
                    String user_info = stringObjectMap.getString("user_info");

                    List<Map<String, Object>> infoList = JSON.parseObject(user_info, new TypeReference<List<Map<String, Object>>>() {
                    });
                    // An empty reply still rebuilds the list, so the adapter's empty view replaces
                    // any rows from an earlier load. The toast only adds a message on top.
                    if (infoList == null || infoList.size() == 0) {
                        showToast("暂无审核信息");
                    }
                    initRecyclerView(infoList);

                } else {
                    showToast(entry.getMsg());
                }

                break;
            case 156:
                Log.d("企业员工审核-------", entry.toString());
                if (entry.isSuccess()) {
                    Object data = entry.getData();
                    Map<String, Object> stringObjectMap = JSON.parseObject(data.toString(), new TypeReference<Map<String, Object>>() {
                    });
                    showToast("审核通过");
                    // After an approval the whole list is requested again, so the approved
                    // member's row shows the server's new state.
                    getAuditList();

                } else {
                    showToast(entry.getMsg());
                }
                break;


            default:
                break;
        }
    }

    private void stopRefresh() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }


    /**
     * Builds a new adapter for every reply instead of updating the old one. The examine callback
     * hands the tapped row's member id to auditInfo, and the empty view is attached before the
     * adapter is set on the RecyclerView.
     */
    private void initRecyclerView(List<Map<String, Object>> dataList) {
        EmployeeAdapter employeeAdapter = new EmployeeAdapter(this, dataList, new EmployeeAdapter.ExamineAdapterListener() {
            @Override
            public void examine(String mId) {
                auditInfo(mId);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        employeeAdapter.setEmptyView(R.layout.audit_no_data, recyclerView);
        recyclerView.setAdapter(employeeAdapter);
    }

    /**
     * Approves one member by id on behalf of the current user. The reply comes back under code
     * 156.
     */
    private void auditInfo(String mid) {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "ComfirmUser");
        okHttpParam.add("sign", ApiService.SIGN_ComfirmUser);
        okHttpParam.add("member_id", mid);
        okHttpParam.add("userid", AppData.getInstance(this).getUserId());

        _PostEntry(okHttpParam, 156);
    }
}
