/*
 * Single shared holder for the role plugin that JZSDK.newPlugin builds from the rolePlugin
 * setting. Role info reaches the plugin only after init has run and only when the plugin reports
 * support for submitGameRoleInfo.
 */
package com.ixnofen.sdk.plugin;

import android.util.Log;

import com.ixnofen.sdk.IRold;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.RoleInfo;

/**
 * The game's side of the channel's role plugin (settings key rolePlugin).
 */
public class JZRole {

    private static final String TAG = "JZRole";

    private static JZRole instance;

    private IRold rolePlugin;

    private JZRole() {
    }

    public static synchronized JZRole getInstance() {
        if (instance == null) {
            instance = new JZRole();
        }
        return instance;
    }

    /**
     * Called by JZSDK.init on each launch: creates the plugin anew with the current activity.
     */
    public void init() {
        // The cast fails if the configured object is not an IRold. A null result makes every later
        // submission a logged no-op.
        rolePlugin = (IRold) JZSDK.getInstance().newPlugin("rolePlugin");
    }

    /**
     * Submits only when the plugin says it supports submitGameRoleInfo.
     */
    public void submitGameRoleInfo(RoleInfo roleInfo) {
        // The null check comes first so isSupportMethod is never called on a missing plugin. In
        // either case the role info is dropped with a warning.
        if (rolePlugin == null || !rolePlugin.isSupportMethod("submitGameRoleInfo")) {
            Log.w(TAG, "submitGameRoleInfo not supported");
            return;
        }
        rolePlugin.submitGameRoleInfo(roleInfo);
    }
}
