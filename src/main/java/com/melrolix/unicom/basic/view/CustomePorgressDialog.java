/*
 * Progress dialog that swaps the stock layout for its own message view. Text passed to setMessage
 * is cached so it can be shown once onCreate inflates the layout; a default loading text is used
 * when none was set.
 */
package com.melrolix.unicom.basic.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;

/*
 * 	自定义加载进度条
 */
public class CustomePorgressDialog extends ProgressDialog {
	
	private TextView messageTextView;
	/**
	 * Keeps the last message so that text set before onCreate is not lost.
	 */
	String message = "";
	
	public CustomePorgressDialog(Context context) {
		super(context);
	}

	public CustomePorgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custome_progressdialog);
		messageTextView = (TextView) findViewById(R.id.custom_pd_message_textview);
		if (!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		} else {
			messageTextView.setText("努力加载中...");
		}
	}
	
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		this.message = (String) message;
		// The view is null until onCreate runs, which then applies the cached text.
		if (null != messageTextView) {
			messageTextView.setText(message);
		}
	}

}
