/*
 * Stand-in for utilcode (com.blankj:utilcode), whose only served build is for AndroidX, which
 * this support-library app cannot take. Only the members the app calls.
 */
package com.blankj.utilcode.util;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }
}
