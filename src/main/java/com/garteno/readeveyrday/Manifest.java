/*
 * Declares the name of the custom JPush message permission as a constant string.
 */
package com.garteno.readeveyrday;

public final class Manifest {

    public static final class permission {
        /**
         * 用于JPush的权限
         */
        public static final String JPUSH_MESSAGE ="com.garteno.readeveyrday.permission.JPUSH_MESSAGE";
    }
}
