/*
 * Stand-in for the iFlytek speech SDK's recognition callback (speech service, not rebuilt here):
 * receives the recognized text in parts, the last one flagged isLast.
 */
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);
}
