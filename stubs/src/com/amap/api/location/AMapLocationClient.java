// Stand-in for the AMap location SDK (com.amap.api.location, not served on Maven Central): reports the position set for this machine.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no positioning service here. The position is the Java system property
 * {@code standin.location} = "lat,lng" or "lat,lng,city" (read at each report). After
 * startLocation the listener gets it on the main looper at once and then every option
 * interval until stopLocation, with error code 0 and type GPS; when the property is not set
 * (or is not two numbers) each report is an AMapLocation with error code 13 and its error info.
 * Calling startLocation while started changes nothing, as with the real client.
 */
public class AMapLocationClient {

    public static final String LOCATION_PROPERTY = "standin.location";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            mHandler.postDelayed(this, mOption.getInterval());
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    /** Stops the client for good and lets its listener go, as the real client's onDestroy does. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String setting = System.getProperty(LOCATION_PROPERTY);
        String[] parts = setting == null ? new String[0] : setting.split(",", 3);
        try {
            if (parts.length < 2) {
                throw new NumberFormatException();
            }
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setAccuracy(10f);
            location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            if (parts.length == 3) {
                location.setCity(parts[2].trim());
            }
        } catch (NumberFormatException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position: the system property " + LOCATION_PROPERTY
                    + " (\"lat,lng\") is not set here");
        }
        return location;
    }
}
