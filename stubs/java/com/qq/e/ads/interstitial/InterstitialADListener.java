/*
 * Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it never fills, every load
 * answers onNoAD. Only the members the app calls.
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onADReceive();

    void onNoAD(AdError adError);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
