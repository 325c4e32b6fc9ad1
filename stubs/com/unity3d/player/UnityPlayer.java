/*
 * Stand-in for the Unity engine's player (not rebuilt here). A message that the Java side sends to
 * a game object's script is written as one log line under the tag "Unity":
 * "<object>.<method>: <message>", which tests and the example read back.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + ": " + message);
    }
}
