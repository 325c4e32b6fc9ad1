/*
 * Declared abstract although none of its methods is; JZSDK calls these from its matching methods
 * once a channel has registered a subclass through setActivityCallback.
 */
package com.ixnofen.sdk;

import android.content.Intent;

/**
 * The game activity's lifecycle as JZSDK forwards it to a channel; each event does nothing unless
 * the channel overrides it.
 */
public abstract class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }
}
