/*
 * Stand-in for the maker's drawer-menu library, which no registry serves. It becomes the
 * activity's content view and holds the content and, over it on the given side, the menu, which
 * shows while the drawer is open. States: 0 closed, 8 open.
 */
package com.android.workplulse.libdrawermenu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 8;
    private static final String KEY_STATE = "drawerState";

    private final FrameLayout contentContainer;
    private final FrameLayout menuContainer;
    private int drawerState = STATE_CLOSED;

    private MenuDrawer(Activity activity, Position position) {
        super(activity);
        contentContainer = new FrameLayout(activity);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuContainer = new FrameLayout(activity);
        int width = (int) (280 * activity.getResources().getDisplayMetrics().density);
        int gravity = position == Position.RIGHT ? Gravity.END : Gravity.START;
        addView(menuContainer, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
        menuContainer.setVisibility(View.GONE);
    }

    /** Makes a drawer the activity's content view. */
    public static MenuDrawer attach(Activity activity, int dragMode, Position position) {
        MenuDrawer drawer = new MenuDrawer(activity, position);
        activity.setContentView(drawer);
        return drawer;
    }

    public void setMenuView(int layoutResId) {
        menuContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
    }

    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
    }

    public void openMenu() {
        setDrawerState(STATE_OPEN);
    }

    public void closeMenu() {
        setDrawerState(STATE_CLOSED);
    }

    public void toggleMenu() {
        setDrawerState(drawerState == STATE_OPEN ? STATE_CLOSED : STATE_OPEN);
    }

    public int getDrawerState() {
        return drawerState;
    }

    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putInt(KEY_STATE, drawerState);
        return state;
    }

    public void restoreState(Parcelable in) {
        if (in instanceof Bundle) {
            setDrawerState(((Bundle) in).getInt(KEY_STATE, STATE_CLOSED));
        }
    }

    private void setDrawerState(int state) {
        drawerState = state;
        menuContainer.setVisibility(state == STATE_OPEN ? View.VISIBLE : View.GONE);
    }
}
