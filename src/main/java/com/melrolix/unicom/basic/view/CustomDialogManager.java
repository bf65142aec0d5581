/*
 * Builds a modal dialog from the custom_dialog layout on top of an Activity and shows it at once.
 * Each variant fills in the title, message and button texts, then wires the buttons and the back
 * key to cancel the dialog and notify a listener. The simple overload with no gravity argument
 * hands off to the gravity overload with Gravity.CENTER. The CustomeDialogListener variant also
 * reports show, cancel and back-key events, and returns the inflated view. The dialog can't be
 * cancelled by touching outside it.
 */
package com.melrolix.unicom.basic.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;

/**
 * 客户化Dialog管理器
 */
@SuppressLint({ "NewApi" })
public class CustomDialogManager {

	// Shows the dialog with the message text aligned by gravity. OK cancels the dialog, then calls
	// listener.onClickOk. The cancel button only cancels and tells the listener nothing.
	public static void show(Activity context, String title, String message,
			int gravity, boolean isOpenCancelButton, String cancelButtonText,
			String okButtonText, boolean isCancleOnBackDown,
			final SimpleCustomeDialogListener listener) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		
		DisplayMetrics dm = new DisplayMetrics();  
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;        // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi;     // 屏幕密度DPI（120 / 160 / 240）
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        Log.i("DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
        Log.i("DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
        
        int screenWidth  = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.i("DisplayMetrics", "screenWidth=" + screenWidth );
		
		LayoutParams lp = dialog.getWindow().getAttributes();
		// This width is replaced by the setLayout call after show(), so the dialog ends up at 0.8
		// of the screen width, not 0.6.
		lp.width = (int) (0.6 * screenWidth);
		lp.height = LayoutParams.WRAP_CONTENT;
		
		Window dialogWindow = dialog.getWindow();
		
		dialogWindow.setAttributes(lp);
		
		View v = context.getLayoutInflater().inflate(R.layout.custom_dialog,
				null);

		//Setting title
		TextView titleView = (TextView) v
				.findViewById(R.id.custom_dialog_title_textview);
		// TextUtils.isEmpty is true for null as well as "", so a missing title keeps whatever text
		// the layout defines.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		//Setting content
		TextView messageView = (TextView) v
				.findViewById(R.id.custom_dialog_message_textview);
		messageView.setGravity(gravity);
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		//Setting ok button
		Button okButton = (Button) v.findViewById(R.id.custom_dialog_ok_button);
		if (!TextUtils.isEmpty(okButtonText)) {
			okButton.setText(okButtonText);
		}
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog before running the caller's code, so the callback may open
				// another dialog or finish the Activity.
				dialog.cancel();
				listener.onClickOk();
			}
		});

		//Setting cancel button
		Button cancelButton = (Button) v
				.findViewById(R.id.custom_dialog_cancel_button);
		// With both buttons showing, OK takes the right-hand background. When OK is alone, the
		// cancel button is GONE and OK takes the single-button background.
		if (isOpenCancelButton) {
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_right_selector);
			if (!TextUtils.isEmpty(cancelButtonText)) {
				cancelButton.setText(cancelButtonText);
			}
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_single_selector);
		}

		dialog.setContentView(v);
		// Turns off the default back-key cancel, so only the key listener below decides what the
		// back key does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false); // don't touch outside to the
													// cancel dialog

		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Repeat count 0 skips the auto-repeat events sent while back is held down. Back
				// events are consumed in either case (return true), and other keys go on to
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (isCancleOnBackDown) {
						dialog.cancel();
					}
					return true;
				}
				return false;
			}
		});
		dialog.show();
		// Sets the final size after show(). For example, on a screen 1080 px wide, 0.8 × 1080
		// gives a width of 864 px, while the height wraps the content.
		dialog.getWindow().setLayout((int) (0.8 * screenWidth), LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示一个提示Dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param isOpenCancelButton
	 * @param cancelButtonText
	 * @param okButtonText
	 * @param isCancleOnBackDown
	 * @param listener
	 */
	public static View show(Activity context, String title, String message,
			boolean isOpenCancelButton, String cancelButtonText,
			String okButtonText, boolean isCancleOnBackDown,
			final CustomeDialogListener listener) {
		// Same layout and button rules as the gravity variant, but the message keeps the layout's
		// own gravity. Every event goes to the listener, and the inflated view is returned so the
		// caller can reach its child views.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		
		DisplayMetrics dm = new DisplayMetrics();  
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;        // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDPI = dm.densityDpi;     // 屏幕密度DPI（120 / 160 / 240）
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        Log.i("DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
        Log.i("DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);
        
        int screenWidth  = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        Log.i("DisplayMetrics", "screenWidth=" + screenWidth );
		
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (0.6 * screenWidth);
		lp.height = LayoutParams.WRAP_CONTENT;
		
		Window dialogWindow = dialog.getWindow();
		
		dialogWindow.setAttributes(lp);
		
		View v = context.getLayoutInflater().inflate(R.layout.custom_dialog,
				null);

		//Setting title
		TextView titleView = (TextView) v
				.findViewById(R.id.custom_dialog_title_textview);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		//Setting content
		TextView messageView = (TextView) v
				.findViewById(R.id.custom_dialog_message_textview);
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		//Setting ok button
		Button okButton = (Button) v.findViewById(R.id.custom_dialog_ok_button);
		if (!TextUtils.isEmpty(okButtonText)) {
			okButton.setText(okButtonText);
		}
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onClickOk();
			}
		});

		//Setting cancel button
		Button cancelButton = (Button) v
				.findViewById(R.id.custom_dialog_cancel_button);
		if (isOpenCancelButton) {
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_right_selector);
			if (!TextUtils.isEmpty(cancelButtonText)) {
				cancelButton.setText(cancelButtonText);
			}
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// Runs after cancel(), so listener.onCancel is also triggered through the
					// cancel listener below.
					listener.onClickCancel();
				}
			});
		} else {
			cancelButton.setVisibility(View.GONE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_single_selector);
		}

		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false); // don't touch outside to the
													// cancel dialog
		dialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				listener.onShow();
			}
		});
		// OK, the cancel button and back (when allowed) all go through dialog.cancel(), so
		// onCancel follows each of them as well as their own callback.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});

		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (isCancleOnBackDown) {
						dialog.cancel();
					}
					// Called on back whether or not isCancleOnBackDown let the dialog close, so
					// the listener can act when the dialog stays open.
					listener.onBackKeyDown();
					return true;
				}
				return false;
			}
		});
		dialog.show();
		dialog.getWindow().setLayout((int) (0.8 * screenWidth), LayoutParams.WRAP_CONTENT);
		// This view is the content of a dialog that is already showing. Changes made to it through
		// this reference appear live.
		return v;
	}

	/**
	 * 显示一个提示Dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param isOpenCancelButton
	 * @param cancelButtonText
	 * @param okButtonText
	 * @param isCancleOnBackDown
	 * @param listener
	 */
	public static void show(Activity context, String title, String message,
			boolean isOpenCancelButton, String cancelButtonText,
			String okButtonText, boolean isCancleOnBackDown,
			final SimpleCustomeDialogListener listener) {
		// Fills in Gravity.CENTER so the message is centred by default.
		show(context, title, message, Gravity.CENTER, isOpenCancelButton,
				cancelButtonText, okButtonText, isCancleOnBackDown, listener);
	}

	// Callback for the variants that only report the OK button.
	public interface SimpleCustomeDialogListener {
		void onClickOk();
	}

	// Callback for the variant that returns the view. onCancel fires for every cancel, including
	// the ones that follow onClickOk and onClickCancel.
	public interface CustomeDialogListener {
		void onClickOk();

		void onClickCancel();

		void onCancel();

		void onShow();

		void onBackKeyDown();
	}
}
