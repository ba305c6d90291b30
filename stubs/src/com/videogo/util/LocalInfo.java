// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): the SDK's local display and sound settings.
package com.videogo.util;

public class LocalInfo {

    private static final LocalInfo INSTANCE = new LocalInfo();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mNavigationBarHeight;
    private boolean mSoundOpen = true;

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
    }

    public boolean isSoundOpen() {
        return mSoundOpen;
    }

    public void setSoundOpen(boolean soundOpen) {
        mSoundOpen = soundOpen;
    }
}
