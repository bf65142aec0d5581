/*
 * Supplies the log rows for Event_Detail_List's ListView, newest entry on top, by reading the
 * activity's list field on every call rather than keeping a copy. Each row is inflated from a
 * layout looked up by name and given an alternating background once. Its seven TextViews are
 * cached in a ViewHolder stored as the view tag, and recycled rows are rebound to the entry for
 * their new position.
 */
package com.evlerel.viki;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlerel.viki.service.data.NetSpeedLog;

class MyAdapter extends BaseAdapter {

	final Event_Detail_List activity;
	MyAdapter(Event_Detail_List activity)
	{
		this.activity=activity;
	}
	@Override
	public int getCount() {

		// Follows the activity's list live, so it returns 0 right after the clear button empties
		// it.
		return this.activity.list.size();
	}

	@Override
	public Object getItem(int position) {
		
	    // No item object is exposed; getView indexes the list itself.
	    return null;
	}

	@Override
	public long getItemId(int position) {
		
	    return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// newest entries first
		int viewPosition = getCount() - position - 1;
		// viewPosition mirrors the row: with 5 logs, row 0 shows list index 4 and row 4 shows
		// index 0.
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(this.activity, MResource.getIdByName(
					this.activity.getApplication(), "layout",
					"viki_flow_list_view_item"), null);
			// 设置背景颜色
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// The shade is set only when a row is first inflated, using its position at that
				// time: row 0 gets f9 grey and row 1 gets fc, and a recycled view keeps its first
				// shade. setBackground needs API 16, hence the version check.
				if (position % 2 == 0) {
					convertView.setBackground(new ColorDrawable(Color.argb(0xff,
							0xf9, 0xf9, 0xf9)));
				} else {
					convertView.setBackground(new ColorDrawable(Color.argb(0xff,
							0xfc, 0xfc, 0xfc)));
				}
			}

			// 缓存优化
			holder = new ViewHolder(this);
			holder.netname = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_netname"));
			holder.time = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_timeString"));
			holder.day = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_day"));
			holder.downRate = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_down_rate"));
			holder.upRate = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_up_rate"));
			holder.pingDelay = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_ping_delay"));
			holder.httpDelay = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_http_delay"));

			// In both branches the view with id viki_day receives getTime() and viki_timeString
			// receives getDay(); the holder fields are paired the other way round in the reuse
			// branch, so edit both branches together.
			holder.netname.setText(this.activity.list.get(viewPosition).getNetType());
			holder.day.setText(this.activity.list.get(viewPosition).getTime());
			holder.time.setText(this.activity.list.get(viewPosition).getDay());

			double downRate = this.activity.list.get(viewPosition).getMaxDownRate();
			double upRate = this.activity.list.get(viewPosition).getMaxUpRate();
			String pingDelay = this.activity.list.get(viewPosition).getDelay();
			String httpDelay = this.activity.list.get(viewPosition).getHttpDelay();
			// Rates print as Java doubles, e.g. 12.5; a null delay string prints as the text null
			// through String.valueOf(Object).
			holder.downRate.setText(String.valueOf(downRate));
			holder.upRate.setText(String.valueOf(upRate));
			holder.pingDelay.setText(String.valueOf(pingDelay));
			holder.httpDelay.setText(String.valueOf(httpDelay));
			// Stored so that the reuse branch can fetch the holder from a recycled view.
			convertView.setTag(holder);
		} else {
			// A recycled view still shows the entry it last held, so its fields are looked up
			// again and rebound to the entry for this position.
			holder = (ViewHolder) convertView.getTag();

			holder.netname = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_netname"));
			holder.day = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_timeString"));
			holder.time = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_day"));
			holder.downRate = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_down_rate"));
			holder.upRate = (TextView) convertView.findViewById(MResource
					.getIdByName(this.activity.getApplication(), "id",
							"viki_up_rate"));
			holder.pingDelay = (TextView) convertView.findViewById(MResource.getIdByName(this.activity.getApplication(), "id", "viki_ping_delay"));
			holder.httpDelay = (TextView) convertView.findViewById(MResource.getIdByName(this.activity.getApplication(), "id", "viki_http_delay"));
			holder.netname.setText(this.activity.list.get(viewPosition).getNetType());
			holder.time.setText(this.activity.list.get(viewPosition).getTime());
			holder.day.setText(this.activity.list.get(viewPosition).getDay());
			
			double downRate = this.activity.list.get(viewPosition).getMaxDownRate();
			double upRate = this.activity.list.get(viewPosition).getMaxUpRate();
			String pingDelay = this.activity.list.get(viewPosition).getDelay();
			String httpDelay = this.activity.list.get(viewPosition).getHttpDelay();
			holder.downRate.setText(String.valueOf(downRate));
			holder.upRate.setText(String.valueOf(upRate));
			holder.pingDelay.setText(String.valueOf(pingDelay));
			holder.httpDelay.setText(String.valueOf(httpDelay));
		}
		return convertView;

	}

}
