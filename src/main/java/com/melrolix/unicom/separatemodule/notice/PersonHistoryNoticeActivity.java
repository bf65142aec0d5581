/*
 * Shows stored push-message history of one kind, chosen by the "noticeType" intent extra: "person"
 * loads records tied to the phone number saved for push, and "public" loads shared records.
 * onResume reloads the list from PushMsgDao each time the screen comes to the front, then shows
 * either the clear button or an empty-history placeholder. The clear button asks for confirmation,
 * deletes the matching records through the DAO and empties the on-screen list. Tapping a row that
 * has a URL opens it in AccountWebActivity.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.unicom.basic.ui.AccountWebActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PersonHistoryNoticeActivity extends Activity {
	private ListView lv_notice;
	private Button bt_clear;
	private RelativeLayout rl_nohistory;
	private AlertDialog dialog;
	private String noticeType;
	private NoticeAdapter adapter;
	/**
	 * The adapter reads this field on every call, so onResume may replace the list object and a
	 * refresh still shows the new one.
	 */
	private List<PushMessage> msgList;
	private PushMsgDao pushMsgDao;
	private PushPreferenceUtils preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_person_history);
		// Expected to be "person" or "public"; any other value leaves the list empty, and the
		// clear dialog then has no message and its confirm button deletes nothing.
		noticeType = getIntent().getStringExtra("noticeType");

		pushMsgDao = new PushMsgDao(PersonHistoryNoticeActivity.this);
		msgList = new ArrayList<PushMessage>();
		adapter = new NoticeAdapter();
		lv_notice = (ListView) findViewById(R.id.lv_notice);
		lv_notice.setAdapter(adapter);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without a URL ignore taps.
				if (!TextUtils.isEmpty(adapter.getItem(position).getUrl())) {
					Intent intent = new Intent(
							PersonHistoryNoticeActivity.this,
							AccountWebActivity.class);
					intent.putExtra("title", adapter.getItem(position)
							.getTitle());
					intent.putExtra("url", adapter.getItem(position).getUrl());
					intent.putExtra("requestType", "get");
					intent.putExtra("isNeedParams", false);
					startActivity(intent);
				}
			}
		});
		bt_clear = (Button) findViewById(R.id.bt_clear);
		rl_nohistory = (RelativeLayout) findViewById(R.id.rl_nohistory);
		// Hidden until onResume knows whether any records exist.
		rl_nohistory.setVisibility(View.GONE);
		bt_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonHistoryNoticeActivity.this);
				if (noticeType.equals("person")) {
					builder.setMessage("您确认要删除所有个人私信信息吗？");
				} else if (noticeType.equals("public")) {
					builder.setMessage("您确认要删除所有推送通知信息吗？");
				}
				builder.setTitle("清空历史")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if(noticeType.equals("person")){
											// preference is created at the end of onCreate, after
											// this listener is set, but it exists by the time a
											// user can press the button.
											String phoneNumber = preference.getPhoneForPush();
											if(!TextUtils.isEmpty(phoneNumber))
											{
												// Private records are selected by the saved phone
												// number and the flag "1"; with no saved number
												// nothing is deleted, though the list below is still
												// emptied.
												pushMsgDao.deleteAllPushMessageRecord(phoneNumber, "1");
											}
										}else if(noticeType.equals("public")){
											pushMsgDao.deleteAllPushMessageRecord("0", "0");
										}
										// The in-memory list is emptied directly instead of being
										// reloaded from the DAO, so its size is always zero below
										// and the placeholder is shown.
										msgList.clear();
										adapter.notifyDataSetChanged();
										if (msgList.size() > 0) {
											bt_clear.setVisibility(View.VISIBLE);
											rl_nohistory
													.setVisibility(View.GONE);
										} else {
											bt_clear.setVisibility(View.GONE);
											rl_nohistory
													.setVisibility(View.VISIBLE);
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog = builder.create();
				dialog.show();
			}
		});
		preference = new PushPreferenceUtils();
	}

	@Override
	protected void onResume() {
		// A missing noticeType skips loading and keeps the current list, but the visibility check
		// below still runs.
		if (!TextUtils.isEmpty(noticeType)) {
			if (noticeType.equals("person")) {
				String phoneNumber = preference.getPhoneForPush();
				if (!TextUtils.isEmpty(phoneNumber)) {
					msgList = pushMsgDao
							.getPushMessageRecord(phoneNumber, "1");
				}
				else 
					msgList.clear();
				adapter.notifyDataSetChanged();
			} else if (noticeType.equals("public")) {
				msgList = pushMsgDao.getPushMessageRecord("0", "0");
				adapter.notifyDataSetChanged();
			}
		}
		// Example: three records show the clear button and hide the placeholder; zero records do
		// the opposite.
		if (msgList.size() > 0) {
			bt_clear.setVisibility(View.VISIBLE);
			rl_nohistory.setVisibility(View.GONE);
		} else {
			bt_clear.setVisibility(View.GONE);
			rl_nohistory.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	private class NoticeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public PushMessage getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row layout only when the ListView has none to recycle; recycled rows
			// carry their ViewHolder in the tag, which avoids repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						PersonHistoryNoticeActivity.this).inflate(
						R.layout.notice_list_item, null);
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
			holder.tv_notice_title.setText(msgList.get(position).getTitle());
			holder.tv_notice_date.setText(msgList.get(position).getDate());
			holder.tv_notice_content.setText(msgList.get(position).getContent());

			return convertView;
		}

	}

	private class ViewHolder {
		private CheckBox cb_notice_sel;
		private TextView tv_notice_title;
		private TextView tv_notice_date;
		private TextView tv_notice_content;
		private ImageView iv_notice_go;
	}
}
