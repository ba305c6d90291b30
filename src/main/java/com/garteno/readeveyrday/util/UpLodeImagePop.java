/*
 * Shows a centered dialog offering the camera or the gallery for a new avatar and passes the
 * choice to the listener set with setShowCameraLister. The listener is read when a button is
 * tapped, not when the dialog is built, so it may be set after initPopup. With no listener, a tap
 * only closes the dialog.
 */
package com.garteno.readeveyrday.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * 更换头像的选择框：拍照或从相册选择，选中后回调 {@link ShowCameraLister}
 */
public class UpLodeImagePop {

    private final Activity activity;

    private ShowCameraLister showCameraLister;

    public UpLodeImagePop(Activity activity, View anchor) {
        // 选择框居中显示，不依附 anchor
        this.activity = activity;
    }

    public void setShowCameraLister(ShowCameraLister showCameraLister) {
        this.showCameraLister = showCameraLister;
    }

    /**
     * 弹出选择框；点框外或返回键关闭
     */
    public void initPopup() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("更换头像")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (showCameraLister != null) {
                            showCameraLister.showCamera();
                        }
                    }
                })
                .setNegativeButton("从相册选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (showCameraLister != null) {
                            showCameraLister.showPickImage();
                        }
                    }
                })
                .create();
        // An outside touch or the back key closes the dialog without calling either listener
        // method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * showCamera answers the positive button and showPickImage the negative one.
     */
    public interface ShowCameraLister {

        void showCamera();

        void showPickImage();
    }
}
