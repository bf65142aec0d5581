/*
 * Builds a dialog with no title bar whose whole layout is made in code. Builder only stores each
 * part and returns itself, so setters may be called in any order, and nothing is built until
 * create(). create() stacks the parts that were set (icon, title, then custom view or message,
 * then a button row) in a padded white vertical LinearLayout. The negative button sits left of the
 * positive one, and each takes an equal share of the row.
 */
package com.unicom.wopay.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 沃钱包通用提示框：标题、图标、内容(文字或自定义View)和最多两个按钮
 */
public class DialogHelper extends Dialog {

	public DialogHelper(Context context) {
		super(context);
		// The no-title feature has to be requested before any content is set, and create() sets
		// the content later, so the platform title bar never shows above the custom layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private int iconId;
		private View contentView;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int messageId) {
			// The resource is resolved right away with the builder's context. getText returns a
			// CharSequence, so styled text keeps its styling.
			this.message = context.getText(messageId);
			return this;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setView(View view) {
			return setContentView(view);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public DialogHelper create() {
			final DialogHelper dialog = new DialogHelper(context);
			// This is 16 dp in pixels. At density 2.0 it gives 32 px, and at 1.33 it gives 21.28,
			// which the cast cuts to 21.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setPadding(pad, pad, pad, pad);
			// Zero is the field's default, and Android never hands out zero as a resource id, so
			// zero means no icon was set.
			if (iconId != 0) {
				ImageView icon = new ImageView(context);
				icon.setImageResource(iconId);
				root.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// A null or empty title adds no view, so no blank line appears at the top.
			if (title != null && title.length() > 0) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				titleView.setTextSize(18);
				titleView.setTextColor(Color.BLACK);
				titleView.setGravity(Gravity.CENTER);
				root.addView(titleView);
			}
			// A custom view wins over the message. When both are set, the message is dropped.
			if (contentView != null) {
				// A view that already has a parent cannot be added again without an exception, so
				// it is detached first. This lets the same view be given to a new builder.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				root.addView(contentView);
			} else if (message != null) {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setTextColor(Color.DKGRAY);
				messageView.setPadding(0, pad, 0, pad);
				root.addView(messageView);
			}
			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The negative button is added first, so it lands on the left.
			addButton(dialog, buttons, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			addButton(dialog, buttons, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			// When no button label was set, the empty row is left out of the layout.
			if (buttons.getChildCount() > 0) {
				root.addView(buttons);
			}
			dialog.setContentView(root);
			return dialog;
		}

		private void addButton(final DialogHelper dialog, LinearLayout parent, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null label means the button was never requested. An empty string still makes a
			// button.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener gets the dialog and the BUTTON_ constant, but the dialog
						// stays open unless the listener dismisses it. Only a missing listener
						// closes the dialog automatically.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1 splits the row evenly: half each with two buttons, the full
			// width with one.
			parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
