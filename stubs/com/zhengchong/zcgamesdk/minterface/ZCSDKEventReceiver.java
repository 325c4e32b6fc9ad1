/*
 * Stand-in for the channel's sign-in and billing SDK (not available here): the receiver the game
 * hands to ZCProxy.init. Every event arrives on the main thread.
 */
package com.zhengchong.zcgamesdk.minterface;

import com.zhengchong.zcgamesdk.model.SubAccount;

public interface ZCSDKEventReceiver {

    void onZCInitSuccess();

    void onZCInitFailed(String msg);

    void onZCLoginSuccess(SubAccount account);

    void onZCLoginFailed(String msg);

    void onZCLoginCancel(String msg);

    void onZCLogoutSuccess();

    void onZCPaySuccess();

    void onZCPayFailed(String msg);

    void onZCPayCancel();

    void onZCSDKExit();
}
