/*
 * Shows a title, a message and one 知道了 button that only dismisses the dialog. The one-argument
 * constructor fills in a fixed title and a fixed message asking whether to leave an unfinished
 * operation. The views are built in the constructor and stacked as title, message, button.
 */
package com.unicom.wopay.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 温馨提示框
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context) {
		this(context, "温馨提示", "操作未完成，确定要离开吗？");
	}

	public TipDialog(Context context, String title, String content) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16 dp in pixels, for example 32 px at density 2.0, applied on every side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		TextView contentView = new TextView(context);
		contentView.setText(content);
		contentView.setTextColor(Color.DKGRAY);
		Button ok = new Button(context);
		ok.setText("知道了");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(titleView);
		root.addView(contentView);
		root.addView(ok);
		setContentView(root);
	}
}
