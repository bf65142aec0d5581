/*
 * Shows the shared custom dialog, then reveals the check box inside the view that
 * CustomDialogManager.show returns. Each change of the box is forwarded to the listener, while the
 * buttons still report through the inherited listener methods.
 */
package com.melrolix.unicom.basic.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melrolix.unicom.ui.R;

/**
 * The custom dialog with a "不再提示" check box under its message; the listener hears the box too.
 */
public class CustomHintDialogManager {

	public interface CustomeDialogListener extends CustomDialogManager.CustomeDialogListener {
		void onCheckBoxStatusChanged(boolean isChecked);
	}

	public static void show(Activity context, String title, String message, boolean isOpenCancelButton,
			String cancelButtonText, String okButtonText, boolean isCancleOnBackDown, final CustomeDialogListener listener) {
		View content = CustomDialogManager.show(context, title, message, isOpenCancelButton, cancelButtonText,
				okButtonText, isCancleOnBackDown, listener);
		// The returned view must contain custom_dialog_checkbox; if it does not, findViewById
		// gives null and the next call throws.
		CheckBox checkBox = (CheckBox) content.findViewById(R.id.custom_dialog_checkbox);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Called on every change, checked or unchecked, as it happens and not when the
				// dialog closes.
				listener.onCheckBoxStatusChanged(isChecked);
			}
		});
	}
}
