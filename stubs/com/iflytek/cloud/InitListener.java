/*
 * Stand-in for the iFlytek speech SDK's init callback (speech service, not rebuilt here): told the
 * outcome, an ErrorCode value, once a recognizer has been created.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
