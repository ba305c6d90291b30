/*
 * Live preview of one camera through the EZOpenSDK player. The device serial and verify code come
 * from the intent extras deviceNo and number, the channel is always 1, and the picture is drawn on
 * surfaceView. mStatus tracks the player as startRealPlay, stopRealPlay, onPause, onResume and the
 * player's Handler messages move it between values: 1 while starting, 3 after a play-success
 * message, 2 after a stop or failure, and 4 after pausing. The SurfaceHolder callbacks keep the
 * player's surface in step with the view, and the sound button and both talk buttons drive audio
 * and intercom on that same player, which onDestroy releases.
 */
package com.garteno.readeveyrday.ui.mine;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseActivity;
import com.garteno.readeveyrday.util.ScreenOrientationHelper;
import com.garteno.readeveyrday.util.ToolToast;
import com.syranor.ioc.annotation.InjectLayer;
import com.syranor.ioc.annotation.InjectView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * 功能描述:
 * 直播预览
 */
@InjectLayer(R.layout.activity_video_details)
public class VideoDetailsActivity extends BaseActivity implements Handler.Callback, SurfaceHolder.Callback {
    @InjectView
    SurfaceView surfaceView;
    /**
     * 播放SurfaceView
     */
    private SurfaceHolder mRealPlaySh = null;
    /**
     * 播放状态
     */
    private int mStatus = 0;
    /**
     * 摄像头信息
     */
    private EZCameraInfo mCameraInfo = null;
    /**
     * Built in Init with status 1 and not changed afterwards, so onResume takes its first branch.
     */
    private EZDeviceInfo mDeviceInfo = null;

    /**
     * A single player serves the preview, the sound button and both talk buttons. Several paths
     * create it lazily if it is still null, each time from mCameraInfo's serial and channel, and
     * then set the verify code.
     */
    private EZPlayer mEZPlayer = null;
    private EZPlayer mTalk = null;

