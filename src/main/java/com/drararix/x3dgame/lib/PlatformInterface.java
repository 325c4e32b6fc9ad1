/*
 * One platform function: it takes the script's data string and request code and answers with a
 * string.
 */
package com.drararix.x3dgame.lib;

/**
 * A platform function that the game's scripts reach through PlatformInterfaceManager.CallPlatformFunc.
 */
public interface PlatformInterface {
    String PlatformFunc(String data, int requestCode);
}
