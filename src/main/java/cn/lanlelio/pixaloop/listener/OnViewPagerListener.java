package cn.lanlelio.pixaloop.listener;

import android.view.View;

/**
 * Page events of PagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** Once, after the first layout, with the first page shown. */
    void onInitComplete(View view);

    /** A page leaves the screen; isNext when the pager moved on to a later page. */
    void onPageRelease(boolean isNext, int position, View view);

    /** A page settles; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom, View view);
}
