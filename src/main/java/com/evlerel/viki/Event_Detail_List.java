/*
 * Shows the stored speed-test logs, or a placeholder screen when there are none. onCreate reads
 * the logs through NetSpeedLogManager, calls delhistory when any exist and reads them again. It
 * then either calls initView for the empty state or wires the ListView to a MyAdapter and adds a
 * clear button. MyAdapter reads this activity's list field directly, so that field is the state
 * both share. Clearing wipes the stored and in-memory logs, notifies the adapter and posts a
 * message whose handler calls initView to show the placeholder.
 */
package com.evlerel.viki;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.service.data.NetSpeedLog;

import java.util.List;

public class Event_Detail_List extends Activity implements OnClickListener {

	private Context context;
	private ListView listView;
	Button button_clear;
	/**
	 * Read directly by MyAdapter for its count and rows; after any change to it,
	 * adapter.notifyDataSetChanged must be called or the ListView works from a stale count.
	 */
	List<NetSpeedLog> list;
	private NetSpeedLogManager dataReadManager;

	MyAdapter adapter;

	/**
	 * Only arg1 == 1 is acted on, by building the placeholder views; initView touches views, so it
	 * must run on the thread that owns them, which this handler is bound to when the activity is
	 * constructed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				initView();
				break;

			default:
				break;
			}

		}

		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Every resource id here is resolved at runtime by type and name through MResource.
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"viki_flow"));
		context = this;
		dataReadManager = NetSpeedLogManager.getInstance(this);
		RelativeLayout rv_back = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "viki_btn_return"));
		// Applies the entry animation pair as this activity opens.
		overridePendingTransition(
				MResource.getIdByName(getApplication(), "anim",
						"viki_tran_next_in"),
				MResource.getIdByName(getApplication(), "anim",
						"viki_tran_next_out"));
		rv_back.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {

				finish();
				// Called after finish so the pair applies to this activity's exit.
				overridePendingTransition(
						MResource.getIdByName(getApplication(), "anim",
								"viki_tran_pre_in"),
						MResource.getIdByName(getApplication(), "anim",
								"viki_tran_pre_out"));
			}
		});
		// If any logs exist, delhistory is run first and the list is read again, so the screen
		// reflects what remains afterwards.
		list = dataReadManager.getAllLog();
		if (list.size() > 0) {
			NetSpeedLogManager dataManager = NetSpeedLogManager
					.getInstance(getApplicationContext());
			dataManager.delhistory();
		}
		list = dataReadManager.getAllLog();
		// An empty result shows only the placeholder; the list, adapter and clear button are
		// created only in the other branch, so adapter stays null when no logs exist.
		if (list.size() <= 0) {
			initView();
		} else {
			listView = (ListView) findViewById(MResource.getIdByName(
					getApplication(), "id", "viki_listview"));
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setDivider(new ColorDrawable(Color.argb(0xff, 0xe0, 0xe0,
					0xe0)));
			listView.setDividerHeight(2);
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);

			RelativeLayout rv = (RelativeLayout) findViewById(MResource
					.getIdByName(getApplication(), "id", "viki_botton_bar"));
			rv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			button_clear = new Button(context);
			button_clear.setBackgroundResource(MResource.getIdByName(
					getApplication(), "drawable", "viki_remove"));
			// The count is fixed when the button is created, e.g. 12 logs give 清空历史(12条); once
			// cleared, the button is hidden rather than relabelled.
			button_clear.setText("清空历史" + "(" + list.size() + "条)");
			button_clear.setTextColor(Color.rgb(255, 255, 255));
			button_clear.setTextSize(19);
			rv.addView(button_clear, layoutParams);
			button_clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Storage is cleared before the in-memory list so that getCount drops to zero;
					// the queued message runs initView only after this click returns, after
					// notifyDataSetChanged has already emptied the rows.
					NetSpeedLogManager.getInstance(getApplicationContext())
							.ClearLog();
					list.clear();
					button_clear.setVisibility(View.GONE);
					
					Message msg = new Message();
					msg.arg1 = 1;
					handler.sendMessage(msg);
					adapter.notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * Appends an image, two text lines and a button that finishes the activity to four placeholder
	 * containers; it adds views without removing any, so each call stacks another copy.
	 */
	final void initView() {

		RelativeLayout rv01 = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "viki_no_test"));
		rv01.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams01 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageView imageView = new ImageView(context);

		imageView.setBackgroundResource(MResource.getIdByName(getApplication(),
				"drawable", "viki_no_list"));
		rv01.addView(imageView, layoutParams01);

		RelativeLayout rv02 = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "viki_text1"));
		rv02.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams02 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setText("暂无测速记录");
		textView.setTextColor(Color.rgb(121, 125, 126));
		textView.setTextSize(24);
		rv02.addView(textView, layoutParams02);

		RelativeLayout rv03 = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "viki_text2"));
		rv03.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams03 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView textView2 = new TextView(context);
		textView2.setText("点击去测速开始测速");
		textView2.setTextColor(Color.rgb(144, 144, 144));
		textView2.setTextSize(18);
		rv03.addView(textView2, layoutParams03);
		RelativeLayout rv = (RelativeLayout) findViewById(MResource
				.getIdByName(getApplication(), "id", "viki_image_test"));
		rv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Button button = new Button(context);
		button.setText("去测速");
		button.setTextSize(20);
		button.setEnabled(true);
		button.setBackgroundResource(MResource.getIdByName(getApplication(),
				"drawable", "viki_cancle"));
		button.setTextColor(Color.rgb(255, 255, 255));

		rv.addView(button, layoutParams);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
	}

	/**
	 * Finishes the activity when this instance is registered as a click listener.
	 */
	@Override
	public void onClick(View arg0) {

		finish();

	}

}
