/*
 * Adds only a constructor, so all building behaviour comes from DialogHelper.Builder.
 */
package com.unicom.wopay.base.dialog;

import android.content.Context;

/**
 * 提示框构建器，同 DialogHelper.Builder
 */
public class AlertDialogBuilder extends DialogHelper.Builder {

	public AlertDialogBuilder(Context context) {
		super(context);
	}
}
