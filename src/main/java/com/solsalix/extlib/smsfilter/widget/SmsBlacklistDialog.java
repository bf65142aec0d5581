/*
 * A small dialog that shows a title and a phone number from its own layout. The constructor
 * inflates the layout and caches the two text views, and setBlackTitle and setBlackNumber write
 * into them. Touching outside dismisses it.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class SmsBlacklistDialog extends Dialog {

	private TextView mTextView = null;
	private TextView mPhoneNumber = null;

	public SmsBlacklistDialog(Context context) {
		super(context, R.style.comon_custom_dialog);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 加载布局
		View view = inflater.inflate(R.layout.comon_blacklayout_dialog, null);

		// Both ids must exist in the layout, because the setters use these views without null
		// checks.
		mTextView = (TextView) view.findViewById(R.id.sms_black_title);
		mPhoneNumber = (TextView) view.findViewById(R.id.sms_black_number);

		setContentView(view);

		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		
		super.show();
	}

	public void setBlackTitle(String title) {
		mTextView.setText(title);
	}

	public void setBlackNumber(String number) {
		mPhoneNumber.setText(number);
	}

}
