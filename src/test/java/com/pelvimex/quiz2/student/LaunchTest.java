/*
 * Checks that the Welcome screen, once the three permissions are granted, starts full-screen and
 * immersive. It opens LoginActivity and finishes about two seconds later, and toggleHideyBar
 * clears the immersive flags.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.pelvimex.quiz2.student.activity.LoginActivity;
import com.pelvimex.quiz2.student.activity.Welcome;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Hide navigation, full screen and sticky immersive; all three must be set together.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void grantedPermissionsOpenLoginAfterTwoSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Welcome needs a default Realm instance to be available.
        assertNotNull(Realm.getDefaultInstance());
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertTrue((welcome.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        View decor = welcome.getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
        // No start at 1900 ms and a start by 2100 ms places the delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Called while all three flags are set, toggleHideyBar clears each of them.
        welcome.toggleHideyBar();
        assertEquals(0, decor.getSystemUiVisibility() & IMMERSIVE);
    }
}
