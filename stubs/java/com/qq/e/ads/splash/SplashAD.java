/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it never fills, every load
 * answers onNoAD. Only the members the app calls.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** Fetches at once: answers onNoAD on the main thread. */
    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        // The containers, IDs and fetchDelay go unused, while GDT's SplashAD shows its ad in
        // adContainer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
