/*
 * Shows images held by CacheConfig in a horizontal Gallery and displays the selected one in a
 * ZoomImageLayout. onCreate inflates the layout, wires the views, then fills the gallery. On each
 * selection, a bitmap already stored on the item is shown at once; otherwise it is loaded
 * asynchronously by URL behind a progress dialog.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.garvalor.icc.shop.adapter.GallaryImageAdapter;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.shop.util.ImageAsyncLoader;
import com.garvalor.icc.shop.view.panel.ZoomImageLayout;

import java.util.List;

/**
 * 图片展示。 从CacheConfig中取出图片数据，在Gallery中展示，选中的图片交给ZoomImageLayout显示。
 */
public class ImageShowActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	public static final String IMAGES_SHOW = "images_show_data";

	private ZoomImageLayout mZoom;
	private RelativeLayout relativeLayout;
	private Gallery mGallery;
	private List<ImageShow> imageShows;
	// 图片异步加载类
	private ImageAsyncLoader mImageAsyncLoader;
	private ProgressDialog mProgressDialog;

	/**
	 * 图片数据加载
	 */
	private void initData() {
		// Called before the static getImageShow read; its return value is discarded.
		CacheConfig.getInstance(this);
		imageShows = CacheConfig.getImageShow();
		// With a null or empty list no adapter is set, so the gallery stays empty and no selection
		// ever fires.
		if (imageShows != null && !imageShows.isEmpty()) {
			GallaryImageAdapter gallaryImageAdapter = new GallaryImageAdapter(
					this, mGallery, imageShows);
			mGallery.setAdapter(gallaryImageAdapter);
		}
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.twill);
		mZoom = new ZoomImageLayout(this, relativeLayout);
		mGallery = (Gallery) findViewById(R.id.product_image_gallery);
		mGallery.setOnItemSelectedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_shop_images_show);
		// 声明图片加载类
		mImageAsyncLoader = new ImageAsyncLoader(this);
		// initView must run first because initData hands mGallery to the adapter and calls
		// setAdapter on it.
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Gallery图片切换时，将当前的图片传给ZoomImageLayout处理
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter's current selection rather than from position.
		ImageShow imageShow = (ImageShow) parent.getSelectedItem();
		if (imageShow != null) {
			if (imageShow.getImageBitmap() != null) {
				mZoom.setImageBitmap(imageShow.getImageBitmap());
			} else if (imageShow.getImageUrl() != null) {
				showProgressDialog("加载图片中……");
				String imageUrl = imageShow.getImageUrl();
				// The id is the text after the last "p=", e.g. "...?p=42" gives "42"; without "p="
				// lastIndexOf is -1, so the id is the URL minus its first character.
				String imageId = imageUrl.substring(imageUrl.lastIndexOf("p=") + 2);
				mImageAsyncLoader.loadBitmap(imageUrl, imageId,
						new ImageAsyncLoader.GetImageListener() {

							@Override
							public void onGetImage(String url, final Bitmap bmp) {
								// The dialog and the zoom view are changed inside runOnUiThread,
								// since Android views must only be touched on the UI thread.
								ImageShowActivity.this
										.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// The dialog is cancelable, so it may already be
												// gone when the image arrives.
												if (mProgressDialog != null
														&& mProgressDialog
																.isShowing()) {
													mProgressDialog.dismiss();
												}
												mZoom.setImageBitmap(bmp);
											}
										});
							}
						});
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void showProgressDialog(String msg) {
		mProgressDialog = ProgressDialog.show(this, "", msg, true);
		// Back cancels the dialog but not the load, so the pending callback still sets the image.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
}
