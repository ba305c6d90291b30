// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): the SDK's log helper.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
