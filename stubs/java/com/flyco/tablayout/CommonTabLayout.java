/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves. Only the members
 * the app calls.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * A row of icon tabs; a tap shows the tab's fragment in the container and hides the others.
 */
public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> mTabs;
    private ArrayList<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    private int mContainerViewId;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragments) {
        mTabs = tabs;
        mFragments = fragments;
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerViewId = containerViewId;
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            // Each tab is a bare icon with no title text, indicator or tab-select listener, unlike
            // FlycoTabLayout.
            ImageView tab = new ImageView(getContext());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(0);
    }

    private void select(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (!fragment.isAdded()) {
                transaction.add(mContainerViewId, fragment);
            }
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            ((ImageView) getChildAt(i)).setImageResource(i == index
                    ? mTabs.get(i).getTabSelectedIcon() : mTabs.get(i).getTabUnselectedIcon());
        }
        transaction.commit();
    }
}
