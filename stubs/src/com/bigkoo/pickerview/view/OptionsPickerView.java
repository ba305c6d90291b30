// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, not served on Maven Central): a dialog listing the
// options (getPickerViewText() of IPickerViewData, toString() otherwise); picking one calls onOptionsSelect.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final String titleText;
    private final String cancelText;
    private final boolean outSideCancelable;
    private int option1;
    private final int option2;
    private final int option3;
    private List<T> options = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener, String titleText, String cancelText,
                             boolean outSideCancelable, int option1, int option2, int option3) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.outSideCancelable = outSideCancelable;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    /**
     * Takes one level only; the library also accepts second and third lists for linked wheels.
     */
    public void setPicker(List<T> optionsItems) {
        options = optionsItems == null ? new ArrayList<T>() : optionsItems;
    }

    /**
     * Unlike the library's scrolling wheels with a confirm button, this shows a plain list: a
     * single tap reports the change, closes the dialog and reports the pick at once.
     */
    public void show() {
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = options.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(texts, option1 < texts.length ? option1 : -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        option1 = which;
                        if (changeListener != null) {
                            changeListener.onOptionsSelectChanged(which, option2, option3);
                        }
                        dialog.dismiss();
                        if (selectListener != null) {
                            selectListener.onOptionsSelect(which, option2, option3, ((AlertDialog) dialog).getListView());
                        }
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, null);
        if (!TextUtils.isEmpty(titleText)) {
            builder.setTitle(titleText);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
