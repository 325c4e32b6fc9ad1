/*
 * Stand-in for the iFlytek speech SDK's error codes (speech service, not rebuilt here): only the
 * outcomes the stand-in recognizer can give.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** startListening while a session is still open. */
    public static final int ERROR_ENGINE_BUSY = 1;
    /** The microphone could not be recorded to the audio path. */
    public static final int ERROR_AUDIO_RECORD = 2;
}
