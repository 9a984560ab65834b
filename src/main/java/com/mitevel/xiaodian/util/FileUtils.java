/*
 * Helpers around java.io.File and the media content provider: creating folders and empty files,
 * saving a photo through BitmapUtils, publishing an image to the gallery and turning a content Uri
 * into a file path.
 */
package com.mitevel.xiaodian.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Files and folders on the external storage, and the gallery.
 */
public class FileUtils {

    /**
     * Creates the folder together with any missing parent folders; an existing path is left as it
     * is.
     */
    public static void mkdir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the File also when it already existed, because createNewFile then just returns
     * false; null comes only from an IOException.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public static String savePhotoToSDCard(Bitmap bitmap) {
        return BitmapUtils.savePhotoToSDCard(bitmap);
    }

    public static void showImgInGalery(Context context, String path, String title, String description) {
        // insertImage stores a copy of the decoded pixels as a new MediaStore entry, and the
        // broadcast asks the media scanner to index the original file as well.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), BitmapFactory.decodeFile(path), title, description);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Reads the DATA column of the first row; null when the provider gives no cursor or no row.
     * The cursor is closed in finally, also when getColumnIndexOrThrow throws.
     */
    public static String getUriPath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
