/*
 * Reports the two outcomes of an exit, with a string code and message on failure.
 */
package com.ixnofen.sdk.notifier;

/**
 * Result of the channel's exit flow; on success the game closes.
 */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
