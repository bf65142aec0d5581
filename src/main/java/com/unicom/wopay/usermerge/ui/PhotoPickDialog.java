/*
 * Offers two source buttons and a cancel button. Each source button passes a fixed string,
 * "camera" or "photo", to whatever listener setPhotoPickListener has stored when the click
 * happens. Picking a source does not dismiss the dialog, and yOffset is always 0.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.Context;
import android.view.View;

/**
 * 选择照片来源：拍照("camera")或相册("photo")
 */
public class PhotoPickDialog extends StyledDialog {
	private PhotoPickListener listener;

	public interface PhotoPickListener {
		void onPhotoSourceSelected(String type);
	}

	public PhotoPickDialog(Context context, int theme, int anim, int gravity, boolean cancelable) {
		super(context, theme, anim, gravity, 0, cancelable);
		addButton("拍照", pick("camera"));
		addButton("从相册选择", pick("photo"));
		addButton("取消", dismissOnClick);
	}

	private View.OnClickListener pick(final String type) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPhotoSourceSelected(type);
				}
			}
		};
	}

	public void setPhotoPickListener(PhotoPickListener listener) {
		this.listener = listener;
	}
}
