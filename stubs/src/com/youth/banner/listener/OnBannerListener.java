// Stand-in for banner 1.4 (com.youth.banner, not served on Maven Central): told which page was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
