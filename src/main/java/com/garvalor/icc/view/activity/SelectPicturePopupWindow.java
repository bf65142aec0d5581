/*
 * Bottom popup for adding a picture. It starts the gallery picker or CameraActivity, passes the
 * outcome back to its own caller through the result code, and always closes afterwards.
 */
package com.garvalor.icc.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

/**
 * 留言添加图片的底部弹出选择：从相册选择（返回结果码101与图片Uri）或拍照（返回102与extra "output"路径）。
 */
public class SelectPicturePopupWindow extends Activity implements View.OnClickListener {
	private static final int PICK_PHOTO = 1;
	private static final int TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_add_picture_alert_dialog);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_pick_photo) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_PHOTO);
		} else if (id == R.id.btn_take_photo) {
			startActivityForResult(new Intent(this, CameraActivity.class), TAKE_PHOTO);
		} else {
			// Any other clicked view, including the cancel button, just closes the popup with no
			// result.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			// The gallery's intent, carrying the picked image's Uri, is passed back unchanged; the
			// result code tells the caller which source produced it.
			setResult(LeavewordAtivity.SELECT_PICTURE_REQUEST, data);
		} else if (requestCode == TAKE_PHOTO && resultCode == 2 && data != null) {
			// 相机界面把照片路径放在MediaStore.EXTRA_OUTPUT（"output"）中
			setResult(LeavewordAtivity.TAKE_PICTURE_REQUEST,
					new Intent().putExtra("output", data.getStringExtra(MediaStore.EXTRA_OUTPUT)));
		}
		// Camera results count only with result code 2 and a non-null intent; any other outcome
		// finishes without setResult, so the caller sees RESULT_CANCELED.
		finish();
	}
}
