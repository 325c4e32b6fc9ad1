/*
 * Wraps one shared iFlytek recognizer for Unity. init creates it on the given activity, and
 * SetPath chooses where a session's audio is written. The Voice calls start, stop or cancel the
 * session on the UI thread. Partial results build up in one buffer that each start clears, and the
 * whole text goes to GameMain when the recognizer marks the last result. init must run before any
 * Voice call.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;

/**
 * Speech to text through the iFlytek recognizer. The heard audio is saved to the file given by
 * SetPath. After VoiceStop the recognized text goes to Unity's GameMain as
 * IflytekSoundRecorderHelper_OnResult; a start that fails sends IflytekSoundRecorderHelper_OnError
 * with the error code. VoiceCancel drops the session with no message.
 */
public class IflytekSoundRecorderHelper {
    private static final String TAG = IflytekSoundRecorderHelper.class.getName();
    private static Activity sActivity = null;
    private static SpeechRecognizer sRecognizer = null;
    private static String sPath = null;
    /**
     * Shared by all sessions, and emptied at each VoiceStart so a new session never carries text
     * from an old one.
     */
    private static StringBuilder sResult = new StringBuilder();

    private static RecognizerListener sListener = new RecognizerListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            sResult.append(results.getResultString());
            // Only the last result sends, so Unity gets one message per session with all pieces
            // joined: results "hel" and "lo" arrive as "hello".
            if (isLast) {
                UnityPlayer.UnitySendMessage("GameMain", "IflytekSoundRecorderHelper_OnResult", sResult.toString());
            }
        }
    };

    public static void init( Activity activity )
    {
        sActivity = activity;
        // A new init forgets the earlier path, and VoiceStart then passes null as the audio path.
        sPath = null;
        sRecognizer = SpeechRecognizer.createRecognizer(activity, new InitListener() {
            public void onInit(int code) {
                Log.d(TAG, "recognizer init: " + code);
            }
        });
        // Results are joined as they come, so they are asked for as plain text.
        sRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain");
    }

    public static void SetPath(String path) {
        sPath = path;
    }

    public static void VoiceStart() {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                sResult.setLength(0);
                // The path is read at each start, so a SetPath between sessions takes effect on
                // the next one.
                sRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, sPath);
                int code = sRecognizer.startListening(sListener);
                if (code != ErrorCode.SUCCESS) {
                    Log.e(TAG, "startListening failed: " + code);
                    UnityPlayer.UnitySendMessage("GameMain", "IflytekSoundRecorderHelper_OnError", String.valueOf(code));
                }
            }
        });
    }

    public static void VoiceStop() {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Stopping ends listening but leaves recognition running, and its last result then
                // arrives through the listener.
                sRecognizer.stopListening();
            }
        });
    }

    public static void VoiceCancel() {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Cancelling ends the session without a result, so no message follows.
                sRecognizer.cancel();
            }
        });
    }
}
