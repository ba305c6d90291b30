/*
 * Marks a field for Ioc_Util to fill with a view found under the root; click names a public
 * method, taking one View, called on each click.
 */
package com.syranor.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入，id为-1时以成员变量名作为控件id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {

    int id() default -1;

    /**
     * 点击事件的方法名，方法带一个View参数
     */
    String click() default "";
}
