/*
 * Hosts the bill screens: one container shows a single bill fragment at a time, chosen first from
 * the "type" intent extra and later from a drop-down menu under the title bar. switchFragment
 * resets the title, builds a new fragment for the chosen index (0 to 6), replaces the container's
 * content and records the index in currentType. The title button opens a MenuPopupWindow whose
 * selection feeds back into switchFragment. The on-screen back button and the hardware back key
 * both finish the activity.
 */
package com.unicom.wopay.wallet.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.pay.ui.MenuPopupWindow;
import com.unicom.wopay.base.listener.OnMenuSelectListener;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;

/**
 * 零钱包账单
 */
public class BillMainActivity extends BaseActivity {

	private static final String TAG = BillMainActivity.class.getSimpleName();

	private FragmentManager fragmentManager;

	LinearLayout titleLayout;
	Button backButton;
	TextView titleText;
	Button titleButton;


	MenuPopupWindow popupWindow;

	private BillAccountFragment accountFragment;
	private BillCashFragment cashFragment;

	private BillRechargeFragment rechargeFragment;
	private BillWithdrawFragment withdrawFragment;
	private BillTransferFragment transferFragment;

	private BillDistrbuteFragment distributeFragment;
	private BillRefundFragment refundFragment;

	MySharedPreferences prefs;

	/**
	 * The index last passed to switchFragment. It is read only when the popup menu is first built.
	 */
	private int currentType=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_money_bill);
		super.onCreate(savedInstanceState);
		prefs = new MySharedPreferences(this);
		fragmentManager = getSupportFragmentManager();
		initViews(); 
		String type = getIntent().getStringExtra("type");
		// Intent mapping: no extra or an unknown value gives index 0 (消费), "transfer" gives 3 and
		// "withdraw" gives 1.
		if(type==null){
			switchFragment(0);
		}
		else if (type.equals("transfer")) {
			switchFragment(3);
		}
		else if (type.equals("withdraw")) {
			switchFragment(1);
		}else{
			switchFragment(0);
		}
	}
	private void initViews(){

		titleLayout = (LinearLayout) findViewById(R.id.titleLay);
		backButton = (Button) findViewById(R.id.backBtn);
		titleText = (TextView) findViewById(R.id.billTitleTv);
		titleButton = (Button) findViewById(R.id.billTitleBtn);
		

		backButton.setOnClickListener(clickListener);
		titleButton.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// 快速点击判断
			if (ContinuationClickUtils.isFastDoubleClick()) {
				return;
			}

			switch (v.getId()) {
			case R.id.backBtn:
				goBack();
				break;
			case R.id.billTitleBtn:
				showPopupMenu();
				break;
			default:
				break;
			}
		}
	};

	private void switchFragment(int arg0){
		// 快速点击判断
		ContinuationClickUtils.initLastClickTime();
		// The default title stays only for an index outside 0 to 6. In that case nothing is put in
		// the container, though the transaction is still committed.
		setDefaultTitle();

		// Each switch builds a new fragment instance. replace removes what the container held, so
		// the outgoing fragment is destroyed, and the list fragments cancel their pending requests
		// in onDestroy.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		currentType=arg0;
		switch (arg0) {
		case 0:
			titleText.setText("消费");
			accountFragment = new BillAccountFragment();
			transaction.replace(R.id.billContainer, accountFragment);
			break;
		case 1:
			titleText.setText("提现");
			withdrawFragment= new BillWithdrawFragment();
			transaction.replace(R.id.billContainer, withdrawFragment);
			break;
		case 2:
			titleText.setText("充值");
			rechargeFragment = new BillRechargeFragment();
			transaction.replace(R.id.billContainer, rechargeFragment);
			break;
		case 3:
			titleText.setText("转账");
			transferFragment = new BillTransferFragment();
			transaction.replace(R.id.billContainer, transferFragment);
			break;
		case 4:
			titleText.setText("退款");
			refundFragment= new BillRefundFragment();
			transaction.replace(R.id.billContainer, refundFragment);
			break;
		case 5:
			titleText.setText("代发沃账户");
			distributeFragment= new BillDistrbuteFragment();
			transaction.replace(R.id.billContainer, distributeFragment);
			break;
		case 6:
			titleText.setText("电子现金");
			cashFragment= new BillCashFragment();
			transaction.replace(R.id.billContainer, cashFragment);
			break;
		default:
			break;
		}
		transaction.commit();
	}
	/**
	 * Only the account and cash fragments are hidden, and only once they have been created.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (accountFragment != null) {
			transaction.hide(accountFragment);
		}
		if (cashFragment != null) {
			transaction.hide(cashFragment);
		}
	}
	private void setDefaultTitle(){
		titleText.setText("沃的账单");
	}
	OnMenuSelectListener menuSelectListener = new OnMenuSelectListener() {
		@Override
		public void onMenuSelected(int arg0) {
			switchFragment(arg0);
		}
	};
	private void showPopupMenu() {
		// The popup is built once, with the currentType and titleLayout width at that moment.
		// Later calls reuse the same window.
		if (popupWindow == null) {
			popupWindow = new MenuPopupWindow(this,currentType);
			popupWindow.setWidth(titleLayout.getWidth());
			popupWindow.setOnMenuSelectListener(menuSelectListener);
		} 
		popupWindow.showAsDropDown(titleLayout, 0, 0);
	}
	@Override
	public void goBack() {
		finish();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity. Returning true for every key code means no key event
		// reaches the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return true;
	}
	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}
	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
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
}
