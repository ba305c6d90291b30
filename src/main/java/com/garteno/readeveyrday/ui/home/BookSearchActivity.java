/*
 * Searches library books by keyword and shows the results page by page in a pull-to-refresh list.
 * Init reads the optional library id and city name from the intent, registers this activity for
 * header and footer pulls, and sends the first request. getSearchBookList posts the current page
 * and keyword with request code 101. onNetSuccess works out the page count, replaces or extends
 * data_list, and rebinds the ListView. The search button and a header pull reset page to 1, while
 * a footer pull advances page until it equals pageCount.
 */
package com.garteno.readeveyrday.ui.home;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.garteno.readeveyrday.util.LocationUtils;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_book_search)
public class BookSearchActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    @InjectView
    private AbPullToRefreshView abCommon_books;
    @InjectView
    ListView lv_search_book;
    @InjectView
    EditText etSearch;
    @InjectView(click = "OnClick")
    Button btSearch;
    @InjectView
    LinearLayout ll_no_data;
    private String libId;
    /**
     * page is 1-based, and pageSize sets the rows per page used to derive pageCount; totalCount
     * and pageCount keep their previous values when the server count fails to parse.
     */
    private int page = 1, totalCount, pageCount, pageSize = 10;
    /**
     * Backs the ListView; item clicks index into this list directly, so it must be the same list
     * that was handed to the adapter.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();
    /**
     * Init overwrites this with the intent's "city_name" extra, which is sent only when no libId
     * is present.
     */
    private String city_name = "渭南市";

    @Override
    protected void Init() {
        setLayTopTitle("智能搜书");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        city_name = getIntent().getStringExtra("city_name");
        libId = getIntent().getStringExtra("libId");
        abCommon_books.setOnFooterLoadListener(this);
        abCommon_books.setOnHeaderRefreshListener(this);
        setListener();
        getSearchBookList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location listener held by the LocationUtils singleton when this screen is
        // destroyed.
        LocationUtils.getInstance(this).removeLocationUpdatesListener();
    }

    private void setListener() {
        lv_search_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into data_list because the adapter shows that list in
                // order; the detail screen receives the row's book_id.
                ShowAty.ShowBookSearchDetail(BookSearchActivity.this, (String) data_list.get(position).get("book_id"), null);
            }
        });
    }



    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * 获取图书搜索列表
     */
    private void getSearchBookList() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Library");
        param.add("class", "SearchNew");
        param.add("sign", ApiService.SIGN_LIBRARY_SEARCH);
        param.add("page", page);
        // The keyword is read from the field on every call, so paging sends whatever text is typed
        // at that moment.
        param.add("key", etSearch.getText().toString());
        // Users who are not logged in are sent as userid "0".
        if (!TextUtils.isEmpty(AppData.getInstance(this).getUserId()))
            param.add("userid", AppData.getInstance(this).getUserId());
        else
            param.add("userid", "0");
        // lib_id is sent when present, and city_name otherwise; the two are never sent together.
        if (!TextUtils.isEmpty(libId))
            param.add("lib_id", libId);
        else {
            param.add("city_name", city_name);
        }
        _PostEntry(param, 101);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        if (requestCode == 101) {
            // Both the header and footer spinners stop as soon as any 101 response arrives,
            // whether it succeeded or not.
            stopRefresh();
            Log.d("获取搜索到的图书为-------", entry.toString());
            if (entry.isSuccess()) {
                if (entry.getData() == null) {
                    showToast("数据异常");
                    return;
                }
                Map<String, Object> value = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                });
                try {
                    totalCount = Integer.parseInt(ToolsText.getValue(value, "count"));
                    // Ceiling division: a count of 25 gives (24)/10+1 = 3 pages, a count of 20
                    // gives 19/10+1 = 2, and a count of 0 gives -1/10+1 = 1, because Java
                    // truncates toward zero.
                    pageCount = (totalCount - 1) / pageSize + 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Page 1 replaces the list with the server's book_info, which can be null when
                // that key is absent; later pages append their rows.
                if (page == 1)
                    data_list = (List<Map<String, Object>>) value.get("book_info");
                else {
                    List<Map<String, Object>> book_info = (List<Map<String, Object>>) value.get("book_info");
                    for (int i = 0; i < book_info.size(); i++) {
                        data_list.add(book_info.get(i));
                    }
                }
                if (data_list != null && data_list.size() > 0) {
                    // A new adapter is built over the whole list on every response, so appended
                    // pages appear through this rebinding.
                    lv_search_book.setAdapter(new CommonAdapter<Map<String, Object>>(this, R.layout.item_book_list_4, data_list) {
                        @Override
                        public void convert(ViewHolder holder, Map<String, Object> data) {
                            holder.setImageUrl(R.id.img_book, ToolsText.getValue(data, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
                            holder.setText(R.id.book_name, ToolsText.getValue(data, "book_name"));
                            holder.setText(R.id.book_author, "作者:" + ToolsText.getValue(data, "author"));
                            holder.setText(R.id.book_press, "出版社:" + ToolsText.getValue(data, "press"));
                            holder.setText(R.id.tv_price_one, "价格：¥" + ToolsText.getValue(data, "sale_price"));
                            holder.setText(R.id.tv_price_two, "原价：¥" + ToolsText.getValue(data, "price"));
                            TextView tv = (TextView) holder.getView(R.id.tv_price_two);
                            // Strikes through the original price so it reads as the pre-discount
                            // amount.
                            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    });
                    ll_no_data.setVisibility(View.GONE);
                } else {
                    lv_search_book.setAdapter(null);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                // An empty or null list after the merge shows a "no results" toast in addition to
                // the empty-state view.
                if (data_list == null || data_list.isEmpty())
                    showToast("未搜索到相关图书");
            } else {
                showToast(entry.getMsg());
            }
        }
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btSearch:
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    showToast("请输入搜索的图书名称");
                    return;
                }
                // A new search starts again from page 1 so that the response replaces the list
                // instead of extending it.
                page = 1;
                getSearchBookList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Equality check: on the last page, for example page 3 of 3, only the spinner stops and a
        // toast is shown; otherwise the next page is requested.
        if (page == pageCount) {
            stopRefresh();
            showToast("已经是最后一页了");
        } else {
            page++;
            getSearchBookList();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The spinner is stopped at once and the first page is fetched again, which replaces the
        // list when the response arrives.
        stopRefresh();
        page = 1;
        getSearchBookList();
    }

    private void stopRefresh() {
        abCommon_books.onHeaderRefreshFinish();
        abCommon_books.onFooterLoadFinish();
    }
}
