/*
 * The same loading dialog as ToolDialog, taking the same arguments.
 */
package com.garteno.readeveyrday.view;

import android.content.Context;

import com.garteno.readeveyrday.util.ToolDialog;

/**
 * 加载中提示框，同 {@link ToolDialog}
 */
public class XDialog extends ToolDialog {

    public XDialog(Context context, String msg) {
        super(context, msg);
    }
}
