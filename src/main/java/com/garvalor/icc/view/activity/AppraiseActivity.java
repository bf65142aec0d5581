/*
 * Shows a satisfaction survey in a window sized to part of the screen, fills its choices from the
 * "satis" system property and sends the chosen answer for the current chat through IccClient. The
 * solve/unsolved group sets isSolve, and the choice group sets choiceWhich, which indexes
 * subIdArrs. Choosing an entry that has a subList swaps the group for that entry's reasons.
 * Confirming sends the data and sets ManActivity's static flags. When needExit is true it also
 * leaves the chat group and closes the ManActivity. Cancelling or pressing back clears the flags
 * and sends nothing.
 */
package com.garvalor.icc.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.garvalor.icc.R;
import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.vo.ChatGroup;
import com.garvalor.icc.model.vo.SatisData;
import com.garvalor.icc.model.vo.SystemProp;
import com.garvalor.icc.util.C;
import com.garvalor.icc.util.ScreenUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击结束聊天的评价显示页面/右键退出评价
 */
public class AppraiseActivity extends Activity {

	private Button btn_Positive;
	private Button btn_Negative;
	private TextView tv_title;
	private RadioGroup radioGroupSolve;
	private RadioGroup radioGroupApp;
	/**
	 * Index into subIdArrs of the checked choice; radio ids equal their position, so the checked
	 * id can be stored here directly.
	 */
	private int choiceWhich = 0;
	/**
	 * Sent as "1" for solved and "0" for unsolved; "1" matches the default before the user touches
	 * the group.
	 */
	private String isSolve = "1";
	private String[] subNameArrs;
	/**
	 * Parallel to the radio buttons currently in radioGroupApp: entry i is the subId of the button
	 * with id i.
	 */
	private String[] subIdArrs;
	private JSONArray satisList;
	// 是否需要退出的标志(重要)
	private boolean needExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icc_activity_appraise);

		// 获取Intent中的Extra，并解析boolean的数据类型决定是否需要退出
		Bundle bd = getIntent().getExtras();
		// The launching Intent must carry extras, since bd is used without a null check.
		needExit = bd.getBoolean("needExit");

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080 x 1920 display gives a window 972 wide and 1536 high.
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		getWindow().setAttributes(p);

		// initViews must run first because initData adds buttons to radioGroupApp, which initViews
		// looks up.
		initViews();
		initData();
	}

	private void initViews() {
		radioGroupSolve = (RadioGroup) findViewById(R.id.radioGroupSolve);
		radioGroupApp = (RadioGroup) findViewById(R.id.radioGroupApp);
		btn_Positive = (Button) findViewById(R.id.btn_Positive);
		btn_Negative = (Button) findViewById(R.id.btn_Negative);
		tv_title = (TextView) findViewById(R.id.tv_title);

		radioGroupSolve.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioSolve) {
					isSolve = "1";
				} else if (checkedId == R.id.radioUnSolve) {
					isSolve = "0";
				}
			}
		});

		radioGroupApp.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				radioGroupApp(checkedId);

			}

		});

		btn_Positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				positive();
			}
		});

		btn_Negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling clears both ManActivity flags so the chat screen is no longer held,
				// and no survey is sent.
				ManActivity.isAppraiseBlocked = false;
				ManActivity.isPending = false;
				finish();
			}
		});
	}

	private void initData() {
		SystemProp sysProp = SystemProp.getInstance();
		// Expects "satis" to be a JSONObject holding a "satisList" array; each element supplies
		// subName for the label and subId for the value sent.
		satisList = ((JSONObject) sysProp.getSystemProp("satis")).optJSONArray("satisList");
		subNameArrs = new String[satisList.length()];
		subIdArrs = new String[satisList.length()];

		for (int i = 0; i < satisList.length(); i++) {
			JSONObject s = satisList.optJSONObject(i);
			subNameArrs[i] = s.optString("subName");
			subIdArrs[i] = s.optString("subId");

			RadioButton radio = new RadioButton(this);
			radio.setText(s.optString("subName"));
			radio.setTextColor(this.getResources().getColor(android.R.color.black));
			radio.setButtonDrawable(R.drawable.icc_rediobutton);
			// Using the index as the view id lets the checked id map straight to subIdArrs.
			radio.setId(i);

			// Checking the first option makes sure a choice always exists, even if the user
			// confirms without touching the list.
			if (i == 0) {
				radio.setChecked(true);
			}

			// 10 dp is converted to pixels and used as the top margin between options.
			int h = ScreenUtil.dip2px(this, 10);
			RadioGroup.LayoutParams btnParam = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			btnParam.setMargins(0, h, 0, 0);

			radioGroupApp.addView(radio, btnParam);
		}
	}

	private void radioGroupApp(int checkedId) {

		choiceWhich = checkedId;
		JSONArray subAry = null;
		for (int i = 0; i < satisList.length(); i++) {
			JSONObject s = satisList.optJSONObject(i);
			// Looks up the selected id among the top-level entries and stops at the first match.
			if (subIdArrs[choiceWhich].equals(s.optString("subId"))) {
				subAry = s.optJSONArray("subList");
				break;
			}

		}
		// Only an entry with a subList changes the screen: the title becomes the reason question
		// and the group is rebuilt with that entry's reasons.
		if (subAry != null) {
			tv_title.setText("请问您不满意的原因是什么呢?");
			radioGroupApp.removeAllViews();
			// subIdArrs is replaced, so from here on choiceWhich indexes the reasons, not the
			// top-level entries.
			subIdArrs = new String[subAry.length()];

			for (int i = 0; i < subAry.length(); i++) {
				JSONObject s = subAry.optJSONObject(i);
				subIdArrs[i] = s.optString("subId");
				RadioButton radio = new RadioButton(this);
				radio.setText(s.optString("subName"));
				radio.setTextColor(this.getResources().getColor(android.R.color.black));
				radio.setButtonDrawable(R.drawable.icc_rediobutton);
				radio.setId(i);

				if (i == 0) {
					radio.setChecked(true);
				}

				int h = ScreenUtil.dip2px(this, 10);
				RadioGroup.LayoutParams btnParam = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				btnParam.setMargins(0, h, 0, 0);

				radioGroupApp.addView(radio, btnParam);
			}

		}
	}

	private void positive() {

		IccClient iccClient = IccClient.getInstance();
		ChatGroup chatGroup = iccClient.getCurrentChatGroup();

		// With no current chat group, an empty chat id is sent.
		String chatId = "";
		if (chatGroup == null) {
			chatId = "";
		} else {
			chatId = chatGroup.getChatRecordId();

		}

		SatisData sData = new SatisData();
		// Sends the id at choiceWhich in whatever list the group shows at that moment, top-level
		// or reasons.
		sData.satisPk = subIdArrs[choiceWhich];
		sData.chatId = chatId;
		sData.solve = isSolve;
		IccClient.getInstance().doSendSatis(sData);
		finish();
		ManActivity.isAppraiseBlocked = true;

		// Exit path: leaves the chat group with code "6", then closes the ManActivity, which is
		// reached through the context of the static manView.
		if (needExit) {
			ManActivity.isAppraiseBlocked = true;
			C.isInit = true;
			C.tipshow = null;
			IccClient.getInstance().exitChatGroup("6");
			ManActivity.isAppraiseBlocked = false;

			ManActivity c = (ManActivity) ManActivity.manView.getContext();
			c.finish();
			AppraiseActivity.this.overridePendingTransition(R.anim.icc_cs_activity_in_null, R.anim.icc_cs_activity_exit);
		} else {
			// When not exiting, isAppraiseBlocked stays true and only isPending is cleared.
			ManActivity.isPending = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like the cancel button: both flags are cleared and the window closes
		// without sending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ManActivity.isAppraiseBlocked = false;
			ManActivity.isPending = false;
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
