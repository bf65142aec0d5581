/*
 * Shows the security question passed in by the intent, collects an answer and hands the question,
 * its ID and the answer to SafeFindLoginPassSubmitActivity with way flag 2. onCreate wires the
 * views and reads the extras, and the text watcher enables Next only while the answer has text.
 * onClick checks the answer again before leaving. The back button relies on contextChild and
 * toClassPath, which onCreate sets last.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.diy.MyEditText;

public class SafeFindLoginPassSecurityQuestion extends BaseActivity {

	private static final String TAG = SafeFindLoginPassOtherWayListActivity.class.getSimpleName();

	private Button backButton, nextButton;
	private TextView questionText;
	private MyEditText answerEdit;
	String question;
	String questionID;

	@Override
	public void onClick(View v) {

		AndroidTools.keyBoxGone(SafeFindLoginPassSecurityQuestion.this, v); // 收起虚拟键盘
		// The fast-double-click guard returns before any navigation, so a quick second tap cannot
		// open the submit screen twice.
		if (ContinuationClickUtils.isFastDoubleClick()) return;

		if(v.getId() == R.id.wopay_account_backBtn){
			// skipActivity reads contextChild and toClassPath, so this branch depends on onCreate
			// having set both.
			skipActivity(contextChild, toClassPath);
		} else if (v.getId() == R.id.forget_nextBtn) {
			if (TextUtils.isEmpty(answerEdit.getText().toString())) {
				showToast("请输入密保答案.");
				return;
			}
			// After the empty check, a space anywhere in the answer rejects it, e.g. "my cat" is
			// refused.
			if (answerEdit.getText().toString().indexOf(" ") != -1) {
				showToast("不能用空格呦");
				return;
			}

			Intent intent = new Intent(SafeFindLoginPassSecurityQuestion.this, SafeFindLoginPassSubmitActivity.class);
			intent.putExtra("question", question);
			intent.putExtra("questionID", questionID);
			intent.putExtra("answer", answerEdit.getText().toString());
			// Flag 2 makes the submit screen pick its security-question reset request and its
			// back-to-list behaviour.
			intent.putExtra("findloginpassway_flag", 2);

			startActivity(intent);
		} 
	}

	/**
	 * Enabling Next only for non-empty text mirrors the first check in onClick.
	 */
	private TextWatcher answerWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(answerEdit.getText().toString())) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_safefindpass_security_question);
		backButton = (Button) findViewById(R.id.wopay_account_backBtn);
		answerEdit = (MyEditText) findViewById(R.id.answerEdt);
		nextButton = (Button) findViewById(R.id.forget_nextBtn);
		questionText = (TextView) findViewById(R.id.forget_qusetiontext);

		answerEdit.addTextChangedListener(answerWatcher);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		question = getIntent().getStringExtra("question");
		questionID = getIntent().getStringExtra("questionID");

		// A null or empty question shows a failure text, but questionID is still read and
		// forwarded unchanged.
		if (question == null || "".equals(question)) {
			questionText.setText("获取密码信息失败，请从新获取");
		} else {
			questionText.setText(getString(R.string.wopay_forget_login_pass_security_question_title) + question);
		}

		contextChild = this;
		toClassPath = "com.unicom.wopay.account.ui.SafeFindLoginPassOtherWayListActivity";
	}

}
