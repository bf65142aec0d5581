/*
 * Adapts a list of ReportQueryHis.ReportInfo records to rows showing number, content and a status
 * label, each row with a delete button. Row views are inflated once and their child views cached
 * in a CacheItem tag for reuse. Delete clicks go to the DeleteListener with the clicked record and
 * its position. The adapter removes nothing itself; a changed list reaches the view only through
 * setDataSource, which calls notifyDataSetChanged.
 */
package com.solsalix.extlib.smsfilter.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solsalix.extlib.smsfilter.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter{

	private List<ReportQueryHis.ReportInfo> dataSource;
	private Context mContext;
	private DeleteListener listener;

	public ReportAdapter(Context context, ArrayList<ReportQueryHis.ReportInfo> datas) {
		// Keeping only the application context means the adapter does not hold the caller's
		// Activity; the same context is used to inflate rows.
		this.mContext = context.getApplicationContext();
		this.dataSource = datas;
	}

	/**
	 * Replaces the list reference and redraws; later changes to that list appear only after
	 * another notify.
	 */
	public void setDataSource(ArrayList<ReportQueryHis.ReportInfo> datas){
		this.dataSource = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return dataSource == null || dataSource.size() <= 0 ? 0 : dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CacheItem cache = null;
		// convertView is null only for a freshly created row; recycled rows reuse the views cached
		// in their tag.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.comon_layout_reported_item_w, null);

			cache = new CacheItem();
			cache.mAddrView = (TextView) convertView.findViewById(R.id.sms_phone_number);
			cache.mContentView = (TextView) convertView.findViewById(R.id.sms_content);
			cache.mDateView = (TextView) convertView.findViewById(R.id.sms_date);
			cache.mDeleteButton = (Button) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(cache);
		} else {
			cache = (CacheItem) convertView.getTag();
		}

		final ReportQueryHis.ReportInfo info = dataSource.get(position);

		cache.mAddrView.setText(info.getNum());
		cache.mContentView.setText(info.getContent());
		// The date view shows a status label instead of a date: status "1" gives the processed
		// text, and any other value gives the accepted text.
		cache.mDateView.setText(info.getStatus().equals("1")?"已处理":"已受理");
		
		// A new click listener is set on every bind, so a recycled row reports the current record
		// and position, not those of the row it used to show.
		cache.mDeleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks made before setDeleteListener is called are ignored.
				if (listener != null) {
					listener.deleteClick(info,position);
				}
			}
		});
		
		return convertView;
	}

	private static class CacheItem {
		TextView mAddrView;
		TextView mContentView;
		TextView mDateView;
		TextView mStatusView;
		Button mDeleteButton;
	}
	
	/**
	 * 设置删除按钮的点击监听
	 * 
	 * @param deleteListener
	 */
	public void setDeleteListener(DeleteListener deleteListener) {
		this.listener = deleteListener;
	}
	
	/**
	 * 删除上报记录回调监听
	 *
	 */
	public static interface DeleteListener{
		public void deleteClick(ReportQueryHis.ReportInfo info, int position);
	}

}
