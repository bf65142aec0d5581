/*
 * Runs a risk assessment page in a WebView and reports the resulting grade to the server. onCreate
 * chooses the assessment from the intent's finance extra, which fixes riskType and the URL to
 * load. Pressing submit registers a selectChange handler with PlatformManager for this WebView.
 * That handler's response is sent through submitRiskGrade to JJCS05, and on success the activity
 * broadcasts and finishes.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.h5.H5Response;
import com.unicom.wopay.base.h5.PlatformManager;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

public class FoundationRiskEvaActivity extends BaseExActivity implements View.OnClickListener{
	private static final String logTag = FoundationRiskEvaActivity.class.getSimpleName();
	private WebView webView;
	private Button submitBtn;
	private String minshengRiskUrl = "";
	private String financeRiskUrl = "";
	private String riskType; // financeRiskType or minshengRiskType
	private Button backBtn = null;
	private Button moneyBillBtn = null;
	private TextView titleTv = null;
	/**
	 * Values sent as riskType: 01 for the default assessment and 02 for the minsheng one.
	 */
	private String financeRiskType = "01";
	private String minshengRiskType = "02";
	
	/**
	 * 风险测评成功情况下，分数得分
	 * @param grade
	 */
	private void submitRiskGrade(String grade) {
		System.out.println("grade= " + grade);
		String userNo = prefs.getUserNumber();
		String url = RequestUrlBuild.getUrl_JJCS05(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userNo", userNo);
		// useType is always sent as "1", together with the grade and the riskType chosen in
		// onCreate.
		map.put("useType", "1");
		map.put("grade", grade);
		map.put("riskType", riskType);
		JsonHttpClient.JsonRequest(this, "JJCS05", url, logTag, map, new JsonResponseInterface(this) {
			
			@Override
			public void onSuccess(JSONModel mode) {
				// Both broadcasts are sent before finish().
				Intent intent = new Intent();
				intent.putExtra("activityflag", "foundationriskevaactivity");
				intent.setAction("com.minshengproduct.broadcast");
				sendBroadcast(intent);
				MyBroadcast.sendRiskStepBroadcast(FoundationRiskEvaActivity.this);
				finish();
			}
			
			@Override
			public void onError(VolleyError error) {
				// On failure the activity stays open and shows the error text, so the user can
				// submit again.
				Toast.makeText(FoundationRiskEvaActivity.this, error.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wopay_foundation_riskeval_submitBtn) {
			// The grade is sent only when the page answers the selectChange call, and each click
			// registers the handler again.
			PlatformManager.getInstance(this, webView).registerH5MethodListener(
					"selectChange", "", new H5Response() {
				
				@Override
				public void onResponse(String data, String responseId) {
					// the second value is submitted as the grade
					submitRiskGrade(responseId);
				}
			});
		} else if (v.getId() == R.id.wopay_header_backBtn) {
			finish();
		} else if (v.getId() == R.id.wopay_header_moneyBillBtn) {
			showToast("shared");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Resources rsource = this.getResources();
		setContentView(R.layout.wopay_foundation_riskeval);
		super.onCreate(savedInstanceState);
		webView = (WebView) findViewById(R.id.wopay_foundation_riskeval_content);
		submitBtn = (Button) findViewById(R.id.wopay_foundation_riskeval_submitBtn);
		submitBtn.setOnClickListener(this);
		View header = findViewById(R.id.wopay_foundation_riskEval_enter_titltBar);
		backBtn = (Button) header.findViewById(R.id.wopay_header_backBtn);
		moneyBillBtn = (Button) header.findViewById(R.id.wopay_header_moneyBillBtn);
		titleTv = (TextView) header.findViewById(R.id.wopay_header_titleTv);
		
		backBtn.setOnClickListener(this);
		moneyBillBtn.setVisibility(View.GONE);
		titleTv.setText(rsource.getString(R.string.wopay_foundation_riskeval));
		// PlatformManager is bound to this WebView before any page loads.
		PlatformManager.getInstance(this, webView);
		
		// to define two different entrance of the risk
		minshengRiskUrl = RequestUrlBuild.getUrl_MinSHengRisk(this);
		financeRiskUrl = RequestUrlBuild.getUrl_FinanceRisk(this);
		// getStringExtra info from activity
		String typeIntent = getIntent().getStringExtra("finance");
		// Only the exact value minsheng selects the 02 assessment; null, empty or any other value
		// falls back to 01.
		if (typeIntent != null && !typeIntent.equals("") && typeIntent.equals("minsheng")) {
			riskType = minshengRiskType;
			webView.loadUrl(minshengRiskUrl);
		} else {
			riskType = financeRiskType;
			webView.loadUrl(financeRiskUrl);
		}
	}
}
