/*
 * Pictures go from a file path through createBitmap, which decodes at a power-of-two sample size,
 * and getimage then re-encodes the result as JPEG at falling quality and decodes those bytes
 * again. getExifOrientation and rotateBitmap let a caller turn a photo upright. savePhotoToSDCard
 * builds a new file name and hands the file to saveLocalBitmap. The static counter saved is shared
 * by every save in the process and goes into each name.
 */
package com.mitevel.xiaodian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.mitevel.xiaodian.constant.StrRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading, compressing, rotating and saving pictures. getimage scales a picture to about 480x800
 * and compresses it to about 100 KB for upload. Pictures are saved as JPEG files under
 * StrRes.THIRD_IMAGE_DIR; a save that fails gives "" as path.
 */
public class BitmapUtils {

    private static final int UPLOAD_WIDTH = 480;
    private static final int UPLOAD_HEIGHT = 800;
    private static final int UPLOAD_MAX_BYTES = 100 * 1024;
    /**
     * Counter appended to each saved file name after the millisecond time, so two saves in the
     * same millisecond still differ in name.
     */
    private static int saved;

    public static Bitmap getimage(String path) {
        Bitmap bitmap = createBitmap(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality steps down 100, 90, 80 … 10; the loop ends once the JPEG fits in 102400 bytes or
        // quality has reached 10, so the last attempt can still be larger than the limit.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > UPLOAD_MAX_BYTES && quality > 10) {
            // The buffer is emptied so each attempt's bytes replace the previous attempt instead
            // of being appended to them.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The decoded bitmap keeps the pixel size from createBitmap and only carries the JPEG loss
        // of the chosen quality.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    public static Bitmap createBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size is chosen before any memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample doubles while halving once more would still leave either side at or above its
        // target. Example: a 4000x3000 file with 480x800 goes 2 (2000>=480), 4 (1000>=480), 8
        // (500>=480), then stops because 250<480 and 187<800, giving about 500x375. A width or
        // height of zero or less keeps the sample at 1.
        while (width > 0 && height > 0
                && (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // For an unreadable file this second decode yields null, which getimage passes on to its
        // caller.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; any other tag value and any read error
     * give 0.
     */
    public static int getExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Rotates about the origin; createBitmap sizes the result to the rotated bounds, so 90 or 270
     * swaps width and height, and the true flag filters the pixels.
     */
    public static Bitmap rotateBitmap(float degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String savePhotoToSDCard(Bitmap bitmap) {
        // A null bitmap returns "" before any folder is created.
        if (bitmap == null) {
            return "";
        }
        FileUtils.mkdir(StrRes.THIRD_IMAGE_DIR);
        // The name has the form <millis>_<counter>.jpg inside THIRD_IMAGE_DIR.
        File file = new File(StrRes.THIRD_IMAGE_DIR, System.currentTimeMillis() + "_" + (saved++) + ".jpg");
        return saveLocalBitmap(bitmap, file);
    }

    /**
     * Writes a full-quality JPEG into the given file and returns its absolute path, or "" when
     * opening or writing throws; the stream is closed in finally, and a failing close is only
     * printed.
     */
    public static String saveLocalBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
