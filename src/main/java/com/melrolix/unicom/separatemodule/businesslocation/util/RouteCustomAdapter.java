/*
 * Fills the route list rows from string maps whose "name", "content" and "show" entries set the
 * title, the detail text and whether the detail and map link appear. Tapping the map link reads
 * BusinessLocationMainActivity.lastTransitResult and stores the route line at the row's position
 * in selectedTransitLine. It then ends the hosting RouteActivity with RESULT_OK and extras t=1,
 * r=0 and position. When no transit result is stored, the tap does nothing.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteResult;
import com.melrolix.unicom.separatemodule.businesslocation.BusinessLocationMainActivity;
import com.melrolix.unicom.separatemodule.businesslocation.RouteActivity;
import com.melrolix.unicom.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 路线列表的 Adapter
 * 
 */

public class RouteCustomAdapter extends BaseAdapter {

	List<Map<String, String>> data;

	Context mContext;

	LayoutInflater mLayoutInflater;

	public RouteCustomAdapter(Context c, List<Map<String, String>> data) {
		this.mContext = c;
		this.data = data;
		this.mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
					R.layout.businesslocation_route_list_item, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.text);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.content);
			holder.tvShowMap = (TextView) convertView
					.findViewById(R.id.show_map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 is tested first, so a one-row list gets the top background rather than the
		// bottom one.
		if (position == 0)
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_top);
		else if (position == getCount() - 1)
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_bottom);
		else
			convertView.setBackgroundResource(R.drawable.businesslocation_listitembg_middle);
		bindView(position, holder);
		return convertView;
	}

	private void bindView(final int position, ViewHolder viewHolder) {

		Map<String, String> map = data.get(position);
		if (map != null) {
			viewHolder.tv.setText(map.get("name"));
			viewHolder.tvContent.setText(map.get("content"));
			// "show" must be present; only the exact text "1" makes the content and link visible,
			// and any other value hides both.
			viewHolder.tvContent.setVisibility(map.get("show").equals("1") ? View.VISIBLE
					: View.GONE);
			viewHolder.tvShowMap.setText(Html.fromHtml("<u>查看地图</u>"));
			viewHolder.tvShowMap
					.setVisibility(map.get("show").equals("1") ? View.VISIBLE
							: View.GONE);
			// Rebound on every bind, so a recycled row's listener uses the position it currently
			// shows.
			viewHolder.tvShowMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TransitRouteResult transitRouteResult = BusinessLocationMainActivity.lastTransitResult;
					// Row positions must match indexes in getRouteLines(); a position past the end
					// of that list throws IndexOutOfBoundsException.
					if (transitRouteResult != null) {
						// The chosen route line is stored on BusinessLocationMainActivity before
						// returning, since only t, r and position travel in the intent.
						BusinessLocationMainActivity.selectedTransitLine = transitRouteResult
								.getRouteLines().get(position);

						Intent i = new Intent();
						i.putExtra("t", 1);
						i.putExtra("r", 0);
						i.putExtra("position", position);
						((RouteActivity) RouteCustomAdapter.this.mContext)
								.setResult(Activity.RESULT_OK, i);
						((RouteActivity) RouteCustomAdapter.this.mContext)
								.finish();
					}
				}
			});
		}

	}

	/**
	 * Cached as the row view's tag so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		public TextView tv;
		public TextView tvContent;
		public TextView tvShowMap;
	}

}
