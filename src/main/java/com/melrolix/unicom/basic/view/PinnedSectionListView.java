/*
 * After the list draws its rows, finds the section header at or above the first visible row and
 * draws a fresh copy of it over the top edge, with an optional shadow below it. Nothing is pinned
 * unless the adapter implements PinnedSectionListAdapter.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section being scrolled through pinned at its top. The adapter says which
 * view types are section headers.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private boolean shadowVisible = true;
	private final Paint shadow = new Paint();

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadow.setColor(0x33000000);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) return;
		PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		// A header that is the first visible row and sits fully in place already shows at the top,
		// so nothing is drawn.
		if (getChildAt(0).getTop() >= 0 && adapter.isItemViewTypePinned(adapter.getItemViewType(first))) return;
		// Walks back from the first visible row to the nearest header; with none above, nothing is
		// pinned.
		for (int pos = first; pos >= 0; pos--) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(pos))) {
				// A new view is made on every draw, with no view to reuse, and laid out at the
				// list's full width and its own natural height.
				View header = adapter.getView(pos, null, this);
				header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				header.layout(0, 0, getWidth(), header.getMeasuredHeight());
				header.draw(canvas);
				// The shadow is a 4-pixel strip of translucent black just under the header.
				if (shadowVisible) canvas.drawRect(0, header.getMeasuredHeight(), getWidth(), header.getMeasuredHeight() + 4, shadow);
				return;
			}
		}
	}
}
