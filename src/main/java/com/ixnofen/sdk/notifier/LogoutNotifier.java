/*
 * Reports success or a string error code and message for a logout.
 */
package com.ixnofen.sdk.notifier;

/**
 * Result of a logout, whether the game or the channel SDK started it.
 */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
