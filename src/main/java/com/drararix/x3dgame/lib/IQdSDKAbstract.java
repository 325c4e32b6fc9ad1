/*
 * Defines what a channel SDK fills in for the game. Initialisation, login and logout, user info,
 * payment, panels and statistics are abstract. The quit handoff, the extra queries and every
 * activity lifecycle hook have defaults, so a channel overrides only what it needs. The lifecycle
 * hooks follow the Activity callbacks by name and take the same arguments.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The platform SDK behind PlatformHelper. A channel implements the abstract calls; the lifecycle
 * hooks and the optional calls do nothing here unless a channel overrides them.
 */
public abstract class IQdSDKAbstract {

    /** The game's quit callback handed to _QddoSdkQuit, for the channel's quit flow. */
    protected Runnable mQuitCallback = null;

    public abstract void _Qdinit(Activity act);

    public abstract String _QdgetPlatformAppId();

    public abstract String _QdgetChannelId();

    public abstract void _QdSendStatistic(int code, String data);

    public abstract int _QdgetLoginState(String param);

    public abstract String _QdgetError(String param);

    public abstract boolean _QdisSdkQuit();

    public abstract void _Qdlogin(String account, String pwd, String user, Object objParam);

    public abstract void _Qdlogout(String user);

    public abstract void _Qdexit();

    /**
     * parameter names the event being reported, as with the "enter_game" passed from Start.
     */
    public abstract void _QdsetUserInfo(int level, int serverid, int roleid, String sname,
                                        String rname, String serverName, String roleName,
                                        int vip, String parameter);

    public abstract void _QdopenUserPanel();

    public abstract void _QdopenLogin();

    public abstract void _QdplayAnimation();

    public abstract void _QdshowDialog(String title, String maxText);

    /**
     * Goods, price, role and server values come as separate arguments in this fixed order. In
     * Start, extra carries the game's order reference "order-1".
     */
    public abstract void _QdopenPay(int goodsType, int goodsNum, int price, int goodsId, int serverId, int roleId,
                                    String sname, String rname, String server_name, String goods_name,
                                    float rate, String roleName, String extra, String ext1, String ext2, String ext3);

    /**
     * The default only stores the callback. Nothing in this class runs it, so a subclass decides
     * when it is called.
     */
    public void _QddoSdkQuit(Runnable cbFunc) {
        mQuitCallback = cbFunc;
    }

    public void _QdopenYYBLogin(int mode) {
    }

    /**
     * The default answer for every message id is the empty string.
     */
    public String _QdgetStaticMsg(int msgid) {
        return "";
    }

    public void _QdSubmitTlogExtendsInfo(int regtime, String wxid, int payamt_yuan, int payamt_coins, int pvpcoins,
                                         String reason, String logicType, String reserve1, String reserve2, String reserve3) {
    }

    /**
     * The default does nothing, so a call from Lua to a channel without an override has no effect
     * and gets no callback.
     */
    public void _QdCallSdkFuncFromLua(int callback, String data, int priority) {
    }

    /**
     * The lifecycle hooks from here on all default to doing nothing.
     */
    public void _QdonStart() {
    }

    public void _QdonResume() {
    }

    public void _QdonPause() {
    }

    public void _QdonStop() {
    }

    public void _QdonRestart() {
    }

    public void _QdonDestory() {
    }

    public void _QdonSaveInstanceState(Bundle outState) {
    }

    public void _QdonConfigurationChanged(Configuration config) {
    }

    public void _QdonNewIntent(Intent intent) {
    }

    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void _QdonWindowFocusChanged(boolean hasFocus) {
    }

    public void _QdonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
