/*
 * Single shared holder for the user plugin that JZSDK.newPlugin builds from the userPlugin
 * setting. login, logout and exit only forward to it, and isSupport lets callers ask about a
 * method first. Before init, or when newPlugin gives null, every call logs a warning and does
 * nothing.
 */
package com.ixnofen.sdk.plugin;

import android.util.Log;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.JZUserAdapter;

/**
 * The game's side of the channel's user plugin (settings key userPlugin): login, logout, exit.
 */
public class JZUser {

    private static final String TAG = "JZUser";

    private static JZUser instance;

    private JZUserAdapter userPlugin;

    private JZUser() {
    }

    public static synchronized JZUser getInstance() {
        if (instance == null) {
            instance = new JZUser();
        }
        return instance;
    }

    /**
     * Called by JZSDK.init on each launch: creates the plugin anew with the current activity.
     */
    public void init() {
        // The cast fails if the configured object is not a JZUserAdapter.
        userPlugin = (JZUserAdapter) JZSDK.getInstance().newPlugin("userPlugin");
    }

    /**
     * Returns false when no plugin exists, so callers can ask before init without a null check.
     */
    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        // Forwards nothing when there is no plugin; only a warning is logged.
        if (userPlugin == null) {
            Log.w(TAG, "login: no user plugin");
            return;
        }
        userPlugin.login();
    }

    public void logout() {
        if (userPlugin == null) {
            Log.w(TAG, "logout: no user plugin");
            return;
        }
        userPlugin.logout();
    }

    public void exit() {
        if (userPlugin == null) {
            Log.w(TAG, "exit: no user plugin");
            return;
        }
        userPlugin.exit();
    }
}
