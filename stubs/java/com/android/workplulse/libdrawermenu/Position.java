/*
 * Stand-in for the maker's drawer-menu library, which no registry serves: the side the menu
 * slides in from.
 */
package com.android.workplulse.libdrawermenu;

public enum Position {
    LEFT, RIGHT
}
