/*
 * Returns the stored user id through AppData's shared instance for the given context.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;

import com.garteno.readeveyrday.app.AppData;

/**
 * 登录用户信息，同 {@link AppData}
 */
public class UserInfoXml {

    public static String getUserId(Context context) {
        return AppData.getInstance(context).getUserId();
    }
}
