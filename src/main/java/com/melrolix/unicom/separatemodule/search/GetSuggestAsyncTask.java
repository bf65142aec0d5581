package com.melrolix.unicom.separatemodule.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.melrolix.unicom.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @Description:加载搜索词提示
 * 
 */
public class GetSuggestAsyncTask extends AsyncTask<String, Integer, String> {
	private String TAG = "GetSuggestAsyncTask";
	private Activity context;
	private ArrayList<String> list;
	private ArrayAdapter<String> adapter;
	private String key;

	public GetSuggestAsyncTask(Activity context, ArrayAdapter<String> adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	protected String doInBackground(String... params) {
		String returnStr = "";
		try {
			key = params[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("method", params[0]);
			map.put("search", params[1]);
			putParams(map);
			HttpClient client = App.getHttpClient();
			String url = "http://search.example/search/api.do";
			HttpPost post = new HttpPost(url);
			List<NameValuePair> formparams = new ArrayList<NameValuePair>(2);
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				formparams.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			HttpEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnStr = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			Log.e("sinova", "获取失败");
			e.printStackTrace();
		}
		return returnStr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {

		System.out.println("result" + result);
		if (TextUtils.isEmpty(result)) {
			Log.e("sinova", "获取失败");
		} else {
			try {
				list = JsonUtils.changeJsonStringToSearchSuggestList(key, result);
				adapter.clear();
				for (String word : list) {
					adapter.add(word);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.e("sinova", "获取失败");
			}
		}
		super.onPostExecute(result);
	}

	private void putParams(Map<String, String> map) {
		map.put("V", "1.0");
		map.put("requestTime", String.valueOf(System
				.currentTimeMillis()));
		map.put("call_id", String.valueOf(System
				.currentTimeMillis()));
		map.put("appTypeCode", "113000005");

	}

}
