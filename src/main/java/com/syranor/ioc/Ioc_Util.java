/*
 * Fills an object's InjectView fields with views found under a root view. For each annotated field
 * it resolves a resource id, finds that view, assigns it, and, if the annotation names a click
 * method, sets a listener that calls that method by reflection. IocActivity calls it once its
 * layout is set.
 */
package com.syranor.ioc;

import android.view.View;

import com.syranor.ioc.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注入工具：按成员变量名查找控件并赋值，click指定点击方法
 */
public class Ioc_Util {

    public static void injectView(final Object target, View root) {
        // The app's R class is loaded by name from the root's package and kept in FieldUtil's
        // static R_Resouce_Class; the null check skips this on later calls.
        if (FieldUtil.declaredGet(FieldUtil.class, "R_Resouce_Class") == null) {
            FieldUtil.set(null, FieldUtil.declaredField(FieldUtil.class, "R_Resouce_Class"),
                    FieldUtil.forName(root.getContext().getPackageName() + ".R"));
        }
        for (Field field : FieldUtil.declaredFields(target.getClass())) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject == null) {
                continue;
            }
            int id = FieldUtil.getResouceId(inject.id(), "id", field.getName());
            // An id of 0, or no view with that id under root, leaves the field as it was, with no
            // error.
            View view = id == 0 ? null : root.findViewById(id);
            if (view == null) {
                continue;
            }
            FieldUtil.set(target, field, view);
            if (inject.click().length() > 0) {
                try {
                    // getMethod finds only a public method taking exactly one View; when there is
                    // none, the stack trace is printed and the field keeps its view with no
                    // listener.
                    final Method method = target.getClass().getMethod(inject.click(), View.class);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(target, v);
                            } catch (Exception e) {
                                // An exception thrown by the click method reaches the click's
                                // caller wrapped in a RuntimeException.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
