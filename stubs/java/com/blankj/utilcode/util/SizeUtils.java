/*
 * Stand-in for utilcode (com.blankj:utilcode), whose only served build is for AndroidX, which
 * this support-library app cannot take. Only the members the app calls.
 */
package com.blankj.utilcode.util;

public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
