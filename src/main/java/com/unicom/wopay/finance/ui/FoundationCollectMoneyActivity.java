/*
 * Runs the fund redemption screen. It takes the product from the "product" extra, shows its name
 * and yield, and on every resume asks the JJCS15 service for the bank cards that can redeem it.
 * The first card's shares are then shown, and a bankListChoice broadcast switches the selected
 * card. The amount watcher keeps the input to one dot and at most two decimals, and it enables
 * submit. Submit checks the amount against the card's minimum and available shares, sends JJCS12
 * and opens the result screen. selectedBank and bankList are shared by all these paths.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 填写赎回信息的界面
 */
public class FoundationCollectMoneyActivity extends BaseExActivity {

	/**
	 * 当前类的TAG
	 */
	private static final String TAG = FoundationCollectMoneyActivity.class.getSimpleName();

	/**
	 * 产品信息
	 */
	private FoundationCommonDataInfo product;

	private TextView proNameView, /** 产品名称 */
	netMarginView, /** 七日年化收益率/日涨幅 */
	bankNameView, /** 银行名称 */
	holdVolView, /** 持有份额 */
	useVolView, /** 可用份额 */
	helpTipsView; /** 帮助 */

	/**
	 * 赎回份额输入框
	 */
	private MyEditText volEditText;
	/**
	 * 提交按钮
	 */
	private Button submitButton;

	/**
	 * 当前选中的银行卡
	 */
	private FinanceBankInfo selectedBank;

	/**
	 * Read from prefs in onCreate and sent as userNo in both the card-list and the redeem
	 * requests.
	 */
	private String userNo = "";// 客户号

	/**
	 * Cleared and refilled by each non-empty card-list reply. The broadcast receiver picks from it
	 * by position.
	 */
	ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();// 可赎回的银行卡列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_foundation_collectmoney);
		super.onCreate(savedInstanceState);

		userNo = prefs.getUserNumber();
		initHeader(R.string.wopay_foundation_detaildeal_proDealName2);
		proNameView = (TextView) findViewById(R.id.wopay_foundation_collectMoney_proName);
		netMarginView = (TextView) findViewById(R.id.wopay_foundation_collectMoney_netMargin);

		holdVolView = (TextView) findViewById(R.id.wopay_collectMoney_holdVol);
		useVolView = (TextView) findViewById(R.id.wopay_collectMoney_useVol);
		volEditText = (MyEditText) findViewById(R.id.wopay_collectMoney_vol);
		helpTipsView = (TextView) findViewById(R.id.wopay_common_helpTipsTV1);

		// When the extra is missing only a toast is shown. No listeners, watcher or receiver are
		// set up, and onResume skips the card request.
		product = (FoundationCommonDataInfo) getIntent().getSerializableExtra("product");

