/*
 * Runtime permission helpers that check both the standard grant and the AppOps mode, so a
 * permission counts as held only when both allow it. requestPermissions chooses among reporting
 * success, asking the caller to show a rationale, and starting the system request. The activity
 * passes the grant results it later receives to verifyPermissions. jumpToPermission opens the
 * app's system settings page, where a refused permission can be changed by hand.
 */
package com.pelvimex.quiz2.student.utility;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtil {
    /**
     * The caller's hooks. At most one runs per requestPermissions call, and neither runs when the
     * system request is started.
     */
    public interface Callback {
        void onPermissionGranted();

        void onShowRationaleDialog(String permission);
    }

    private PermissionUtil() {
    }

    /**
     * All granted: onPermissionGranted. A denied one that needs a rationale:
     * onShowRationaleDialog. Otherwise asks the system; the answer goes to the activity's
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          int requestCode, Callback callback) {
        // Every permission is checked, so a denied one that needs a rationale is found even after
        // an earlier denial. For [A denied without rationale, B denied with rationale],
        // onShowRationaleDialog(B) runs and no request is made.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED
                    || !checkOpsPermission(activity, permission)) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    callback.onShowRationaleDialog(permission);
                    return;
                }
            }
        }

        if (granted) {
            callback.onPermissionGranted();
        } else {
            // The whole array is requested again, including those already granted.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result, which the system delivers when the request was interrupted, counts as
        // not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkOpsPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!checkOpsPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether AppOps allows the permission (API 23+; always true below).
     */
    public static boolean checkOpsPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // permissionToOp returns null for permissions with no AppOps counterpart, and those are
        // judged by the standard check alone.
        String op = AppOpsManager.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; any mode but MODE_ALLOWED, such as
        // ignored or default, counts as denied.
        return appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the app's settings page for a result.
     */
    public static void jumpToPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme selects this app's own details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
