/*
 * isSupportMethod answers false for every name unless a channel overrides it, so a caller asking
 * by name treats such a channel as supporting nothing.
 */
package com.ixnofen.sdk;

/**
 * A channel's user plugin, named in the settings and created with the game's Activity. A channel
 * overrides what it supports; the rest does nothing.
 */
public abstract class JZUserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
