/*
 * Shows one page at a time of a library's borrowing ranking, fetched from the
 * "Library"/"RankingNew" endpoint. Init reads the library id or city from the intent, hooks the
 * pull-to-refresh view and asks for page 1. onNetSuccess picks out the reply tagged 105, works out
 * the page count and binds that page's rows. The header and footer callbacks reset or advance
 * `page` before asking again, and the request, the rank numbers and the last-page check all read
 * `page`. Tapping a row opens that book's search detail and closes this screen.
 */
package com.garteno.readeveyrday.ui.home;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

@InjectLayer(R.layout.activity_common_list)
public class BooksListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener{

    @InjectView
    LinearLayout ll_no_data;

    @InjectView
    private AbPullToRefreshView abCommon;

    @InjectView
    ListView lv_list;

    /**
     * `page` is 1-based and is sent to the server; pageSize is never sent and only serves for the
     * page count and ranks.
     */
    private int page=1,pageSize=10;

    /**
     * Both come from the reply's "count"; if it fails to parse they keep their earlier values,
     * which are 0 before the first good reply.
     */
    private int pageCount,totalCount;

    /**
     * Holds only the rows of the page on screen, because each reply replaces it; row clicks index
     * into that page.
     */
    private List<Map<String, Object>>data_list=new ArrayList<>();

    String city_name,libId;

    @Override
    protected void Init() {
        setLayTopTitle("热书排行");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        city_name =getIntent().getStringExtra("city_name");
        libId  =getIntent().getStringExtra("libId");
        abCommon.setOnFooterLoadListener(this);
        abCommon.setOnHeaderRefreshListener(this);
        setListener();
        getRankingList();
    }

    private void setListener(){
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row's "book_id" and null, then finishes so that back does not return
                // to the list.
                ShowAty.ShowBookSearchDetail(BooksListActivity.this, (String) data_list.get(position).get("book_id"), null);
                finish();
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    private void getRankingList() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "RankingNew");
        param.add("sign", ApiService.SIGN_RANKING);
        param.add("page", page);
        param.add("userid", AppData.getInstance(this).getUserId());
        // Only one filter is sent: the library id if non-empty, otherwise the city name.
        if (!TextUtils.isEmpty(libId)) {
            param.add("lib_id", libId);
        } else {
            param.add("city_name", city_name);
        }
        // 105 is the action code handed back to onNetSuccess, which uses it to match the reply to
        // this request.
        _PostEntry(param, 105);
    }

    @Override
    protected void onNetSuccess(int action, ResponseEntry entry) {
        super.onNetSuccess(action, entry);
        if (action == 105) {
            // Both spinners stop first, so they end even when the reply fails or has no rows.
            stopRefresh();
            Log.d("热书排行-------", entry.toString());
            if (entry.isSuccess()) {
                Map<String, Object> map = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                });
                try {
                    totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
                    // Ceiling division: a count of 25 gives (24/10)+1 = 3 pages, and a count of 0
                    // gives (-1/10)+1 = 1, because Java division truncates toward zero.
                    pageCount = (totalCount - 1) / pageSize + 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The list is replaced rather than appended to, so a footer load swaps in the next
                // page instead of growing the list.
                data_list = (List<Map<String, Object>>) map.get("book_info");
                if (data_list != null && data_list.size() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    lv_list.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_book_list_1, data_list) {
                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> item) {
                            holder.setImageUrl(R.id.img_book, ToolsText.getValue(item, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                            holder.setText(R.id.book_name, ToolsText.getValue(item, "book_name"));
                            // The rank comes from the row's place in the whole ranking (the
                            // earlier pages plus its position), not from a server field.
                            holder.setText(R.id.book_author, "排名:" + ((page - 1) * pageSize + holder.getMyPosition() + 1));
                            holder.setText(R.id.book_press, "借阅次数:" + ToolsText.getValue(item, "borrowed_num"));
                        }
                    });
                } else {
                    lv_list.setAdapter(null);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            } else {
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        abCommon.onFooterLoadFinish();
        // With 3 pages, footer pulls fetch pages 2 and 3, and the next pull stops here with the
        // last-page toast.
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
            return;
        }
        page++;
        getRankingList();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        stopRefresh();
        // Going back to page 1 also restarts the rank numbers at 1.
        page = 1;
        getRankingList();
    }

    private void stopRefresh() {
        abCommon.onHeaderRefreshFinish();
        abCommon.onFooterLoadFinish();
    }

}
