/*
 * Offers other ways to recover the payment password: by ID, by security question, or through a
 * bottom service dialog. On create it chains two requests. requestIdType fetches the ID type, and
 * on every outcome it then calls requestSecurityQuestion, which stores the question and its id and
 * then calls updateOptionVisibility. Until that chain ends, the options show as the layout defines
 * them; after it, the ID option shows only for idType "1" and the question option only when a
 * question was stored. Tapping the question option fetches the question again before opening
 * SafeFindPayPassSMSActivity with flag 2, while the ID option opens the same screen directly with
 * flag 3.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.BottomDialog;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SafeFindPayPassOtherWayListActivity extends BaseActivity{
	
	private LinearLayout idLayout;
	private LinearLayout securityQuestionLayout;
	private LinearLayout artificialServiceLayout;
	private Button backButton;
	/**
	 * question and questionId are written together; requestSecurityQuestion sets both from the
	 * server or clears both.
	 */
	private String question;
	private String questionId;
	/**
	 * This is only ever overwritten with a non-empty value, so a later empty reply keeps the
	 * earlier type.
	 */
	private String idType;
	BottomDialog serviceDialog = null;
	
	private static final String logTag = SafeFindPayPassOtherWayListActivity.class.getSimpleName();

	/**
	 * The dialog is created once and reused. Dismissing before show means a repeat tap re-shows
	 * the same instance.
	 */
	private void showServiceDialog() {
		if(serviceDialog == null) {
			serviceDialog = new BottomDialog(this,R.style.myCommonDimDialog, R.style.dialog_bottom_anim, Gravity.BOTTOM, true);
		}
		dismissServiceDialog();
		serviceDialog.show();
	}
	private void dismissServiceDialog() {
		if(serviceDialog != null) {
			serviceDialog.dismiss();
		}
	}
	
	/**
	 * Queries the security question with type "2" and the stored mobile number. Every response and
	 * error path ends in updateOptionVisibility, so the options settle even on failure. Only the
	 * no-network branch skips this and just shows a toast.
	 */
	private void requestSecurityQuestion() {
		
		if(!AndroidTools.isNetworkConnected(SafeFindPayPassOtherWayListActivity.this)){
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}else {
			showLoadingDialog();
			String mobile = mPrefs.getMobile();
			String url=RequestUrlBuild.getUrl_CX03(this);
			String type = "2";
			String xml=RequestXmlBuild.getXML_CX03(this, type,mobile);
			XMLHttpClient request=new XMLHttpClient(this, Method.POST, url, xml, new Response.Listener<XmlPullParser>() {

				@Override
				public void onResponse(XmlPullParser response){
					closeLoadingDialog();
					ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
					if (bean == null) {// 解析返回为空
						updateOptionVisibility();
					} else {
						// The isEmpty check comes first, so a null result code takes the error
						// branch instead of calling equals on null.
						if (TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")) {// 错误
							String errorMsg = "";
							if (!TextUtils.isEmpty(bean.getReason())) {
								errorMsg = bean.getReason();
							}
							updateOptionVisibility();
						} else {
							if (bean.getResults() != null && bean.getResults().size() > 0) {
							String question = "";
							String questionID = "";
							HashMap<String, String> results = bean.getResults().get(0);
							if (results.containsKey("201102")) {
								question = results.get("201102");
							} else {
								question = "";
							}


							if (results.containsKey("201104")) {
								questionID = results.get("201104");
							} else {
								questionID = "";
							}

							// Both values must be non-empty for either to be kept. For example, a
							// question with an empty id clears both, so the question option is
							// hidden.
							if (TextUtils.isEmpty(question) || TextUtils.isEmpty(questionID)) {
								SafeFindPayPassOtherWayListActivity.this.question = "";
								SafeFindPayPassOtherWayListActivity.this.questionId = "";
							}else{
								SafeFindPayPassOtherWayListActivity.this.question = question;
								SafeFindPayPassOtherWayListActivity.this.questionId = questionID;
							}
							updateOptionVisibility();
						}else {
								String errorMsg = "";
								if (!TextUtils.isEmpty(bean.getReason())) {
									errorMsg = bean.getReason();
								}
								updateOptionVisibility();
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					closeLoadingDialog();
					String state = error.getClass().getSimpleName();
					String errorMsg = HttpState.getHttpStateMap().get(state);
					MyLog.e(logTag, "state:" + state + "===errorMsg:" + errorMsg);
					updateOptionVisibility();
				}
			});
			MyApplication.getInstance().addToRequestQueue(request, logTag);
		}
	}
	
	/**
	 * Fetches the question again at tap time and, when rows come back, opens the SMS screen with
	 * flag 2. Failed replies only refresh the options, and network errors only log, so neither
	 * navigates.
	 */
	private void jumpToSecurityQuestionSms() {		
		if(!AndroidTools.isNetworkConnected(this)){
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}else{
			showLoadingDialog();
			String mobile = mPrefs.getMobile();
			String url = RequestUrlBuild.getUrl_CX03(this);
			String type = "2";
			String xml = RequestXmlBuild.getXML_CX03(this, type,mobile);
			XMLHttpClient request = new XMLHttpClient(this, Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
				@Override
				public void onResponse(XmlPullParser response) {
					closeLoadingDialog();
					ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
					if(bean == null){
						updateOptionVisibility();
					}else {
						if (TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")) {// 错误
							String errorMsg = "";
							if (!TextUtils.isEmpty(bean.getReason())) {
								errorMsg = bean.getReason();
							}
							updateOptionVisibility();
						}else{
							if(bean.getResults() != null && bean.getResults().size() >0){
								String question = "";
								String questionID = "";
								HashMap<String,String> results = bean.getResults().get(0);
								if(results.containsKey("201102")){
									question = results.get("201102");
								}else{
									question = "";
								}
								
								if(results.containsKey("201104")){
									questionID = results.get("201104");
								}else{
									questionID = "";
								}
								// Unlike requestSecurityQuestion, empty values leave the fields as
								// they were, so the intent carries the last stored question, which
								// may still be null if none was ever fetched.
								if(!TextUtils.isEmpty(question) && !TextUtils.isEmpty(questionID)){
									SafeFindPayPassOtherWayListActivity.this.question = question;
									SafeFindPayPassOtherWayListActivity.this.questionId = questionID;
								}
								Intent intent = new Intent(SafeFindPayPassOtherWayListActivity.this,SafeFindPayPassSMSActivity.class);
								intent.putExtra("question", SafeFindPayPassOtherWayListActivity.this.question);
								intent.putExtra("questionID", SafeFindPayPassOtherWayListActivity.this.questionId);
								intent.putExtra("findloginpassway_flag", 2);
								startActivity(intent);
							}else{
								String errorMsg="";
								if (!TextUtils.isEmpty(bean.getReason())) {
									errorMsg = bean.getReason();
								}
								updateOptionVisibility();
							}
					 }
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					closeLoadingDialog();
					String state = error.getClass().getSimpleName();
					String errorMsg = HttpState.getHttpStateMap().get(state);
				    MyLog.e(logTag, "state:"+state+"===errorMsg:"+errorMsg);
				    
				}
			});
			MyApplication.getInstance().addToRequestQueue(request,logTag);
		}
	}
		
	
	/**
	 * Looks up the ID type for the stored user number. Every outcome, including a network error,
	 * continues to requestSecurityQuestion, so the two loads run strictly in sequence and each
	 * loading dialog is closed before the next one opens.
	 */
	public void requestIdType() {
		
		showLoadingDialog();
		String userNumber = mPrefs.getUserNumber();
		String url = RequestUrlBuild.getUrl_CX23(this);
		String xml = RequestXmlBuild.getXML_CX23(this, userNumber);
		
		XMLHttpClient request = new XMLHttpClient(this,Method.POST,url,xml,new Response.Listener<XmlPullParser>() {

			@Override
			public void onResponse(XmlPullParser response) {
				closeLoadingDialog();
				ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
				if (bean == null) {
					requestSecurityQuestion();
				} else {
					if (TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")) {// 错误
						String errorMsg = "";
						if (!TextUtils.isEmpty(bean.getReason())) {
							errorMsg = bean.getReason();
						}
						requestSecurityQuestion();
					} else {
						String idType = "";
						if (bean.getResults() != null && bean.getResults().size() > 0) {
							HashMap<String, String> results = bean.getResults().get(0);
							if (results.containsKey("201101")) {
								idType = results.get("201101");
							} else {
								idType = "";
							}
						}
						// An empty type leaves any earlier value in place.
						if (!TextUtils.isEmpty(idType)) {
							SafeFindPayPassOtherWayListActivity.this.idType = idType;
						}
						requestSecurityQuestion();
					}
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDialog();
				String state = error.getClass().getSimpleName();
				String errorMsg = HttpState.getHttpStateMap().get(state);
				MyLog.e(logTag, "state:"+state+"===errorMsg:"+errorMsg);
				requestSecurityQuestion();
			}
		});
		MyApplication.getInstance().addToRequestQueue(request,logTag);
		
	}
	

	/**
	 * The question option is visible only for a non-null, non-empty question. The ID option is
	 * visible only when idType is exactly "1"; for example, "2", empty or null all hide it.
	 */
	public void updateOptionVisibility() {
		if(question != null && !"".equals(question)){
			securityQuestionLayout.setVisibility(View.VISIBLE);
		}else {
			securityQuestionLayout.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(idType)){
			if(idType.equals("1")) {
				idLayout.setVisibility(View.VISIBLE);
			}else {
				idLayout.setVisibility(View.GONE);
			}
		}else{
			idLayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		AndroidTools.keyBoxGone(this, view);
		// Rapid repeat taps are ignored.
		if(ContinuationClickUtils.isFastDoubleClick()){
			return;
		}else{
			if(view.getId() == R.id.wopay_account_backBtn){
				// Back simply finishes this screen, returning to whatever started it.
				finish();
			}else if(view.getId() == R.id.forget_layout_findbyid) {
				Intent intent = new Intent(SafeFindPayPassOtherWayListActivity.this,SafeFindPayPassSMSActivity.class);
				intent.putExtra("findloginpassway_flag", 3);
				startActivity(intent);
			}else if(view.getId() == R.id.forget_layout_findbysecurityquestion) {
				jumpToSecurityQuestionSms();
			}else if(view.getId() == R.id.forget_layout_findbyartificialservice){
				showServiceDialog();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_safefindpaypass_otherwaylist);
		MyApplication.instance.addTaggedActivity(SafeFindPayPassOtherWayListActivity.this, "findpaypassmemoryflag");
		idLayout = (LinearLayout) findViewById(R.id.forget_layout_findbyid);
		securityQuestionLayout = (LinearLayout) findViewById(R.id.forget_layout_findbysecurityquestion);
		artificialServiceLayout = (LinearLayout) findViewById(R.id.forget_layout_findbyartificialservice);
		backButton = (Button) findViewById(R.id.wopay_account_backBtn);
		backButton.setOnClickListener(SafeFindPayPassOtherWayListActivity.this);
		idLayout.setOnClickListener(SafeFindPayPassOtherWayListActivity.this);
		securityQuestionLayout.setOnClickListener(SafeFindPayPassOtherWayListActivity.this);
		artificialServiceLayout.setOnClickListener(SafeFindPayPassOtherWayListActivity.this);
		
		// Without a network, no request is made and the options keep the state the layout gives
		// them.
		if(AndroidTools.isNetworkConnected(this)){
			requestIdType();
		}else{
			showToast(getString(R.string.wopay_comm_network_not_connected));
		}
	}
	
	
	
}
