/*
 * True only while the external storage state is MEDIA_MOUNTED; a read-only mount gives false.
 */
package com.mitevel.xiaodian.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
