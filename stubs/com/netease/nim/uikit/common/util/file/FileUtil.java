// Stand-in for the NetEase IM UIKit (not served): file helpers.
package com.netease.nim.uikit.common.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    /** The part after the last '/', e.g. "a.jpg" for "/sdcard/x/a.jpg"; "" for null. */
    public static String getFileNameFromPath(String filepath) {
        if (filepath == null) {
            return "";
        }
        return filepath.substring(filepath.lastIndexOf('/') + 1);
    }

    /** Makes the folder if it is missing and returns its path. */
    public static String checkDirPath(String dirPath) {
        if (dirPath == null || dirPath.length() == 0) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * The local path of a file: or content: uri, or null when the provider does not give one.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /** The size in bytes; 0 for a file that is not there. */
    public static long getFileSizes(File file) {
        return file.exists() ? file.length() : 0;
    }
}
