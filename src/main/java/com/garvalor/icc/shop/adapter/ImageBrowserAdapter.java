/*
 * Backs a pager of zoomable PhotoView pages for a list of ImageShow entries, looping over the list
 * when it has more than one entry. Each page is built in instantiateItem, added to the container
 * and returned as its own key. isViewFromObject compares that key with the view, and destroyItem
 * removes it.
 */
package com.garvalor.icc.shop.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.shop.util.ImageAsyncLoader;
import com.garvalor.icc.view.panel.photoview.PhotoView;

import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

	// 数据源
	private List<ImageShow> imageShows = null;
	private ImageAsyncLoader mImageAsyncLoader;
	private Activity context;

	public ImageBrowserAdapter(List<ImageShow> imageShows, Activity context) {
		super();
		this.imageShows = imageShows;
		this.context = context;
		mImageAsyncLoader = new ImageAsyncLoader(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// With two or more images the count is Integer.MAX_VALUE, so paging seems endless. A
		// single image or an empty list gives its real size.
		return imageShows.size() > 1 ? Integer.MAX_VALUE : imageShows.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(container.getContext());
		// Modulo maps any pager position back to a list index; position 7 with 3 images shows
		// index 1.
		ImageShow imageShow = imageShows.get(position % imageShows.size());
		if (imageShow != null) {
			String imageUrl = imageShow.getImageUrl();
			if (imageShow.getImageBitmap() != null) {
				photoView.setImageBitmap(imageShow.getImageBitmap());
			} else if (imageUrl != null && !"".equals(imageUrl)) {
				// 异步加载图片
				String imageId = imageUrl.substring(imageUrl.lastIndexOf("p=") + 2);
				// The id passed to the loader is the text after the last "p=" in the URL.
				mImageAsyncLoader.loadBitmap(imageUrl, imageId, new ImageAsyncLoader.GetImageListener() {
					@Override
					public void onGetImage(final String imageUrl, final Bitmap bmp) {
						// The callback sets the bitmap on the page it was started for, posted to
						// the UI thread. The bitmap is not stored back on the entry, so a
						// recreated page starts another load call.
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								photoView.setImageBitmap(bmp);
							}
						});
					}
				});
			}
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
