/*
 * A toast whose view is a custom layout holding one message text view. The static makeText and
 * create factories build a new instance, set its duration, and put the text or string resource
 * into that view. The setText overrides write to the custom view, because the base Toast text
 * methods work only on the platform's default toast view.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.R;

public class SmsUnicomToast extends Toast {

	private TextView mMsgView;

	
	/**
	 * Hides Toast.makeText, so callers who call it through this class get the custom view. The
	 * resource form throws NotFoundException if the id is unknown.
	 */
	public static Toast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		return create(context, resId, duration);
	}

	
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return create(context, text, duration);

	}
	
	
	
	public SmsUnicomToast(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 加载布局
		View view = inflater.inflate(R.layout.comon_layout_toast, null);

		mMsgView = (TextView) view.findViewById(R.id.content);

		setView(view);
	}

	/**
	 * The duration is set before the text. Either order works, since neither setting reads the
	 * other.
	 */
	public static SmsUnicomToast create(Context context,
			CharSequence message, int duration) {
		SmsUnicomToast tips = new SmsUnicomToast(context);
		tips.setDuration(duration);
		tips.setText(message);
		return tips;
	}
	
	public static SmsUnicomToast create(Context context, int messageId,
			int duration) {
		SmsUnicomToast tips = new SmsUnicomToast(context);
		tips.setDuration(duration);
		tips.setText(messageId);
		return tips;
	}

	@Override
	public void setText(CharSequence s) {
		mMsgView.setText(s);
	}

	@Override
	public void setText(int resId) {
		mMsgView.setText(resId);
	}

}
