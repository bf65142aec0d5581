/*
 * STAND-IN for ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter (PagedDragDropGrid library, not served
 * by any registry): what the grid asks its data for.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public interface PagedDragDropGridAdapter {
    int pageCount();

    int rowCount();

    int columnCount();

    int itemCountInPage(int page);

    void printLayout();

    void swapItems(int pageIndex, int itemIndexA, int itemIndexB);

    void moveItemToPreviousPage(int pageIndex, int itemIndex);

    void moveItemToNextPage(int pageIndex, int itemIndex);

    void deleteItem(int pageIndex, int itemIndex);

    int deleteDropZoneLocation();

    boolean showRemoveDropZone();

    View view(int page, int index);
}
