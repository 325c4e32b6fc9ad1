/*
 * Thin pass-through to Android's info log with the given tag.
 */
package com.ixnofen.sdk.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
