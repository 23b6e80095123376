/*
 * Sets a ListView's layout height to fit at most its first three rows plus the dividers between
 * them, measuring each row through the adapter; it returns false and changes nothing when the list
 * has no adapter.
 */
package com.app.workpulse.knowledge.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListService {

    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        boolean state = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            state = true;
            int numberOfItems = listAdapter.getCount();
            // Get total height of at most the first three items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
                if (itemPos == 2) {
                    break;
                }
            }

            // Get total height of the dividers between the measured items.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(0, Math.min(numberOfItems, 3) - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
        return state;
    }


}
