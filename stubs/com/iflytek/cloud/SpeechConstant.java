/*
 * Stand-in for the iFlytek speech SDK's parameter names (speech service, not rebuilt here): only
 * those the game's voice helper sets.
 */
package com.iflytek.cloud;

public class SpeechConstant {
    /** File the heard audio is saved to; none is saved when unset. */
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    /** "plain" asks for the text itself rather than JSON. */
    public static final String RESULT_TYPE = "result_type";
}
