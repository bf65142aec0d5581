/*
 * Shows thumbnails of ImageShow entries, each with a delete button that removes its entry through
 * removeItem. Removal deletes the entry's temporary file and takes the entry out of both this
 * adapter's list and the static list in CacheConfig. It then recycles the bitmap and refreshes the
 * view. addItem only appends to the adapter's own list.
 */
package com.garvalor.icc.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.BitmapHelper;
import com.garvalor.icc.util.CacheConfig;
import com.garvalor.icc.shop.view.activity.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveWordPictureAdapter extends BaseAdapter {
	/**
	 * The holder is a field that each getView call overwrites, and it is only read within that
	 * call.
	 */
	Holder					holder;
	private Context         mContext;
	private List<ImageShow> mPictureUrls;							// 各个图片的地址

	public LeaveWordPictureAdapter(Context context, List<ImageShow> pictureUrls) {
		mContext = context;
		// A null list is replaced by an empty one, so getCount returns 0 and addItem can append
		// directly.
		mPictureUrls = (pictureUrls == null) ? new ArrayList<ImageShow>() : pictureUrls;

	}

	/** 动态添加item */
	public void addItem(ImageShow imageShow) {
		if (imageShow != null) {
			mPictureUrls.add(imageShow);
			notifyDataSetChanged();
		}
	}

	/** 删除所有的item */
	public void clearAll() {
		if (mPictureUrls != null) {
			mPictureUrls.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mPictureUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mPictureUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageShow imageShow;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.icc_shop_leaveword_picture_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.leaveword_picture_item);
			holder.delBtn = (ImageView)convertView.findViewById(R.id.item_del);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		if (mPictureUrls != null) {
			// With an empty list, the row is returned without being bound.
			if (!mPictureUrls.isEmpty()) {
				imageShow = mPictureUrls.get(position);
				holder.thumb.setImageBitmap(imageShow.getImageBitmap());
				// The listener captures this row's entry, so a recycled view gets a new listener
				// for the entry it now shows.
				holder.delBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LeaveWordPictureAdapter.this.removeItem(imageShow);
						Log.i("TAG", "删除图片点击事件！！");
					}
				});
			}

		}

		return convertView;
	}

	private final class Holder {
		public ImageView	thumb;
		public ImageView	delBtn;

	}

	public void removeItem(ImageShow imageShow) {
		if (imageShow != null) {
			// 删除零时存储的文件
			if (imageShow.getImageFile() != null) {
				// The temporary file is deleted while the entry still refers to it.
				imageShow.getImageFile().delete();
			}

			mPictureUrls.remove(imageShow);
			CacheConfig.getInstance(mContext);
			// CacheConfig is set up with this context before its static list is read; removed
			// tells whether the entry was in that shared list.
			boolean removed = CacheConfig.getImageShow().remove(imageShow);
			mPictureUrls.remove(imageShow);
			// The bitmap is recycled only after the entry is out of both lists, and
			// notifyDataSetChanged then rebinds the rows without it.
			BitmapHelper.recycle(imageShow.getImageBitmap());
			Log.i("TAG", "remove flag :" + Boolean.toString(removed));
			notifyDataSetChanged();
		}
	}
}
