/*
 * STAND-IN for ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid (the app's modified copy of the
 * PagedDragDropGrid library, not served by any registry): the adapter's items of the current page in a grid of
 * columnCount() columns. Between startDrag() and cancleDrag() an item pressed and released over another swaps
 * places with it (adapter.swapItems), and the grid is rebuilt.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

public class PagedDragDropGrid extends GridLayout {

    private PagedDragDropGridAdapter adapter;
    private OnPageChangedListener pageChangedListener;
    private int currentPage;
    private boolean dragging;
    private int draggedIndex = -1;

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * The listener is only stored: this stub shows a single page and never calls onPageChanged,
     * unlike the library, whose grid scrolls between pages and reports each page change.
     */
    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        if (adapter == null || adapter.pageCount() == 0) return;
        currentPage = Math.min(currentPage, adapter.pageCount() - 1);
        setColumnCount(adapter.columnCount());
        int width = getResources().getDisplayMetrics().widthPixels / adapter.columnCount();
        for (int i = 0; i < adapter.itemCountInPage(currentPage); i++) {
            addView(adapter.view(currentPage, i), new LayoutParams(new android.view.ViewGroup.LayoutParams(width,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT)));
        }
    }

    public void startDrag() { dragging = true; }

    public void cancleDrag() {
        dragging = false;
        draggedIndex = -1;
    }

    private int childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return i;
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragging) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) draggedIndex = childAt(ev.getX(), ev.getY());
        return ev.getAction() == MotionEvent.ACTION_MOVE && draggedIndex >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging && ev.getAction() == MotionEvent.ACTION_UP && draggedIndex >= 0) {
            int target = childAt(ev.getX(), ev.getY());
            if (target >= 0 && target != draggedIndex) {
                adapter.swapItems(currentPage, draggedIndex, target);
                notifyDataSetChanged();
            }
            draggedIndex = -1;
        }
        return dragging;
    }
}
