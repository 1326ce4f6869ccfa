/*
 * An AdapterView that creates one child per adapter item, all at once, and lays them side by side,
 * shifted left by scrollOffset. A horizontal drag seen by the GestureDetector changes the offset
 * and requests a layout. Each layout clamps the offset and places the children again. A data
 * change drops every child, so the next layout builds them anew.
 */
package com.pridefen.textonphoto.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that scrolls sideways. Every item is a square as high as the list; a tap on an item
 * reaches the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the strip is shifted left; every layout clamps it to 0 through the content width
     * minus the view width.
     */
    private int scrollOffset;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the content follows the
                // finger.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested. A child's index equals its adapter position because every
                    // item has a child, in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        // Runs the same rebuild that a data change would.
        dataSetObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int size = bottom - top;
        if (getChildCount() == 0) {
            // Children are made only when none exist, so scrolling after the first layout reuses
            // them.
            for (int i = 0; i < adapter.getCount(); i++) {
                addViewInLayout(adapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
            }
        }
        // Example: 10 items, a height of 100 and a width of 480 give 1000 px of content, so the
        // offset stays within 0 to 520. Content narrower than the view pins the offset at 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, getChildCount() * size - (right - left)));
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(spec, spec);
            child.layout(i * size - scrollOffset, 0, (i + 1) * size - scrollOffset, size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
