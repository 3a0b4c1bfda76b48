/*
 * Stand-in for AndPermission (com.yanzhenjie.permission), which no registry serves. It asks
 * nothing: it reports what the system already grants. Only the members the app calls.
 */
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
