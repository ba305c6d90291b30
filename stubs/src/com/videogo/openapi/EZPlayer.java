// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): the live player; no camera answers, so play and talk fail.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

/**
 * Reports through the handler as the real player does: starting live play sends
 * {@link #MSG_REALPLAY_PLAY_FAIL} and starting a talk sends {@link #MSG_REALPLAY_VOICETALK_FAIL},
 * each with an {@link ErrorInfo} saying that no camera answers.
 */
public class EZPlayer {

    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_VOICETALK_FAIL = 114;

    private static final int ERROR_NO_CAMERA = -1;

    private final String mDeviceSerial;
    private final int mCameraNo;
    private Handler mHandler;

    EZPlayer(String deviceSerial, int cameraNo) {
        mDeviceSerial = deviceSerial;
        mCameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        return true;
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    public boolean startRealPlay() {
        report(MSG_REALPLAY_PLAY_FAIL);
        return true;
    }

    public boolean stopRealPlay() {
        return true;
    }

    /** Nothing plays, so there is no sound to open. */
    public boolean openSound() {
        return false;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        report(MSG_REALPLAY_VOICETALK_FAIL);
        return true;
    }

    public boolean stopVoiceTalk() {
        return true;
    }

    public boolean setVoiceTalkStatus(boolean isDeviceTalkBack) {
        return false;
    }

    public void release() {
        mHandler = null;
    }

    private void report(int what) {
        if (mHandler == null) {
            return;
        }
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = ERROR_NO_CAMERA;
        errorInfo.description = "no camera answers: device " + mDeviceSerial + " channel " + mCameraNo;
        mHandler.obtainMessage(what, errorInfo).sendToTarget();
    }
}
