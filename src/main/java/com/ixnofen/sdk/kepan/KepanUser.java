/*
 * User adapter whose constructor calls KepanSDK.initSDK, which loads the keys and registers the
 * activity callbacks that start ZCProxy. login, logout and exit delegate to the same singleton.
 */
package com.ixnofen.sdk.kepan;

import android.app.Activity;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.JZUserAdapter;
import com.ixnofen.sdk.utils.Arrays;

public class KepanUser extends JZUserAdapter {

    /**
     * isSupportMethod returns true only for these names.
     */
    private String[] supportedMethods = {
        "login",
        "exit",
        "logout"
    };

    public KepanUser(Activity activity) {
        KepanSDK.getInstance().initSDK();
    }

    @Override
    public void login() {
        KepanSDK.getInstance().login();
    }

    @Override
    public void logout() {
        KepanSDK.getInstance().logout();
    }

    /**
     * 启动器退出，会调用SDK的退出接口
     */
    @Override
    public void exit() {
        // Passes the JZSDK context rather than the constructor's activity.
        KepanSDK.getInstance().exit(JZSDK.getInstance().getContext());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }



}
