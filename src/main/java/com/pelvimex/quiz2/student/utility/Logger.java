package com.pelvimex.quiz2.student.utility;

import android.util.Log;

/**
 * Writes info logs only while enabled (App enables it in debug builds).
 */
public final class Logger {
    private static boolean sEnable;

    private Logger() {
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void i(String tag, String msg) {
        if (sEnable) {
            Log.i(tag, msg);
        }
    }
}
