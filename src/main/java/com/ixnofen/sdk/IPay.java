/*
 * Channel payment hook: pay takes the order's details and isSupportMethod answers by method name.
 */
package com.ixnofen.sdk;

/**
 * A channel's pay plugin, named in the settings and created with the game's Activity.
 */
public interface IPay {

    void pay(PayParams params);

    String getOrderExtension();

    boolean isSupportMethod(String methodName);
}
