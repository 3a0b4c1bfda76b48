/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry serves. It asks
 * nothing: it reports what the system already grants. Only the members the app calls.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndPermission {
    private final Activity mActivity;
    private String[] mPermissions;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    private AndPermission(Activity activity) {
        mActivity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() {
        return this;
    }

    public AndPermission permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public AndPermission onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public AndPermission onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    /** onGranted with all when all are held, else onDenied with the missing ones. */
    public void start() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            // The stub only checks: unlike AndPermission it never shows the system request, so a
            // permission not yet granted always ends in onDenied.
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mGranted.onAction(Arrays.asList(mPermissions));
        } else {
            mDenied.onAction(denied);
        }
    }
}
