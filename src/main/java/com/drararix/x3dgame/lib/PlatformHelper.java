/*
 * Forwards game calls, mostly from script, to a platform SDK object and relays login and script
 * callbacks back to Unity. init stores the IQdSDKAbstract implementation in static state. Until
 * then, every SDK-backed method either does nothing or returns a fallback: an error string, false,
 * or -3. Activity lifecycle events such as onResume and onActivityResult are passed straight to
 * the same object, so the host Activity must call these hooks for the SDK to see those events.
 * Results go back either through UnityPlayer.UnitySendMessage to the GameMain object or through
 * the native nativeCallScriptFunc, and showExitDialog uses a callback id registered by name with
 * SetLuaCallback.
 */
package com.drararix.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper {
    private static final String TAG = PlatformHelper.class.getName();

    /**
     * Set only by init and never cleared here. Each method below checks it for null before
     * delegating, so calls made before init are dropped without any error.
     */
    private static IQdSDKAbstract mSdk = null;
    /**
     * Maps a callback name to a script callback id, and a second SetLuaCallback with the same name
     * replaces the earlier id. Only the key "showExitDialog" is read in this class.
     */
    private static HashMap<String, Integer> CallbackList = new HashMap<String, Integer>();

    private static Context mContext = null;

    /* private member */
    // args holds alternating key/value pairs that are forwarded to Unity as JSON
    private static void nativeLoginCallback(int retcode, String openId, String accessToken, String payToken, String[] args) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Pairs are read two at a time, so args must have even length. With ["a","1","b"] the
            // loop puts a=1 and then throws ArrayIndexOutOfBoundsException, which the
            // JSONException handler does not catch, so nothing reaches Unity. A null args throws
            // NullPointerException in the same way.
            for (int i = 0; i < args.length; i += 2) {
                jsonObj.put(args[i], args[i + 1]);
            }
            // The message to Unity is built from args alone, e.g. ["k","v"] becomes {"k":"v"} sent
            // to GameMain.LoginResult.
            UnityPlayer.UnitySendMessage("GameMain", "LoginResult", jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private static void nativeLogoutCallback() {}
    private static native void nativeCallScriptFunc(int callback, String data);

    /* Public member */
    public static void init(IQdSDKAbstract sdk, Context context) {
        // A second call replaces the SDK object for all later calls.
        Log.e(TAG, "init");
        mSdk = sdk;
        mContext = context;
    }
    public static void SetLuaCallback(String name,int callback) {
        CallbackList.put(name, callback);
    }
    public static void SubmitTlogExtendsInfo(int regtime, String wxid, int payamt_yuan, int payamt_coins, int pvpcoins,
                                             String reason, String logicType, String reserve1, String reserve2, String reserve3) {
        if( null != mSdk ) {
            mSdk._QdSubmitTlogExtendsInfo(regtime, wxid, payamt_yuan, payamt_coins, pvpcoins, reason, logicType, reserve1, reserve2, reserve3);
        }
    }


    public static boolean isSdkExit(){
        Log.e(TAG,"isSdkExit");

        if( null != mSdk ) {
            Log.e(TAG,"doSdkQuit");
            // Returns the SDK's answer unchanged; without an SDK the result is false.
            return mSdk._QdisSdkQuit();
        }
        return false;
    }

    public static void openLogin() {
        Log.e(TAG, "openLogin");
        if (null != mSdk) {
            mSdk._QdopenLogin();
        }
    }

    public static void openYYBLogin(int backcolor) {
        Log.e(TAG, "openYYBLogin");
        if (null != mSdk) {
            mSdk._QdopenYYBLogin(backcolor);
        }
    }

    public static String getStaticMsg(int msgid)
    {
        Log.e(TAG, "getStaticMsg");
        if (null != mSdk) {
            return mSdk._QdgetStaticMsg(msgid);
        }
        // Callers get this text in place of a real message when init has not run, and
        // getChannelId, getError and getPlatformAppId return the same text, so callers can only
        // tell it apart by its content.
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    public static void setUserInfo(int level, int serverid,  int roleid,
                                   String sname, String rname, String serverName,
                                   String roleName, int vip, String parameter) {
        Log.e(TAG, "setUserInfo");
        if (null != mSdk) {
            mSdk._QdsetUserInfo(level, serverid, roleid, sname, rname, serverName, roleName, vip, parameter);
        }
    }

    public static void openUserPanel() {
        Log.e(TAG, "openUserPanel");
        if (null != mSdk) {
            mSdk._QdopenUserPanel();
        }
    }

    public static void exit() {
        Log.e(TAG, "exit");
        if (null != mSdk) {
            mSdk._Qdexit();
        }
    }

    public static void doSdkQuit(Runnable quitCallback){
        Log.e(TAG,"doSdkQuit");
        if( null != mSdk ) {
            mSdk._QddoSdkQuit( quitCallback );
        }
    }

    public static void showExitDialog(String data) {
        Log.e(TAG, "showExitDialog");
        // Unlike callScriptFunc, this goes to Unity as JSON through PlatformInterfaceManager
        // rather than to native code, and it does not need the SDK to be set. The Integer from
        // CallbackList is unboxed to int, so this throws NullPointerException if
        // SetLuaCallback("showExitDialog", ...) has not run.
        PlatformInterfaceManager.Instance().CallScriptFunc(CallbackList.get("showExitDialog"), data);
    }


    public static void openPay(int goodsType, int goodsNum,  int price,
                               int goodsId, int serverId, int roleId,
                               String sname, String rname, String server_name,
                               String goods_name, float rate, String roleName,
                               String extra, String ext1, String ext2, String ext3) {
        Log.e(TAG, "openPay");
        if (null == mSdk) {
            Log.e("sun", "msdk" + mSdk);
        }
        if (null != mSdk) {
            mSdk._QdopenPay(goodsType, goodsNum, price, goodsId, serverId, roleId, sname, rname, server_name, goods_name, rate, roleName, extra, ext1, ext2, ext3);
        }
    }

    public static void login(String appId, String appKey, String gameName, Object sdkcfg) {
        Log.e(TAG, "login");
        if (null != mSdk) {
            // sdkcfg is passed on as a plain Object, so the SDK implementation decides what type
            // it must be.
            mSdk._Qdlogin(appId, appKey, gameName, sdkcfg);
        }
    }

    public static void logout(String str) {
        Log.e(TAG, "logout");
        if (null != mSdk) {
            mSdk._Qdlogout(str);
        }
    }

    public static void showDialog(String title, String text) {
        Log.e(TAG, "showDialog");
        if (null != mSdk) {
            mSdk._QdshowDialog(title, text);
        }
    }

    public static String getChannelId() {
        Log.e(TAG, "getChannelId");
        if (null != mSdk) {
            return mSdk._QdgetChannelId();
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    public static String getError(String errFile) {
        Log.e(TAG, "getError");
        if (null != mSdk) {
            return mSdk._QdgetError(errFile);
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    public static String getPlatformAppId() {
        Log.e(TAG, "getPlatformAppId");
        if (null != mSdk) {
            return mSdk._QdgetPlatformAppId();
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    public static int getLoginState(String platformToken) {
        Log.e(TAG, "getLoginState");
        if (null != mSdk) {
            return mSdk._QdgetLoginState(platformToken);
        }
        // -3 is returned only when no SDK is set; any other value comes from the SDK.
        return -3;
    }

    public static void callSdkFunc(int callback, String data, int priority) {
        Log.e(TAG, "callSdkFunc");
        if (null != mSdk) {
            mSdk._QdCallSdkFuncFromLua(callback, data, priority);
        }
    }

    public static void callScriptFunc(int callback, String data) {
        Log.e(TAG, "callScriptFunc");
        // Goes to native code rather than Unity, and runs even when no SDK is set.
        nativeCallScriptFunc(callback, data);
    }

    public static void sendSDKStatistic(int eventType, String data) {
        Log.e(TAG, "sendSDKStatistic");
        if (null != mSdk) {
            mSdk._QdSendStatistic(eventType, data);
        }
    }

    public static void onResume() {
        // The forwarders from here to onRequestPermissionsResult each pass one Activity event
        // straight to the SDK and do nothing before init.
        Log.e(TAG, "onResume");
        if (null != mSdk) {
            mSdk._QdonResume();
        }
    }

    public static void onPause() {
        Log.e(TAG, "onPause");
        if (null != mSdk) {
            mSdk._QdonPause();
        }
    }

    public static void onStart() {
        Log.e(TAG, "onStart");
        if (null != mSdk) {
            mSdk._QdonStart();
        }
    }

    public static void onStop() {
        Log.e(TAG, "onStop");
        if (null != mSdk) {
            mSdk._QdonStop();
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.e(TAG, "onSaveInstanceState");
        if (null != mSdk) {
            mSdk._QdonSaveInstanceState(outState);
        }
    }

    public static void onDestory() {
        Log.e(TAG, "onDestory");
        if (null != mSdk) {
            mSdk._QdonDestory();
        }
    }

    public static void onRestart() {
        Log.e(TAG, "onRestart");
        if (null != mSdk) {
            mSdk._QdonRestart();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        if (null != mSdk) {
            mSdk._QdonActivityResult(requestCode, resultCode, data);
        }

    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged");
        if (null != mSdk) {
            mSdk._QdonConfigurationChanged(newConfig);
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.e(TAG, "onNewIntent");
        if (null != mSdk) {
            mSdk._QdonNewIntent(intent);
        }
    }

    public static void playAnimation() {
        Log.e(TAG, "playAnimation");
        if (null != mSdk) {
            mSdk._QdplayAnimation();
        }
    }

    public static void onWindowFocusChanged(boolean result) {
        Log.e(TAG, "onWindowFocusChanged");
        if (null != mSdk) {
            mSdk._QdonWindowFocusChanged(result);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        if (null != mSdk) {
            mSdk._QdonRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void loginResult(final int retcode, final String openId, final String accessToken, final String payToken, final String[] args) {

        Log.e(TAG, "native loginResult");
        // Public entry point for a login result; it logs, then hands every argument to
        // nativeLoginCallback.
        nativeLoginCallback(retcode, openId, accessToken, payToken, args);
    }

    public static void logoutCallback() {
        Log.e(TAG, "native logoutCallback");
        nativeLogoutCallback();
    }
}
