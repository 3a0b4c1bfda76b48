/*
 * Holds the two icon values of one bottom tab for the tab layout library, which reads them back
 * through the CustomTabEntity getters when it draws the tab.
 */
package cn.lanlelio.pixaloop.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One bottom tab: its icon when selected and when not.
 */
public class TabBean implements CustomTabEntity {
    private int selectedIcon;
    private int unSelectedIcon;

    public TabBean(int selectedIcon, int unSelectedIcon) {
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
