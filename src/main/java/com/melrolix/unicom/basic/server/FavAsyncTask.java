/*
 * Sends a form-encoded POST in the background and hands the response body to onPostExecute. The
 * two strings given to execute go out as bizNo and likeType, plus a version string read from the
 * activity's resources, so execute must get at least two arguments. The request uses the shared
 * client from App.getHttpClient, so it carries whatever cookies that client holds. Any failure,
 * including a status other than 200, is logged and becomes an empty result instead of an
 * exception.
 */
package com.melrolix.unicom.basic.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FavAsyncTask extends AsyncTask<String, Integer, String> {
	
	private String TAG = "FavAsyncTask";
	/**
	 * Used off the UI thread only to read the version string; the task keeps this activity
	 * referenced until it is dropped.
	 */
	private Activity context;
	
	public FavAsyncTask(Activity context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		
		String result = "";
    	// A HashMap has no fixed order, so the three form fields may be sent in any order.
    	Map<String, String> commonParams = new HashMap<String, String>();
		commonParams.put("bizNo", params[0]);
		commonParams.put("likeType", params[1]);
		commonParams.put("version", context.getString(R.string.version_argument));
    	HttpClient httpclient = App.getHttpClient();
        HttpPost httppost = new HttpPost("http://m.client.example/mobileService/customerService/addMicroblogComment.htm");
        // The 2 is only a starting capacity; the list grows to hold all three fields.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        for (Entry<String,String> entry : commonParams.entrySet()) {
        	nameValuePairs.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
        }
        try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			Log.i(TAG, response.getStatusLine().getStatusCode()+"");
			if (response.getStatusLine().getStatusCode() == 200) {
				//请求和响应都成功

				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} else{
				Log.d(TAG, response.getStatusLine().getStatusCode()+"");
				// Throwing here sends non-200 replies into the same catch as network errors, so
				// result stays empty.
				throw new Exception("服务器响应失败");
			} 
		} catch (Exception e) {
			Log.e(TAG, "网络发生异常"+e.getMessage());
		}
        
		return result;
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		if (!TextUtils.isEmpty(result)) {
		} 
		super.onPostExecute(result);
	}
}
