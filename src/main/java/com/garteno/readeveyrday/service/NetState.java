/*
 * Holds only the callback interface for network changes and has no state.
 */
package com.garteno.readeveyrday.service;

/**
 * 网络状态变化
 */
public class NetState {

    /**
     * 网络状态变化时的回调
     */
    public interface NetEvevt {

        void onNetChange();
    }
}
