/*
 * Called on the main thread once /order ends, with either the JZOrder built from the reply or a
 * failure code.
 */
package com.ixnofen.sdk.notifier;

import com.ixnofen.sdk.order.JZOrder;

/**
 * Answer of the SDK server's order service.
 */
public interface CreateOrderIdNotifier {

    void onSuccess(JZOrder jzOrder);

    void onFailed(int code, Throwable throwable);
}
