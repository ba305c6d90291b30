/*
 * Marks an activity class with the layout resource id IocActivity passes to setContentView;
 * runtime retention lets getAnnotation read it.
 */
package com.syranor.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面布局注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {

    int value();
}
