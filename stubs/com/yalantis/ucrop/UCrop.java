// Stand-in for the uCrop library: hands the crop to the system's crop activity.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Gathers the source, the output uri, the aspect and the option extras into one intent, which
 * start sends with result code REQUEST_CROP.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;

    private final Intent mIntent;

    private UCrop(Uri source, Uri destination) {
        mIntent = new Intent("com.android.camera.action.CROP");
        mIntent.setDataAndType(source, "image/*");
        mIntent.putExtra("crop", "true");
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Casts each side to int, so 16.5f by 9f sends 16 by 9, whereas uCrop keeps float ratios.
     */
    public UCrop withAspectRatio(float x, float y) {
        mIntent.putExtra("aspectX", (int) x);
        mIntent.putExtra("aspectY", (int) y);
        return this;
    }

    public UCrop withOptions(Options options) {
        mIntent.putExtras(options.mBundle);
        return this;
    }

    /**
     * The result comes back to the activity's onActivityResult with REQUEST_CROP.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(mIntent, REQUEST_CROP);
    }

    /**
     * Each value becomes an extra of the crop intent.
     */
    public static class Options {
        private final Bundle mBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            mBundle.putString("outputFormat", format.name());
        }

        public void setCompressionQuality(int quality) {
            mBundle.putInt("compressionQuality", quality);
        }

        public void setHideBottomControls(boolean hide) {
            mBundle.putBoolean("hideBottomControls", hide);
        }

        public void setCircleDimmedLayer(boolean circle) {
            mBundle.putBoolean("circleDimmedLayer", circle);
        }

        public void setShowCropFrame(boolean show) {
            mBundle.putBoolean("showCropFrame", show);
        }

        public void setShowCropGrid(boolean show) {
            mBundle.putBoolean("showCropGrid", show);
        }

        public void setStatusBarColor(int color) {
            mBundle.putInt("statusBarColor", color);
        }

        public void setToolbarColor(int color) {
            mBundle.putInt("toolbarColor", color);
        }
    }
}
