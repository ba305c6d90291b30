// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): a camera channel of a device.
package com.videogo.openapi.bean;

public class EZCameraInfo {

    private String deviceSerial;
    private int cameraNo;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }
}
