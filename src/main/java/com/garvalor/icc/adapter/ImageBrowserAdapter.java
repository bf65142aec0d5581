/*
 * Feeds a ViewPager with one new PhotoView per page, drawn from a list of ImageShow entries. An
 * entry that already holds a bitmap is shown at once; otherwise its URL is loaded through
 * ImageAsyncLoader and the bitmap is set on the UI thread.
 */
package com.garvalor.icc.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.ImageAsyncLoader;
import com.garvalor.icc.view.panel.photoview.PhotoView;

import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

	private List<ImageShow> imageShows = null;
	private Activity context = null;
	private ImageAsyncLoader mImageAsyncLoader;

	public ImageBrowserAdapter(List<ImageShow> imageShows, Activity context) {
		this.imageShows = imageShows;
		this.context = context;
		mImageAsyncLoader = new ImageAsyncLoader(context);
	}

	@Override
	public int getCount() {
		// With more than one image the count is Integer.MAX_VALUE, so paging seems endless. With
		// one image the count is 1, and with none it is 0.
		return imageShows.size() > 1 ? Integer.MAX_VALUE : imageShows.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is the PhotoView itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		final PhotoView photoView = new PhotoView(container.getContext());
		// The position wraps around the list. With 3 images, position 7 gives 7 % 3 = 1, the
		// second image.
		final ImageShow imageShow = imageShows.get(position % imageShows.size());
		if (imageShow != null) {
			String url = imageShow.getImageUrl();
			Bitmap bitmap = imageShow.getImageBitmap();
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
			} else if (url != null && !"".equals(url)) {
				String imageID = url.substring(url.lastIndexOf("p=") + 2);
				mImageAsyncLoader.loadBitmap(url, imageID, new ImageAsyncLoader.GetImageListener() {
					@Override
					public void onGetImage(String url, final Bitmap bmp) {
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
		// The page fills the container in both directions, and destroyItem removes the same view
		// again.
		container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
