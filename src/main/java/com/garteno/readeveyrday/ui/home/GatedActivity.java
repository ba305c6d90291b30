/*
 * Lets a user control a nearby library's door, light or alarm, as chosen by the "type" extra (1, 2
 * or 4). Init reads the login and type, then getLibId asks the server (code 135) for libraries
 * near the stored coordinates. The reply fills data_list, and when it holds exactly one library it
 * sets managerLibId. Every control command goes out under code 136, and its reply sets mType and
 * status, which the next button press reads to decide which light command to send. Managers with
 * several nearby libraries pick one through LibraryListActivity (code 99), whose result fills
 * managerLibId.
 */
package com.garteno.readeveyrday.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.ui.index.UserBean;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@InjectLayer(R.layout.activity_gated)
public class GatedActivity extends BaseActivity {
    Context mContext;
    @InjectView
    ImageView img_back, img_open_close;
    @InjectView
    TextView tv,tv_select_tsg;

    /**
     * Starts empty, so the control button reports no permission until the code-135 reply has
     * filled it.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();

    /**
     * Library that a manager's commands target. It is set from a single-result reply or from the
     * list screen's result, and is null otherwise.
     */
    String managerLibId;
    int type;
    /**
     * Last command type and device status echoed by a code-136 reply; checkUserPermission uses
     * them to choose the light command.
     */
    String mType;
    String status;
    UserBean bean;


