// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): the SDK entry; no EZVIZ cloud or camera is reachable here.
package com.videogo.openapi;

public class EZOpenSDK {

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String mAccessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** Kept locally; there is no EZVIZ cloud to present it to. */
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
