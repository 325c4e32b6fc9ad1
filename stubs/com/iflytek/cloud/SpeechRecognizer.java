/*
 * Stand-in for the iFlytek speech SDK's recognizer (speech service, not rebuilt here). It keeps the
 * parameters set on it and, while listening, records the microphone to the file named by
 * ASR_AUDIO_PATH. Having no recognition engine, it answers an empty text when listening stops;
 * cancel ends the session with no answer. Callbacks arrive on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizerListener mListener = null;
    private MediaRecorder mRecorder = null;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** A null value clears the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (mListener != null) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        String path = mParams.get(SpeechConstant.ASR_AUDIO_PATH);
        if (path != null && path.length() > 0) {
            MediaRecorder recorder = new MediaRecorder();
            try {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Log.e(TAG, "cannot record to " + path, e);
                recorder.release();
                return ErrorCode.ERROR_AUDIO_RECORD;
            }
            mRecorder = recorder;
        }
        mListener = listener;
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        final RecognizerListener listener = mListener;
        if (listener == null) {
            return;
        }
        endSession();
        mHandler.post(new Runnable() {
            public void run() {
                listener.onResult(new RecognizerResult(""), true);
            }
        });
    }

    public void cancel() {
        endSession();
    }

    private void endSession() {
        mListener = null;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after the start leaves no valid audio.
                Log.e(TAG, "stop recording", e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
