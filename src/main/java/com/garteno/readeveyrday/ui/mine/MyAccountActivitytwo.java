/*
 * Shows and edits the signed-in user's profile and replaces their avatar. Each resume posts a
 * GetUserDetail request, and onNetSuccess tells replies apart by request code: 111 fills the
 * views, 120 confirms saved edits and 121 confirms the avatar upload. Tapping the head image opens
 * UpLodeImagePop, which calls back into showCamera or showPickImage. The chosen picture then goes
 * through the system cropper, is saved as a PNG and is uploaded. The imageFile field carries the
 * picture between these steps, first as the camera's output file and then as the saved PNG, and it
 * is kept when the activity is recreated.
 */
package com.garteno.readeveyrday.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garteno.readeveyrday.ApiService;
import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.app.AppData;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.https.OkHttpParam;
import com.garteno.readeveyrday.https.ResponseEntry;
import com.garteno.readeveyrday.https.XGlide;
import com.garteno.readeveyrday.ui.index.UserBean;
import com.garteno.readeveyrday.util.Constants;
import com.garteno.readeveyrday.util.StringUtils;
import com.garteno.readeveyrday.util.ToolsText;
import com.garteno.readeveyrday.util.UpLodeImagePop;
import com.garteno.readeveyrday.view.CircularImage;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

@InjectLayer(R.layout.activity_my_accounttwo)
public class MyAccountActivitytwo extends BaseActivity implements UpLodeImagePop.ShowCameraLister {

    @InjectView
    TextView tvUsername;
    @InjectView
    TextView tvUsertel;
    @InjectView
    TextView tvUserbir;
    @InjectView
    TextView etFax;
    @InjectView
    TextView tv_suoshuguan;
    @InjectView
    EditText et_id_card;
    @InjectView
    EditText xb;
    @InjectView
    EditText jj_name;
    @InjectView
    EditText jj_tel;
    @InjectView
    EditText etQq;
    @InjectView
    EditText wx;
    @InjectView
    TextView tv_card_name;
    @InjectView(click = "OnClick")
    Button btn_submit;
    @InjectView(click = "OnClick")
    CircularImage iv_head;
    @InjectView(click = "OnClick")
    RelativeLayout rl_suoshuguantwo;
    @InjectView(click = "OnClick")
    TextView tv_changetwo;

    /**
     * Set by takePhoto to the file the camera writes, then replaced in onActivityResult by the PNG
     * from saveAvatar that updateHeadPicture uploads.
     */
    private File imageFile;
    /**
     * Last bitmap returned by the cropper; it is shown in iv_head before the upload starts.
     */
    private Bitmap avatar;


    /**
     * Built by takePhoto for the camera and rebuilt from imageFile when the camera returns,
     * because this field is not kept in the saved instance state.
     */
    Uri contentUri;//文件内容Uri
    String mCurrentPhotoPath;

