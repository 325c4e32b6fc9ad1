/*
 * Called on the main thread once the /login request ends, with either the new UserInfo or a
 * failure code and its cause.
 */
package com.ixnofen.sdk.notifier;

import com.ixnofen.sdk.user.UserInfo;

/**
 * Answer of the SDK server's login service for a channel account.
 */
public interface AuthLoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(int code, Throwable throwable);
}
