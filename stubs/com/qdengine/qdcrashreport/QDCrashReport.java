/*
 * Stand-in for the crash-report service's client (not available here). init only notes that it
 * was called; nothing is collected or reported.
 */
package com.qdengine.qdcrashreport;

import android.content.Context;
import android.util.Log;

public class QDCrashReport {
    private static final String TAG = "QDCrashReport";

    public static void init(Context context) {
        Log.i(TAG, "init for " + context.getPackageName() + ": crash reporting is off");
    }
}
