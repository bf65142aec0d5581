/*
 * Guide screen that shows a PayModePopup over a cover image as soon as its window gains focus; the
 * popup is given an Intent to ScanActivity tagged with type "switcher". Any dismissal of the popup
 * finishes the activity. The back key dismisses the popup and finishes as well.
 */
package com.unicom.wopay.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;

/*
 * 扫描开通引导页
 */
public class OpenScanActivity extends BaseActivity {

	private static final String TAG = OpenScanActivity.class.getSimpleName();
	
	private ImageView coverView = null;
	private PayModePopup scanPopup = null;
	
	/**
	 * Set once the popup closes so that a later focus gain does not reopen it; onResume resets it
	 * to false.
	 */
	private boolean popupDismissed = false;
	
	private void initScanPopup() {
		coverView = (ImageView)findViewById(R.id.wopay_scan_pay_open_scan_cover);
		
		Intent scanIntent = new Intent(OpenScanActivity.this, ScanActivity.class);
		scanIntent.putExtra("type", "switcher");
		
		scanPopup = new PayModePopup(OpenScanActivity.this, scanIntent);
		scanPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupDismissed = true;
				OpenScanActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wopay_scan_pay_open_scan);
		initTitleBar(R.string.wopay_pay_openscan_title);

		initScanPopup();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the popup, whose listener already finishes the activity, and then
		// finishes directly. Returning true consumes every key-down event, not just back.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			scanPopup.dismiss();
			OpenScanActivity.this.finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		popupDismissed = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Showing from the focus callback rather than onCreate means the root view is attached to
		// a window, which showAtLocation needs. Focus returning after a dismissal does not reshow
		// the popup.
		if(hasFocus && !popupDismissed) {
			coverView.setVisibility(View.VISIBLE);
			View rootView = findViewById(R.id.wopay_main_layout);
			scanPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}

}
