/*
 * Checks whether an app is installed and builds deep-link intents that open the Baidu or Amap map
 * client for route planning or navigation. Each builder pins its intent to one client package with
 * setPackage and hands it to start. If the client is missing, start shows a short toast instead of
 * letting ActivityNotFoundException escape.
 */
package com.garteno.readeveyrday.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.garteno.readeveyrday.app.MyApp;

/**
 * 调起百度地图、高德地图客户端导航
 */
public class AMapUtil {

    /**
     * 是否安装了 packageName 对应的应用
     */
    public static boolean isInstallByRead(String packageName) {
        try {
            // Only whether the lookup succeeds matters, so flags 0 asks for no extra package
            // details; a missing package throws NameNotFoundException, which becomes false.
            MyApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 百度地图路线规划（参数为其 URI 接口的同名参数）
     */
    public static void getBaiDuNaviActivity(Context context, String origin, String destination, String mode,
                                            String region, String origin_region, String destination_region,
                                            String coord_type, String zoom, String src) {
        // appendQueryParameter percent-encodes each value, so callers pass raw text, and the
        // parameters appear in the URI in call order.
        Uri uri = Uri.parse("baidumap://map/direction").buildUpon()
                .appendQueryParameter("origin", origin)
                .appendQueryParameter("destination", destination)
                .appendQueryParameter("mode", mode)
                .appendQueryParameter("region", region)
                .appendQueryParameter("origin_region", origin_region)
                .appendQueryParameter("destination_region", destination_region)
                .appendQueryParameter("coord_type", coord_type)
                .appendQueryParameter("zoom", zoom)
                .appendQueryParameter("src", src)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits resolution to that one app, so when it is not installed startActivity
        // throws and start shows the toast rather than offering another handler.
        intent.setPackage("com.baidu.BaiduMap");
        start(context, intent);
    }

    /**
     * 高德地图导航到 lat,lon（参数为其 URI 接口的同名参数）
     */
    public static void getGaoDeNevActivity(Context context, String sourceApplication, String poiname, String lat,
                                           String lon, String dev, String style) {
        Uri.Builder builder = Uri.parse("androidamap://navi").buildUpon()
                .appendQueryParameter("sourceApplication", sourceApplication);
        // poiname is optional and is left out of the URI when null, while lat, lon, dev and style
        // are appended every time.
        if (poiname != null) {
            builder.appendQueryParameter("poiname", poiname);
        }
        builder.appendQueryParameter("lat", lat)
                .appendQueryParameter("lon", lon)
                .appendQueryParameter("dev", dev)
                .appendQueryParameter("style", style);
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        start(context, intent);
    }

    /**
     * Catches only ActivityNotFoundException, and the toast is shown with the passed context.
     */
    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "请先安装地图客户端", Toast.LENGTH_SHORT).show();
        }
    }
}
