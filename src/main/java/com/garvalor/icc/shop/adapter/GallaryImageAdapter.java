/*
 * Supplies gallery item views for a list of ImageShow entries, showing the bitmap an entry already
 * holds or else starting an asynchronous load from its URL. The URL is set as the ImageView's tag,
 * so the load callback can find the matching view through the Gallery with findViewWithTag. The
 * bitmap is then set on the UI thread and kept on the entry, so later getView calls show it
 * directly. addItem and removeItem change the shared list and call notifyDataSetChanged to refresh
 * the gallery.
 */
package com.garvalor.icc.shop.adapter;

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
import com.garvalor.icc.shop.util.ImageAsyncLoader;
import com.garvalor.icc.shop.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class GallaryImageAdapter extends BaseAdapter {
    private Activity          		mContext;
    private Gallery                 mGallery;
    private List<ImageShow> 		mImageShows;
    private ImageAsyncLoader     	mImageAsyncLoader;

    public GallaryImageAdapter(Activity context, Gallery gallery, List<ImageShow> imageShows) {
        mContext = context;
        // A null list is replaced by an empty one, so getCount returns 0 and addItem can append
        // without a null check.
        mImageShows = (imageShows == null) ? new ArrayList<ImageShow>() : imageShows;
        // One loader is created per adapter and is used for every item this adapter binds.
        mImageAsyncLoader = new ImageAsyncLoader(mContext);
        mGallery = gallery;
    }

    /** 动态添加item */
    public void addItem(ImageShow imageShow) {
        if (imageShow != null) {
            mImageShows.add(imageShow);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.mImageShows.size();
    }

    public Object getItem(int location) {
        return this.mImageShows.get(location);
    }

    public long getItemId(int location) {
        return this.mImageShows.size();
    }

    public View getView(int location, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // Only a newly inflated view gets the holder created above stored as its tag; a recycled
        // view reuses the holder found in its tag, and the new one is dropped.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.icc_shop_image_gallery_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.gallery_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageShow imageShow = this.mImageShows.get(location);
        if (imageShow != null) {
            final String imageUrl = imageShow.getImageUrl();
            if (imageShow.getImageBitmap() != null) {
                // Clearing the tag means a late callback for a URL this recycled view once showed
                // can no longer find it by tag and replace the bitmap.
                holder.iv.setTag(null);
                holder.iv.setImageBitmap(imageShow.getImageBitmap());
            } else if (imageUrl != null && !"".equals(imageUrl)) { // 读取图片
                holder.iv.setTag(imageUrl);
                // 异步加载图片
                String imageId = imageUrl.substring(imageUrl.lastIndexOf("p=") + 2);
                mImageAsyncLoader.loadBitmap(imageUrl, imageId, new ImageAsyncLoader.GetImageListener() {
                    @Override
                    public void onGetImage(final String imageUrl, final Bitmap bmp) {
                        // The view is looked up by URL rather than through holder.iv. The bitmap
                        // is applied only if some view in the gallery still carries this URL as
                        // its tag; otherwise nothing is set and the entry keeps no bitmap.
                        final ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(imageUrl);
                        Log.i("TAG", "bmp : " + bmp);
                        if (imageViewByTag != null) {
                            // Both the entry and the view are updated through runOnUiThread, so
                            // the view is touched only on the UI thread.
                            mContext.runOnUiThread(new Runnable() {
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

        return convertView;
    }

    private final class ViewHolder {
        public ImageView iv;
    }

    /** 动态删除item */
    public void removeItem(ImageShow imageShow) {
        if (imageShow != null) {
            mImageShows.remove(imageShow);
            notifyDataSetChanged();
        }
    }

}
