/*
 * Lists public announcements fetched from the network. onCreate creates an empty list, binds it to
 * the adapter and starts GetPublicAdAsyncTask with both, so the task fills that same list and
 * refreshes the adapter when the response arrives. Each row shows only the item's image source
 * text. Tapping a row that has a target URL opens it in AccountWebActivity.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.basic.ui.AccountWebActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

public class PublicNoticeActivity extends Activity {
	private ListView lv_public_ad;
	private NoticeAdapter adapter;
	/**
	 * Owned here but changed by GetPublicAdAsyncTask, so it must stay the same object after the
	 * task starts.
	 */
	private ArrayList<AdItem> msgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_public_ad);
		msgList = new ArrayList<AdItem>();
		adapter = new NoticeAdapter();
		lv_public_ad = (ListView) findViewById(R.id.lv_public_ad);
		lv_public_ad.setAdapter(adapter);
		lv_public_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!TextUtils.isEmpty(adapter.getItem(position).getTargetUrl())) {
					Intent intent = new Intent(PublicNoticeActivity.this,
							AccountWebActivity.class);
					// The page title is the item's image source string, matching what the row
					// shows.
					intent.putExtra("title",
							adapter.getItem(position).getImgSrc());
					intent.putExtra("url", adapter.getItem(position)
							.getTargetUrl());
					intent.putExtra("requestType", "get");
					startActivity(intent);
				}
			}
		});
		// Runs once per activity creation; returning to the screen through onResume does not fetch
		// again.
		new GetPublicAdAsyncTask(this, adapter, msgList).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public AdItem getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Same recycling pattern: inflate only when no view is offered, otherwise reuse the
			// view's tagged holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PublicNoticeActivity.this)
						.inflate(R.layout.notice_list_item, null);
				holder.tv_notice_title = (TextView) convertView
						.findViewById(R.id.tv_notice_title);
				holder.tv_notice_date = (TextView) convertView
						.findViewById(R.id.tv_notice_date);
				holder.tv_notice_content = (TextView) convertView
						.findViewById(R.id.tv_notice_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_notice_title.setText(msgList.get(position).getImgSrc());
			// Cleared explicitly so these views never show the layout's own text or text left from
			// an earlier binding.
			holder.tv_notice_date.setText("");
			holder.tv_notice_content.setText("");
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView tv_notice_title;
		private TextView tv_notice_date;
		private TextView tv_notice_content;
	}
}