		if (product == null) {
			// 获取数据发生异常
			Toast.makeText(this, "获取数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {

			proNameView.setText(product.getProName());
			// Money-market products ("货币型") show the seven-day annualized yield from getSyi. Every
			// other type shows the daily change from getRzdf. Both are formatted to two decimals.
			if ("货币型".equals(product.getFtype())) {
				netMarginView.setText("七日年化收益率" + Tools.toTwoPointNum(product.getSyi()) + "%");
			} else {
				netMarginView.setText("日涨幅" + Tools.toTwoPointNum(product.getRzdf()) + "%");
			}

			bankNameView = (TextView) findViewById(R.id.wopay_bankcard_join_selectBankTv);
			bankNameView.setOnClickListener(this);
			bankNameView.setEnabled(true);

			// The share labels only display values and are not meant to be edited.
			holdVolView.setEnabled(false);
			useVolView.setEnabled(false);

			volEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Passes where the new text starts and how long it is, so handleVolInput can
					// remove exactly that insertion.
					handleVolInput(start, count);
				}
			});

			submitButton = (Button) findViewById(R.id.wopay_collectMoney_submitBtn);
			submitButton.setOnClickListener(this);
			// Starts disabled. handleVolInput turns it on only when a card is selected and the
			// input is not blank.
			submitButton.setEnabled(false);
			helpTipsView.setOnClickListener(this);

			// Registered only on the product path. That is why the unregister in onDestroy sits
			// inside a try.
			registerTextChangeReceiver();

		}
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		if (v.getId() == R.id.wopay_collectMoney_submitBtn) {

			/** 提交按钮 */

			if (!AndroidTools.isNetworkConnected(this)) {

				// The redeem request is not attempted while offline.
				showToast(this.getString(R.string.wopay_comm_network_not_connected));

			} else {

				submitRedeem();

			}

		} else if (v.getId() == R.id.wopay_common_helpTipsTV1 && selectedBank != null) {

			/** 设置帮助 */

			Intent intent = new Intent(FoundationCollectMoneyActivity.this,
					FinanceWebViewActivity.class);
			// Help opens only once a card is selected, because the page URL comes from that card's
			// TTHelpUrl.
			intent.putExtra("URL", selectedBank.getTTHelpUrl());
			intent.putExtra("title", "帮助");
			startActivity(intent);
		}
	}

	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");

		super.onStart();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		closeLoadingDialog();
		// Cancels the requests sent under TAG, which is the tag used by both calls in this screen.
		JsonHttpClient.cancelRequest(TAG);
		unregisterTextChangeReceiver();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		// Cleared on every resume, including the return from the result screen. The fresh card
		// list then repaints the shares.
		holdVolView.setText("");
		if (product != null) {
			requestBankList();
		}
		super.onResume();
	}

	/**
	 * Checks run in order. With avavol 50 and minRedeem 10: an input of 5 gets the minimum toast,
	 * 30 or 50 is sent, and 60 gets the last toast. With avavol 5 and minRedeem 10, an input of 5
	 * is sent because it redeems everything. The input parse relies on submit being enabled only
	 * for non-blank text.
	 */
	private void submitRedeem() {
		String url = RequestUrlBuild.getUrl_JJCS12(FoundationCollectMoneyActivity.this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userNo", userNo);

		double minRedeem = Double.parseDouble(selectedBank.getMinRedeem().toString());// 最小份额
		double inputRedeem = Double.parseDouble(volEditText.getText().toString());// 输入份额

		// Also rejects any amount when the card has no available shares.
		if (inputRedeem <= 0 || Double.parseDouble(selectedBank.getAvavol()) == 0) {
			showToast("请输入正确的赎回份额");
		} else if (inputRedeem < minRedeem && inputRedeem < Double.parseDouble(selectedBank.getAvavol())) {
			showToast("最小赎回份额为" + selectedBank.getMinRedeem() + "份,低于" + selectedBank.getMinRedeem()
					+ "须全部赎回");
		} else if (inputRedeem == Double.parseDouble(selectedBank.getAvavol())
				|| inputRedeem >= minRedeem && inputRedeem <= Double.parseDouble(selectedBank.getAvavol())) {
			// The value is sent in its Java string form, so an input of "100" is sent as "100.0".
			map.put("vol", "" + inputRedeem);
			// productCode and shareId identify what is redeemed. subShareId is added only for
			// "理财型" products, the same rule as the card-list request.
			map.put("productCode", product.getProductCode());
			map.put("shareId", selectedBank.getShareId());
			if (product.getFtype().equals("理财型")) {
				map.put("subShareId", product.getSubShareId());
			}
			// The dialog shown here is closed in both callbacks.
			showLoadingDialog();
			JsonHttpClient.JsonRequest(FoundationCollectMoneyActivity.this, "JJCS12", url, TAG, map,
					new JsonResponseInterface(FoundationCollectMoneyActivity.this) {

						@Override
						public void onError(VolleyError error) {
							String errorMsg = error.getMessage();
							closeLoadingDialog();
							showToast(errorMsg);

						}

						@Override
						public void onSuccess(JSONModel json) {
							// vol, confirmDate and merOrderNo from the reply map are forwarded to
							// the result screen. submitType 0 goes with them, the result code goes
							// as state, and the reason is passed as well.
							Map apppMap = json.getAppMap();

							closeLoadingDialog();

							Intent intent = new Intent();

							intent.putExtra("submitType", 0);
							intent.putExtra("state", json.getResultCode());
							intent.putExtra("vol", (String) apppMap.get("vol"));
							intent.putExtra("confirmDate", (String) apppMap.get("confirmDate"));
							intent.putExtra("merOrderNo", (String) apppMap.get("merOrderNo"));
							intent.putExtra("reason", json.getReason());
							intent.setClass(FoundationCollectMoneyActivity.this, FoundationPurchaseResultActivity.class);
							startActivity(intent);
						}

					});
		} else {
			showToast("赎回份额应该小于等于可用份额");
		}
	}

	/**
	 * 银行卡列表查询
	 */
	private void requestBankList() {
		// Sent on every resume with userNo, the product code and, for "理财型", subShareId.
		String url = RequestUrlBuild.getUrl_JJCS15(FoundationCollectMoneyActivity.this);
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("userNo", userNo);
		map.put("productCode", product.getProductCode());
		if (product.getFtype().equals("理财型")) {
			map.put("subShareId", product.getSubShareId());
		}

		JsonHttpClient.JsonRequest(FoundationCollectMoneyActivity.this, "JJCS15", url, TAG, map,
				new JsonResponseInterface(this) {
					@Override
					public void onError(VolleyError error) {
						String errorMsg = error.getMessage();
						// Failures close the loading dialog without a toast, so the card shown
						// before stays in place.
						closeLoadingDialog();
					}

					@Override
					public void onSuccess(JSONModel json) {
						applyBankList(json);
					}
				});
	}

	/**
	 * 解析可赎回的银行卡列表
	 * 
	 * @param json
	 */
	protected void applyBankList(JSONModel json) {
		// 提取列表，绑定控件
		int length = json.getAppList().size();
		// An empty reply disables the card chooser and shows a toast. bankList and selectedBank
		// keep their earlier values.
		if (length != 0) {
			bankList.clear();
			for (int i = 0; i < length; i++) {
				FinanceBankInfo bank = new FinanceBankInfo();
				// Each list entry is read as a string map. Every field below comes from the key of
				// the same or similar name.
				LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) json.getAppList().get(i);
				bank.setBankName(map.get("bankName"));
				bank.setBankLogo(map.get("logo"));
				bank.setLastBankNo(map.get("bankcard4No"));
				bank.setMaxRedeem(map.get("maxRedeem"));
				bank.setMinRedeem(map.get("minRedeem"));
				bank.setAvavol(map.get("avavol"));
				bank.setTotalvol(map.get("totalvol"));
				bank.setShareId(map.get("shareId"));
				bank.setSubShareid(map.get("subShareid"));
				bank.setTTHelpUrl(map.get("TTHelpUrl"));
				bankList.add(bank);
			}
			// Every refresh resets the selection to the first card, so a card picked earlier is
			// dropped on resume.
			selectedBank = bankList.get(0);
			if (selectedBank != null) {
				volEditText
						.setHint("最小赎回份额为" + selectedBank.getMinRedeem() + "份,低于" + selectedBank.getMinRedeem() + "须全部赎回");

				useVolView.setText("可用份额  " + selectedBank.getAvavol());
				// The label here is the bank name plus the card's last digits.
				bankNameView.setText(selectedBank.getBankName() + "  尾号" + selectedBank.getLastBankNo());
				holdVolView.setText("持有份额  " + selectedBank.getTotalvol());

				// A logo that fails to load leaves the label without an icon. setBounds draws it
				// 20 px smaller than its minimum width and height.
				try {
					Drawable d = BankLogoLoader.loadLogo(getResources(), selectedBank.getBankLogo());
					d.setBounds(0, 0, d.getMinimumWidth() - 20, d.getMinimumHeight() - 20);
					bankNameView.setCompoundDrawables(d, null, null, null);
				} catch (Exception e) {
				}
			}
		} else {
			bankNameView.setEnabled(false);
			showToast("无可赎回的银行卡");
		}
	}

	private void registerTextChangeReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The matching broadcast carries wopay_bank_position, an index into bankList as last
		// filled.
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.bankListChoice");
		registerReceiver(bankChoiceReceiver, intentFilter);
	}

	private void unregisterTextChangeReceiver() {
		try {
			unregisterReceiver(bankChoiceReceiver);
		} catch (Exception e) {
		}
	}

	BroadcastReceiver bankChoiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context l_context, Intent intent) {
			String s_action = intent.getAction();
			if (s_action.equals("com.unicom.wopay.utils.broadcast.bankListChoice")) {
				int position = intent.getExtras().getInt("wopay_bank_position");
				// Swaps the selected card, then repaints the hint, the shares and the label the
				// same way applyBankList does.
				selectedBank = bankList.get(position);

				volEditText
						.setHint("最小赎回份额为" + selectedBank.getMinRedeem() + "份,低于" + selectedBank.getMinRedeem() + "须全部赎回");

				useVolView.setText("可用份额  " + selectedBank.getAvavol());
				holdVolView.setText("持有份额  " + selectedBank.getTotalvol());

				// This label comes from a resource format filled with only the bank name, unlike
				// applyBankList.
				bankNameView.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_bank_card),
						selectedBank.bankName));

				try {
					Drawable d = BankLogoLoader.loadLogo(l_context.getResources(), selectedBank.bankLogo);
					d.setBounds(0, 0, d.getMinimumWidth() - 20, d.getMinimumHeight() - 20);
					bankNameView.setCompoundDrawables(d, null, null, null);
				} catch (Exception e) {

				}

			}
		}
	};

	/**
	 * 对输小数点做优化后的监测
	 */
	public void handleVolInput(int start, int count) {

		// A leading "." or "0" becomes "0." with the cursor after it. The setText re-enters this
		// method, but "0." matches neither case and passes the dot checks.
		if (start == 0 && volEditText.getText().toString().equals(".")) {
			volEditText.setText("0.");
			volEditText.setSelection(2);
		} else if (start == 0 && volEditText.getText().toString().equals("0")) {
			volEditText.setText("0.");
			volEditText.setSelection(2);
		} else {

			// Counts the dots in the current text to choose between keeping the text and removing
			// the last insertion.
			int amountTextCount = 0;
			for (int i = 0; i < volEditText.getText().toString().length(); i++) {
				if (volEditText.getText().toString().substring(i, i + 1).equals(".")) {
					amountTextCount++;
				}
			}

			if (amountTextCount == 0) {

			} else if (amountTextCount == 1) {
				// True when more than two digits follow the dot. For example, typing "4" into
				// "1.23" gives "1.234": the dot is at 1, which is below 5 - 3, so the "4" is cut
				// and "1.23" remains.
				if (volEditText.getText().toString().indexOf(".") < volEditText.getText().toString().length() - 3) {

					String temp = volEditText.getText().toString();
					volEditText.setText(temp.substring(0, start) + temp.substring(start + count, temp.length()));
					volEditText.setSelection(volEditText.getText().toString().length());

				}
			} else {

				// A second dot undoes the insertion. Typing "." at the end of "1.2" restores
				// "1.2".
				String temp = volEditText.getText().toString();
				volEditText.setText(temp.substring(0, start) + temp.substring(start + count, temp.length()));
				// Moving the cursor to the end matters because setText here fires this watcher
				// again on the shortened text.
				volEditText.setSelection(volEditText.getText().toString().length());

			}

		}
		// Runs after any rewrite, so the button follows the final text. Spaces alone do not count
		// as input.
		if (selectedBank != null) {
			if (volEditText.getText().toString().replace(" ", "").length() > 0) {
				submitButton.setEnabled(true);
			} else {
				submitButton.setEnabled(false);
			}
		} else {
			submitButton.setEnabled(false);
		}

	}
}
