/*
 * Runs a full-screen camera preview and returns one captured photo as a saved JPEG file. Once the
 * surface exists the camera opens, and surfaceChanged starts the preview. The shutter button
 * switches between taking a picture and going back to preview for a retake. The picture callback
 * keeps the raw JPEG bytes in data and reveals the confirm button. Confirming starts a background
 * thread that downsamples, shrinks, rotates and writes the image, then posts to mHandler. mHandler
 * returns the file path with result code 2 and finishes.
 */
package com.garvalor.icc.view.activity;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import com.garvalor.icc.R;
import com.garvalor.icc.util.FileUtil;
import com.garvalor.icc.util.MemorySpaceCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 启动拍照功能并保存拍摄好的图片
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	Camera mCamera;
	boolean mPreviewRunning;
	SurfaceHolder mSurfaceHolder;
	SurfaceView mSurfaceView;
	private Button paizhaoButton;
	private Button confirmBtn;
	/**
	 * Raw JPEG bytes from the last capture; the save thread reads them.
	 */
	byte[] data = null;
	private String fileFullPath = null;
	/**
	 * True after a capture: the next shutter press restarts the preview instead of taking another
	 * picture.
	 */
	private boolean isAnewCamera = false;

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Handles only message 1 from the save thread, and only once fileFullPath has been
			// set. The Handler is bound to the thread that builds the activity, so setResult and
			// finish run there.
			if ((msg.what == 1) && (fileFullPath != null)) {
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileFullPath);
				CameraActivity.this.setResult(2, intent);
				CameraActivity.this.finish();
			}
			return false;
		}
	});

	Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

		// Preview stops after takePicture, so the shutter button is switched to retake and confirm
		// is shown.
		public void onPictureTaken(byte[] imageData, Camera c) {
			data = imageData;
			Toast.makeText(CameraActivity.this, "拍照成功请点击确定按钮!", Toast.LENGTH_SHORT).show();
			isAnewCamera = true;
			paizhaoButton.setBackgroundResource(R.drawable.icc_camear_del);
			confirmBtn.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.icc_activity_camera);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

		mSurfaceView = (SurfaceView) findViewById(R.id.surface_camera);
		confirmBtn = (Button) findViewById(R.id.btn_confirm_make);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		paizhaoButton = (Button) this.findViewById(R.id.paizhao);
		paizhaoButton.setOnClickListener(this);

		confirmBtn.setOnClickListener(this);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the default camera and turns the preview 90 degrees.
		mCamera = Camera.open();
		mCamera.setDisplayOrientation(90);
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("TAG", "onConfigurationChanged : " + newConfig.orientation);
		// On a change to portrait the preview turns to 270 degrees.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mCamera.setDisplayOrientation(270);
			Log.i("TAG", "onConfigurationChanged : ");
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Preview is stopped before it is re-pointed at the holder, then restarted for the new
		// surface size.
		if (mPreviewRunning) {
			mCamera.stopPreview();
		}

		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		mPreviewRunning = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is released along with the surface; surfaceCreated opens it again if the
		// surface comes back.
		mCamera.stopPreview();
		mPreviewRunning = false;
		mCamera.release();
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_confirm_make) {
			savePicture();
		} else if (viewId == R.id.paizhao) {
			// Retake: restarts the preview and restores the shutter look; the old bytes in data
			// stay until the next capture.
			if (isAnewCamera) {
				mCamera.startPreview();
				isAnewCamera = false;
				paizhaoButton.setBackgroundResource(R.drawable.icc_camera);
				confirmBtn.setVisibility(View.GONE);

			} else {
				mCamera.takePicture(null, null, mPictureCallback);
			}
		}
	}

	private void savePicture() {
		// Ignores the click while a save is still running, so two threads never write at once. The
		// first check sees the unstarted thread, which is not alive.
		if (savePictureThread.isAlive())
			return;
		if ((data != null) && (data.length > 0)) {
			// The file goes into the ICC cache folder under a new name, and the free-space check
			// uses that path.
			this.fileFullPath = (FileUtil.getIccCacheFilePath() + "/" + getFileName());

			if (MemorySpaceCheck.hasEnoughMemory(this.fileFullPath))
				(this.savePictureThread = new Thread(savePictureRunnable)).start();
			else
				Toast.makeText(this, "SDCard已满！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Java allows start() only once per Thread, so savePicture starts a new Thread running this
	 * Runnable for each save.
	 */
	private final Runnable savePictureRunnable = new Runnable() {
		public void run() {
			OutputStream outStream = null;
			Bitmap bitmap = null;
			Bitmap bitmap2 = null;
			try {
				File file = new File(fileFullPath);

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Captures over 200 KB are decoded at half width and half height to save memory.
				if (data.length > 200 * 1024)
					opts.inSampleSize = 2;

				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

				double imageWidth = bitmap.getWidth();
				double imageHeight = bitmap.getHeight();

				// Scales down to 600 pixels wide and keeps the aspect ratio. For example, 3264 x
				// 2448 decodes at half size to 1632 x 1224, then becomes 600 x 450.
				if (imageWidth > 600) {
					imageHeight = 600.0D * imageHeight / imageWidth;
					imageWidth = 600.0D;
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) imageWidth, (int) imageHeight);
				}

				Matrix matrix = new Matrix();
				// The 90-degree turn matches the preview rotation, so 600 x 450 is stored as 450 x
				// 600.
				matrix.postRotate(90.0F);
				bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				outStream = new FileOutputStream(file);
				bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

				// Posts only after the JPEG is written. On an exception no message is sent and the
				// activity stays open.
				Message msg = new Message();
				msg.what = 1;
				CameraActivity.this.mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (outStream != null) {
						outStream.flush();
						outStream.close();
					}
					// Both bitmaps are recycled whether or not the save worked.
					if ((bitmap != null) && (!bitmap.isRecycled())) {
						bitmap.recycle();
						System.gc();
					}
					if ((bitmap2 != null) && (!bitmap2.isRecycled())) {
						bitmap2.recycle();
						System.gc();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Declared after savePictureRunnable, since Java forbids an initializer from naming a field
	 * declared below it.
	 */
	Thread savePictureThread = new Thread(savePictureRunnable);

	private String getFileName() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Name is the current date as yyyyMMdd, then "_leaveword_", the UUID's 32 hex digits
		// without dashes, and ".jpg".
		return df.format(new Date()) + "_leaveword_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

}
