/*
 * Shows an optional title and body, each added only when it is neither null nor empty, then a
 * dismiss button that is always present; yOffset is fixed at 0.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * 提示框：标题、内容、"知道了"
 */
public class TipDialog extends StyledDialog {

	public TipDialog(Context context, int theme, int anim, int gravity, boolean cancelable, String title, String content) {
		super(context, theme, anim, gravity, 0, cancelable);
		if (!TextUtils.isEmpty(title)) {
			addText(title, 18, Color.BLACK);
		}
		if (!TextUtils.isEmpty(content)) {
			addText(content, 14, Color.DKGRAY);
		}
		addButton("知道了", dismissOnClick);
	}
}
