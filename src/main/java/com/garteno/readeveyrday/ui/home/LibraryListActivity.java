/*
 * Shows a list of libraries, either all of them or those near the stored location, and hands the
 * tapped library on. Init picks the request from the type intent extra. Both requests use request
 * code 135, so one branch of onNetSuccess parses either reply into data_list and rebuilds the
 * list. A tap returns the library id to the caller when type is openDoor, and otherwise opens the
 * video screen for that library.
 */
package com.garteno.readeveyrday.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.garteno.readeveyrday.ui.index.UserBean;
import com.garteno.readeveyrday.util.ToolsText;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 图书馆列表
 */
@InjectLayer(R.layout.activity_library_list)

public class LibraryListActivity extends BaseActivity {



    @InjectView
    ListView lv_list;

    /**
     * Library rows from the last successful reply, read through their lib_name and lib_id keys.
     */
    private List<Map<String,Object>> data_list=new ArrayList<>();
    /**
     * Intent extra: AllLib lists every library, and openDoor makes a tap return a result; any
     * other value, null included, gives the nearby list with taps opening videos.
     */
    String type;
    String libId;


    @Override
    protected void Init() {

        setLayTopTitle("图书馆列表");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        type=getIntent().getStringExtra("type");
        // The constant is on the left, so a missing extra (null) falls to the location branch
        // without a null check.
        if("AllLib".equals(type)){
            //查询全部图书馆
            getAllLibList();
        }else{
            //按位置查询图书馆列表
            getLibList();
        }
    }


    /**
     * 查询图书馆
     *
     */
    private void getLibList() {
        UserBean userBean = AppData.getInstance(this).getLogin();
        String Longitude = AppData.getInstance( this ).getLongitude();
        String Latitude = AppData.getInstance( this ).getLat();
        // Both coordinates must be non-empty; otherwise only a toast is shown, no request is sent
        // and the list stays empty.
        if (!TextUtils.isEmpty( Longitude ) && !TextUtils.isEmpty( Latitude )) {
            OkHttpParam param = new OkHttpParam();
            param.add( "app", "System" );
            param.add( "class", "GetLib" );
            param.add( "sign", ApiService.SIGN_GETLIB );
            param.add( "lng", Longitude );
            param.add( "lat", Latitude );
            param.add( "user_id", userBean.getUserid() );
            _PostEntry( param, 135 );

        } else {
            showToast( "未获取到位置，请检查授权" );
        }
    }
    /**
     * 查询所有图书馆
     */
    private void getAllLibList() {
        UserBean userBean = AppData.getInstance(this).getLogin();
        // The request sends only user_id, so it needs no location.
        OkHttpParam param = new OkHttpParam();
        param.add( "app", "System" );
        param.add( "class", "GetLibAll" );
        param.add( "sign", ApiService.SIGN_GETLIBALL );
        param.add( "user_id", userBean.getUserid() );
        _PostEntry( param, 135 );
    }
    @Override

    protected void onNetSuccess(int tag, ResponseEntry entry) {

        super.onNetSuccess(tag, entry);

        if (tag==135){

            if (entry.isSuccess()) {

                // The whole list is replaced by the parsed reply, then the adapter and click
                // listener are set again.
                data_list = JSON.parseObject(entry.getData().toString(), new TypeReference<List<Map<String,Object>>>() {});

                initListView();

            } else {

                showToast(entry.getMsg());

            }

        }

    }


    @Override
    protected void onNetFailure(Call call, Exception e) {
        super.onNetFailure(call, e);
        // String.valueOf turns a null exception message into the text "null" before logging.
        Log.e("图书馆列表",String.valueOf(e.getMessage()));
    }

    private void initListView(){
        lv_list.setAdapter(new CommonAdapter<Map<String,Object>>(this,R.layout.item_video_list,data_list) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item) {
                holder.setText( R.id.tv,ToolsText.getValue(item,"lib_name") );
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                libId = ( String ) data_list.get( position ).get( "lib_id" );

               // An openDoor caller receives result code 999 with lib_id as an extra, and the
               // screen then closes.
               if(!TextUtils.isEmpty(type)&&type.equals("openDoor")){
                   Intent intent = new Intent();
                   intent.putExtra( "lib_id",libId );
                   setResult( 999, intent );
                   finish();

               }else{
                   ShowAty.ShowVideo(LibraryListActivity.this,libId);
               }


            }
        });
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }
}
