/*
 * STAND-IN for ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener (PagedDragDropGrid library).
 */
package ca.laplanete.mobile.pageddragdropgrid;

public interface OnPageChangedListener {
    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
