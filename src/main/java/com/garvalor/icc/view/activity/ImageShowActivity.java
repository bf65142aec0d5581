/*
 * Shows the cached image list in a Gallery and shows the selected image in a zoomable layout over
 * the RelativeLayout. The list comes from CacheConfig. Each selection shows the item's bitmap when
 * it has one. Otherwise it loads the image from its URL through ImageAsyncLoader, with a progress
 * dialog until the bitmap arrives.
 */
package com.garvalor.icc.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.garvalor.icc.R;
import com.garvalor.icc.adapter.GallaryImageAdapter;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.util.ImageAsyncLoader;
import com.garvalor.icc.view.panel.ZoomImageLayout;

import java.util.List;

/**
 * 图片浏览card
 */
public class ImageShowActivity extends Activity implements AdapterView.OnItemSelectedListener {

	private Gallery mGallery;
	private ZoomImageLayout mZoom;
	private List<ImageShow> imageShows;
	private RelativeLayout relativeLayout;
	public static final String IMAGES_SHOW = "images_show_data";

	private ImageAsyncLoader mImageAsyncLoader;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_show);
		mImageAsyncLoader = new ImageAsyncLoader(this);
		initView();
		initData();
	}

	private void initData() {
		// Called before the static getImageShow; its return value is not used.
		CacheConfig.getInstance(this);
		imageShows = CacheConfig.getImageShow();

		// With no images the gallery gets no adapter, so no selection events fire.
		if ((imageShows != null) && (!imageShows.isEmpty())) {
			GallaryImageAdapter gallaryImageAdapter = new GallaryImageAdapter(this, mGallery, imageShows);
			mGallery.setAdapter(gallaryImageAdapter);
		}
	}

	private void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.twill);
		mZoom = new ZoomImageLayout(this, relativeLayout);
		mGallery = (Gallery) findViewById(R.id.product_image_gallery);
		mGallery.setOnItemSelectedListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A bitmap already held by the item takes priority over its URL.
		ImageShow imageShow = (ImageShow) parent.getSelectedItem();
		if (imageShow != null) {
			if (imageShow.getImageBitmap() != null) {
				mZoom.setImageBitmap(imageShow.getImageBitmap());
			} else if (imageShow.getImageUrl() != null) {
				showProgressDialog("加载图片中……");
				String imageUrl = imageShow.getImageUrl();
				// The loader key is the text after the last "p=", so "…?p=ab12" gives "ab12".
				// Without "p=", the index -1 plus 2 starts the key at character 1.
				String imageId = imageUrl.substring(imageUrl.lastIndexOf("p=") + 2);
				mImageAsyncLoader.loadBitmap(imageUrl, imageId, new ImageAsyncLoader.GetImageListener() {
					public void onGetImage(String imageUrl, final Bitmap bmp) {
						// Dismissing the dialog and setting the bitmap happen on the main thread
						// through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								if ((mProgressDialog != null) && (mProgressDialog.isShowing()))
									mProgressDialog.dismiss();
								mZoom.setImageBitmap(bmp);
							}
						});
					}
				});
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void showProgressDialog(String msg) {
		// Each load shows a new dialog; back can cancel it, but a touch outside cannot.
		mProgressDialog = ProgressDialog.show(this, "", msg, true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}
}
