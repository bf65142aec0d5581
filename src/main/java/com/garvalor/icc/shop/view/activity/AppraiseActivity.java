/*
 * Satisfaction rating dialog. It sizes its window to 90% by 80% of the screen and builds one radio
 * button per entry of the "satisList" array stored in SystemProp under "satis". On confirm it
 * sends the chosen entry's subId and the current chat record id through IccClient. Closing by the
 * negative button or the back key clears TalkActivity's doSatis and showSatis flags. A confirmed
 * rating sets doSatis; when the intent asked for needExit, it also leaves the chat group and
 * closes the TalkActivity.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.model.vo.ChatGroup;
import com.garvalor.icc.shop.model.vo.SatisData;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.util.ScreenUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价类
 * 
 * 
 */
public class AppraiseActivity extends Activity {

	private RadioGroup radioGroupApp;
	private Button btn_Positive;
	private Button btn_Negative;
	private TextView tv_title;
	private String[] subNameArrs;
	private String[] subIdArrs;
	/**
	 * Index into subIdArrs. This works because each radio button's id is set to its array
	 * position.
	 */
	private int choiceWhich = 0;
	/**
	 * Always "1" here; sent as the rating's solve field.
	 */
	private String isSolve = "1";
	private JSONArray satisList;
	private boolean needExit;

	private void initData() {
		satisList = ((JSONObject)

		SystemProp.getInstance().getSystemProp("satis")).optJSONArray("satisList");
		subNameArrs = new String[satisList.length()];
		subIdArrs = new String[satisList.length()];
		new ArrayList<String>();
		for (int i = 0; i < satisList.length(); i++) {
			JSONObject jb = satisList.optJSONObject(i);
			subNameArrs[i] = jb.optString("subName");
			subIdArrs[i] = jb.optString("subId");
			RadioButton rdbb = new RadioButton(this);

			rdbb.setText(jb.optString("subName"));
			rdbb.setTextColor(getResources().getColor(android.R.color.black));
			rdbb.setButtonDrawable(R.drawable.icc_shop_rediobutton);

			// Using the index as the view id lets the checked-change listener hand back the array
			// position directly; with three entries the ids are 0, 1 and 2.
			rdbb.setId(i);
			if (i == 0) {
				// Matches choiceWhich's initial 0, so confirming without touching the list rates
				// the first entry.
				rdbb.setChecked(true);
			}
			// A 10 dip top margin between buttons, converted to pixels for the screen density.
			int top = ScreenUtil.dip2px(this, 10.0F);
			RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

			rp.setMargins(0, top, 0, 0);
			radioGroupApp.addView(rdbb, rp);
		}
	}

	private void initViews() {
		radioGroupApp = (RadioGroup) findViewById(R.id.radioGroupApp);
		btn_Positive = (Button) findViewById(R.id.btn_Positive);
		btn_Negative = (Button) findViewById(R.id.btn_Negative);
		tv_title = (TextView) findViewById(R.id.tv_title);
		radioGroupApp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				radioGroupApp(checkedId);
			}
		});

		btn_Positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				positive();
			}
		});
		btn_Negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TalkActivity.doSatis = false;
				TalkActivity.showSatis = false;
				finish();
			}
		});

	}

	private void positive() {
		String chatid = "";
		ChatGroup cg = IccClient.getInstance().getCurrentChatGroup();
		// Without a current chat group the rating is still sent, with an empty chat id.
		if (cg == null) {
			chatid = "";
		} else {
			chatid = cg.getChatRecordId();
		}
		SatisData sData = new SatisData();
		sData.satisPk = subIdArrs[choiceWhich];
		sData.chatId = chatid;
		sData.solve = isSolve;
		IccClient.getInstance().doSendSatis(sData);
		finish();
		TalkActivity.doSatis = true;

		// doSatis is raised around exitChatGroup and dropped after it. The TalkActivity is reached
		// through its manView's context, so that view must belong to a running TalkActivity.
		if (needExit) {
			TalkActivity.doSatis = true;
			C.isInit = true;
			C.tipshow = null;
			IccClient.getInstance().exitChatGroup("6");
			TalkActivity.doSatis = false;
			TalkActivity av = (TalkActivity) TalkActivity.manView.getContext();
			av.finish();
			overridePendingTransition(R.anim.icc_shop_cs_activity_in_null, R.anim.icc_shop_cs_activity_exit);
		} else {
			TalkActivity.showSatis = false;
		}
	}

	private void radioGroupApp(int checkedId) {
		this.choiceWhich = checkedId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icc_shop_activity_appraise);
		Bundle bundle = getIntent().getExtras();
		// getExtras is used directly, so this activity must be started with an extras bundle.
		needExit = bundle.getBoolean("needExit");
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// On a 1080 by 1920 display this gives a 972 by 1536 pixel window.
		params.height = (int) (d.getHeight() * 0.8);
		params.width = (int) (d.getWidth() * 0.9);
		getWindow().setAttributes(params);
		// initViews must come first, because initData adds its buttons to the radioGroupApp found
		// there.
		initViews();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch (keyCode) {
		// Back behaves like the negative button, and it is consumed so the default handling does
		// not also run.
		case KeyEvent.KEYCODE_BACK:
			TalkActivity.doSatis = false;
			TalkActivity.showSatis = false;
			finish();
			isConsumed = true;
			break;

		default:
			isConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return isConsumed;
	}
}
