/*
 * Backs a picture strip in which each cell shows an ImageShow bitmap and has a delete button. The
 * adapter holds one list of ImageShow items. addItem, clearAll and removeItem change that list and
 * then call notifyDataSetChanged so the attached view redraws. getView binds each cell and points
 * its delete button at removeItem. removeItem also deletes the item's file, drops it from the
 * collection held by CacheConfig and hands its bitmap to BitmapHelper.recycle.
 */
package com.garvalor.icc.adapter;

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
import com.garvalor.icc.view.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言照片适配器 
 */
public class LeaveWordPictureAdapter extends BaseAdapter
{
	/**
	 * Shared across calls, it holds the Holder of whichever row getView is binding at the moment.
	 */
	Holder holder = null;
	private List<ImageShow> mPictureUrls;
	private Context mContext;
	
	public LeaveWordPictureAdapter(Context context,List<ImageShow> pictureUrls)
	{
		this.mContext = context;
		// A null list becomes an empty one, so later calls never meet null. A non-null list is
		// kept by reference, so changes here also show in the caller's list.
		this.mPictureUrls = pictureUrls == null ? new ArrayList<ImageShow>() : pictureUrls;
	}
	
	public void addItem(ImageShow e)
	{
		if(e != null)
		{
			mPictureUrls.add(e);
			notifyDataSetChanged();
		}
	}
	
	public void clearAll(){
		if(mPictureUrls !=null){
			mPictureUrls.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount()
	{
		return mPictureUrls.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mPictureUrls.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// Holder kept in its tag.
		if (convertView == null) {
			
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.icc_leaveword_picture_item, null);
			
			holder.thumb = (ImageView)convertView.findViewById(R.id.leaveword_picture_item);
			holder.delBtn = (ImageView)convertView.findViewById(R.id.item_del);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		final ImageShow imageShow;
		
		if(mPictureUrls != null && !mPictureUrls.isEmpty()){
			imageShow = mPictureUrls.get(position);
			
				holder.thumb.setImageBitmap(imageShow.getImageBitmap());
				// Each bind replaces the listener, so the button always removes the item the row
				// shows now.
				holder.delBtn.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) 
					{
						removeItem(imageShow);
						Log.i("TAG", "删除图片点击事件！！");
					}
				});
		}
		return convertView;
	}
	
	public void removeItem(ImageShow imageShow)
	{
		if(imageShow != null)
		{
			if(imageShow.getImageFile() != null){
				imageShow.getImageFile().delete();
			}
			
			mPictureUrls.remove(imageShow);
			CacheConfig.getInstance(mContext);
			// The flag only says whether the cache collection held this item; it is logged and
			// nothing else.
			boolean flag = CacheConfig.getImageShow().remove(imageShow);
			mPictureUrls.remove(imageShow);
			BitmapHelper.recycle(imageShow.getImageBitmap());
			Log.i("TAG", "remove flag :"+Boolean.toString(flag));
			notifyDataSetChanged();
		}
	}
	

	private final class Holder
	{
		public ImageView thumb;
		public ImageView delBtn;
	}
}
