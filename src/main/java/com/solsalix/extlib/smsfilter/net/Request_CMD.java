/*
 * Builds and sends the SMS-filter service requests and runs background loads. Each update method
 * joins PATH with one endpoint suffix, fills a JSONObject and hands it to a fresh
 * RequestNetworkUtil through load_CMD, returning the raw response string. getJsonToBean turns such
 * strings into beans. The Bundle overload of loadData checks connectivity, can show a
 * CommonLoadDlg, and drives the LoadListener given to the constructor: doInBackground on a worker
 * thread, then doInUI with its result. With the no-argument constructor, that overload runs the
 * network check and dialog but calls no listener.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.entity.ActionBean;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.widget.CommonLoadDlg;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request_CMD {

	/**
	 * Base address and page names of the report service; the remove and query names end in "?" so
	 * parameters can be appended directly.
	 */
	public static final String REPORT_SMS_PATH = "http://203.0.113.10/spamreport/spamService/";
	public static final String SUBMIT_SMS_REPORT = "report_spam_submit.htm";
	public static final String REMOVE_SMS_HIS = "remove_report.htm?";
	public static final String QUERY_REPORT_HIS = "query_spam_reports.htm?";
	public static final String QUERY_REPORT_TOTAL = "query_spam_count.htm?";

	/**
	 * Every endpoint suffix below is appended to PATH, and each ends with "?".
	 */
	public static final String PATH = "http://sdk.smsfilter.example/";
	 public static final String post = "sdk/v1/mobile/?";
	 public static final String post_black = "sdk/v1/black/?";
	public static final String post_white = "sdk/v1/white/?";
	public static final String post_rule = "sdk/v1/rule/?";
	public static final String post_chkupdate = "sdk/v1/chkupdate/?";
	public static final String post_action = "sdk/v1/behavior/?";
	public static final String post_report = "sdk/v1/reportmsg/?";

	/**
	 * Set only by the one-argument constructor and read only inside the Bundle loadData task.
	 */
	private LoadListener listener;

	public static class ErrorCode {
		public static final int CODE_SUCCESS = 0;		// 成功
		public static final int CODE_JSON_FORMAT_ERROR = -2;	// JSON数据格式错误
		public static final int CODE_SIGN_ERROR = -22;	// 签名错误
		public static final int CODE_FAILED = -1; // 失败


	}
	

	public Request_CMD() {
	}

	public Request_CMD(LoadListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Delegates to RequestNetworkUtil.Json2Bean with the target class, for example
	 * CheckAndUpdateBean.class for chkupdate replies.
	 */
	public <T> T getJsonToBean(Context context, String jsonStr,
			Class<T> beanclass) {
		RequestNetworkUtil network = new RequestNetworkUtil(context);
		return network.Json2Bean(jsonStr, beanclass);
	}
	
	/**
	 * Sends any parameter object to a full path and returns the raw response; exceptions from
	 * load_CMD reach the caller.
	 */
	public String loadData(Context context,String path,Object paramBean) throws Exception{
		RequestNetworkUtil network = new RequestNetworkUtil(context);
		return network.load_CMD(path,paramBean);
	}

	/**
	 * 更新黑名单
	 * 
	 * @param ver
	 * @throws Exception
	 */
	public String updateBlackList(Context context, String ver) throws Exception {
		String path = PATH + post_black;
		return getResultBean(context, path, ver);
	}

	/**
	 * 更新白名单
	 * 
	 * @param ver
	 * @throws Exception
	 */
	public String updateWhiteList(Context context, int ver) throws Exception {
		// The int version becomes a string only to be parsed back in getResultBean, so a version
		// of 5 is sent as "ver": 5.
		String path = PATH + post_white;
		return getResultBean(context, path, ver + "");
	}

	public String updateAttributionList(Context context, int ver) throws Exception {
		// Uses the bare post suffix, the mobile endpoint, with the same ver body as the other list
		// updates.
		String path = PATH + post;
		return getResultBean(context, path, ver + "");
	}

	public String updateRuleList(Context context, int ver) throws Exception {
		String path = PATH + post_rule;
		return getResultBean(context, path, ver + "");
	}

	/**
	 * 更新或检查更新
	 * 
	 * @param context
	 * @throws Exception
	 */
	public String updateOrCheck(Context context) throws Exception {
		// An empty ver leaves the body an empty JSON object, because getResultBean adds ver only
		// when it is non-empty.
		String path = PATH + post_chkupdate;
		return getResultBean(context, path, "");
	}

	/**
	 * 上报短信
	 * 
	 * 
	 * @param moblie
	 * @param fnumber
	 * @param msg
	 */
	public String updateSmsReport(Context context, String moblie,
			String fnumber, String msg) throws Exception {
		String path = PATH + post_report;
		RequestNetworkUtil network = new RequestNetworkUtil(context);

		JSONObject object = new JSONObject();
		// The key is spelled moblie as written; mobile and fnumber are sent only when non-empty.
		if (!TextUtils.isEmpty(moblie)) {
			object.put("moblie", moblie);
		}
		if (!TextUtils.isEmpty(fnumber)) {
			object.put("fnumber", fnumber);
		}

		// An empty or null message throws java.lang.Error, which a catch of Exception does not
		// intercept, and no request is sent.
		if (TextUtils.isEmpty(msg)) {
			throw new Error("短信内容不能为空");
		} else {
			object.put("msg", msg);
		}
		return network.load_CMD(path, object);
	}

	/**
	 * Produces {"items":[{"actionlist":[{acname,count,date},...]}]}, with one entry per ActionBean
	 * in list order; an empty list gives an empty actionlist.
	 */
	public String actionStatistics(Context context,
			ArrayList<ActionBean> actions) throws Exception {
		String path = PATH + post_action;
		RequestNetworkUtil network = new RequestNetworkUtil(context);

		JSONObject object = new JSONObject();
		JSONArray arrs = new JSONArray();
		int count = 0;

		for (ActionBean actionBean : actions) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("acname", actionBean.getAcname());
			jsonObject.put("count", actionBean.getCount());
			jsonObject.put("date", actionBean.getDate());
			// count tracks the loop position, so entries go to indexes 0, 1, 2 and so on in
			// iteration order.
			arrs.put(count, jsonObject);
			count++;
		}

		object.put("actionlist", arrs);
		JSONObject root = new JSONObject();
		JSONArray element = new JSONArray();
		element.put(object);

		root.put("items", element);

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog(root.toString());
		}

		return network.load_CMD(path, root);
	}

	/**
	 * Shared body builder for the version-based updates. ver is parsed with Integer.valueOf, so a
	 * non-numeric string such as "v2" throws NumberFormatException before any request is made.
	 */
	private String getResultBean(Context context, String path, String ver)
			throws Exception {
		RequestNetworkUtil network = new RequestNetworkUtil(context);
		JSONObject object = new JSONObject();
		if (!TextUtils.isEmpty(ver)) {
			object.put("ver", Integer.valueOf(ver));
		}

		return network.load_CMD(path, object);
	}

	/**
	 * 发送网络请求，如果没有网络则提示开通网络。需在UI线程调用该方法。
	 * 
	 * @param context
	 *            any context
	 * @param paramBundle
	 *            request network param
	 * @return return true if network
	 */
	public boolean loadData(Context context, Bundle paramBundle, boolean isShowLoad) throws Exception {
		boolean ret = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// With no active network, or one that is not available, a short toast is shown and false
		// is returned without starting the task.
		if (info == null || !info.isAvailable()) {
			SmsUnicomToast.create(context, "网络未连接，请开通网络", Toast.LENGTH_SHORT).show();
			ret = false;
		} else {
			// The dialog is created even when it is not shown, so onPostExecute can refer to it;
			// it is dismissed only if it was shown.
			final CommonLoadDlg loading = new CommonLoadDlg(context);
			if (isShowLoad) {
				loading.show();
			}

			// execute hands paramBundle to doInBackground as params[0], and onPostExecute receives
			// the returned Bundle, which may be null.
			new AsyncTask<Bundle, Integer, Bundle>() {

				@Override
				protected Bundle doInBackground(Bundle... params) {
					// Without a listener the background step returns null and doInUI is skipped.
					return listener != null ? listener.doInBackground(params[0]) : null;
				}

				@Override
				protected void onPostExecute(Bundle result) {
					if (isShowLoad) {
						loading.dismiss();
					}
					
					if (listener != null) {
						listener.doInUI(result);
					}
				}
			}.execute(paramBundle);
		}
		return ret;
	}

	/**
	 * Works like the Object overload but sends a key/value map, with cmd used where the other
	 * overloads take a full path.
	 */
	public String loadData(Context context, String cmd, HashMap<String, ? extends Object> paramsMap) throws Exception {
		RequestNetworkUtil network = new RequestNetworkUtil(context);
		return network.load_CMD(cmd, paramsMap);
	}

	/**
	 * Runs the same connectivity test as the Bundle loadData, but shows no toast; it returns false
	 * when there is no active or available network.
	 */
	public static boolean haveNetwork(Context mContex) {
		boolean ret = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContex
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			ret = false;
		}
		return ret;
	}

}
