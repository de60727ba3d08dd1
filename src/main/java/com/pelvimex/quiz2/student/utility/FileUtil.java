/*
 * Static file helpers: deleting by path, turning a byte count into readable text with the platform
 * Formatter, and resolving a Uri to a filesystem path.
 */
package com.pelvimex.quiz2.student.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Deletes the file if it exists; true when it was deleted.
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFile(String dir, String name) {
        return delete(new File(dir, name));
    }

    private static boolean delete(File file) {
        // exists() runs first, and && stops there, so a missing file returns false without any
        // delete call.
        return file.exists() && file.delete();
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * A file uri's path, or the DATA column of a content uri (null when not found).
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // Every scheme other than content, file included, returns the Uri's own path with no
        // lookup.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // The query can return null, for instance when no provider answers the Uri, and path then
        // stays null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // DATA column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
