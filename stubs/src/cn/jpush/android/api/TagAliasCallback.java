// Stand-in for the JPush Android SDK (cn.jpush.android.api, not served on Maven Central): result of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
