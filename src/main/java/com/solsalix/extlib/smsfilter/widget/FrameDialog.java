/*
 * A general dialog frame with a title, a FrameLayout slot for caller content, and left and right
 * buttons. The constructor inflates the frame layout and caches its views. Callers then add
 * content with setCustomView, set the title, and wire each button with a text resource and a
 * callback. Button clicks go through an inner adapter that passes this dialog to the callback, so
 * the callback decides whether to dismiss it.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class FrameDialog extends Dialog {

	private TextView mTitleView = null;
	private FrameLayout mFrameLayout = null;
	private LinearLayout mBtnLay = null;
	private Button mLeftBtn = null;
	private Button mRightBtn = null;

	public FrameDialog(Context context) {
		super(context, R.style.comon_custom_dialog);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 加载布局
		View view = inflater.inflate(R.layout.comon_layout_dlg_frame, null);

		mTitleView = (TextView) view.findViewById(R.id.sms_dialog_title);
		mFrameLayout = (FrameLayout) view.findViewById(R.id.content);
		mBtnLay = (LinearLayout) view.findViewById(R.id.lay_btn);

		mLeftBtn = (Button) view.findViewById(R.id.left_btn);
		mRightBtn = (Button) view.findViewById(R.id.right_btn);

		setContentView(view);

		// Touching outside dismisses this dialog, unlike the loading dialog.
		setCanceledOnTouchOutside(true);
		setContentView(view);

	}

	/**
	 * 设置自定义样式布局
	 * 
	 * @param customView
	 *            自定义布局
	 */
	public void setCustomView(View customView) {
		// Each call appends another child to the frame and keeps the earlier ones, so calling it
		// twice stacks both views in the FrameLayout.
		if (mFrameLayout != null) {
			mFrameLayout.addView(customView);
		}
	}

	@Override
	public void setTitle(CharSequence newTitle) {
		mTitleView.setText(newTitle);
	}

	@Override
	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}

	/**
	 * Calling this again replaces the button's click listener, because a View keeps only one.
	 */
	public void setLeftButton(int textId, OnCommBtnClickListener listener) {
		mLeftBtn.setText(textId);
		mLeftBtn.setOnClickListener(new CommBtnClickListener(listener));
	}

	public void setRightButton(int textId, OnCommBtnClickListener listener) {

		mRightBtn.setText(textId);
		mRightBtn.setOnClickListener(new CommBtnClickListener(listener));

	}

	/**
	 * Turns a plain View click into the dialog-level callback, handing over the enclosing
	 * FrameDialog rather than the clicked button.
	 */
	private class CommBtnClickListener implements View.OnClickListener {

		private OnCommBtnClickListener listener = null;

		public CommBtnClickListener(OnCommBtnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			listener.onClick(FrameDialog.this);
		}
	}

	public interface OnCommBtnClickListener {
		public void onClick(FrameDialog dialog);
	}
}
