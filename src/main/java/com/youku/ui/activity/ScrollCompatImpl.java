/*
 * Reports that the child can scroll up, whatever the web view's position.
 */
package com.youku.ui.activity;

class ScrollCompatImpl implements CompatSwipeRefreshLayout.ScrollCompat {
    @Override
    public boolean canChildScrollUp() {
        return true;
    }
}
