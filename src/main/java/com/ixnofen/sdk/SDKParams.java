/*
 * Wraps the loaded properties so that callers get trimmed values. JZGameManager reads serverUrl
 * through getString and appends a request path to it.
 */
package com.ixnofen.sdk;

import java.util.Properties;

/**
 * The SDK settings read from assets/jzsdk.properties.
 */
public class SDKParams {

    private Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    /**
     * The value under key, trimmed, or null when the settings do not have it.
     */
    public String getString(String key) {
        String value = properties.getProperty(key);
        return value == null ? null : value.trim();
    }
}
