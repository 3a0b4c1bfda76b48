/*
 * Turns a RecyclerView into a pager. The PagerSnapHelper settles every scroll on one page, and
 * this manager turns layout, scroll and detach events into listener calls. The first layout with
 * children reports the first page. Each idle scroll state reports a newly settled page. A child
 * detached mid-scroll reports a released page, with the direction taken from the last scroll
 * delta. mSelected remembers the last reported page, so settling back on it reports nothing.
 */
package cn.lanlelio.pixaloop.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanlelio.pixaloop.listener.OnViewPagerListener;

/**
 * A LinearLayoutManager that snaps one page at a time and reports the pages to an
 * OnViewPagerListener.
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private RecyclerView mRecyclerView;
    private boolean mInitComplete;
    /**
     * Last page reported to the listener; NO_POSITION until the first layout with a listener and
     * children sets it.
     */
    private int mSelected = RecyclerView.NO_POSITION;
    /** Direction of the last scroll: positive towards the later pages. */
    private int mDrift;

    public PagerLayoutManager(Context context, int orientation) {
        // reverseLayout is false, so positive scroll deltas move towards higher positions, which
        // mDrift's sign relies on.
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Runs only once; if the listener is set after the first layout, the next layout with
        // children reports instead.
        if (!mInitComplete && mListener != null && getChildCount() > 0) {
            mInitComplete = true;
            mSelected = getPosition(getChildAt(0));
            mListener.onInitComplete(getChildAt(0));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) {
            return;
        }
        View view = mSnapHelper.findSnapView(this);
        // A fling that snaps back to the same page leaves the position unchanged and reports
        // nothing.
        if (view != null && getPosition(view) != mSelected) {
            mSelected = getPosition(view);
            mListener.onPageSelected(mSelected, mSelected == getItemCount() - 1, view);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // A page leaves by scrolling; new data detaches and attaches the pages again without that.
        if (mListener != null && mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            mListener.onPageRelease(mDrift >= 0, getPosition(view), view);
        }
    }
}
