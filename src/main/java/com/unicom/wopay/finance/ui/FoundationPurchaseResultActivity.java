/*
 * Shows the outcome of a submission described by intent extras and routes the user onward from its
 * buttons. populateResult reads submitType, state, reason, a time and merOrderNo into submitState.
 * It then fills resultInfo with the texts, image and button label for one of four cases:
 * submitType 0 or other, and state "0" or not. onCreate copies resultInfo into the views, and
 * onClick uses submitState to choose between returning a result and jumping to
 * FoundationMyFinanceItemActivity.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.PurchaseResultInfo;
import com.unicom.wopay.utils.MyLog;

public class FoundationPurchaseResultActivity extends BaseExActivity {
	
	private static final String logTag =  FoundationPurchaseResultActivity.class.getSimpleName();

	private TextView timeTv;
	private TextView resultTv;
	private TextView reasonTv;
	private Button iknowBtn;
	private Button doneBtn;
	private ImageView resultImg;
	/**
	 * Display values built by populateResult; submitState holds the raw intent values.
	 */
	private PurchaseResultInfo resultInfo = new PurchaseResultInfo();
	private PurchaseResultInfo submitState;

	/**
	 * Must run after doneBtn is bound, because three of the four cases hide it; onCreate binds the
	 * views first. A state of "0" means success and any other value failure.
	 */
	public void populateResult() {
		submitState = new PurchaseResultInfo();
		Resources resources = getResources();
		
		// -1 when the extra is missing, which takes the non-zero branches below.
		int type = getIntent().getIntExtra("submitType", -1);
		submitState.setSubmitType(type);
		submitState.setState(getIntent().getStringExtra("state"));
		submitState.setReason(getIntent().getStringExtra("reason"));
		// submitType 0 takes its time from confirmDate; other types take it from finishTime.
		if (submitState.getSubmitType() == 0) {
			submitState.setTime(getIntent().getStringExtra("confirmDate"));
		} else {
			submitState.setTime(getIntent().getStringExtra("finishTime"));
		}
		submitState.setOrderNo(getIntent().getStringExtra("merOrderNo"));
		
		if (submitState.getSubmitType() == 0) {
			if (submitState.getState().equals("0")) {
				resultInfo.setResult(resources.getString(R.string.wopay_foundation_collectmoney_sussessMes));
				resultInfo.setReason(resources.getString(R.string.wopay_foundation_investmoney_sussessMesDes));
				resultInfo.setTime("预计确认时间：" + submitState.getTime());
				resultInfo.setImageResId(R.drawable.wopay_finance_success);
				resultInfo.setButtonText(resources.getString(R.string.wopay_finance_i_know));
				// Only the non-zero submitType success case keeps doneBtn visible, so the done
				// branch in onClick is reachable only there.
				doneBtn.setVisibility(View.GONE);
			} else {
				resultInfo.setResult(resources.getString(R.string.wopay_foundation_collectmoney_failMes));
				// The failure reason is concatenated onto the prefix string, so a missing reason
				// extra appends the text "null".
				resultInfo.setReason(resources.getString(R.string.wopay_foundation_investmoney_failReson) + submitState.getReason());
				resultInfo.setTime("");
				resultInfo.setImageResId(R.drawable.wopay_finance_failed);
				resultInfo.setButtonText(resources.getString(R.string.wopay_foundation_money_fail));
				doneBtn.setVisibility(View.GONE);
				// Failure hides the divider along with doneBtn, leaving a single button.
				findViewById(R.id.wopay_foundation_divider).setVisibility(View.GONE);
			}
		} else {
			if (submitState.getState().equals("0")) {
				resultInfo.setResult(resources.getString(R.string.wopay_foundation_investmoney_sussessMes));
				resultInfo.setReason(resources.getString(R.string.wopay_foundation_investmoney_sussessMesDes));
				resultInfo.setTime("预计确认时间：" + submitState.getTime());
				resultInfo.setImageResId(R.drawable.wopay_finance_success);
				resultInfo.setButtonText(resources.getString(R.string.wopay_foundation_purchase_continuePurchaseTxt));
			} else {
				resultInfo.setResult(resources.getString(R.string.wopay_foundation_investmoney_failMes));
				resultInfo.setReason(resources.getString(R.string.wopay_foundation_investmoney_failReson) + submitState.getReason());
				resultInfo.setTime("");
				resultInfo.setImageResId(R.drawable.wopay_finance_failed);
				resultInfo.setButtonText(resources.getString(R.string.wopay_foundation_money_fail));
				doneBtn.setVisibility(View.GONE);
				findViewById(R.id.wopay_foundation_divider).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Re-reads submitType from the intent, the same value populateResult stored.
		int type = getIntent().getIntExtra("submitType", -1);
		submitState.setSubmitType(type);
			if (v.getId() == R.id.wopay_foundation_iknowBtn) {
				if (submitState.getSubmitType() == 0) {
					// Constant-first equals, so a null state falls to the else branch here.
					if ("0".equals(submitState.getState())) {
						Intent intent = new Intent(this, FoundationMyFinanceItemActivity.class);
						// CLEAR_TOP with SINGLE_TOP returns to an existing
						// FoundationMyFinanceItemActivity and finishes the activities above it,
						// instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					} else {
						setResult(RESULT_OK);
						finish();
					}
				} else {
					setResult(RESULT_OK);
					finish();
				}
			} else if (v.getId() == R.id.wopay_foundation_doneBtn) {
				// A result code separate from RESULT_OK, so the caller can tell the done button
				// from the other button.
				setResult(39321);
				finish();
				
			}
		}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_foundation_purchase_result);
		super.onCreate(savedInstanceState);
		initHeader(0);
		
		timeTv = (TextView) findViewById(R.id.wopay_foundation_purchase_timeTv);
		resultTv = (TextView) findViewById(R.id.wopay_foundation_purchase_resultTv);
		reasonTv = (TextView) findViewById(R.id.wopay_foundation_purchase_reasonTv);
		iknowBtn = (Button) this.findViewById(R.id.wopay_foundation_iknowBtn);
		doneBtn = (Button) this.findViewById(R.id.wopay_foundation_doneBtn);
		resultImg = (ImageView) this.findViewById(R.id.wopay_foundation_purchase_resultImg);
		
		populateResult();
		
		reasonTv.setText(resultInfo.getReason());
		resultTv.setText(resultInfo.getResult());
		timeTv.setText(resultInfo.getTime());
		resultImg.setImageResource(resultInfo.getImageResId());
		iknowBtn.setText(resultInfo.getButtonText());
		iknowBtn.setOnClickListener(this);
		doneBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		MyLog.e(logTag, "onDestroy");
		closeLoadingDialog();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MyLog.e(logTag, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyLog.e(logTag, "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		MyLog.e(logTag, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		MyLog.e(logTag, "onStop");
		super.onStop();
	}

}
