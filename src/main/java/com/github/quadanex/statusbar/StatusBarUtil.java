/*
 * Adds the translucent-status-bar flag to the activity's window on API 19 and higher; on older
 * versions the window is left unchanged.
 */
package com.github.quadanex.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * Makes the status bar translucent (API 19+).
     */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
