/*
 * Reports success or a string error code and message for the combined init.
 */
package com.ixnofen.sdk.notifier;

/**
 * Result of the SDK's init (channel SDK init and the SDK server's init service).
 */
public interface InitNotifier {

    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
