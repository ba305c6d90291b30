/*
 * Camera list for the lib_id taken from the intent. Init requests an EZOpenSDK access token (tag
 * 133) and the camera list (tag 134) back to back without waiting for either, and onNetSuccess
 * routes each reply by its tag. The token is stored on the EZOpenSDK singleton, while the list
 * reply replaces data_list and rebuilds the ListView. Tapping a row hands that camera's deviceNo
 * and number to the video details screen. Pull-to-refresh resets to page 1 and reloads, and footer
 * loading advances the page until it reaches pageCount.
 */
package com.garteno.readeveyrday.ui.mine;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 功能描述:摄像头列表
 */
@InjectLayer(R.layout.activity_video_list)
public class VideoListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    @InjectView
    private AbPullToRefreshView abCommon;
    /**
     * The page number starts at 1. onHeaderRefresh resets it, and onFooterLoad advances it.
     */
    private int page = 1;
    private int pageCount;
    private int pageSize = 10;
    private int totalCount;
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    @InjectView
    ListView lv_list;
    EZDeviceInfo mDeviceInfo;
    String deviceNo, number;


    @Override
    protected void Init() {
        setLayTopTitle("摄像头列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);// 加载监听器
        abCommon.setOnHeaderRefreshListener(this);// 刷新监听器
        // Footer loading starts disabled, leaving only header refresh active.
        abCommon.setLoadMoreEnable(false);
        getAccessToken();
        getVideoList();
    }

    /**
     * 获取token
     */
    private void getAccessToken() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "System");
        okHttpParam.add("class", "GetCamToken");
        okHttpParam.add("sign", ApiService.SIGN_TOKEN);
        _PostEntry(okHttpParam, 133);
    }

    @Override
    protected void onNetSuccess(int tag, ResponseEntry entry) {
        super.onNetSuccess(tag, entry);
        switch (tag) {
            case 133:
                Log.d("token-------", entry.toString());
                if (entry.isSuccess()) {
                    String token = entry.getData().toString();
                    // The token goes onto the EZOpenSDK singleton, so it belongs to the whole
                    // process rather than to this screen.
                    EZOpenSDK.getInstance().setAccessToken(token);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 134:
                if (entry.isSuccess()) {
                    // Each successful reply replaces data_list outright, and initListView builds a
                    // new adapter over it.
                    data_list = JSON.parseObject(entry.getData().toString(), new TypeReference<List<Map<String, Object>>>() {
                    });
                    initListView();
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    /**
     * 摄像头列表
     */
    private void initListView() {
        CommonAdapter<Map<String, Object>> cameraAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_video_list, data_list) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> item) {
                // Each row shows the item's name value.
                helper.setText(R.id.tv, ToolsText.getValue(item,"name"));
            }
        };
        lv_list.setAdapter(cameraAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The values are read from the same data_list that the adapter displays, so list
                // positions line up with map entries.
                deviceNo = (String) data_list.get(position).get("deviceNo");
                number = (String) data_list.get(position).get("number");
                ShowAty.ShowVideoDetails(VideoListActivity.this, deviceNo, number);
            }
        });
    }


    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
    }

    /**
     * 获取摄像头
     */
    private void getVideoList() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "System");
        okHttpParam.add("class", "GetCamList");
        okHttpParam.add("sign", ApiService.SIGN_CAMLIST);
        // The lib_id extra is passed through unchanged from the intent that opened this screen.
        okHttpParam.add("lib_id", getIntent().getStringExtra("lib_id"));
        // Tag 134 sends the reply to the list branch of onNetSuccess.
        _PostEntry(okHttpParam, 134);
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The footer indicator is closed first. When page equals pageCount, the header indicator
        // is closed too and nothing is fetched. For example, page 3 of 3 shows the toast, while
        // page 2 of 3 moves to page 3 and reloads.
        abCommon.onFooterLoadFinish();
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getVideoList();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Stops the indicators at once, then reloads from page 1.
        stopRefresh();
        page = 1;
        getVideoList();
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }
}
