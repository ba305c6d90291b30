/*
 * A RadioGroup with no added behavior; its two constructors allow creation in code or from a
 * layout.
 */
package com.garteno.readeveyrday.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 底部标签栏
 */
public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
