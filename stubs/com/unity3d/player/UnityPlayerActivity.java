/*
 * Stand-in for the Unity engine's activity (not rebuilt here): a plain Activity that the game's
 * activity extends, with no player view.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
