/*
 * Inflates its layout once in the constructor and keeps references to the title text and the list.
 * A touch outside the dialog cancels it.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

/**
 * Dialog with a title over a list of operations; the caller fills the list and handles its clicks.
 */
public class OperFrameDialog extends Dialog {
	private TextView mTitleView;
	private ListView mListView;

	public OperFrameDialog(Context context) {
		super(context, R.style.comon_custom_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.comon_dialog_oper_frame, null);
		mTitleView = (TextView) view.findViewById(R.id.sms_dialog_title);
		mListView = (ListView) view.findViewById(R.id.sms_item_list);
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Both setTitle overrides write to the layout's own title view, not to the dialog window's
	 * title bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}

	public ListView getListView() {
		return mListView;
	}
}
