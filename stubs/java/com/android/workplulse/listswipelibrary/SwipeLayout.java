/*
 * Stand-in for the maker's list-swipe library, which no registry serves. A row whose last child
 * is the surface; swiping the surface away from its drag edge slides it aside and shows the bottom
 * view of that edge, swiping back closes it.
 */
package com.android.workplulse.listswipelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Right, Top, Bottom }

    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private final int[] bottomViewIds = {-1, -1, -1, -1};
    private final int touchSlop;
    private float downX;
    private boolean open;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void setDragEdges(DragEdge edge) {
        dragEdge = edge;
    }

    /** The bottom views of the left, right, top and bottom edges; -1 for none. */
    public void setBottomViewIds(int left, int right, int top, int bottom) {
        bottomViewIds[0] = left;
        bottomViewIds[1] = right;
        bottomViewIds[2] = top;
        bottomViewIds[3] = bottom;
    }

    public void close() {
        open = false;
        getSurfaceView().setTranslationX(0);
    }

    private void open() {
        View bottom = findViewById(bottomViewIds[dragEdge.ordinal()]);
        if (bottom == null) {
            return;
        }
        open = true;
        float distance = dragEdge == DragEdge.Right ? -bottom.getWidth() : bottom.getWidth();
        getSurfaceView().setTranslationX(distance);
        if (showMode == ShowMode.PullOut) {
            bottom.bringToFront();
            getSurfaceView().bringToFront();
        }
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    /** Takes the whole gesture: a swipe opens or closes the row, a tap clicks the list item. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            boolean towardsEdge = dragEdge == DragEdge.Right ? dx < -touchSlop : dx > touchSlop;
            if (towardsEdge) {
                open();
            } else if (open) {
                close();
            } else if (Math.abs(dx) <= touchSlop && getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) getParent();
                int position = list.getPositionForView(this);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(this, position, list.getItemIdAtPosition(position));
                }
            }
        }
        return true;
    }
}
