/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves. Only the members
 * the app calls.
 */
package com.flyco.tablayout.listener;

/**
 * Lacks FlycoTabLayout's getTabTitle.
 */
public interface CustomTabEntity {
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
