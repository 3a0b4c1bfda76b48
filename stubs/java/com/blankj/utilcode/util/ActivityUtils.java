/*
 * Stand-in for utilcode (com.blankj:utilcode), whose only served build is for AndroidX, which
 * this support-library app cannot take. Only the members the app calls.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Starts it from the top activity, or from the application in a new task. */
    public static void startActivity(Class<? extends Activity> clz) {
        Context context = Utils.ACTIVITIES.isEmpty() ? Utils.getApp() : Utils.ACTIVITIES.getLast();
        Intent intent = new Intent(context, clz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the activities above the newest clz, and that one too when isIncludeSelf. */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean isIncludeSelf) {
        List<Activity> activities = new ArrayList<>(Utils.ACTIVITIES);
        Collections.reverse(activities);
        for (Activity activity : activities) {
            if (activity.getClass() == clz) {
                if (isIncludeSelf) {
                    activity.finish();
                }
                return true;
            }
            activity.finish();
        }
        return false;
    }
}
