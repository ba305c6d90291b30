/*
 * Shows and edits the user's profile and avatar. onResume calls getMyInfo, request 111, whose
 * reply fills the fields. The submit button checks the contact phone, posts the editable fields as
 * request 120, and a success reloads the profile. Tapping the avatar opens UpLodeImagePop, which
 * calls showCamera or showPickImage; both paths end in the system crop screen, whose 200×200
 * bitmap saveAvatar writes to a PNG that is uploaded as request 121. imageFile and contentUri are
 * shared between takePhoto and onActivityResult, so the camera result uses the file chosen before
 * the camera started.
 */
package com.garteno.readeveyrday.ui.mine;

import android.Manifest;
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

/**
 * 我的档案.
 */
@InjectLayer(R.layout.activity_my_account)
public class MyAccountActivity extends BaseActivity implements UpLodeImagePop.ShowCameraLister {
    @InjectView
    TextView tvUsername;
    @InjectView
    TextView tvUsertel;
    @InjectView
    TextView tvUserbir;
    @InjectView
    TextView etFax;
    @InjectView
    EditText xb;
    @InjectView
    EditText et_id_card;
    @InjectView
    TextView tv_card_name;
    /**
     * click = "OnClick" sends taps on tv_change, iv_head and btn_submit to OnClick, where they are
     * told apart by view id.
     */
    @InjectView(click = "OnClick")
    TextView tv_change;
    @InjectView
    EditText etQq;
    @InjectView
    EditText wx;
    @InjectView
    EditText jj_name;
    @InjectView
    EditText jj_tel;
    @InjectView(click = "OnClick")
    CircularImage iv_head;
    @InjectView(click = "OnClick")
    Button btn_submit;
    //头像图片
    private Bitmap avatar;
    //上传头像图片
    private File imageFile;
    //通用资源标识符
    Uri contentUri;
    //图片文件路径
    String mCurrentPhotoPath;

    @Override
    protected void Init() {
        setLayTopTitle("我的档案");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
    }

