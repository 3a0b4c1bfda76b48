/*
 * Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh), which no registry serves, built on
 * the support library's SwipeRefreshLayout. Only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Pull down refreshes (SwipeRefreshLayout); pulling up past the end of the content, on release,
 * loads more.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mLoadmoreWhenContentNotFull = true;
    private boolean mLoading;
    private float mDownY;
    private View mContent;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the inflated content: SwipeRefreshLayout's spinner is added before it (and later brought to front)
        mContent = getChildAt(getChildCount() - 1);
    }

    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void setEnableLoadmoreWhenContentNotFull(boolean enable) {
        mLoadmoreWhenContentNotFull = enable;
    }

    /** SwipeRefreshLayout has no over-scroll bounce: nothing to switch here. */
    public void setEnableOverScrollBounce(boolean enable) {
    }

    /** SwipeRefreshLayout has no footer: nothing to move here. */
    public void setEnableFooterTranslationContent(boolean enable) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mLoadmoreListener != null && !mLoading
                && mDownY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Load more starts only when the finger lifts after an upward drag past the touch slop
            // with the content at its end, and no footer is shown, unlike SmartRefreshLayout,
            // which loads as the list scrolls to its end.
            if (!mContent.canScrollVertically(1) && (mLoadmoreWhenContentNotFull || mContent.canScrollVertically(-1))) {
                mLoading = true;
                mLoadmoreListener.onLoadmore(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishLoadmore() {
        mLoading = false;
    }
}
