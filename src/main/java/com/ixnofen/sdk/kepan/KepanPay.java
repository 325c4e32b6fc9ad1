/*
 * Pay adapter that sends every payment to the shared KepanSDK, answers true for any method name
 * and returns no order extension.
 */
package com.ixnofen.sdk.kepan;

import android.app.Activity;

import com.ixnofen.sdk.IPay;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;

public class KepanPay implements IPay {

    public KepanPay(Activity activity) {
    }

    @Override
    public void pay(PayParams params) {
        // The constructor's activity is ignored; the shared JZSDK context is passed instead.
        KepanSDK.getInstance().pay(JZSDK.getInstance().getContext(), params);
    }

    @Override
    public String getOrderExtension() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

}
