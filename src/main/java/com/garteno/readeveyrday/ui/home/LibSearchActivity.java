/*
 * Searches for books by title within one library and region, lists the results in a paged
 * pull-to-refresh list, and can hand the library's location to an installed map app for
 * navigation. Init reads the intent extras and picks the region level, then every search path
 * (search button, resume, header pull, footer pull) sets page and calls getSearchBookList, which
 * posts request code 115. onNetSuccess handles that reply: it derives pageCount from the returned
 * count, merges the book_info rows into data_list and puts a new adapter over it. data_list is
 * shared between that adapter and the item click handler.
 */
package com.garteno.readeveyrday.ui.home;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.garteno.readeveyrday.util.AMapUtil;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.view.pull.AbPullToRefreshView;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_lib_search)
public class LibSearchActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	@InjectView(click = "OnClick")
	Button btSearch;
	@InjectView
	EditText etSearch;
	@InjectView
	TextView regionName;
	@InjectView(click = "OnClick")
	TextView libName;
	@InjectView(click = "OnClick")
	ImageView iv_dao_hang;
	@InjectView
	ListView lv_search_book;
	@InjectView
	private AbPullToRefreshView abCommon_books;
	private String region_name;
	private String lib_name;
	private String lib_id;
	/**
	 * region_id and type are both set in initData and sent with every search request.
	 */
	private String region_id;
	private String type;
	/**
	 * These defaults are replaced by getStringExtra, which returns null for a missing extra.
	 * TextUtils.isEmpty treats null as empty.
	 */
	private String pro_id = "";
	private String city_id = "";
	private String area_id = "";
	private String companyLat;
	private String companyLng;
    /**
     * The page number is 1-based. It is reset to 1 before any new search and raised only by
     * onFooterLoad.
     */
    private int page=1;
	/**
	 * Stays 0 until a reply with a count that can be parsed.
	 */
	private int pageCount;
	private int pageSize=10;
	private int totalCount;
	private List<Map<String, Object>> data_list=new ArrayList<Map<String, Object>>();
	@Override
	protected void Init() {
		setLayTopTitle("搜索图书");
		setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
		initData();
		setListener();
	}

	private void initData() {
		region_name = getIntent().getStringExtra("regionName");
		pro_id = getIntent().getStringExtra("pro_id");
		city_id = getIntent().getStringExtra("city_id");
		area_id = getIntent().getStringExtra("area_id");
		lib_name = getIntent().getStringExtra("lib_name");
		lib_id = getIntent().getStringExtra("lib_id");
		companyLat = getIntent().getStringExtra("lat");
		companyLng = getIntent().getStringExtra("lng");

		regionName.setText(region_name);
		libName.setText(lib_name);

		// Uses the most specific region that was given. For example, an empty area_id and a
		// non-empty city_id give region_id = city_id and type "2". When all three are empty,
		// pro_id is used with type "1", even if it is null.
		if (!TextUtils.isEmpty(area_id)) {
			region_id = area_id;
			type = "3";
		} else if (!TextUtils.isEmpty(city_id)) {
			region_id = city_id;
			type = "2";
		} else {
			region_id = pro_id;
			type = "1";
		}
		abCommon_books.setOnFooterLoadListener(this);
		abCommon_books.setOnHeaderRefreshListener(this);
	}

	private void getBaiduNe() {
		if (AMapUtil.isInstallByRead("com.baidu.BaiduMap")) {
			// The destination string joins the coordinates and the region and library names, as
			// "latlng:<lat>,<lng>|name:<region><lib>".
			AMapUtil.getBaiDuNaviActivity(LibSearchActivity.this, "",
					"latlng:" + companyLat + "," + companyLng + "|name:"
							+ region_name + lib_name, "", "", "", "", "", "",
					"");
			Log.e("GasStation", "百度地图已经安装");
		} else if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
			AMapUtil.getGaoDeNevActivity(LibSearchActivity.this, "天天读书",
					null, companyLat, companyLng, "1", "2");
			Log.e("GasStation", "高德地图客户端已经安装");
		} else {
			showToast("请先安装地图客户端");
			Log.e("GasStation", "没有安装百度地图客户端");
			Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	@Override
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btSearch:
			if(TextUtils.isEmpty(etSearch.getText().toString())){
				showToast("请输入搜索的图书名称");
				return;
			}
			// A new search starts again from the first page.
			page = 1;
			getSearchBookList();
			break;
		case R.id.iv_dao_hang:
			getBaiduNe();
			break;
		default:
			break;
		}
	}

	private void setListener() {
		lv_search_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The library id from the intent is passed along with the tapped row.
				ShowAty.ShowLibSearchDetail(LibSearchActivity.this,data_list.get(position),lib_id);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first display, from the first page with the
		// current search text. The text may be empty here even though the search button refuses an
		// empty search.
		page = 1;
		getSearchBookList();
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	/**
	 * 搜索图书 接口
	 */
	private void getSearchBookList() {
		OkHttpParam param = new OkHttpParam();
		param.add("app", "Library");
		param.add("class", "AllLibSearch");
		param.add("sign", ApiService.SIGN_ALLLIBSEARCH);
		param.add("page", page);
		param.add("key",etSearch.getText().toString());
		param.add("region_id",region_id);
		param.add("type",type);
		param.add("lib_id",lib_id);
		// The reply comes back through onNetSuccess with this same code 115.
		_PostEntry(param, 115);
	}

	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry entry) {
		super.onNetSuccess(requestCode, entry);
		// After the base class handling, replies with other request codes are ignored here.
		if (requestCode == 115) {
			// Both indicators are stopped before isSuccess is checked, so a failed reply ends them
			// too.
			stopRefresh();
			Log.d("馆藏搜索到的图书为-------", entry.toString());
			if (entry.isSuccess()) {
				// entry代表json的总对象
				Map<String, Object> map = JSON.parseObject(entry.getData()
						.toString(), new TypeReference<Map<String, Object>>() {
				});
				try {
					totalCount = Integer.parseInt(ToolsText.getValue(map, "count"));
					// Ceiling division. With totalCount 25 and pageSize 10, (24/10)+1 = 3 pages.
					// With totalCount 0, -1/10 truncates to 0, which gives 1 page.
					pageCount=((totalCount-1)/pageSize)+1;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Page 1 starts the list again; a later page is added below. Item clicks index
				// into this same list, so positions match the adapter.
				data_list = ToolsText.pageRows(data_list, page, (List<Map<String, Object>>) map.get("book_info"));
				if(data_list.size()==0){
					showToast("未搜索到相关图书");
				}
				// A fresh adapter is made over data_list after each successful reply.
				lv_search_book.setAdapter(new CommonAdapter<Map<String, Object>>(this,R.layout.item_book_list_4,data_list){
					@Override
					public void convert(ViewHolder holder, Map<String, Object> maps) {
						holder.setImageUrl(R.id.img_book, ToolsText.getValue(maps, "pic"), R.drawable.scsjlbx, R.drawable.scsjlbx);
						holder.setText(R.id.book_name, ToolsText.getValue(maps, "book_name"));
						holder.setText(R.id.book_author, "作者:"+ToolsText.getValue(maps, "author"));
						holder.setText(R.id.book_press, "出版社:"+ToolsText.getValue(maps, "press"));
						holder.setText(R.id.tv_price_one,"价格：¥"+ToolsText.getValue(maps, "sale_price"));
						holder.setText(R.id.tv_price_two,"原价：¥"+ToolsText.getValue(maps, "price"));
						((TextView)holder.getView(R.id.tv_price_two)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
				});
			} else {
				showToast(entry.getMsg());
			}
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Stops at the last page. For example, with pageCount 3 and page 3, no request is sent and
		// only the toast is shown.
		if (page == pageCount) {
			stopRefresh();
			showToast("已经是最后一页了");
			return;
		}
		page++;
		getSearchBookList();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Stops the indicator at once. The reply stops it again in onNetSuccess.
		stopRefresh();
		page = 1;
		getSearchBookList();
	}

	/**
	 * Ends both the header and footer indicators, whichever one started.
	 */
	private void stopRefresh() {
		abCommon_books.onHeaderRefreshFinish();
		abCommon_books.onFooterLoadFinish();
	}

}
