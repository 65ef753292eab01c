/*
 * The typefaces are public, non-final statics that start as the platform defaults, so one
 * assignment changes them for every screen.
 */
package com.galtevik.support;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Shared helpers of the screens: their typefaces, the contacts permission's request code, screen
 * logging and short toasts.
 */
public class Utils {
    /**
     * PickerTest answers EmailActivity's contacts request with this code.
     */
    public static final int RC_CONTACT = 126;
    public static Typeface tf = Typeface.DEFAULT, tf_bold = Typeface.DEFAULT_BOLD;

    /**
     * The context is not kept; an instance exists only to call Analytics.
     */
    public Utils(Context context) {
    }

    /**
     * No analytics service runs in this app, so the opened screen's name is only logged.
     */
    public void Analytics(String screenName) {
        LogUtils.i("screen " + screenName);
    }

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
