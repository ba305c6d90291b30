/*
 * Lets the user pick a province, then a city, then a district, and returns all three choices to
 * the calling screen. Init asks for the top-level regions. Each tap stores the row's name and id,
 * moves tag one level on and requests that row's children, and onNetSuccess swaps the reply into
 * data and rebuilds the list. A district tap packs the picks into the result intent and closes the
 * screen, and any touch that no view inside the screen handles closes it too.
 */
package com.garteno.readeveyrday.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.adapter.CommonAdapter;
import com.garteno.readeveyrday.adapter.ViewHolder;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.dialog_city_list)
public class SelectCityDialog extends BaseActivity {


    @InjectView

    TextView tv_choice_pro;

    @InjectView

    TextView tv_choice_city;

    @InjectView

    TextView tv_choice_area;

    @InjectView

    ListView lv_city;

    /**
     * Rows of the current level, keyed by region_name and region_id; each successful reply
     * replaces the list.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /**
     * Level being picked: 1 provinces, 2 cities, 3 districts.
     */
    int tag = 1;

    /**
     * These start null and are filled on the level 1 and level 2 taps, and both of those happen
     * before a district tap can build the result.
     */
    private String pro_name;

    private String pro_id;

    private String city_name;

    private String city_id;


    @Override

    protected void Init() {

        // The reply to an empty region_id is handled as the province list.
        getRegion("");

        addListener();

    }


    public void addListener() {

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (tag == 1) {

                    pro_name = (String) data.get(position).get("region_name");

                    pro_id = (String) data.get(position).get("region_id");

                    tag = 2;

                    tv_choice_pro.setText(pro_name);

                    tv_choice_city.setVisibility(View.VISIBLE);

                    // The child list arrives later in onNetSuccess under request code 114.
                    getRegion((String) data.get(position).get("region_id"));

                } else if (tag == 2) {

                    city_name = (String) data.get(position).get("region_name");

                    city_id = (String) data.get(position).get("region_id");

                    tag = 3;

                    tv_choice_city.setText(city_name);

                    tv_choice_area.setVisibility(View.VISIBLE);

                    getRegion((String) data.get(position).get("region_id"));

                } else if (tag == 3) {

                    // No request is sent here, because level 3 ends the flow instead of loading a
                    // fourth list.
                    tv_choice_area.setText((String) (data.get(position).get("region_name")));

                    Intent intent = new Intent();

                    intent.putExtra("area_name", (String) (data.get(position).get("region_name")));

                    intent.putExtra("area_id", (String) (data.get(position).get("region_id")));

                    intent.putExtra("pro_name", pro_name);

                    intent.putExtra("pro_id", pro_id);

                    intent.putExtra("city_name", city_name);

                    intent.putExtra("city_id", city_id);

                    // The caller gets all six extras, and the area values come straight from
                    // the tapped row.
                    setResult(RESULT_OK, intent);

                    // Closing right after setResult hands RESULT_OK and the extras to the caller.
                    finish();

                }

            }

        });

    }

    /**

     * 获取地区列表

     */

    private void getRegion(String region_id) {

        OkHttpParam param = new OkHttpParam();

        param.add("app", "Trend");

        param.add("class", "GetRegionByPid");

        param.add("sign", ApiService.SIGN_GETREGION);

        param.add("region_id", region_id);

        _PostEntry(param, 114);

    }

    @Override

    protected void onNetSuccess(int tag, ResponseEntry entry) {

        super.onNetSuccess(tag, entry);

        // tag here is the request code parameter, which hides the level field of the same name.
        if (tag == 114) {

            if (entry.isSuccess()) {

                Log.d("获取到的城市信息为-------", entry.getData().toString());

                data = JSON.parseObject(entry.getData().toString(), new TypeReference<List<Map<String, Object>>>() {
                });

                lv_city.setAdapter(new CommonAdapter<Map<String, Object>>(SelectCityDialog.this, R.layout.dialog_item_city, data) {

                    @Override

                    public void convert(ViewHolder holder, Map<String, Object> item) {

                        holder.setText(R.id.tv_city_name, ToolsText.getValue(item, "region_name"));

                    }

                });

            } else {

                showToast(entry.getMsg());

            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
