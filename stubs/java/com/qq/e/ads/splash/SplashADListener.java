/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it never fills, every load
 * answers onNoAD. Only the members the app calls.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
