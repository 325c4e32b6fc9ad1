/*
 * Role adapter that hands submitted role info to KepanSDK, which reports it to ZCProxy and then to
 * JZGameManager.
 */
package com.ixnofen.sdk.kepan;

import android.app.Activity;

import com.ixnofen.sdk.IRold;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.utils.Arrays;

public class KepanRole implements IRold {

    /**
     * Only this name is advertised, so isSupportMethod returns false for any other.
     */
    private String[] supportedMethods = { "submitGameRoleInfo" };

    public KepanRole(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void submitGameRoleInfo(RoleInfo roleInfo) {
        KepanSDK.getInstance().uploadRoleInfo(roleInfo);
    }
}
