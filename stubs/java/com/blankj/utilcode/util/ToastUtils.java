/*
 * Stand-in for utilcode (com.blankj:utilcode), whose only served build is for AndroidX, which
 * this support-library app cannot take. Only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Shows a new toast without cancelling the previous one, unlike utilcode.
                Toast.makeText(Utils.getApp(), text, duration).show();
            }
        });
    }
}
