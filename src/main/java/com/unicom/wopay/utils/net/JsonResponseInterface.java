/*
 * Turns Volley callbacks into a JSONModel-based API. Subclasses implement onError(VolleyError) and
 * onSuccess, then give the listeners from loadingListener and loadingErrorListener to a Volley
 * request. The success listener parses the reply with GsonUtils. A reply with no result code or no
 * appMap goes to onError after a toast.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.utils.GsonUtils;
import com.unicom.wopay.utils.bean.JSONModel;

import org.json.JSONObject;

public abstract class JsonResponseInterface {
	private Context mContext = null;
	/**
	 * Static, so all instances share these two fields. Each call to a loading method overwrites
	 * its field with a listener bound to the latest instance.
	 */
	public static Response.ErrorListener mErrorListener;
	public static Response.Listener<JSONObject> mListenerObject;

	public JsonResponseInterface(Context context) {
		this.mContext = context;
	}

	/**
	 * 错误回调
	 * 
	 * @param error
	 */
	public abstract void onError(VolleyError error);

	/**
	 * 错误回调
	 */
	public void onError(String errorMsg, String errorCode) {

	}

	/**
	 * 成功回调
	 * 
	 * @param jsonModel
	 */
	public abstract void onSuccess(JSONModel jsonModel);

	/**
	 * 网络访问错误监听响应
	 */
	public Response.ErrorListener loadingErrorListener() {
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				   onError(error);
			}
		};
		return mErrorListener;
	}

	/**
	 * 网络访问成功监听响应
	 */
	public Response.Listener<JSONObject> loadingListener() {
		mListenerObject = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONModel jsonModel = GsonUtils.fromJson(response.toString(),
						JSONModel.class);
				// An empty result code or a null appMap toasts the server's reason, or the
				// busy-server text when there is none, and passes that text to onError.
				// onError(String, String) is never called here.
				if (TextUtils.isEmpty(jsonModel.getResultCode())) {
					String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if(!TextUtils.isEmpty(jsonModel.getReason())){
						reason = jsonModel.getReason();
					}
					Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
					onError(new VolleyError(reason));
				} else if (null == jsonModel.getAppMap()) {
					String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if(!TextUtils.isEmpty(jsonModel.getReason())){
						reason = jsonModel.getReason();
					}
					Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
					onError(new VolleyError(reason));
				} else {
					onSuccess(jsonModel);
				}
			}
		};
		return mListenerObject;
	}

}
