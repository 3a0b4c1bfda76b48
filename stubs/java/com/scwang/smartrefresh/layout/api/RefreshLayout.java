/*
 * Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh), which no registry serves, built on
 * the support library's SwipeRefreshLayout. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    void finishRefresh();

    void finishLoadmore();
}
