package com.garteno.readeveyrday.view.popview;

import android.widget.PopupWindow;

/**
 * 弹出选择框（界面只声明了该类型的字段）
 */
public class CustomPopup extends PopupWindow {
}
