/*
 * Passes every argument unchanged to CustomDialogManager.show. ConfirmDialogListener adds no
 * methods to CustomDialogManager's listener and only gives it a name of its own.
 */
package com.melrolix.unicom.basic.view;

import android.app.Activity;

/**
 * A confirmation in the program's custom dialog.
 */
public class ConfirmDialog {

	public interface ConfirmDialogListener extends CustomDialogManager.CustomeDialogListener {
	}

	public static void show(Activity context, String title, String message, boolean isOpenCancelButton,
			String cancelButtonText, String okButtonText, boolean isCancleOnBackDown, ConfirmDialogListener listener) {
		CustomDialogManager.show(context, title, message, isOpenCancelButton, cancelButtonText, okButtonText,
				isCancleOnBackDown, listener);
	}
}
