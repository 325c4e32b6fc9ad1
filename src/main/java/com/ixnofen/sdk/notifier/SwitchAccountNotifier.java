/*
 * Reports the same outcomes as a login, and on success passes the UserInfo of the account switched
 * to.
 */
package com.ixnofen.sdk.notifier;

import com.ixnofen.sdk.user.UserInfo;

/**
 * Result of an account switch in the channel's UI.
 */
public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String errorCode, String errorMessage);
}
