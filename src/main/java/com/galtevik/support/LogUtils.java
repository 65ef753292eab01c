/*
 * Writes info-level messages to the log under one fixed tag.
 */
package com.galtevik.support;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "QRScanner";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
