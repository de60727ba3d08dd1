/*
 * Sets up a square crop of an image with a circular overlay, saved as JPEG, and manages the two
 * fixed cache files used along the way: the captured photo and the cropped result. beginCrop
 * writes to the same path that getCropedImage returns, so that file can be read once cropping is
 * done. clearCache deletes both files. Each new capture or crop overwrites the fixed name.
 */
package com.pelvimex.quiz2.student.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public class Avatar {
    public static final String CAPTURED_IMAGE_NAME = "captured_image.jpg";
    public static final String CROPED_IMAGE_NAME = "croped_image.jpg";

    public static void beginCrop(Activity activity, Uri source) {
        // This is the same file getCropedImage builds, so the crop output and the later reader
        // agree on the location.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), CROPED_IMAGE_NAME));

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);
        options.setCircleDimmedLayer(true);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);

        // A fully opaque colour, used for both the status bar and the toolbar of the crop screen.
        int backgroundColor = 0xFF393A3F;
        options.setStatusBarColor(backgroundColor);
        options.setToolbarColor(backgroundColor);

        // start launches uCrop's crop screen from the activity, and uCrop returns the result to
        // that activity.
        UCrop.of(source, destination)
                .withAspectRatio(1, 1)
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(activity);
    }

    public static File getCapturedImage(Context context) {
        return new File(getCacheDir(context), CAPTURED_IMAGE_NAME);
    }

    public static File getCropedImage(Context context) {
        return new File(getCacheDir(context), CROPED_IMAGE_NAME);
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static void clearCache(Context context) {
        FileUtil.deleteFile(getCacheDir(context), CAPTURED_IMAGE_NAME);
        FileUtil.deleteFile(getCacheDir(context), CROPED_IMAGE_NAME);
    }
}
