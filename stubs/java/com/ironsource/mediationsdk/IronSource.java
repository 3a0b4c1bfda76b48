/*
 * Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry serves: it
 * never fills, every load answers onInterstitialAdLoadFailed. Only the members the app calls.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL
    }

    private static InterstitialListener sListener;

    private IronSource() {
    }

    /** There is no network to sign in to. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sListener = listener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /** Answers onInterstitialAdLoadFailed on the main thread. */
    public static void loadInterstitial() {
        final InterstitialListener listener = sListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
            }
        });
    }

    /** Answers onInterstitialAdShowFailed on the main thread: no ad is ever ready. */
    public static void showInterstitial() {
        final InterstitialListener listener = sListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
            }
        });
    }
}
