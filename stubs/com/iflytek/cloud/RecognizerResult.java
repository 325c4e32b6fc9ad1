/*
 * Stand-in for the iFlytek speech SDK's recognition result (speech service, not rebuilt here): one
 * part of the recognized text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mText;

    public RecognizerResult(String text) {
        mText = text;
    }

    public String getResultString() {
        return mText;
    }
}
