/*
 * Full-screen photo capture. The camera opens and starts previewing when the surface appears. The
 * shutter button takes a picture into data, and pressing it again discards the shot and resumes
 * the preview. Confirm writes the shot on a background thread as a downscaled, 90-degree rotated
 * JPEG in the cache folder. The handler then returns its path as the "output" extra with result
 * code 2 and closes. The data, the path and the retake flag are fields shared by the click
 * handler, the picture callback and the save thread.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.garvalor.icc.shop.util.FileUtil;
import com.garvalor.icc.util.MemorySpaceCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	Camera mCamera;
	boolean mPreviewRunning;
	byte[] data = null;// 拍照返回的数据
	private Button paizhaoButton;
	private Button confirmBtn;
	private String fileFullPath = null;
	/**
	 * True while a taken shot is shown; it decides whether the shutter button retakes or shoots.
	 */
	private boolean isAnewCamera = false;
	/**
	 * Created with the activity, so setResult and finish run on that thread rather than on the
	 * save thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// Message 1 is sent only after the file was written, and fileFullPath is always
				// set before the save thread starts.
				if (fileFullPath != null) {
					Intent intent = new Intent();
					intent.putExtra("output", fileFullPath);
					setResult(2, intent);
					finish();
				}
			}
			return false;
		}
	});

	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] imageData, Camera c) {
			// takePicture stops the preview, so the shutter button now acts as a retake that
			// restarts it.
			data = imageData;
			Toast.makeText(CameraActivity.this, "拍照成功请点击确定按钮!", Toast.LENGTH_SHORT).show();
			isAnewCamera = true;
			paizhaoButton.setBackgroundResource(R.drawable.icc_shop_camear_del);
			confirmBtn.setVisibility(View.VISIBLE);
		}
	};

	private String getFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		String ts = sdf.format(new Date());// 时间字符串,不需要细粒度,大约一天一组

		StringBuilder sb = new StringBuilder();// 文件名结构：日期_leaveword_UUID.jpg
		// The result is yyyyMMdd, then "_leaveword_", then 32 hex characters, then ".jpg": 8 + 11
		// + 32 + 4 = 55 characters.
		sb.append(ts).append("_leaveword_")
				.append(UUID.randomUUID().toString().replace("-", ""))// 去掉横线的UUID
				.append(".jpg");

		return sb.toString();
	}

	// 拍照保存的后台线程
	Thread savePictureThread = new Thread(new Runnable() {
		@Override
		public void run() {
			OutputStream os = null;
			Bitmap bitmap = null;
			File file = null;
			Bitmap newBitmap = null;
			try {
				file = new File(fileFullPath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// A 300 KB shot is decoded at half width and half height, a quarter of the pixels;
				// 200 KB or less decodes at full size.
				if (data.length > 200 * 1024) {// 大于200k的图片进行压缩，按比例缩小
					opts.inSampleSize = 2;// 设定像素的大小,为原大小的2分之1
				}
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);// bitmap工厂:从字节码里获取图片
				double width = bitmap.getWidth();
				double height = bitmap.getHeight();
				// Example: 1296 by 972 becomes 600 by 450, the same aspect ratio, so
				// extractThumbnail's centre crop keeps the whole image.
				if (width > 600) {// 宽度超过600时按比例缩小到宽600
					height = 600 * height / width;
					width = 600;
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) width, (int) height);
				}
				Matrix matrix = new Matrix();// 创建一个矩阵
				// A 90-degree turn swaps the sides, so a 600 by 450 bitmap is written as 450 by
				// 600.
				matrix.postRotate(90);// 将图片在矩阵容器中90度旋转

				int w = bitmap.getWidth();// 获取bitmap宽
				int h = bitmap.getHeight();// 获取bitmap高
				newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);// 按照矩阵结构重新创建一个bitmap
				os = new FileOutputStream(file);// 写入文件
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);// 以质量100压缩为jpeg格式

				Message mess = new Message();
				mess.what = 1;
				// Sent only on success; after any failure the activity stays open and returns
				// nothing.
				mHandler.sendMessage(mess);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs whether or not saving succeeded, closing the file before freeing
				// both bitmaps.
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
					if (bitmap != null) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
					}
					if (newBitmap != null) {
						if (!newBitmap.isRecycled()) {
							newBitmap.recycle();
							System.gc();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	});

	private void savePicture() {
		// Confirm does nothing until a picture has been taken.
		if (data != null && data.length > 0) {
			fileFullPath = FileUtil.getIccCacheFilePath() + "/" + getFileName();
			if (MemorySpaceCheck.hasEnoughMemory(fileFullPath)) {
				// savePictureThread serves only as a Runnable: each confirm wraps it in a new
				// Thread, so pressing confirm again does not restart a finished thread.
				new Thread(savePictureThread).start();
			} else {
				Toast.makeText(this, "SDCard已满！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_confirm_make) {
			savePicture();
		} else if (id == R.id.paizhao) {
			// Retake: restart the preview, show the shutter icon again and hide confirm until the
			// next shot.
			if (isAnewCamera) {
				mCamera.startPreview();
				isAnewCamera = false;
				paizhaoButton.setBackgroundResource(R.drawable.icc_shop_camera);
				confirmBtn.setVisibility(View.GONE);
			} else {
				mCamera.takePicture(null, null, mPictureCallback);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.i("TAG", "onConfigurationChanged : " + newConfig.orientation);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Only portrait is handled, with a 270-degree display rotation; other orientations
			// keep the current setting.
			mCamera.setDisplayOrientation(270);

			Log.i("TAG", "onConfigurationChanged : " + "");

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_shop_activity_camera);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		confirmBtn = (Button) findViewById(R.id.btn_confirm_make);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		paizhaoButton = (Button) this.findViewById(R.id.paizhao);
		paizhaoButton.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		// A running preview must stop before the display surface is attached again.
		if (mPreviewRunning) {
			mCamera.stopPreview();
		}
		try {
			mCamera.setPreviewDisplay(surfaceholder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		mPreviewRunning = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Camera.open with no argument takes the first back-facing camera. It is released in
		// surfaceDestroyed, so each surface lifetime owns one camera.
		mCamera = Camera.open();
		mCamera.setDisplayOrientation(90);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		mCamera.stopPreview();
		mPreviewRunning = false;
		// Releasing here frees the camera for other apps; a new surface opens it again.
		mCamera.release();
	}
}
