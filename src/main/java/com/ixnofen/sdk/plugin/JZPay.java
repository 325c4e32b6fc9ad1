/*
 * Single shared holder for the pay plugin object that JZSDK.newPlugin builds from the payPlugin
 * setting. init must run before pay; otherwise pay only logs a warning and does nothing.
 */
package com.ixnofen.sdk.plugin;

import android.util.Log;

import com.ixnofen.sdk.IPay;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;

/**
 * The game's side of the channel's pay plugin (settings key payPlugin).
 */
public class JZPay {

    private static final String TAG = "JZPay";

    private static JZPay instance;

    private IPay payPlugin;

    private JZPay() {
    }

    public static synchronized JZPay getInstance() {
        if (instance == null) {
            instance = new JZPay();
        }
        return instance;
    }

    /**
     * Called by JZSDK.init on each launch: creates the plugin anew with the current activity.
     */
    public void init() {
        // The cast throws ClassCastException if the configured object is not an IPay. A null
        // result leaves pay a logged no-op.
        payPlugin = (IPay) JZSDK.getInstance().newPlugin("payPlugin");
    }

    public void pay(PayParams params) {
        if (payPlugin == null) {
            Log.w(TAG, "pay: no pay plugin");
            return;
        }
        payPlugin.pay(params);
    }
}
