/*
 * Stand-in for the channel's sign-in and billing SDK (not available here). Every answer is posted
 * to the main thread's receiver. Init succeeds; login signs in a guest sub-account whose id is made
 * once per install and kept in SharedPreferences; pay answers unpaid (pay failed) unless a test's
 * own call to payNextAsPaid set the next payment to paid; logout and exit answer plainly; a role
 * report is accepted. userLogsOutInPanel stands for the user logging out in the SDK's own panel.
 */
package com.zhengchong.zcgamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhengchong.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.zhengchong.zcgamesdk.model.GameRoleInfo;
import com.zhengchong.zcgamesdk.model.PayInfo;
import com.zhengchong.zcgamesdk.model.SubAccount;

import java.util.UUID;

public class ZCProxy {

    private static final String TAG = "ZCProxy";
    private static final String PREFS = "zcgamesdk";
    private static final String KEY_GUEST_ID = "guest_id";

    private static ZCSDKEventReceiver receiver;
    private static boolean nextPayPaid = false;
    private static PayInfo lastPayInfo;

    public static void init(Activity activity, String appId, String appKey, int orientation,
                            ZCSDKEventReceiver eventReceiver) {
        Log.i(TAG, "init appId=" + appId + " orientation=" + orientation);
        receiver = eventReceiver;
        post(new Runnable() {
            @Override
            public void run() {
                eventReceiver.onZCInitSuccess();
            }
        });
    }

    /**
     * Guest login: the install's guest id, made on first use and kept.
     */
    public static void startLogin(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_GUEST_ID, null);
        if (id == null) {
            id = "zc" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString(KEY_GUEST_ID, id).apply();
        }
        final SubAccount account = new SubAccount(id);
        Log.i(TAG, "startLogin guest " + id);
        post(new Runnable() {
            @Override
            public void run() {
                receiver.onZCLoginSuccess(account);
            }
        });
    }

    public static void exitLogin(Activity activity) {
        userLogsOutInPanel();
    }

    /**
     * The user logs out in the SDK's own account panel: the SDK reports a logout that the game did
     * not start.
     */
    public static void userLogsOutInPanel() {
        post(new Runnable() {
            @Override
            public void run() {
                receiver.onZCLogoutSuccess();
            }
        });
    }

    /**
     * Bills nothing: answers unpaid, unless a test's own call set this payment to paid.
     */
    public static void startPay(Activity activity, PayInfo info) {
        lastPayInfo = info;
        final boolean paid = nextPayPaid;
        nextPayPaid = false;
        Log.i(TAG, "startPay order=" + info.getOrder() + " product=" + info.getProduct_id()
                + " amount=" + info.getOrder_amount() + (paid ? " paid" : " unpaid"));
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    receiver.onZCPaySuccess();
                } else {
                    receiver.onZCPayFailed("unpaid");
                }
            }
        });
    }

    /** For tests only: the next startPay answers paid. */
    public static void payNextAsPaid() {
        nextPayPaid = true;
    }

    /** For tests: what the last startPay was asked to bill. */
    public static PayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public static void reportRoleInfo(Activity activity, GameRoleInfo info) {
        Log.i(TAG, "reportRoleInfo zone_id=" + info.getZone_id() + " role_id=" + info.getRole_id());
    }

    public static void exitApp(Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                receiver.onZCSDKExit();
            }
        });
    }

    public static void onZCPause() {
    }

    public static void onZCResume() {
    }

    public static void onZCRestart() {
    }

    public static void onZCStop() {
    }

    public static void onZCDestroy() {
    }

    public static void onZCRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onZCBackPressed(Activity activity) {
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
