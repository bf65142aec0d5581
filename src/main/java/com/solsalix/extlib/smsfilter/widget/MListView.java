/*
 * Adds a clickable paging footer to a ListView. A click on the footer content starts one load: it
 * shows the spinner, sets the loading hint and calls onLoadMore, and stopLoadMore ends the load
 * and restores the normal hint. The footer is inflated in init and is added to the list when the
 * adapter is set.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

/**
 * List with a "load more" footer: a click on it asks the listener for the next page. It has no pull header;
 * its one user keeps pull-to-refresh off.
 */
public class MListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	/**
	 * Set while a load is running and cleared by stopLoadMore, so one page is never requested
	 * twice.
	 */
	private boolean mPullLoading;

	public MListView(Context context) {
		super(context);
		init(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.comon_xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before super.setAdapter because older ListView versions reject
		// footers added after the adapter. The false flag makes the footer non-selectable as a
		// list row.
		addFooterView(mFooterView, null, false);
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		// no pull header
	}

	public void setPullLoadEnable(boolean enable) {
		// Only the content is hidden; the footer view itself stays in the list.
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText(R.string.comon_xlistview_footer_hint_normal);
	}

	/** Hides the footer once every page is loaded. */
	public void goneMore() {
		mFooterContent.setVisibility(View.GONE);
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		// If the owner never calls this after a load, every later footer click is ignored.
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.comon_xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		// the time belongs to the pull header, which this list does not have
	}

	private void startLoadMore() {
		// Clicks during a load, or before a listener is set, return here and change nothing on
		// screen.
		if (mPullLoading || mListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.comon_xlistview_header_hint_loading);
		mListener.onLoadMore();
	}
}
