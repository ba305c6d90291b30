/*
 * Lets the user choose which library their account belongs to and confirms the choice with the
 * server. The radio group sets memberType; choosing company or school shows the name row and
 * fetches that type's library list, which onNetSuccess stores in data_list. Tapping the name row
 * opens a wheel picker over data_list that sets lib_id and the shown name. Submit sends userid,
 * memberType and lib_id through OkGo and closes the screen when the reply status is 0.
 */
package com.garteno.readeveyrday.ui.mine;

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
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.bean.genhuantushu;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.view.popview.CustomPopup;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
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
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_selec_library)
public class SelecLibraryActivity extends BaseActivity {
    @InjectView(click = "OnClick")
    Button btSubmit;
    @InjectView
    RadioGroup radio;
    @InjectView
    RadioButton radio_btn_one, radio_btn_two, radio_btn_three;
    @InjectView
    TextView tv_register_document;
    @InjectView(click = "OnClick")
    LinearLayout regist_document_type;

    OptionsPickerView pvOptions;
    private CustomPopup customPopup;
    /**
     * One of "city", "company" or "school", sent as account_type; "city" needs no library name.
     */
    String memberType = "city";
    /**
     * Replaced by each successful list reply; a failed reply leaves the previous list in place.
     */
    List<Map<String, Object>> data_list = new ArrayList<>();
    /**
     * Set only by the picker, from the entry at the chosen index; sent empty if nothing was
     * picked.
     */
    String lib_id="";

    @Override
    protected void Init() {
        setLayTopTitle("选择所属图书馆");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // Because the first button is checked before the listener is attached, Init triggers no
        // list fetch. The name row starts hidden to match "city".
        radio_btn_one.setChecked(true);
        regist_document_type.setVisibility(View.GONE);//默认隐藏
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio_btn_one.getId()) {
                    memberType = "city";
                    regist_document_type.setVisibility(View.GONE);
                } else if (checkedId == radio_btn_two.getId()) {
                    // Each switch to company or school refetches that type's list and clears the
                    // shown name, so a name from the other type's list is not left on screen.
                    regist_document_type.setVisibility(View.VISIBLE);
                    memberType = "company";
                    RegBefore("company");
                    tv_register_document.setText("");
                } else {
                    regist_document_type.setVisibility(View.VISIBLE);
                    memberType = "school";
                    RegBefore("school");
                    tv_register_document.setText("");

                }
            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void OnClick(View v) {
        int id = v.getId();
        if (id == R.id.btSubmit) {
            // Only company and school require a picked name, and the check reads the name label,
            // not lib_id.
            if (!memberType.equals("city")&&TextUtils.isEmpty(getEditText(tv_register_document))) {
                showToast("请选择图书馆名称");
                return;
            }
            ComfirmLib();
        } else if (id == R.id.regist_document_type) {
            initNameSelect();
        }
    }

    //选择所属学校信息----------------------------------
    private void initNameSelect() {
        List<String> idList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();

        // With no list yet, whether the reply is pending, failed or empty, the tap does nothing.
        if (data_list == null || data_list.size() == 0) {
            return;
        }
        // Builds two lists in the same order, so picker index i maps to the i-th entry's "lib_id":
        // picking the second name takes lib_id from data_list.get(1). Both values are cast to
        // String, so each entry's realName and lib_id must be JSON strings or null.
        for (int i = 0; i < data_list.size(); i++) {
            nameList.add((String) data_list.get(i).get("realName"));
            idList.add((String) data_list.get(i).get("lib_id"));
        }

        //条件选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                lib_id = idList.get(options1);
                tv_register_document.setText(nameList.get(options1));
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {
            }
        })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.line_color))//设置分割线的颜色
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.title_color))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.black_text))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色 Night mode
                .setBgColor(getResources().getColor(R.color.white))//滚轮背景颜色 Night mode
                .setSelectOptions(1)  //设置默认选中项
                .isDialog(false)
                .isRestoreItem(true)
                .build();
        // The picker is rebuilt on every tap, so it always shows the current data_list.
        pvOptions.setPicker(nameList);//添加数据源
        pvOptions.show();
    }

    /*--------------------下拉学校列表--------*/
    private void RegBefore(String typestr) {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "RegBefore");
        param.add("sign", ApiService.SIGN_REGBEFORE);
        param.add("type", typestr);
        _PostEntry(param, 132);
    }//查询学校注册信息-----------

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        // Only request code 132, sent by RegBefore, is handled here; super runs first for every
        // reply.
        if (requestCode == 132) {
            Log.d("学校公司数据-------", entry.toString());
            if (entry.isSuccess()) {
                // Parses the data as a list of maps. An empty list only shows a warning, and the
                // name row then does nothing when tapped.
                data_list = JSON.parseObject(entry.getData().toString(), new TypeReference<List<Map<String, Object>>>() {
                });
                if (data_list == null || data_list.size() == 0) {
                    showToast("暂无图书馆");
                    return;
                }
            } else {
                showToast(entry.getMsg());
            }
        }
    }

    /**
     * This request goes straight through OkGo rather than _PostEntry. It runs on the io scheduler
     * and is delivered on the main thread, so onNext can show toasts and finish the activity.
     */
    private void ComfirmLib() {
        String url = "http://api.library.example/api";
        OkGo.<String>post(url)
                .params("app", "Cas")
                .params("class", "ComfirmLib")
                .params("sign", ApiService.SIGN_ComfirmLib)
                .params("userid", AppData.getInstance(SelecLibraryActivity.this).getLogin().getUserid())
                .params("account_type", memberType)
                .params("lib_id", lib_id)
                .converter(new StringConvert())
                .cacheMode(CacheMode.NO_CACHE)//缓存模式
                .adapt(new ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Response<String> stringResponse) {
                        String body = stringResponse.body();
                        Log.d("okgo的返回结果", body);
                        Gson gson = new Gson();
                        genhuantushu genhuantushu = gson.fromJson(body, genhuantushu.class);
                        Log.d("okgo的返回结果信息", genhuantushu.getMsg());//Parsed with Gson
                        // Status 0 means success and closes the screen; any other status shows the
                        // server message and keeps the screen open for another try.
                        if (genhuantushu.getStatus() != 0) {
                            showToast(genhuantushu.getMsg());
                            return;
                        }
                        SelecLibraryActivity.this.finish();

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Request failures end here with a generic toast, and the screen stays
                        // open.
                        e.printStackTrace();
                        showToast("请求失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
