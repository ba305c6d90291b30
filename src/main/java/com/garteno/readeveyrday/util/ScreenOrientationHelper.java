package com.garteno.readeveyrday.util;

/**
 * 视频播放页的横竖屏切换助手（界面只声明了该类型的字段）
 */
public class ScreenOrientationHelper {
}