    /**
     * Reloading on each resume means changes made elsewhere, such as a new phone from
     * ChangePhoneNumberActivity, appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyInfo();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    //获取用户数据
    private void getMyInfo() {
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "GetUserDetail");
        okHttpParam.add("sign", ApiService.SIGN_GETUSERDETAIL);
        okHttpParam.add("userid", AppData.getInstance(this).getUserId());
        _PostEntry(okHttpParam, 111);
    }

    //我的档案上传头像
    public void updateHeadPicture(File file) {
        showLoading("正在上传用户头像");
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "UploadAvatar");
        okHttpParam.add("sign", ApiService.SIGN_UPLOADAVATAR);
        okHttpParam.add("userid", AppData.getInstance(this).getUserId());
        okHttpParam.add("file", file);
        _PostEntry(okHttpParam, 121);
    }

    @Override
    protected void onNetSuccess(int whichRequest, ResponseEntry entry) {
        super.onNetSuccess(whichRequest, entry);
        switch (whichRequest) {
            case 111:
                Log.d("我为-------", entry.toString());
                if (entry.isSuccess()) {
                    Map<String, Object> data = JSON.parseObject(entry.getData().toString(), new TypeReference<Map<String, Object>>() {
                    });
                    tvUsername.setText(ToolsText.getValue(data, "realname"));
                    tvUsertel.setText(ToolsText.getValue(data, "phone"));
                    tvUserbir.setText(ToolsText.getValue(data, "birth"));
                    String library_name = ToolsText.getValue(data, "library_name");
                    etFax.setText(ToolsText.getValue(data, "email"));
                    // Codes 0, 1 and 2 become 未知, 男 and 女; any other value leaves the field as it
                    // was. updateUserDetail turns these labels back into the same codes.
                    String gender = ToolsText.getValue(data, "gender");
                    if (gender.equals("0")) {
                        xb.setText("未知");
                    } else if (gender.equals("1")) {
                        xb.setText("男");
                    } else if (gender.equals("2")) {
                        xb.setText("女");
                    }
                    et_id_card.setText(ToolsText.getValue(data, "idcard"));
                    etQq.setText(ToolsText.getValue(data, "QQ"));
                    wx.setText(ToolsText.getValue(data, "Wechat"));
                    jj_name.setText(ToolsText.getValue(data, "link_name"));
                    jj_tel.setText(ToolsText.getValue(data, "link_phone"));
                    String avatar = ToolsText.getValue(data, "avatar");
                    // The avatar URL is drawn as a circle, with the iv_head drawable as
                    // placeholder.
                    XGlide.init(this).displayCircle(iv_head, avatar, R.drawable.iv_head);
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 120:
                //修改用户个人信息
                Log.d("修改用户个人信息-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast("修改成功");
                    getMyInfo();
                } else {
                    showToast(entry.getMsg());
                }
                break;
            case 121:  //我的档案上传头像
                // Hiding the loader before checking the result closes it on both success and
                // failure.
                hideLoading();
                Log.d("获取到的上传头像-------", entry.toString());
                if (entry.isSuccess()) {
                    showToast(entry.getMsg());
                    getMyInfo();
                    // The returned data is stored as the avatar of the saved login, so screens
                    // that read the stored login see the new picture.
                    UserBean login = AppData.getInstance(this).getLogin();
                    login.setAvatar(entry.getData().toString());
                    AppData.getInstance(this).saveLogin(login);
                } else {
                    showToast(entry.getMsg());
                }
                break;
        }
    }

    //修改用户信息
    private void updateUserDetail() {
        if (TextUtils.isEmpty(getEditText(jj_tel))) {
            showToast("电话不能为空");
            return;
        }
        if (!StringUtils.isTel(getEditText(jj_tel))) {
            showToast("电话格式有误");
            return;
        }
        OkHttpParam okHttpParam = new OkHttpParam();
        okHttpParam.add("app", "Cas");
        okHttpParam.add("class", "UpdateUserDetail");
        okHttpParam.add("sign", ApiService.SIGN_UPDATEUSERDETAIL);
        okHttpParam.add("userid", AppData.getInstance(this).getUserId());
        okHttpParam.add("idcard", getEditText(et_id_card));
        okHttpParam.add("link_name", getEditText(jj_name));
        okHttpParam.add("link_phone", getEditText(jj_tel));
        okHttpParam.add("qq", getEditText(etQq));
        okHttpParam.add("wechat", getEditText(wx));
        // Matching uses contains, and 男 is tested first; text with neither character, such as 未知,
        // is sent as "0".
        if (getEditText(xb).contains("男")) {
            okHttpParam.add("gender", "1");
        } else if (getEditText(xb).contains("女")) {
            okHttpParam.add("gender", "2");
        } else {
            okHttpParam.add("gender", "0");
        }

        _PostEntry(okHttpParam, 120);
    }

    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:  //头像选择
                UpLodeImagePop upLodeImagePop = new UpLodeImagePop(MyAccountActivity.this, iv_head);
                upLodeImagePop.initPopup();
                upLodeImagePop.setShowCameraLister(this);
                break;
            case R.id.btn_submit:  //提交
                updateUserDetail();
                break;
            case R.id.tv_change:  //更改电话
                startActivity(new Intent(MyAccountActivity.this, ChangePhoneNumberActivity.class));
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick, photo or crop does nothing. Picking and
     * camera both lead to crop, and the crop result leads to saving and upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The cropped bitmap comes back in the "data" extra because crop asks for
                // return-data; if saveAvatar returns null, nothing is shown or uploaded.
                case Constants.REQUEST_CROP_IMAGE:   //裁剪后获取图片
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
                case Constants.SINGLE_REQUEST_IMAGE:   //相册选择
                    crop(data.getData());
                    break;
                case Constants.SINGLE_REQUEST_CAMERA:   //相机获取
                    // The uri is built again from the imageFile that takePhoto chose, with the
                    // same FileProvider authority on API 23 and above, so crop reads the photo the
                    // camera just wrote.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //provider认证授权
                        contentUri = FileProvider.getUriForFile(this, "com.garteno.readeveyrday", imageFile);
                    } else {
                        contentUri = Uri.fromFile(imageFile);
                    }
                    crop(contentUri);
                    break;
            }
        }
    }

    /**
     * Each call asks for at most one missing permission, camera before storage, and opens the
     * camera only when both are held; below API 23 it goes straight to takePhoto.
     */
    @Override
    public void showCamera() {
        //先检查权限，再开启相机
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermission(Constants.CAMERA_CODE, Manifest.permission.CAMERA);
            } else if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermission(100, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    /**
     * On API 23 and above the gallery opens only when read-storage permission is held; otherwise
     * that permission is requested with code 100 and no picker opens on this call.
     */
    @Override
    public void showPickImage() {
        //先检查权限，再开启相册
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermission(100, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.SINGLE_REQUEST_IMAGE);
            }
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.SINGLE_REQUEST_IMAGE);
        }

    }

    /*
     * Determine whether the SD card exists
     */
    public static boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //调用相机
    protected void takePhoto() {
        // Clearing imageFile first means that if no camera app resolves the intent, nothing starts
        // and imageFile stays null.
        imageFile = null;
        if (!isSdcardExist()) {
            showToast("SD card does not exist, can't take pictures");
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            imageFile = createTakePhotoFile();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //provider认证授权
                contentUri = FileProvider.getUriForFile(this, "com.garteno.readeveyrday", imageFile);
                // Every activity that can take the capture intent is granted write access to the
                // uri, since the camera app writes the photo through it.
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, contentUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                contentUri = Uri.fromFile(imageFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(takePictureIntent, Constants.SINGLE_REQUEST_CAMERA);
        }
    }

    //创建图片文件路径
    private File createTakePhotoFile() {
        // The photo goes into a take_photo folder under the app's external pictures directory,
        // named userHead<current millis>.jpg so each shot gets a new file.
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File image = new File(dir, "userHead" + System.currentTimeMillis() + ".jpg");
        mCurrentPhotoPath = image.getPath();
        return image;
    }

    //开始裁剪
    private void crop(Uri uri) {
        // The read-permission flag lets the crop screen open FileProvider uris from the camera
        // path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置数据uri和类型为图片类型
        intent.setDataAndType(uri, "image/*");
        // 显示View为可裁剪的
        intent.putExtra("crop", "true");
        // 裁剪的宽高的比例为1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // return-data makes the crop screen put the bitmap in the result Intent instead of writing
        // a file; onActivityResult reads it from the extras.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Constants.REQUEST_CROP_IMAGE);
    }

    //把头像保存到本地文件夹
    private File saveAvatar(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = null;
        // The storage check only chooses between the internal files directory and the cache
        // directory, both of them inside the app's own storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getFilesDir();
        }
        if (dir == null || !dir.exists()) {
            dir = getCacheDir();
        }
        File avatarDir = new File(dir, "avatar");
        if (!avatarDir.exists()) {
            boolean success = avatarDir.mkdirs();
            if (!success) {
                return null;
            }
        }
        File avatar = new File(avatarDir, "avatar" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(avatar);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (out != null) {
                // An error on close is ignored, and the file is still returned.
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return avatar;
    }
}
