/*
 * Reports whether the device has a connected active network, using the context given to the
 * constructor. It returns false when the connectivity service or an active network is absent.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetManager {

    private final Context context;

    public NetManager(Context context) {
        this.context = context;
    }

    /**
     * 是否有已连接的网络
     */
    public boolean isOpenNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