    @Override
    protected void Init() {
        setLayTopTitle("我的档案");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // setOnClickListener replaces any listener already on this view, so taps here open
        // SelecLibraryActivity; OnClick has no case for this id.
        RelativeLayout rl_suoshu_guans= (RelativeLayout) findViewById(R.id.rl_suoshuguantwo);
        rl_suoshu_guans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivitytwo.this, SelecLibraryActivity.class);
                MyAccountActivitytwo.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the views from the server every time the screen comes back to the front,
        // including after returning from any screen started here.
        getMyInfo();
    }

    /**
     * Keeps the camera's output file while the screen is made again during the camera's turn.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("imageFile", imageFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the file so the SINGLE_REQUEST_CAMERA branch of onActivityResult can still find
        // the photo after the activity was recreated.
        imageFile = (File) savedInstanceState.getSerializable("imageFile");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }


    /**
     * Posts a GetUserDetail request for the stored user id; the reply reaches onNetSuccess under
     * request code 111.
     */
    private void getMyInfo() {
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "GetUserDetail");
        param.add("sign", ApiService.SIGN_GETUSERDETAIL);
        param.add("userid", AppData.getInstance(MyAccountActivitytwo.this).getUserId());
        _PostEntry(param, 111);
    }

    /**
     * Uploads the given file as the user's avatar under request code 121; the loading indicator
     * shown here is hidden in the 121 branch of onNetSuccess.
     */
    public void updateHeadPicture(File file) {
        showLoading("正在上传用户头像");
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "UploadAvatar");
        param.add("sign", ApiService.SIGN_UPLOADAVATAR);
        param.add("userid", AppData.getInstance(MyAccountActivitytwo.this).getUserId());
        param.add("file", file);
        _PostEntry(param, 121);

    }

    @Override
    protected void onNetSuccess(int requestCode, ResponseEntry entry) {
        super.onNetSuccess(requestCode, entry);
        switch (requestCode) {
            case 111:
                Log.d("我为-------", entry.toString());
                if (entry.isSuccess()) {
                    // The data is parsed as a map of field names to values, and each view gets one
                    // field read through ToolsText.getValue.
                    Map<String, Object> userInfo = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    tvUsername.setText(ToolsText.getValue(userInfo, "realname"));
                    tvUsertel.setText(ToolsText.getValue(userInfo, "phone"));
                    tvUserbir.setText(ToolsText.getValue(userInfo, "birth"));
                    String library_name = ToolsText.getValue(userInfo, "library_name");
                    tv_suoshuguan.setText(library_name);
                    etFax.setText(ToolsText.getValue(userInfo, "email"));
                    String gender = ToolsText.getValue(userInfo, "gender");
                    // Gender codes map to text: "0" to "未知", "1" to "男", "2" to "女"; any other
                    // value leaves the text in xb as it was. updateUserDetail maps this text back
                    // to a code.
                    if (gender.equals("0")) {
                        xb.setText("未知");
                    } else if (gender.equals("1")) {
                        xb.setText("男");
                    } else if (gender.equals("2")) {
                        xb.setText("女");
                    }
                    et_id_card.setText(ToolsText.getValue(userInfo, "idcard"));
                    etQq.setText(ToolsText.getValue(userInfo, "QQ"));
                    wx.setText(ToolsText.getValue(userInfo, "Wechat"));
                    jj_name.setText(ToolsText.getValue(userInfo, "link_name"));
                    jj_tel.setText(ToolsText.getValue(userInfo, "link_phone"));
                    XGlide.init(MyAccountActivitytwo.this).displayCircle(iv_head, ToolsText.getValue(userInfo, "avatar"), R.drawable.iv_head);
                } else {
                    showToast(entry.getMsg());

                }
                break;
            case 120:
                Log.d("修改用户个人信息-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("修改成功");
                    // After a successful save the profile is fetched again, so the views show what
                    // the server stored.
                    getMyInfo();
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 121:
                // Hidden before the result check, so the indicator from updateHeadPicture goes
                // away whether the server accepts the upload or not.
                hideLoading();
                Log.d("获取到的上传头像-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast(entry.getMsg());
                    getMyInfo();
                    // The reply's data is stored as the avatar of the saved login user, so the
                    // login record kept by AppData carries the new value.
                    UserBean user = AppData.getInstance(MyAccountActivitytwo.this).getLogin();
                    user.setAvatar(entry.getData().toString());
                    AppData.getInstance(MyAccountActivitytwo.this).saveLogin(user);

                } else {
                    showToast(entry.getMsg());
                }
                break;
        }


    }

    /**
     * jj_tel is checked first: empty text, or text that StringUtils.isTel rejects, shows a toast
     * and sends nothing. Only the editable fields go into the request; name, phone, birth date,
     * email and library are not sent.
     */
    private void updateUserDetail() {
        if (TextUtils.isEmpty(getEditText(jj_tel))) {
            showToast("电话不能为空");
            return;
        }
        if (!StringUtils.isTel(getEditText(jj_tel))) {
            showToast("电话格式有误");
            return;
        }
        OkHttpParam param = new OkHttpParam();
        param.add("app", "Cas");
        param.add("class", "UpdateUserDetail");
        param.add("sign", ApiService.SIGN_UPDATEUSERDETAIL);
        param.add("userid", AppData.getInstance(MyAccountActivitytwo.this).getUserId());
        param.add("idcard", getEditText(et_id_card));
        param.add("link_name", getEditText(jj_name));
        param.add("link_phone", getEditText(jj_tel));
        param.add("qq", getEditText(etQq));
        param.add("wechat", getEditText(wx));
        // The gender text turns back into a code by substring. Text containing "男" sends "1"
        // (checked first, so it wins if both appear), text containing "女" sends "2", and anything
        // else, including "未知" or empty text, sends "0".
        if (getEditText(xb).contains("男")) {
            param.add("gender", "1");
        } else if (getEditText(xb).contains("女")) {
            param.add("gender", "2");
        } else {
            param.add("gender", "0");
        }
        // The reply arrives in onNetSuccess under request code 120.
        _PostEntry(param, 120);
    }

    @Override
    public void OnClick(View v) {
        // Handles the views registered with click = "OnClick": btn_submit saves the edits, iv_head
        // opens the picture-source popup and tv_changetwo opens the phone-number change screen.
        switch (v.getId()) {
            case R.id.btn_submit:
                updateUserDetail();

                break;
            case R.id.iv_head:

                //传入当前view现实弹窗popupWindow
                UpLodeImagePop pop = new UpLodeImagePop(this,iv_head);
                pop.initPopup();
                //实现接口 对相机的调用
                pop.setShowCameraLister(this);
                break;
            case R.id.tv_changetwo:
                startActivity(new Intent(MyAccountActivitytwo.this, ChangePhoneNumberActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step, whether camera, gallery or cropper, ends the avatar flow
        // here without uploading.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }


        switch (requestCode) {
            case Constants.SINGLE_REQUEST_CAMERA:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // Uses the same authority string as takePhoto, so the URI points at the file
                    // the camera was told to write.
                    contentUri = FileProvider.getUriForFile(this, "com.garteno.readeveyrday", imageFile);
                } else {
                    contentUri = Uri.fromFile(imageFile);
                }
                crop(contentUri);
                break;

            case Constants.REQUEST_CROP_IMAGE:
                // The cropper returns the bitmap in the "data" extra because crop() asks for
                // return-data. Null extras, or a bitmap that could not be saved, end the flow
                // without uploading.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    avatar = extras.getParcelable("data");
                    imageFile = saveAvatar(avatar);
                    if (imageFile != null) {
                        iv_head.setImageBitmap(avatar);
                        updateHeadPicture(imageFile);
                    }
                }

                break;
            case Constants.SINGLE_REQUEST_IMAGE:
                // A gallery pick goes straight to the cropper with the URI the picker returned.
                crop(data.getData());
                break;
        }
    }

    /**
     * 显示照相
     */
    @Override
    public void showCamera() {
        // On Android 6.0 and later the camera and storage-read permissions are checked one at a
        // time. The first missing one is requested, and the method returns without starting the
        // camera.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermission(Constants.CAMERA_CODE, Manifest.permission.CAMERA);
                return;
            }
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermission(100, Manifest.permission.READ_EXTERNAL_STORAGE);
                return;
            }
            takePhoto();
        } else {
            takePhoto();
        }
    }

    @Override
    public void showPickImage() {
        // Without the storage-read permission, the permission is requested and the gallery is not
        // opened. Otherwise the gallery opens, and its pick returns as SINGLE_REQUEST_IMAGE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//6.0权限处理
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermission(100, Manifest.permission.READ_EXTERNAL_STORAGE);
                return;
            }
        }
        //启动gallery  取图
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.SINGLE_REQUEST_IMAGE);
    }

    public static boolean isSdcardExist() {
        // True only when shared external storage is mounted with read and write access.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    protected void takePhoto() {
        // Cleared first, so a file from an earlier attempt is not kept when storage is unmounted
        // or no camera app exists.
        imageFile = null;
        if (!isSdcardExist()) {
            showToast("SD card does not exist, can't take pictures");
            return;
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the capture intent. Starting the intent
        // then would throw ActivityNotFoundException, so nothing is started.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            imageFile = createTakePhotoFile();
            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //如果在Android6.0以上,使用FileProvider获取Uri
                    contentUri = FileProvider.getUriForFile(this, "com.garteno.readeveyrday", imageFile);
                    // Each app that can handle the capture intent gets write access to the content
                    // URI, so whichever camera app runs can save into imageFile.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                } else {
                    contentUri = Uri.fromFile(imageFile);
                }
                // EXTRA_OUTPUT makes the camera write the full picture to this file instead of
                // returning a thumbnail, which is why onActivityResult works from imageFile rather
                // than the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                startActivityForResult(takePictureIntent, Constants.SINGLE_REQUEST_CAMERA);
            }
        }
    }


    //创建一个新的文件
    private File createTakePhotoFile() {
        // The folder sits under the app's external Pictures directory. The file is only named
        // here, not created; the camera app writes it. A name such as userHead plus the current
        // milliseconds gives each shot its own file.
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = new File(storageDir,
                "userHead" + System.currentTimeMillis() + ".jpg");

        mCurrentPhotoPath = image.getPath();
        return image;
    }


    /**
     * Asks a system cropper for a square 1:1 crop scaled to 200 by 200 pixels, returned as a
     * bitmap in the "data" extra because return-data is true. The result comes back as
     * REQUEST_CROP_IMAGE. The read grant lets the cropper open FileProvider or gallery content
     * URIs.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Constants.REQUEST_CROP_IMAGE);
    }

    /**
     * Writes the bitmap as a PNG into an avatar folder and returns the new file. It returns null
     * when the bitmap is null or recycled, the folder cannot be made, or the file cannot be
     * opened.
     */
    private File saveAvatar(Bitmap avatar) {
        File targetPath = null;
        if (avatar == null || avatar.isRecycled()) {
            return null;
        }
        File dir = null;
        // The internal files folder is used when external storage is mounted. Otherwise, or when
        // that folder does not exist, the cache folder is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            dir = getFilesDir();
        }
        if (dir == null || !dir.exists()) {
            dir = getCacheDir();
        }
        File dirPath = new File(dir, "avatar");
        boolean isSuccess = false;
        if (!dirPath.exists()) {
            isSuccess = dirPath.mkdirs();
        } else {
            isSuccess = true;
        }
        if (isSuccess) {
            targetPath = new File(dirPath, "avatar" + System.currentTimeMillis() + ".png");
            OutputStream os = null;
            try {
                os = new FileOutputStream(targetPath);
                // PNG is lossless, so the quality value 100 does not change the output.
                avatar.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (FileNotFoundException e) {
                return null;
            } finally {
                if (os != null) {
                    try {
                        // A failure while closing is ignored, and the path is still returned.
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            return null;
        }

        return targetPath;
    }

}
