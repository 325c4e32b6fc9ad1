/*
 * Reports the three payment outcomes, each keyed by the game's order id. Only success also carries
 * the SDK order id and the extension string.
 */
package com.ixnofen.sdk.notifier;

/**
 * Result of a payment. Arguments arrive in the order JZSDK's onPaySuccess, onPayFailed and
 * onPayCancle receive them.
 */
public interface PayNofitier {

    void onSuccess(String sdkOrderId, String cpOrderId, String extension);

    void onFailed(String cpOrderId, String errorMessage, String errorDetail);

    void onCancel(String cpOrderId);
}
