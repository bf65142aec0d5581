/*
 * A loading dialog built from one inflated layout that holds a title text, an icon image and a
 * LoadingLayout. The one-argument constructor inflates that layout and caches the three views, and
 * the setters below write straight into them. setVisible shows or hides the LoadingLayout, and
 * that view's own setVisibility override starts or clears its spin animation.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

public class CommonLoadDlg extends Dialog {
	/**
	 * Cached by init, so the setters reach their views directly without looking them up each time.
	 */
	private TextView mTitleView = null;
	private LoadingLayout mView = null;
	private ImageView mIcon = null;

	public CommonLoadDlg(Context context) {
		super(context, R.style.comon_x_custom_dialog);
		init(context);
	}

	public CommonLoadDlg(Context context, int layout) {
		super(context);
	}

	public CommonLoadDlg(Context context, int theme, int layout) {
		super(context, theme);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 加载布局
		View view = inflater.inflate(R.layout.comon_layout_hloading, null);

		mTitleView = (TextView) view.findViewById(R.id.loading_text);
		mIcon = (ImageView) view.findViewById(R.id.loading_view);
		mView = (LoadingLayout) view.findViewById(R.id.loading_lay);

		setContentView(view);

		// Touching outside the dialog does not dismiss it. This call does not affect the back key.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Toggling the LoadingLayout also restarts or stops its animation, because LoadingLayout
	 * overrides setVisibility. Passing false uses GONE, so the layout also gives up its space.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据给定的资源ID设置图标显示
	 */
	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	/**
	 * 根据给定的Drawable设置图标显示
	 */
	public void setIcon(Drawable dr) {
		mIcon.setImageDrawable(dr);
	}

	/**
	 * Overridden so the title goes into the layout's own text view rather than a window title bar.
	 */
	@Override
	public void setTitle(CharSequence newTitle) {
		mTitleView.setText(newTitle);
	}

	@Override
	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}
}
