/*
 * Shows two lists in one ListView: a paged list of the user's messages, and a list of camera
 * pictures for one library. Init wires the pull-to-refresh view and both tab clicks, then fetches
 * page 1 of messages. Each response comes back through onNetSuccess, keyed by request id 123
 * (messages) or 137 (pictures), and rebuilds the list adapter. The fields page, pageCount and type
 * are shared across these steps. Header refresh and footer load change page and refetch messages,
 * while the picture response turns both pulls off, so paging only ever applies to messages.
 */
package com.garteno.readeveyrday.ui.mine;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_my_message)
public class MyMessageActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    @InjectView
    ListView lv_list;
    /**
     * Taken from the server's "count" field on each message response; it stays 0 until the first
     * parse succeeds.
     */
    private int totalCount;
    private int page = 1;
    /**
     * The request sends only page, never a size, so this value is used just to derive pageCount.
     */
    private int pageSize = 10;
    private int pageCount;
    private List<Map<String, Object>> data_list = new ArrayList<>();

    @InjectView
    private AbPullToRefreshView abCommon;

    @InjectView
    private TextView tv_message;

    @InjectView
    private TextView tv_alarm;

    /**
     * Stays 0 after Init's first load because no tab has been clicked yet; item clicks act only
     * once it is 2.
     */
    private int type;

    @Override
    protected void Init() {
        setLayTopTitle("消息列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                // Switching tabs always starts the message list again from its first page.
                page = 1;
                tv_message.setTextColor(getResources().getColor(R.color.title_color));
                tv_alarm.setTextColor(getResources().getColor(R.color.textblack));
                getMessageList();
            }
        });
        tv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                tv_message.setTextColor(getResources().getColor(R.color.textblack));
                tv_alarm.setTextColor(getResources().getColor(R.color.title_color));
                getAlarmList();
            }
        });
        getMessageList();
    }

    private void getAlarmList() {
        page = 1;
        OkHttpParam entry = new OkHttpParam();
        entry.add("app", "System");
        entry.add("class", "GetCamPicList");
        entry.add("sign", ApiService.SIGN_GETCAMPICLIST);
        entry.add("lib_id", "1");
        // 137 is the id that onNetSuccess uses to route this response to the picture branch.
        _PostEntry(entry, 137);
    }

    /**
     * Replaced wholesale by each 137 response; it is not merged with earlier results.
     */
    List<Map<String, Object>> img_data_list;

    private void setListener() {
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                } else if (type == 2) {
                    // The row shown, which is still a message until the alarm list arrives.
                    Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
                    // Rows without a "pic" value are ignored, so only rows with an image open the
                    // preview.
                    if (TextUtils.isEmpty((String) item.get("pic"))) {
                    } else {
                        ShowAty.ShowReviewImage(MyMessageActivity.this, (String) item.get("pic"));
                    }
                }
            }
        });
    }


    @Override
    public void onClickLeft() {
        super.onClickLeft();
        this.finish();
    }

    private void getMessageList() {
        OkHttpParam entry = new OkHttpParam();
        entry.add("app", "System");
        entry.add("class", "MessageList");
        entry.add("sign", ApiService.SIGN_MESSAGELIST);
        entry.add("page", page);
        entry.add("userid", AppData.getInstance(this).getUserId());
        // 123 routes the reply to the message branch of onNetSuccess; the page sent is whatever
        // page holds at call time.
        _PostEntry(entry, 123);
    }


    @Override
    protected void onNetSuccess(int requestId, ResponseEntry entry) {
        super.onNetSuccess(requestId, entry);
        switch (requestId) {
            case 123:
                // Runs before the success check, so the spinner stops even when the server reports
                // an error.
                stopRefresh();
                Log.d("我的消息为-------", entry.toString());
                if (entry.isSuccess()) {
                    String json = entry.getData().toString();
                    Map<String, Object> temp = JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
                    });
                    try {
                        totalCount = Integer.parseInt(ToolsText.getValue(temp, "count"));
                        // Ceiling division by pageSize: a count of 25 gives (24)/10+1 = 3 pages,
                        // and a count of 0 gives (-1)/10+1 = 1, since Java truncates toward zero.
                        pageCount = (totalCount - 1) / pageSize + 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Re-enables both pulls, which the picture response turns off.
                    abCommon.setLoadMoreEnable(true);
                    abCommon.setPullRefreshEnable(true);
                    // The new rows and the current page go to ToolsText.pageRows, and its result
                    // becomes data_list, the list the new adapter shows.
                    data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) temp.get("message_list"));
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(MyMessageActivity.this, R.layout.item_my_message, data_list) {

                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> itemData) {
                            holder.setText(R.id.message_info, ToolsText.getValue(itemData, "message_info"));
                            holder.setText(R.id.message_time, ToolsText.getValue(itemData, "ctime"));
                        }
                    });
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 137:
                if (entry.isSuccess()) {
                    String data = entry.getData().toString();
                    img_data_list = JSON.parseObject(data, new TypeReference<List<Map<String, Object>>>() {
                    });
                    abCommon.setLoadMoreEnable(false);
                    abCommon.setPullRefreshEnable(false);
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(MyMessageActivity.this, R.layout.item_my_alarm, img_data_list) {

                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> itemData) {
                            holder.setText(R.id.tv_name, ToolsText.getValue(itemData, "lib_name"));
                            holder.setText(R.id.tv_time, ToolsText.getValue(itemData, "ctime"));
                            ImageView img = (ImageView) holder.getView(R.id.img);
                            Glide.with(MyMessageActivity.this).load(ToolsText.getValue(itemData, "pic")).into(img);
                        }
                    });
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Exact equality with pageCount: with 3 pages, loads go 1→2→3, and the next pull at 3 only
        // shows the last-page toast.
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
        } else {
            page++;
            getMessageList();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The header spinner is closed at once, and page resets so the reload replaces the list
        // from page 1.
        stopRefresh();
        page = 1;
        getMessageList();
    }

    private void stopRefresh() {
        // Both ends are closed because callers don't track which gesture started the request.
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

}
