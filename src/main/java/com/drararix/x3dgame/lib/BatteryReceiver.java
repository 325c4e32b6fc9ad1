/*
 * Turns each battery broadcast into a whole percent kept in a volatile static field, so any thread
 * can read the last value.
 */
package com.drararix.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Registered by the activity for ACTION_BATTERY_CHANGED. Keeps the last battery level in percent
 * for Unity3DHelper.getLevel; -1 until the first broadcast arrives.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static volatile int sLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // The percent is rounded down: level 37 on scale 50 gives 74. A missing level or a
            // zero scale keeps the old value.
            sLevel = level * 100 / scale;
        }
    }

    public static int getLevel() {
        return sLevel;
    }
}
