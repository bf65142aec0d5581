/*
 * Builds a fixed tip dialog on StyledDialog: a large title, one line of smaller grey instructions,
 * and a button that only dismisses it.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.Context;
import android.graphics.Color;

/**
 * 上传身份证照片的拍摄说明
 */
public class IdCardTipDialog extends StyledDialog {

	public IdCardTipDialog(Context context, int theme, int anim, int gravity, int yOffset, boolean cancelable) {
		super(context, theme, anim, gravity, yOffset, cancelable);
		addText("拍摄说明", 18, Color.BLACK);
		addText("请拍摄本人身份证原件，保证四角完整、字迹清晰、无反光", 14, Color.DKGRAY);
		addButton("知道了", dismissOnClick);
	}
}
