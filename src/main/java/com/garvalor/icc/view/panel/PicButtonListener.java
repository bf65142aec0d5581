/*
 * One listener serves the picture button and the album and camera buttons. Every click hides the
 * keyboard, toggles the picture panel and hides the face panel. Album and camera clicks then start
 * a picker for a result.
 */
package com.garvalor.icc.view.panel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.garvalor.icc.util.C;
import com.garvalor.icc.util.FileUtil;
import com.garvalor.icc.view.activity.R;

import java.io.File;

/**
 * 图片按钮：展开/收起图片面板；相册（请求码9000）或拍照（9001，照片路径记在C.path）。
 */
class PicButtonListener implements View.OnClickListener {
	/**
	 * These request codes come back to the activity's onActivityResult, one for an album pick and
	 * one for a camera shot.
	 */
	static final int PIC_CHOOSE_ALBUM = 9000;
	static final int PIC_CHOOSE_CAMERA = 9001;

	final MessageInput input;

	PicButtonListener(MessageInput input) {
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		input.hideKeyboard();
		input.togglePicChooser();
		input.findViewById(R.id.message_input_face_chooser).setVisibility(View.GONE);
		Activity activity = (Activity) input.getContext();
		if (v.getId() == R.id.message_input_pic_album) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, PIC_CHOOSE_ALBUM);
		} else if (v.getId() == R.id.message_input_pic_camera) {
			File photo = new File(FileUtil.getIccCacheFilePath(), System.currentTimeMillis() + ".jpg");
			// The camera writes to the EXTRA_OUTPUT file, and its result need not carry the path,
			// so the path is kept in C.path.
			C.path = photo.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			activity.startActivityForResult(intent, PIC_CHOOSE_CAMERA);
		}
	}
}
