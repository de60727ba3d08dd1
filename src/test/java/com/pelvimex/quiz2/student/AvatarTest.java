/*
 * Checks Avatar's cache helpers without a login. The captured and cropped image files sit directly
 * in the cache dir, and clearCache deletes both. beginCrop starts the UCrop screen for a result,
 * with the captured image as input, the cropped file as EXTRA_OUTPUT and a 1:1 aspect.
 */
package com.pelvimex.quiz2.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvimex.quiz2.student.utility.Avatar;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    @Test
    public void cacheFilesClearedAndCropStarted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File captured = new File(activity.getCacheDir(), "captured_image.jpg");
        File croped = new File(activity.getCacheDir(), "croped_image.jpg");
        assertEquals(captured, Avatar.getCapturedImage(activity));
        assertEquals(croped, Avatar.getCropedImage(activity));
        // createNewFile returns true only when the file did not exist yet, so both files start
        // absent.
        assertTrue(captured.createNewFile() && croped.createNewFile());
        Avatar.clearCache(activity);
        assertFalse(captured.exists() || croped.exists());

        Avatar.beginCrop(activity, Uri.fromFile(captured));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        Intent crop = started.intent;
        assertEquals(Uri.fromFile(captured), crop.getData());
        assertEquals(Uri.fromFile(croped), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Both extras default to 0, so a missing ratio would read 0:0.
        assertEquals("1:1", crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0));
    }
}
