// Stand-in for the EZVIZ open SDK (com.videogo, not served on Maven Central): the error a player reports through its handler.
package com.videogo.errorlayer;

public class ErrorInfo {

    public int errorCode;
    public String description;
}
