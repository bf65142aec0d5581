/*
 * Base dialog that subclasses fill by calling addText and addButton from their constructors; each
 * call appends one view to a single vertical white column, in call order. The constructor fixes
 * the window: no title, full width, the given gravity, animation and vertical offset. The
 * cancelable flag controls both back-key cancel and outside-touch cancel.
 */
package com.unicom.wopay.usermerge.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 实名模块弹框的共用部分：主题、动画、位置(可上移)，竖排的内容
 */
class StyledDialog extends Dialog {
	protected final LinearLayout content;

	StyledDialog(Context context, int theme, int anim, int gravity, int yOffset, boolean cancelable) {
		super(context, theme);
		// Must come before setContentView, because the window takes feature requests only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		// Converts 16dp of padding to pixels; at density 3 this is 48.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(pad, pad, pad, pad);
		setContentView(content);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(gravity);
			window.setWindowAnimations(anim);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.y = yOffset;
			window.setAttributes(lp);
		}
	}

	protected TextView addText(CharSequence text, int sp, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(sp);
		view.setTextColor(color);
		content.addView(view);
		return view;
	}

	protected Button addButton(CharSequence text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		content.addView(button);
		return button;
	}

	/**
	 * Field initialisers run before the rest of this constructor, so the listener already exists
	 * when subclass constructors pass it to addButton.
	 */
	protected final View.OnClickListener dismissOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
