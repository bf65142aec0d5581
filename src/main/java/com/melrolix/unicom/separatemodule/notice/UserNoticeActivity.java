package com.melrolix.unicom.separatemodule.notice;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

public class UserNoticeActivity extends ActivityGroup {
	private TabHost tabHost;
	private MyTabOnClickListener listener;
	private LinearLayout tabNews;
	private LinearLayout tabNotice;
	private LinearLayout tabPerson;
	private TextView tvNews;
	private TextView tvNotice;
	private TextView tvPerson;
	private Button bt_back;
	private NotificationManager notificationManager;
	private PushPreferenceUtils preference;
	private PushMessageCountReciever reciever;
	private TextView tv_notice_public;
	private TextView tv_notice_person;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_notice);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		listener = new MyTabOnClickListener();
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabNews = (LinearLayout) findViewById(R.id.tabNews);
		tabNotice = (LinearLayout) findViewById(R.id.tabNotice);
		tabPerson = (LinearLayout) findViewById(R.id.tabPerson);
		tvNews = (TextView) findViewById(R.id.news_text);
		tvNotice = (TextView) findViewById(R.id.notice_text);
		tvPerson = (TextView) findViewById(R.id.person_text);
		tv_notice_public = (TextView) findViewById(R.id.tv_notice_public);
		tv_notice_person = (TextView) findViewById(R.id.tv_notice_person);

		tabHost.setup();
		tabHost.setup(getLocalActivityManager());
		Intent intent0 = new Intent(this, PublicNoticeActivity.class);
		TabHost.TabSpec pull0 = tabHost.newTabSpec("tab0").setIndicator("tab0")
				.setContent(intent0);
		tabHost.addTab(pull0);

		Intent intent1 = new Intent(this, PersonHistoryNoticeActivity.class);
		intent1.putExtra("noticeType", "public");
		TabHost.TabSpec pull1 = tabHost.newTabSpec("tab1").setIndicator("tab1")
				.setContent(intent1);
		tabHost.addTab(pull1);

		Intent intent2 = new Intent(this, PersonHistoryNoticeActivity.class);
		intent2.putExtra("noticeType", "person");
		TabHost.TabSpec pull2 = tabHost.newTabSpec("tab2").setIndicator("tab2")
				.setContent(intent2);
		tabHost.addTab(pull2);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(listener);

		tabNews.setOnClickListener(listener);
		tabNotice.setOnClickListener(listener);
		tabPerson.setOnClickListener(listener);
		tv_notice_public.setVisibility(View.GONE);
		tv_notice_person.setVisibility(View.GONE);
		preference = new PushPreferenceUtils();
		reciever = new PushMessageCountReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melrolix.unicom.basic.ui.pushmessagereciever");
		registerReceiver(reciever, filter);
	}

	protected void onResume() {
		if (preference.getPublicPushMessageCount() > 0) {
			tv_notice_public.setVisibility(View.VISIBLE);
			if (preference.getPublicPushMessageCount() > 99) {
				tv_notice_public.setText("99");
			} else {
				tv_notice_public.setText(preference.getPublicPushMessageCount()
						+ "");
			}
		} else {
			tv_notice_public.setVisibility(View.GONE);
		}
		if (preference.getPrivatePushMessageCount(preference
				.getPhoneForPush()) > 0) {
			tv_notice_person.setVisibility(View.VISIBLE);
			if (preference.getPrivatePushMessageCount(preference
					.getPhoneForPush()) > 99) {
				tv_notice_person.setText("99");
			} else {
				tv_notice_person.setText(preference
						.getPrivatePushMessageCount(preference
								.getPhoneForPush())
						+ "");
			}
		} else {
			tv_notice_person.setVisibility(View.GONE);
		}
		super.onResume();
	}

	public void setTab(int tabIndex) {
		System.out.println(tabIndex);

		switch (tabIndex) {
		case 0:
			tabHost.setCurrentTab(0);
			tabNews.setBackgroundResource(R.drawable.search_tab_selected);
			tabNotice.setBackgroundResource(R.drawable.search_tab_unselected);
			tabPerson.setBackgroundResource(R.drawable.search_tab_unselected);
			tvNews.setTextColor(getResources().getColor(
					R.color.tab_text_color_selected));
			tvNotice.setTextColor(getResources().getColor(
					R.color.tab_text_color_unselected));
			tvPerson.setTextColor(getResources().getColor(
					R.color.tab_text_color_unselected));
			break;
		case 1:
			tabHost.setCurrentTab(1);
			tabNews.setBackgroundResource(R.drawable.search_tab_unselected);
			tabNotice.setBackgroundResource(R.drawable.search_tab_selected);
			tabPerson.setBackgroundResource(R.drawable.search_tab_unselected);
			tv_notice_public.setVisibility(View.GONE);
			tvNews.setTextColor(getResources().getColor(
					R.color.tab_text_color_unselected));
			tvNotice.setTextColor(getResources().getColor(
					R.color.tab_text_color_selected));
			tvPerson.setTextColor(getResources().getColor(
					R.color.tab_text_color_unselected));
			preference.setPublicPushMessageCount(0);
			notificationManager.cancelAll();
			break;
		case 2:
			if (!App.hasLogined()) {
				Intent intent = new Intent(App.instance, LoginActivity.class);
				startActivity(intent);
			} else {
				tabHost.setCurrentTab(2);
				tabNews.setBackgroundResource(R.drawable.search_tab_unselected);
				tabNotice
						.setBackgroundResource(R.drawable.search_tab_unselected);
				tabPerson.setBackgroundResource(R.drawable.search_tab_selected);
				tv_notice_person.setVisibility(View.GONE);
				tvNews.setTextColor(getResources().getColor(
						R.color.tab_text_color_unselected));
				tvNotice.setTextColor(getResources().getColor(
						R.color.tab_text_color_unselected));
				tvPerson.setTextColor(getResources().getColor(
						R.color.tab_text_color_selected));
				preference.setPrivatePushMessageCount(0,
						preference.getPhoneForPush());
				notificationManager.cancelAll();
			}
			break;
		}

	}

	private class MyTabOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tabNews:
				setTab(0);
				break;
			case R.id.tabNotice:
				setTab(1);
				break;
			case R.id.tabPerson:
				setTab(2);
				break;
			case R.id.bt_back:
				finish();
				break;
			}
		}
	}

	private class PushMessageCountReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.melrolix.unicom.basic.ui.pushmessagereciever")) {
				onResume();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciever);
	}
}
