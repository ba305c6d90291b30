/*
 * Lists the card types available for one city and starts a card application when the user taps
 * one. Each onResume reloads the list through an OkGo request observed with RxJava on the main
 * thread, replacing mData and the ListView adapter together so tap positions match the rows shown.
 * A tap sends the chosen card's id to UpdateCard, and a reply with status 0 opens the payment
 * screen with the city, the card's deposit and the card id. A second path, getType, posts through
 * _PostEntry with request code 138, which onNetSuccess handles.
 */
package com.garteno.readeveyrday.ui.mine;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_city_card_type)
public class CityCardTypeActivity extends BaseActivity {
	@InjectView
	ListView lv_cartype;

	String city_id;
	String city_name;
	String type;
	/**
	 * Rows are raw JSON maps; the click listener reads card_id, region_id and deposit from the row
	 * at the tapped position.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();

	@Override
	protected void Init() {
		city_name = getIntent().getStringExtra("city_name");
		setLayTopTitle(city_name);
		setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
		// city_id is sent as region_id when listing card types and as city_id when applying, so
		// both calls depend on this extra.
		city_id = getIntent().getStringExtra("city_id");
		addListener();

	}

	public void addListener() {
		lv_cartype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A type of "5" blocks applying and only shows the pending-review message; with
				// any other or empty type the tap proceeds.
				if(!TextUtils.isEmpty(type) && type.equals("5")){
					showToast("管理员卡已申请，等待系统审核");
				}else{
					Map<String,Object>map = mData.get(position);
					ToolsText.getValue(map,"card_id");
					ToolsText.getValue(map,"region_id");
					ToolsText.getValue(map,"deposit");
					// card_id is passed as UpdateCard's type argument, and deposit becomes the
					// payment amount handed on later.
					UpdateCard(ToolsText.getValue(map,"card_id"), ToolsText.getValue(map,"region_id"), ToolsText.getValue(map,"deposit"));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than Init refreshes the list each time the user comes back to
		// this screen.
		GetCardType();
	}
	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public void OnClick(View v) {
		switch (v.getId()) {
		
			default:
			break;
		}
	}
	private void GetCardType() {
		// The request runs on an io thread and results arrive on the main thread, which the
		// adapter update in onNext needs.
		OkGo.<String>post("http://library.example/api").params("app", "Trend").params("class", "GetCardType")
				.params("sign", ApiService.SIGN_GetCardType).params("region_id", city_id)
			.converter(new StringConvert()).cacheMode(CacheMode.NO_CACHE)
			.adapt(new ObservableResponse<String>())
			.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
						@Override
						public void accept(@NonNull Disposable disposable) throws Exception {
						}
					}).observeOn(AndroidSchedulers.mainThread()).
					subscribe(new Observer<com.lzy.okgo.model.Response<String>>() {
						@Override
						public void onSubscribe(@NonNull Disposable disposable) {

						}

						@Override
						public void onNext(@NonNull com.lzy.okgo.model.Response<String> stringResponse) {
							String str = stringResponse.body();
							Log.d("okgo的返回结果", str);
							JSONObject jsonObject = JSONObject.parseObject(str);
							String dataString = jsonObject.getString("data");
							JSONObject dataJSONObject = JSONObject.parseObject(dataString);
							// The body is read as data holding a settingInfo array; the data is
							// then parsed again as a generic map so each list item stays a
							// Map<String, Object>.
							String dataInfo = dataJSONObject.getString("settingInfo");
							Map<String, Object> jsonDataMap = JSON.parseObject(dataString, new TypeReference<Map<String, Object>>() {
							});
							mData = (List<Map<String, Object>>) jsonDataMap.get("settingInfo");
							// A new adapter is built over the new list on every load, so the view
							// and the click listener both use the latest mData.
							lv_cartype.setAdapter(new CommonAdapter<Map<String, Object>>(CityCardTypeActivity.this, R.layout.dialog_item_carttype, mData) {
								@Override
								public void convert(ViewHolder holder,
													Map<String, Object> mapData) {
									holder.setText(R.id.tv_cart_name, ToolsText.getValue(mapData, "card_name"));
									holder.setText(R.id.tv_card_money, ToolsText.getValue(mapData, "deposit"));
									ToolsText.getValue(mapData, "card_id");
								}
							});
						}

						@Override
						public void onError(@NonNull Throwable throwable) {
							throwable.printStackTrace();
							showToast("请求失败");
						}

						@Override
						public void onComplete() {

						}
					});
	}
	private void getType(){
		OkHttpParam param = new OkHttpParam();
		param.add("app", "Cas");
		param.add("class", "UpdateCard");
		param.add("sign", ApiService.SIGN_UPDATECARD);
		param.add("userid", AppData.getInstance(this).getUserId());
		param.add("city_id", city_id);
		param.add("type", type);
		_PostEntry(param, 138);
	}
	
	// regionId is not sent; the request uses the activity's city_id
	private void UpdateCard(String type, String regionId, String payCount) {
		OkGo.<String>post("http://library.example/api").params("app", "Cas").params("class", "UpdateCard")
				.params("sign", ApiService.SIGN_UPDATECARD).params("userid", AppData.getInstance(this).getUserId())
				.params("city_id", city_id).params("type", type)
				.converter(new StringConvert()).cacheMode(CacheMode.NO_CACHE)
				.adapt(new ObservableResponse<String>())
				.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
						@Override
						public void accept(@NonNull Disposable disposable) throws Exception {
						}
					}).observeOn(AndroidSchedulers.mainThread()).
					subscribe(new Observer<com.lzy.okgo.model.Response<String>>() {
						@Override
						public void onSubscribe(@NonNull Disposable disposable) {

						}

						@Override
						public void onNext(@NonNull com.lzy.okgo.model.Response<String> stringResponse) {
							String str = stringResponse.body();
							Log.d("okgo的返回结果", str);
							JSONObject jsonObject = JSONObject.parseObject(str);
							String data = jsonObject.getString("msg");
							String status = jsonObject.getString("status");
							// Status "1" only shows the server's msg; status "0" takes the city id
							// from data and moves on to payment; any other status leaves the
							// screen unchanged.
							if (status.equals("1")) {
								Toast.makeText(CityCardTypeActivity.this, data, Toast.LENGTH_LONG).show();
							} else if (status.equals("0")) {
								JSONObject dataJSONObject = jsonObject.getJSONObject("data");
								String cityId = dataJSONObject.getString("city_id");
								dataJSONObject.getString("type");
								// For example, tapping a row with card_id 3 and deposit 100 calls
								// goPayTypeActivity(cityId, "5", "100", "3"), and the fixed "5"
								// reaches ShowPayType as its type.
								goPayTypeActivity(cityId,"5",payCount, type);
							}

						}

						@Override
						public void onError(@NonNull Throwable throwable) {
							throwable.printStackTrace();
							showToast("请求失败");
						}

						@Override
						public void onComplete() {

						}
					});
	}
	@Override
	protected void onNetSuccess(int requestCode, ResponseEntry entry) {
		super.onNetSuccess(requestCode, entry);
		switch (requestCode) {
		case 138:
			// On success the data is parsed into a map and the review message appears only when
			// type is "5"; on failure the server message is shown.
			if (entry.isSuccess()) {
				Log.d("办卡订单信息-------", entry.getData().toString());
				Map<String, Object> jsonDataMap = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
				});
				if (!TextUtils.isEmpty(type) && type.equals("5")) {
					showToast("管理员卡已申请，等待系统审核");
				}
			} else {
				showToast(entry.getMsg());
			}
			break;

		default:
			break;
		}
	}
	private void goPayTypeActivity(String cityId,String type, String payCount,String carttype){
		HashMap<String,String>params = new HashMap<>();
		// ShowPayType receives this map under the keys cityId, payCount and carttype, together
		// with the type argument.
		params.put("cityId",cityId);
		params.put("payCount",payCount);
		params.put("carttype",carttype);
		ShowAty.ShowPayType(this,params,type);
	}
}
