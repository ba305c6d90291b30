/*
 * Lets the user drill down from province to city to district, then opens a library catalog search
 * for the chosen region. Init requests the top-level regions. Each list tap stores the tapped
 * row's name and id, moves tag one level on and requests that row's child regions. onNetSuccess
 * swaps each reply into data and rebuilds the list, so list positions index the most recently
 * loaded level. The right-hand query button appears once a province is picked, and both it and a
 * district tap open the search with the ids gathered so far.
 */
package com.garteno.readeveyrday.ui.home;

import android.util.Log;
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
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图书馆查询
 */
@InjectLayer(R.layout.activity_library_catalog)

public class LibraryCatalogActivity extends BaseActivity {


    @InjectView

    TextView tv_choice_pro;

    @InjectView

    TextView tv_choice_city;

    @InjectView

    TextView tv_choice_area;

    @InjectView

    ListView lv_city;

    /**
     * Rows of the currently loaded region level, read through their region_name and region_id
     * keys; each successful reply replaces the whole list.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    /**
     * Selection level: 1 while provinces are listed, 2 for cities, 3 for districts; it only moves
     * forward.
     */
    int tag = 1;

    /**
     * These start empty, so a search run before every level is picked sends empty ids; with only a
     * province picked, city_id and area_id are "" and the label is the province name followed by
     * six spaces.
     */
    private String pro_name = "";
    private String pro_id = "";
    private String city_name = "";
    private String city_id = "";
    private String area_name = "";
    private String area_id = "";


    @Override

    protected void Init() {

        setLayTopTitle("馆藏查询");

        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);

        // The code treats the reply to an empty region_id as the province list, level 1.
        getRegion("");

        addListener();

    }


    public void addListener() {

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Level 3 leaves tag at 3, so tapping another district opens the search again with
                // that district.
                if (tag == 1) {
                    pro_name = (String) data.get(position).get("region_name");
                    pro_id = (String) data.get(position).get("region_id");
                    tag = 2;
                    tv_choice_pro.setText(pro_name);
                    tv_choice_city.setVisibility(View.VISIBLE);
                    // The child list arrives later in onNetSuccess under request code 114.
                    getRegion((String) data.get(position).get("region_id"));
                    setLayTopRightTv("查询");
                } else if (tag == 2) {
                    city_name = (String) data.get(position).get("region_name");
                    city_id = (String) data.get(position).get("region_id");
                    tag = 3;
                    tv_choice_city.setText(city_name);
                    tv_choice_area.setVisibility(View.VISIBLE);
                    getRegion((String) data.get(position).get("region_id"));
                    setLayTopRightTv("查询");
                } else if (tag == 3) {
                    tv_choice_area.setText((String) (data.get(position).get("region_name")));
                    area_name = (String) (data.get(position).get("region_name"));
                    area_id = (String) (data.get(position).get("region_id"));
                    // The label joins the three names with three spaces between each, so A, B and
                    // C give "A   B   C".
                    ShowAty.ShowLib(LibraryCatalogActivity.this,pro_id,city_id,area_id,pro_name + "   " + city_name + "   " + area_name);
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

        // 114 is the request code handed back to onNetSuccess to pick out this reply.
        _PostEntry(param, 114);

    }

    @Override

    protected void onNetSuccess(int tag, ResponseEntry entry) {

        super.onNetSuccess(tag, entry);

        // tag here is the request code parameter, which hides the selection-level field; a reply
        // never changes the level.
        if (tag == 114) {

            if (entry.isSuccess()) {

                Log.d("获取到的城市信息为-------", entry.getData().toString());

                data = JSON.parseObject(entry.getData().toString(), new TypeReference<List<Map<String, Object>>>() {
                });

                lv_city.setAdapter(new CommonAdapter<Map<String, Object>>(LibraryCatalogActivity.this, R.layout.dialog_item_city, data) {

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
    public void onClickRight() {
        super.onClickRight();
         // Uses whatever has been picked so far, and unpicked levels go out as empty strings.
         ShowAty.ShowLib(LibraryCatalogActivity.this,pro_id,city_id,area_id,pro_name + "   " + city_name + "   " + area_name);
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
