/*
 * Offers two static checks: whether a tag or alias text is acceptable for push, and whether a
 * network is connected.
 */
package com.garteno.readeveyrday.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.garteno.readeveyrday.util.NetManager;

import java.util.regex.Pattern;

/**
 * 推送别名、标签的校验与网络判断
 */
public class ExampleUtil {

    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /**
     * 别名、标签只能含汉字、字母、数字和 _!@#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        // Empty or null input fails before the pattern runs; for example, "reader_01" passes and
        // "a b" fails on the space.
        return !TextUtils.isEmpty(s) && TAG_ALIAS.matcher(s).matches();
    }

    /**
     * 是否有已连接的网络，同 {@link NetManager#isOpenNetwork()}
     */
    public static boolean isConnected(Context context) {
        return new NetManager(context).isOpenNetwork();
    }
}
