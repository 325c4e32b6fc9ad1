/*
 * Reports the three outcomes of a login. Unlike AuthLoginNotifier, a failure carries a string code
 * and message instead of an int and a Throwable.
 */
package com.ixnofen.sdk.notifier;

import com.ixnofen.sdk.user.UserInfo;

/**
 * Result of a login: the user the SDK server issued, a failure, or a cancel in the channel's UI.
 */
public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String errorCode, String errorMessage);
}
