/*
 * First registration step: the user picks a member type ("city", "company" or "school") and, for
 * the last two, a library from a server-supplied list. Switching to company or school posts
 * request 132, and onNetSuccess stores the returned list in data_list. Tapping the selector turns
 * data_list into a one-level picker that sets lib_id and the shown name. Submit forwards
 * memberType and lib_id to the next registration screen.
 */
package com.garteno.readeveyrday.ui.index;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.ShowAty;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.view.popview.CustomPopup;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 注册界面
 */

@InjectLayer(R.layout.activity_user_regist)
public class RegisterActivity extends BaseActivity {

    @InjectView
    RadioButton radio_btn_one, radio_btn_two, radio_btn_three;
    @InjectView
    RadioGroup radio;
    @InjectView(click = "OnClick")
    Button btSubmit;
    @InjectView(click = "OnClick")
    LinearLayout regist_document_type;
    @InjectView
    TextView tv_register_document;
    /**
     * Starts as "city" to match radio_btn_one, which Init checks.
     */
    String memberType = "city";
    private CustomPopup customPopup;
    OptionsPickerView pvOptions;  //学校公司弹出框
    /**
     * Set only when an item is picked in the picker; the city path forwards it unchanged, possibly
     * null.
     */
    String lib_id;
    /**
     * Library rows from the latest 132 response, each map read by its "realName" and "lib_id"
     * keys. It is null while a request is pending.
     */
    List<Map<String, Object>> data_list = new ArrayList<>();


    @Override
    protected void Init() {
        setLayTopTitle("注册");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        radio_btn_one.setChecked(true);
        // The library selector is hidden for the default personal type.
        regist_document_type.setVisibility(View.GONE);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the first two buttons is treated as school.
                if (checkedId == radio_btn_one.getId()) {    //个人
                    memberType = "city";
                    regist_document_type.setVisibility(View.GONE);
                } else if (checkedId == radio_btn_two.getId()) { //公司
                    regist_document_type.setVisibility(View.VISIBLE);
                    memberType = "company";
                    // Each switch refetches the list and clears the shown name, so a library
                    // chosen for the other type has to be picked again.
                    RegBefore("company");
                    tv_register_document.setText("");
                } else {//学校
                    regist_document_type.setVisibility(View.VISIBLE);
                    memberType = "school";
                    RegBefore("school");
                    tv_register_document.setText("");
                }
            }
        });
    }

    /**
     * 左键处理
     */
    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit: //下一步
                // Personal members go on without a library; the other types must have a library
                // name shown first.
                if (memberType.equals("city")) {
                    ShowAty.ShowRegisterTwo(RegisterActivity.this, memberType, lib_id);
                } else {
                    if (TextUtils.isEmpty(getEditText(tv_register_document))) {
                        showToast("请选择图书馆名称");
                        return;
                    }
                    ShowAty.ShowRegisterTwo(RegisterActivity.this, memberType, lib_id);
                }
                break;
            //弹出
            case R.id.regist_document_type:
                initNameSelect();
                break;
        }
    }

    private void initNameSelect() {
        final List<String> idList = new ArrayList<>();
        final List<String> nameList = new ArrayList<>();
        // Returns silently while the fetch is pending or when the list is empty, so the tap opens
        // nothing.
        if (data_list == null || data_list.size() == 0) {
            return;
        }
        // Builds two parallel lists so that picker index options1 maps to both the name and the
        // id; for example, picking index 0 sets lib_id from row 0.
        for (int i = 0; i < data_list.size(); i++) {
            // Both values are cast to String, so a non-string value in the response would throw
            // ClassCastException here.
            nameList.add((String) data_list.get(i).get("realName"));
            idList.add((String) data_list.get(i).get("lib_id"));
        }
        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                lib_id = idList.get(options1);
                tv_register_document.setText(nameList.get(options1));

            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).setCancelText("取消").setSubmitText("确认").setContentTextSize(18).setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.line_color)).setTitleSize(20).
                        setTitleText("").setOutSideCancelable(true).setTitleColor(Color.BLACK).setSubmitColor(getResources().getColor(R.color.title_color))
                .setCancelColor(getResources().getColor(R.color.black_text)).setTitleBgColor(getResources().getColor(R.color.white))
                .setBgColor(getResources().getColor(R.color.white)).setSelectOptions(1).isDialog(false).isRestoreItem(true).build();
        // Only one level is supplied, so options2 and options3 in the listener carry no meaning.
        pvOptions.setPicker(nameList);
        pvOptions.show();
    }

    private void RegBefore(String type) {
        // Clearing the list first makes the selector do nothing until this request's response
        // arrives.
        data_list = null;
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "RegBefore");
        okHttpParam.add("sign", ApiService.SIGN_REGBEFORE);
        okHttpParam.add("type", type);
        _PostEntry(okHttpParam, 132);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 132:
                Log.d("学校公司数据-------", entry.toString());
                if (entry.isSuccess()) {
                    String strResult = entry.getData().toString();
                    // The TypeReference keeps the generic list-of-maps type, so fastjson builds
                    // maps instead of untyped objects.
                    data_list = JSON.parseObject(strResult, new TypeReference<List<Map<String, Object>>>() {});
                    // An empty or null list only shows a toast, and the selector then stays inert.
                    if (data_list == null || data_list.size() == 0) {
                        showToast("暂无图书馆");
                    }
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }
}
