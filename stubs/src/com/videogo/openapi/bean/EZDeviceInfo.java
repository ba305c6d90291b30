// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): a device's details.
package com.videogo.openapi.bean;

public class EZDeviceInfo {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
