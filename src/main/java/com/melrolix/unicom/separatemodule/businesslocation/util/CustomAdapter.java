/*
 * Fills the station list rows from a list of string maps whose "name", "distance" and "icon"
 * entries feed the text, distance and icon views. Rows are recycled through a ViewHolder kept as
 * the view's tag, and each bind sets the icon width to the intrinsic width of the line-start
 * drawable. Tapping a row's underlined map link ends the hosting StationListActivity with
 * RESULT_OK and extras t=2 and the row position, so the adapter's context must be that activity.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.unicom.separatemodule.businesslocation.StationListActivity;
import com.melrolix.unicom.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 站点列表的 Adapter
 * 
 */

public class CustomAdapter extends BaseAdapter {

	List<Map<String, String>> data;

	Context mContext;

	/**
	 * Static, so every instance shares it; each constructor call overwrites it with the same
	 * drawable's width.
	 */
	private static int lineStartWidth = 0;

	LayoutInflater mLayoutInflater;

	public CustomAdapter(Context c, List<Map<String, String>> data) {
		this.mContext = c;
		this.data = data;
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Drawable d = c.getResources().getDrawable(R.drawable.businesslocation_line_start);
		lineStartWidth = d.getIntrinsicWidth();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.businesslocation_station_list_item, parent, false);
			holder.tv1 = (TextView) convertView.findViewById(R.id.text);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.distance);
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.show_map);

			holder.iv = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the last row gets the bottom background; every other row, including the first, gets
		// the middle one.
		if (position == getCount() - 1)
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_bottom);
		else
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_middle);
		bindView(position, holder);

		return convertView;
	}

	private void bindView(final int position, ViewHolder viewHolder) {

		Map<String, String> map = data.get(position);
		if (map != null) {
			viewHolder.tv1.setText(map.get("name"));

			viewHolder.tv2.setText(map.get("distance"));

			// "icon" must hold a resource id written as decimal text; a missing or non-numeric
			// value throws NumberFormatException.
			viewHolder.iv.setImageResource(Integer.valueOf(map.get("icon")));
			viewHolder.iv.getLayoutParams().width = lineStartWidth;

			viewHolder.tv3.setText(Html.fromHtml("<u>查看地图</u>"));

			// A new listener is set on every bind, so a recycled row always reports the position
			// it currently shows.
			viewHolder.tv3
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (position >= 0) {
								Intent i = new Intent();
								i.putExtra("t", 2);
								// 传递选中站点的值，从列表类型进入地图
								i.putExtra("position", position);
								((StationListActivity) CustomAdapter.this.mContext).setResult(
										Activity.RESULT_OK, i);
								((StationListActivity) CustomAdapter.this.mContext).finish();
							}
						}
					});
		}

	}

	public class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public ImageView iv;
	}

}
