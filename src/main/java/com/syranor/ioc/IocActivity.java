/*
 * An activity base class: when the concrete subclass carries InjectLayer, onCreate sets that
 * layout and then fills the subclass's InjectView fields from the window's decor view.
 */
package com.syranor.ioc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syranor.ioc.annotation.InjectLayer;

/**
 * 读取@InjectLayer设置布局，再注入@InjectView控件
 */
public class IocActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectLayer layer = getClass().getAnnotation(InjectLayer.class);
        if (layer != null) {
            setContentView(layer.value());
            // Injection must follow setContentView, because findViewById finds nothing until the
            // layout is inflated.
            Ioc_Util.injectView(this, getWindow().getDecorView());
        }
    }
}
