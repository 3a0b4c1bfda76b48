/*
 * Stand-in for the IronSource SDK (com.ironsource.mediationsdk), which no registry serves: it
 * never fills, every load answers onInterstitialAdLoadFailed. Only the members the app calls.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
