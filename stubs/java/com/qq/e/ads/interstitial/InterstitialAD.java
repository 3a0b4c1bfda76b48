/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it never fills, every load
 * answers onNoAD. Only the members the app calls.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private InterstitialADListener mListener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        mListener = listener;
    }

    /** Answers onNoAD on the main thread. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }

    /** No ad is ever loaded, so there is none to show. */
    public void show() {
    }

    public void show(Activity activity) {
    }

    /** No ad is ever shown, so there is none to close. */
    public void closePopupWindow() {
    }
}
