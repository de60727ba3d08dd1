/*
 * Shows images in views and starts camera capture. loadImage opens, reads and decodes on a new
 * thread, then posts the bitmap to a Handler on the main looper, because an ImageView may only be
 * changed on the UI thread. takePictureFromCamera hands the camera a file Uri as its output
 * target, so the photo is written to that file, and the caller learns of the result in
 * onActivityResult under the given request code.
 */
package com.pelvimex.quiz2.student.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Loads an http(s) url, a file:// uri or a file path off the main thread and shows it in
     * view, scaled to width x height when both are above 0. A failed load leaves view as it is.
     */
    public static void loadImage(Context context, final String url, final int width,
                                 final int height, final ImageView view) {
        // Built on the caller's thread but bound to the main looper, so posts from the worker
        // thread still run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in;
                    HttpURLConnection conn = null;
                    // Only these two prefixes go over the network; anything else is opened as a
                    // local file.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        in = conn.getInputStream();
                    } else if (url.startsWith("file://")) {
                        in = new FileInputStream(Uri.parse(url).getPath());
                    } else {
                        in = new FileInputStream(url);
                    }
                    // The stream is closed and the connection dropped even when decoding throws.
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // decodeStream returns null for data it cannot decode, and an IOException also
                // leaves bitmap null.
                if (bitmap == null) {
                    return;
                }
                if (width > 0 && height > 0) {
                    // Scaling ignores the aspect ratio: a 300x200 picture asked for at 100x100
                    // comes out square.
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Starts the camera; the picture is written to dir/fileName.
     */
    public static void takePictureFromCamera(Activity activity, int requestCode, String dir,
                                             String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        activity.startActivityForResult(intent, requestCode);
    }
}
