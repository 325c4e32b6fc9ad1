/*
 * Called on the main thread after /init with the reply's msg text, or with a bare failure.
 */
package com.ixnofen.sdk.notifier;

/**
 * Answer of the SDK server's init service.
 */
public interface JzInitNotifier {

    void onSuccess(String message);

    void onFailed();
}