    /**
     * 消息处理器
     */
    private Handler mHandler = null;
    /**
     * 声音按钮
     */
    ImageButton mRealPlaySoundBtn;
    /**
     * 对讲按钮
     */
    ImageButton mRealPlaySpeakBtn;
    /**
     * Push-to-talk button: voice talk is on only while the finger is down.
     */
    ImageButton mRealPlaySpeakBtn2;
    /**
     * 本地信息
     */
    LocalInfo mLocalInfo;
    /**
     * 屏幕方向
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ScreenOrientationHelper mScreenOrientationHelper;
    String deviceNo, number;
    /**
     * True while an intercom session is active. The toggle button reads it to choose between
     * starting and stopping.
     */
    boolean isTalk = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (mCameraInfo == null || mDeviceInfo == null
                || mDeviceInfo.getStatus() == 1) {
            // Playback restarts only from the initial state (0), the paused state (4) or 5. After
            // a stop (2), such as a play failure, returning to the screen does not restart it.
            if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
                startRealPlay();
            }
        } else if (mStatus != 2) {
            stopRealPlay();
        }
    }

    /**
     * 离开页面时停止预览，回来时由onResume重新播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A player already stopped (2) is left alone. Otherwise stopRealPlay sets 2, which is then
        // overwritten with 4 so that onResume restarts playback.
        if (mStatus != 2) {
            stopRealPlay();
            mStatus = 4;
        }
    }

    @Override
    protected void Init() {
        setLayTopTitle("视频详情");
        setLayTopLeftIv(R.drawable.ic_richpush_actionbar_back);
        // deviceNo becomes the camera's device serial, and number is given to setPlayVerifyCode
        // before each play.
        deviceNo = getIntent().getStringExtra("deviceNo");
        number = getIntent().getStringExtra("number");
        mRealPlaySoundBtn = (ImageButton) findViewById(R.id.realplay_sound_btn);
        mRealPlaySpeakBtn = (ImageButton) findViewById(R.id.realplay_speak_btn);
        mRealPlaySpeakBtn2 = (ImageButton) findViewById(R.id.realplay_speak_btn2);
        mHandler = new Handler(this);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLocalInfo = LocalInfo.getInstance();
        // 计算播放窗口视频宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mLocalInfo.setScreenWidthHeight(dm.widthPixels, dm.heightPixels);
        // Reserves ceil(25 × density) pixels, for example 75 px at density 3.0.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * this
                .getResources().getDisplayMetrics().density));
        mRealPlaySh = surfaceView.getHolder();
        // Registers this activity for surface lifecycle callbacks, so the player's surface is
        // attached and detached as the view comes and goes.
        mRealPlaySh.addCallback(this);

        mCameraInfo = new EZCameraInfo();
        mCameraInfo.setDeviceSerial(deviceNo);
        // 通道号
        mCameraInfo.setCameraNo(1);

        mDeviceInfo = new EZDeviceInfo();
        // Status 1 here is what allows onResume to call startRealPlay.
        mDeviceInfo.setStatus(1);
        mRealPlaySoundBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSoundBtnClick();
            }
        });
        mRealPlaySpeakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTalk) {
                    startVoiceTalk();
                } else {
                    stopVoiceTalk();
                }
            }
        });
        mRealPlaySpeakBtn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mEZPlayer == null) {
                            mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
                            mEZPlayer.setPlayVerifyCode(number);
                        }
                        // Finger down turns voice-talk status on and closes the sound. Finger up
                        // turns it off and reopens the sound, so talking lasts only while the
                        // button is pressed.
                        mEZPlayer.setVoiceTalkStatus(true);
                        mEZPlayer.closeSound();
                        isTalk = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mEZPlayer == null) {
                            mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
                            mEZPlayer.setPlayVerifyCode(number);
                        }
                        mEZPlayer.setVoiceTalkStatus(false);
                        mEZPlayer.openSound();
                        isTalk = false;
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        if (mEZPlayer == null) {
            mEZPlayer = EZOpenSDK.getInstance().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            mEZPlayer.setPlayVerifyCode(number);
        }
        mEZPlayer.setPlayVerifyCode(number);
        // Playback starts at once and mStatus becomes 1, so a later onResume does not start it a
        // second time.
        startRealPlay();
    }

    /**
     * Closes playback sound before opening the intercom, and returns without doing anything if
     * there is no player or camera info.
     */
    private void startVoiceTalk() {

        if (mEZPlayer == null) {
            LogUtil.debugLog("VideoDetailsActivity", "EZPlaer is null");
            return;
        }
        if (mCameraInfo == null) {
            return;
        }
        if (mEZPlayer != null) {
            mEZPlayer.closeSound();
        }

        mEZPlayer.startVoiceTalk();
        isTalk = true;
    }

    /**
     * Closes the intercom and reopens playback sound whatever the sound button's saved setting is.
     */
    private void stopVoiceTalk() {


        if (mCameraInfo == null || mEZPlayer == null) {
            return;
        }
        mEZPlayer.stopVoiceTalk();
        mEZPlayer.openSound();
        isTalk = false;
    }

    /**
     * Flips the shared LocalInfo sound flag, swaps the button background to match, and then
     * applies the flag to the player.
     */
    private void onSoundBtnClick() {
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            mRealPlaySoundBtn
                    .setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
        } else {
            mLocalInfo.setSoundOpen(true);
            mRealPlaySoundBtn
                    .setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
        }
        setRealPlaySound();
    }

    /**
     * 设置声音
     */
    private void setRealPlaySound() {
        if (null == mEZPlayer)
            return;
        if (mLocalInfo.isSoundOpen()) {
            mEZPlayer.openSound();
        } else {
            mEZPlayer.closeSound();
        }
    }

    private void stopRealPlay() {
        // Status 2 is set even when no player exists yet.
        mStatus = 2;
        if (null != mEZPlayer) {
            mEZPlayer.stopRealPlay();
        }
    }

    private void startRealPlay() {
        // Ignores calls while playback is already starting (1) or playing (3).
        if ((mStatus == 1) || (mStatus == 3)) {
            return;
        }

        // Without a network the user gets a toast and mStatus stays as it was, so a later onResume
        // from 0 or 4 tries again.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            ToolToast.makeText(this, "视频播放失败，请检查您的网络");
            return;
        } else {
            mStatus = 1;
            if (mCameraInfo != null) {
                if (mEZPlayer == null) {
                    mEZPlayer = EZOpenSDK.getInstance().createPlayer(
                            mCameraInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo());
                    mEZPlayer.setPlayVerifyCode(number);
                }
                if (null == mEZPlayer) {
                    return;
                }
                mEZPlayer.setPlayVerifyCode(number);
                // The handler is attached before starting, so the status messages for this play
                // reach handleMessage.
                mEZPlayer.setHandler(mHandler);
                mEZPlayer.setSurfaceHold(mRealPlaySh);
                mEZPlayer.startRealPlay();
                // Sound is opened at start regardless of the saved flag, and handlePlaySuccess
                // applies the saved flag later.
                mEZPlayer.openSound();

            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive after finish() are dropped.
        if (isFinishing()) {
            return false;
        }
        switch (msg.what) {
            // Only codes 102 and 103 change state, through handlePlaySuccess and handlePlayFail.
            // The other codes are only logged.
            case 100:
                Log.e("视频", "获取设备成功");
                break;
            case 102:
                Log.e("视频", "播放");
                handlePlaySuccess(msg);
                break;
            case 103:
                Log.e("视频", "播放失败");
                handlePlayFail(msg.obj);
                break;
            case 115:
                Log.e("对讲结束", "1231321");
                break;
            case 113:
                Log.e("对讲成功", "123132");
                break;
            case 114:
                // Code 114 carries an ErrorInfo, and its errorCode and description are logged.
                ErrorInfo obj = (ErrorInfo) msg.obj;
                Log.e("对讲失败", obj.errorCode+ obj.description);
                break;
            case 125:
                Log.e("视频", "开始");
                break;
            case 126:
                Log.e("视频", "连接");
                break;
            case 127:
                Log.e("视频", "连接成功");
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * 播放成功
     */
    private void handlePlaySuccess(Message msg) {
        // Marks the state as playing (3) and applies the user's sound setting, which may mute the
        // sound that startRealPlay opened.
        mStatus = 3;
        setRealPlaySound();
    }

    /**
     * 播放失败
     */
    private void handlePlayFail(Object obj) {
        // Shows the player's error code if one came with the message, then stops playback, which
        // leaves mStatus at 2.
        if (obj != null) {
            ErrorInfo errorinfo = (ErrorInfo) obj;
            showToast("" + errorinfo.errorCode);
        }
        stopRealPlay();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != mEZPlayer) {
            mEZPlayer.setSurfaceHold(holder);
        }
        // The holder is kept so that the next startRealPlay gives the current surface to the
        // player.
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mEZPlayer) {
            // Detaches the surface from the player before the surface goes away.
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mEZPlayer) {
            // Frees the player's resources, and then the handler reference is dropped.
            mEZPlayer.release();
        }
        mHandler = null;
    }
}
