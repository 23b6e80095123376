/*
 * Stand-in for the maker's list-swipe library, which no registry serves: a list adapter whose
 * rows are built once by generateView and filled on every show by fillValues.
 */
package com.android.workplulse.listswipelibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : generateView(position, parent);
        SwipeLayout swipeLayout = (SwipeLayout) row.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            swipeLayout.close();
        }
        fillValues(position, row);
        return row;
    }
}
