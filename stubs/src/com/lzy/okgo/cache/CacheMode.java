// Stand-in for OkGo 3.x (not served on Maven Central): the cache modes the app names (it only asks for none).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
