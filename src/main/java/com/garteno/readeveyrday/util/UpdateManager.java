/*
 * Asks the user whether to update. On confirm, it hands apkUrl to the system as an ACTION_VIEW
 * intent, so whatever app handles that URL does the download. Declining only closes the dialog.
 */
package com.garteno.readeveyrday.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * 版本更新：提示有新版本，确认后交给系统下载安装包
 */
public class UpdateManager {

    private final Context mContext;

    private final String apkUrl;

    public UpdateManager(Context context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    /**
     * 弹出更新提示框
     */
    public void checkUpdateInfo() {
        new AlertDialog.Builder(mContext)
                .setTitle("软件版本更新")
                .setMessage("有最新的软件包，是否下载更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Runs after the dialog is dismissed. A null apkUrl makes Uri.parse throw
     * NullPointerException, and a URL no app can open throws ActivityNotFoundException; both end
     * in a short toast.
     */
    private void downloadApk() {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
        } catch (ActivityNotFoundException | NullPointerException e) {
            Toast.makeText(mContext, "无法下载更新", Toast.LENGTH_SHORT).show();
        }
    }
}
