/*
 * Holds shared request codes, permission codes and handler message codes as static ints, plus two
 * mutable static fields that act as process-wide state.
 */
package com.garteno.readeveyrday.util;

public class Constants {

    public static int maxNum;
    public static final int WRITE_EXTERNAL_CODE = 0;
    public static final int READ_EXTERNAL_CODE = 1;
           static boolean mIsMultiSelect;
    public final static int REQUEST_CAMERA = 100;
    public final static int REQUEST_IMAGE = 200;
    public final static int SINGLE_REQUEST_CAMERA = 300;
    public final static int SINGLE_REQUEST_IMAGE = 400;
    public final static int REQUEST_CROP_IMAGE = 600;
    public static final int CAMERA_CODE = 3;
    public static final int READ_CONTACTS_CODE = 4;
    /**
     * Handler message codes reuse request-code values, such as 100 here and for REQUEST_CAMERA, so
     * a code only has meaning within its own channel.
     */
    public static final int HANDLER_GOODVARIETY = 100;
    public static final int HANDLER_GOODVARIETY_ID = 101;
    public static final int HANDLER_CERTIFICATION = 102;
    public static final int HANDLER_YIJI = 103;
    public static final int HANDLER_ERJI = 104;

    public static final int MY_ACCTIVITY_REQUEST_CODE = 1001;
    public static final int CITY_PUSH = 10;
    public static final int CITY_SENDLOGISTICS_START = 11;
    public static final int CITY_SENDLOGISTICS_END = 12;


}
