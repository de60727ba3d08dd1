/*
 * Drives the permission flow of the Welcome screen. On start it requests three permissions with
 * code 261. Reporting one of them denied makes it show a rationale dialog. The dialog's positive
 * button opens this app's settings page for result 262. Coming back from settings with the
 * permission still missing shows a new dialog, and that dialog's negative button finishes the
 * activity.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.pelvimex.quiz2.student.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private static AlertDialog dialogNaming(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(text));
        return dialog;
    }

    @Test
    public void deniedPermissionShowsRationaleSettingsThenAsksAgain() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        ShadowActivity shadow = shadowOf(welcome);
        String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        // The permission request itself is recorded as an activity started for result with code
        // 261. Reading it here removes it, so later the settings intent is the next one.
        assertEquals(261, shadow.getNextStartedActivityForResult().requestCode);
        // Granting two of the three permissions in the package manager leaves only phone state
        // missing when the app checks again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The callback is called directly, with the second permission asked for marked denied.
        welcome.onRequestPermissionsResult(261, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog first = dialogNaming("获取手机信息");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(262, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.pelvimex.quiz2.student", settings.intent.getDataString());
        assertFalse(welcome.isFinishing());

        // Phone state is still not granted, and a rationale is now due for it, before the result
        // from settings comes back.
        shadowOf(welcome.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        // receiveResult delivers onActivityResult for the settings intent, matching its request
        // code 262.
        shadow.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog again = dialogNaming("获取手机信息");
        // The second dialog is a new instance, not the first one shown again.
        assertNotSame(first, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }
}
