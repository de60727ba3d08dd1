/*
 * Gives distinct request codes, each offset from 256, so activity results and permission replies
 * can be told apart. For example, CAMERA is 257 and PERMISSION_SETTING is 262.
 */
package com.pelvimex.quiz2.student.utility;

public class RequestCodes {
    private static final int BASE_CODE = 256;

    public static final int CAMERA = BASE_CODE + 1;
    public static final int GALLERY = BASE_CODE + 2;
    public static final int SDCARD = BASE_CODE + 3;

    public static final int MODIFY_USER_INFO = BASE_CODE + 4;

    public static final int PERMISSIONS = BASE_CODE + 5;
    public static final int PERMISSION_SETTING = BASE_CODE + 6;
}