    @Override
    protected void Init() {
        mContext = this;
        img_back.setOnClickListener(this);
        img_open_close.setOnClickListener(this);
        tv_select_tsg.setOnClickListener(this);
        bean = AppData.getInstance(this).getLogin();

        // Type 2 gets its label and icon only once a single library is known, in onNetSuccess or
        // onActivityResult.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            img_open_close.setImageResource(R.drawable.tsg_open);
            tv.setText("图书馆门");
        } else if (type == 4) {
            tv.setText("解除告警");
        }
        getLibId();
    }

    private void getLibId() {
        // This local bean shadows the field with the same login read.
        UserBean bean = AppData.getInstance(this).getLogin();
        String jingdu = AppData.getInstance(this).getLongitude();
        String weidu = AppData.getInstance(this).getLat();

        // Without both coordinates no request goes out, so data_list stays empty.
        if (TextUtils.isEmpty(jingdu) || TextUtils.isEmpty(weidu)) {
            showToast("未获取到位置，请检查授权");
            return;
        }

        OkHttpParam mOkHttpParam = new OkHttpParam();
        mOkHttpParam.add("app", "System");
        mOkHttpParam.add("class", "GetLib");
        mOkHttpParam.add("sign", ApiService.SIGN_GETLIB);
        mOkHttpParam.add("lng", jingdu);
        mOkHttpParam.add("lat", weidu);
        mOkHttpParam.add("user_id", bean.getUserid());

        // Code 135 routes the reply to the library-list branch of onNetSuccess.
        _PostEntry(mOkHttpParam, 135);
    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry responseEntry) {
        super.onNetSuccess(requestCode, responseEntry);
        switch (requestCode) {
            case 135:
                if (responseEntry.isSuccess()) {
                    data_list = JSON.parseObject(responseEntry.getData().toString(), new TypeReference<List<Map<String, Object>>>() {
                    });
                    if (data_list != null && data_list.size() > 0) {
                        // With one library its id is taken at once; with more, the name area asks
                        // for a choice.
                        if (data_list.size()==1){
                            tv_select_tsg.setText((String) data_list.get(0).get("lib_name"));
                            if (type == 1) {
                                managerLibId = (String) data_list.get(0).get("lib_id");
                                tv.setText("图书馆门");
                            } else if (type == 2) {
                                managerLibId = (String) data_list.get(0).get("lib_id");
                                // For the light, the current state is fetched straight away so the
                                // first press knows which command to send.
                                openLight(managerLibId, "light_status");
                                img_open_close.setImageResource(R.drawable.tsg_close);
                                tv.setText("图书馆灯");
                            } else if (type == 4) {
                                managerLibId = (String) data_list.get(0).get("lib_id");
                                img_open_close.setImageResource(R.drawable.tsg_close);
                                tv.setText("解除告警");
                            }
                        }else{
                            tv_select_tsg.setText("请选择图书馆");
                        }
                    } else {
                        tv_select_tsg.setVisibility(View.VISIBLE);
                        tv_select_tsg.setText("周边无图书馆");
                    }
                } else {
                    showToast(responseEntry.getMsg());
                }
                break;
            // Door, light and alarm replies all share this code and are told apart by the echoed
            // "type".
            case 136:
                if (responseEntry.isSuccess()) {
                    Log.e("获取灯状态", responseEntry.getData().toString());
                    Map<String, Object> data = JSON.parseObject(responseEntry.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    mType = ToolsText.getValue(data, "type");
                    status = ToolsText.getValue(data, "device_status");

                    // Example: a "light_status" reply with device_status "1" shows tsg_close, and
                    // the next press sends "close". With "0" it shows tsg_open, and the next press
                    // sends "light_open".
                    if (mType.equals("light_status")) {
                        if (status.equals("1")) {
                            img_open_close.setImageResource(R.drawable.tsg_close);
                        } else {
                            img_open_close.setImageResource(R.drawable.tsg_open);
                        }
                    } else if (mType.equals("light_open")) {
                        img_open_close.setImageResource(R.drawable.tsg_close);
                    } else if (mType.equals("close")) {
                        img_open_close.setImageResource(R.drawable.tsg_open);
                    } else if (mType.equals("open")) {
                        img_open_close.setImageResource(R.drawable.tsg_close);
                    }else if (mType.equals("alarmClose")){
                        showToast("解除告警成功");
                    }
                } else {
                    showToast(responseEntry.getMsg());
                }
                break;
        }


    }

    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        Log.e("图书馆列表", e.getMessage() + "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_open_close:
                // This only tests that the lookup found a library; role checks follow in
                // checkUserPermission.
                if (data_list != null && data_list.size() > 0) {
                    checkUserPermission();
                } else {
                    showToast("您没有权限");
                }
                break;
            case R.id.tv_select_tsg:
                // Only managers may pick a library, and only when more than one is nearby;
                // otherwise the tap does nothing.
                if ("1".equals(bean.getIs_manager())) {
                    if (data_list != null && data_list.size()>1) {
                        Intent intent = new Intent(GatedActivity.this, LibraryListActivity.class);
                        intent.putExtra("type", "openDoor");
                        // Answered in onActivityResult under request 99.
                        startActivityForResult(intent, 99);
                    }
                }
                break;
        }
    }

    //检测用户权限
    private void checkUserPermission() {
        // Managers act on managerLibId for the door, light and alarm; other users can only open
        // the door of the first library found.
        if (bean.getIs_manager() != null && bean.getIs_manager().equals("1")) {
            if (data_list == null || data_list.size() == 0 || TextUtils.isEmpty((String) data_list.get(0).get("lib_id"))) {
                showToast("附近没有图书馆");
                return;
            }
            // Several libraries nearby leave managerLibId unset until one is picked from the list.
            if (TextUtils.isEmpty(managerLibId)) {
                showToast("请选择图书馆");
                return;
            }
            if (type == 1) {
                openDoor(managerLibId);
            } else if (type == 2) {
                // The light command is the opposite of the last echoed state. If no status reply
                // has arrived yet, mType is null and nothing is sent.
                if (mType != null && mType.equals("close")) {
                    openLight(managerLibId, "light_open");
                } else if (mType != null && mType.equals("light_open")) {
                    openLight(managerLibId, "close");
                } else if (mType != null && mType.equals("light_status")) {
                    if (status != null && status.equals("1")) {
                        openLight(managerLibId, "close");
                    } else if (status != null && status.equals("0")) {
                        openLight(managerLibId, "light_open");
                    }
                }
            }else if (type==4){
                relieveAlarm(managerLibId,"alarmClose");
            }
        } else {
            if (data_list == null || data_list.size() == 0 || TextUtils.isEmpty((String) data_list.get(0).get("lib_id"))) {
                showToast("附近没有图书馆");
                return;
            }

            // Non-managers opened with type 2 or 4 get no action and no message.
            if (type == 1) {
                openDoor((String) data_list.get(0).get("lib_id"));
            }
        }


    }

    //解除告警
    private void relieveAlarm(String managerLibId,String type) {
        // Builds the same request as openLight; the alarm is cleared by passing "alarmClose" as
        // the type.
        OkHttpParam mOkHttpParam = new OkHttpParam();
        mOkHttpParam.add("app", "Lock");
        mOkHttpParam.add("class", "ControlLock");
        mOkHttpParam.add("sign", ApiService.SIGN_CONTROLLOCK);
        mOkHttpParam.add("lib_id", managerLibId);
        mOkHttpParam.add("type", type);

        _PostEntry(mOkHttpParam, 136);
        Log.e("app", "Lock");
        Log.e("class", "ControlLock");
        Log.e("sign", ApiService.SIGN_CONTROLLOCK);
        Log.e("lib_id", managerLibId);
        Log.e("type", type);
    }

    private void openLight(String managerLibId, String type) {
        OkHttpParam mOkHttpParam = new OkHttpParam();
        mOkHttpParam.add("app", "Lock");
        mOkHttpParam.add("class", "ControlLock");
        mOkHttpParam.add("sign", ApiService.SIGN_CONTROLLOCK);
        mOkHttpParam.add("lib_id", managerLibId);
        mOkHttpParam.add("type", type);

        _PostEntry(mOkHttpParam, 136);
        Log.e("app", "Lock");
        Log.e("class", "ControlLock");
        Log.e("sign", ApiService.SIGN_CONTROLLOCK);
        Log.e("lib_id", managerLibId);
        Log.e("type", type);
    }

    /**
     * Same ControlLock request with the fixed type "open". The reply echoes "open", which switches
     * the icon to tsg_close.
     */
    private void openDoor(String libId) {
        OkHttpParam mOkHttpParam = new OkHttpParam();
        mOkHttpParam.add("app", "Lock");
        mOkHttpParam.add("class", "ControlLock");
        mOkHttpParam.add("sign", ApiService.SIGN_CONTROLLOCK);
        mOkHttpParam.add("lib_id", libId);
        mOkHttpParam.add("type", "open");

        _PostEntry(mOkHttpParam, 136);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list screen must return result code 999 with a "lib_id" extra; any other result
        // leaves managerLibId unchanged.
        if (requestCode == 99 && resultCode == 999 && data != null) {
            managerLibId = data.getStringExtra("lib_id");
            Log.e("managerLibId", managerLibId + "");
            // For the light, the chosen library's state is requested so the next press knows which
            // command to send.
            if (type == 2) {
                openLight(managerLibId, "light_status");
                img_open_close.setImageResource(R.drawable.tsg_close);
                tv.setText("图书馆灯");
            }
        }
    }
}
