/*
 * Lets the user turn incoming and outgoing call recognition and the mark window on or off, and
 * pick how long the call windows stay up. onCreate runs setLayout, findViews, bindListeners and
 * initState in that order. The views must exist before listeners and integer tags are attached,
 * and initState then loads current values from the VelrotoWindowManager singleton and
 * SharedPreferences into the widgets. onClick dispatches row taps, either flipping a switch or
 * opening a time popup, and onCheckedChanged writes switch changes to the window manager.
 * showOptionsPopup lists time labels and applies the one picked.
 */
package com.velroto.reverselookup.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.recognition.lib.view.Switch;
import com.velroto.reverselookup.VelrotoWindowManager;
import com.velroto.reverselookup.adapter.OptionAdapter;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.SPUtil;

/**
 * Call recognition settings. Switches write straight to VelrotoWindowManager. Time choices go to
 * VelrotoWindowManager and are also stored as labels in SharedPreferences.
 */
public class IncomingSettingActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RelativeLayout settingView;
	private RelativeLayout incomingRange;
	private RelativeLayout outgoingSetting;
	private RelativeLayout outgoingRange;
	private RelativeLayout markSetting;

	private TextView incomingTimeText;
	private TextView outgoingTimeText;
	private TextView titleView;
	private Switch incomingSwitch, outgoingSwitch, markSwitch;
	private RelativeLayout backView;

	private SharedPreferences preferences;
	private VelrotoWindowManager windowManager;
	/**
	 * Created on the first popup and then reused; each showing replaces its content view.
	 */
	private PopupWindow popupWindow;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switch tags run 1 to 3 (incoming, outgoing, mark) and are separate from the row tags
		// used by onClick. Each call switch turns recognition and its call window on or off
		// together. Its time-range row stays clickable only while the switch is on.
		switch ((Integer) buttonView.getTag()) {
		case 1:
			windowManager.setEnableIncomingCallRecognize(isChecked);
			windowManager.setShowIncomingCallWindow(isChecked);
			incomingRange.setClickable(isChecked);
			break;
		case 2:
			windowManager.setEnableOutCallRecognize(isChecked);
			windowManager.setShowOutCallWindow(isChecked);
			outgoingRange.setClickable(isChecked);
			break;
		case 3:
			windowManager.setShowMarkWindow(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 1:
			// Tapping a setting row flips its switch relative to the switch's target checked
			// state, not a separately kept value.
			incomingSwitch.setChecked(!incomingSwitch.getTargetCheckedState());
			break;
		case 2:
			// The mode passed is the row tag; it picks the popup title and which setting and
			// preference a choice updates.
			showOptionsPopup(2, AppConfig.INCOMING_TIME_OPTIONS);
			break;
		case 3:
			outgoingSwitch.setChecked(!outgoingSwitch.getTargetCheckedState());
			break;
		case 4:
			showOptionsPopup(4, AppConfig.OUTGOING_TIME_OPTIONS);
			break;
		case 5:
			markSwitch.setChecked(!markSwitch.getTargetCheckedState());
			break;
		case 6:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The position picked in the list, not the label text, decides the value handed to the window
	 * manager.
	 */
	private void showOptionsPopup(final int mode, final String[] options) {
		View popupView = View.inflate(
				getApplicationContext(),
				VelrotoResourceMap.getLayoutId(getApplicationContext(),
						"velroto_recognition_dial_popup_menu"), null);
		final ListView listView = (ListView) popupView.findViewById(VelrotoResourceMap
						.getViewId(getApplicationContext(),
								"velroto_recognition_mListView"));
		TextView titleView = (TextView) popupView.findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_tv_dial_title"));
		
		// Modes 1 and 2 get the incoming-call title, and 3 and 4 the outgoing-call title. Any
		// other mode keeps the layout's title.
		switch (mode) {
		case 1:
		case 2:
			titleView.setText("来电号码提示");
			break;
		case 3:
		case 4:
			titleView.setText("去电号码提示");
			break;
		default:
			break;
		}
		
		final OptionAdapter adapter = new OptionAdapter(
				getApplicationContext(), options);
		listView.setAdapter(adapter);
		
		// limit the list to four visible rows
		if (adapter.getCount() > 4) {
			View temp = adapter.getView(0, null, listView);
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			temp.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), spec);
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			int h = listView.getDividerHeight() + temp.getMeasuredHeight();
			layoutParams.height = h * 4;
			listView.setLayoutParams(layoutParams);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mode) {
				// Position 0 turns idle dismissal of the incoming window off, and any other
				// position turns it on. The picked label is shown and saved under "incoming_time"
				// so initState can restore it.
				case 2:
					if (position == 0)
						windowManager.setIncomingWindowDismissIdle(false);
					else
						windowManager.setIncomingWindowDismissIdle(true);
					incomingTimeText.setText(options[position]);
					preferences
							.edit()
							.putString("incoming_time", options[position])
							.commit();
					break;
				case 4:
					// Position 0 sets a 5000 ms outgoing window duration and every later position
					// sets 10000 ms. With three labels, positions 1 and 2 would both give 10000.
					// The label is saved under "outgoing_time".
					if (position == 0)
						windowManager.setOutWindowDuration(5000);
					else
						windowManager.setOutWindowDuration(10000);
					outgoingTimeText.setText(options[position]);
					preferences
							.edit()
							.putString("outgoing_time", options[position])
							.commit();
					break;
				default:
					break;
				}

				// Every item choice closes the popup, including choices in a mode with no case
				// here.
				popupWindow.dismiss();
			}
		});
		// The popup fills the screen, so a tap on its root outside the list closes it.
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The background drawable, focus and outside touch are set so touches outside the content
		// and the back key can dismiss the popup.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getApplicationContext());
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The back bar serves only as an anchor into this window. At full-screen size, bottom
		// gravity covers the whole activity.
		popupWindow.showAtLocation(backView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout();
		findViews();
		bindListeners();
		initState();
	}

	private void setLayout() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_recognition_activity_incoming_setting"));
	}

	private void findViews() {
		settingView = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_rl_incoming_setting"));
		incomingRange = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_rl_incoming_time_range"));
		outgoingSetting = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_rl_outgoing_setting"));
		outgoingRange = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_rl_outgoing_time_range"));
		markSetting = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_rl_mark_setting"));

		incomingTimeText = (TextView) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_tv_incoming_time_range"));
		outgoingTimeText = (TextView) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_recognition_tv_outgoing_time_range"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_tv_topbar_title"));
		titleView
				.setText(getString(VelrotoResourceMap.getStringId(
						getApplicationContext(),
						"velroto_recognition_title_incoming_setting")));

		incomingSwitch = (Switch) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_recognition_switch_incoming"));
		outgoingSwitch = (Switch) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_recognition_switch_outgoing"));
		markSwitch = (Switch) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_switch_mark"));
		backView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_recognition_rl_back"));
	}

	private void bindListeners() {
		settingView.setOnClickListener(this);
		incomingRange.setOnClickListener(this);
		outgoingSetting.setOnClickListener(this);
		outgoingRange.setOnClickListener(this);
		markSetting.setOnClickListener(this);
		backView.setOnClickListener(this);

		settingView.setTag(1);
		incomingRange.setTag(2);
		outgoingSetting.setTag(3);
		outgoingRange.setTag(4);
		markSetting.setTag(5);
		backView.setTag(6);

		incomingSwitch.setOnCheckedChangeListener(this);
		outgoingSwitch.setOnCheckedChangeListener(this);
		markSwitch.setOnCheckedChangeListener(this);
		incomingSwitch.setTag(1);
		outgoingSwitch.setTag(2);
		markSwitch.setTag(3);
	}

	/**
	 * windowManager is assigned before any setChecked below, because a switch change can reach
	 * onCheckedChanged, which uses it.
	 */
	private void initState() {
		preferences = SPUtil.getSharedPreferences(getApplicationContext());
		windowManager = VelrotoWindowManager.getInstance();
		// With the recognition service disabled, both call switches show off and their range rows
		// are unclickable, whatever per-call flags are stored.
		if (windowManager.isEnableRecognizeService()) {
			boolean ec = windowManager.isEnableIncomingCallRecognize();
			incomingRange.setClickable(ec);
			incomingSwitch.setChecked(ec);
			boolean ed = windowManager.isEnableOutCallRecognize();
			outgoingRange.setClickable(ed);
			outgoingSwitch.setChecked(ed);
		} else {
			incomingSwitch.setChecked(false);
			outgoingSwitch.setChecked(false);
			outgoingRange.setClickable(false);
			incomingRange.setClickable(false);
		}
		// The mark switch follows its own flag whatever the service state.
		markSwitch.setChecked(windowManager.isShowMarkWindow());
		// Without a stored label, each time text shows the first option of its list, which is the
		// label for position 0.
		incomingTimeText.setText(preferences.getString("incoming_time",
				AppConfig.INCOMING_TIME_OPTIONS[0]));
		outgoingTimeText.setText(preferences.getString("outgoing_time",
				AppConfig.OUTGOING_TIME_OPTIONS[0]));
	}
}
