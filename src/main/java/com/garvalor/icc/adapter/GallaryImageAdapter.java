/*
 * Supplies the views a Gallery shows for a shared list of ImageShow entries. An entry that already
 * holds a bitmap is shown at once; otherwise its URL is fetched through ImageAsyncLoader. The
 * ImageView is tagged with that URL so the loader's callback can find the right view again in the
 * gallery, even after the view has been recycled. addItem and removeItem change the list and then
 * refresh the gallery.
 */
package com.garvalor.icc.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.ImageAsyncLoader;
import com.garvalor.icc.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class GallaryImageAdapter extends BaseAdapter {

	private Activity mContext = null;
	private Gallery mGallery = null;
	private List<ImageShow> mImageShows = null;	
	private ImageAsyncLoader mImageAsyncLoader = null;

	public GallaryImageAdapter(Activity c, Gallery gallery, List<ImageShow> images) {
		mContext = c;
		// A null list becomes an empty one so that getCount and getView still work; a non-null
		// list is kept and shared with the caller.
		mImageShows = (images == null) ? new ArrayList<ImageShow>() : images;
		mImageAsyncLoader = new ImageAsyncLoader(c);
		mGallery = gallery;
	}
	
	public void addItem(ImageShow image) {
		if (image != null) {
			mImageShows.add(image);
			notifyDataSetChanged();
		}
	}
	
	public void removeItem(ImageShow image) {
		if (image != null) {
			mImageShows.remove(image);
			notifyDataSetChanged();
		}
	}

	private final class ViewHolder {
		public ImageView iv;
	}

	@Override
	public int getCount() {
		return mImageShows.size();
	}

	@Override
	public Object getItem(int location) {
		return mImageShows.get(location);
	}

	@Override
	public long getItemId(int location) {
		return mImageShows.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated and its holder stored as the tag; a recycled row gives its holder
		// back through getTag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.image_gallery_item, null);
			holder.iv = (ImageView) view.findViewById(R.id.gallery_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final ImageShow imageShow = mImageShows.get(position);
		if (imageShow != null) {
			String url = imageShow.getImageUrl();
			Bitmap bitmap = imageShow.getImageBitmap();
			if (bitmap != null) {
				// Clearing the tag keeps a recycled view from being found by a late callback for
				// the URL it showed before.
				holder.iv.setTag(null);
				holder.iv.setImageBitmap(bitmap);
			} else if (url != null && !"".equals(url)) {
				holder.iv.setTag(url);
				String imageID = url.substring(url.lastIndexOf("p=") + 2);
				mImageAsyncLoader.loadBitmap(url, imageID, new ImageAsyncLoader.GetImageListener() {					
					@Override
					public void onGetImage(String url, final Bitmap bmp) {
						// If no view carries this URL any more, the lookup gives null and the
						// bitmap is neither shown nor stored on the entry.
						final ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(url);
						Log.i("TAG", "bmp : " + bmp);
						if (imageViewByTag != null) {
							// The view and the entry are updated on the UI thread, since views may
							// only be changed there.
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									imageShow.setImageBitmap(bmp);
									imageViewByTag.setImageBitmap(bmp);
								}
							});
						}
					}
				});
			}
		}
		return view;
	}

}
