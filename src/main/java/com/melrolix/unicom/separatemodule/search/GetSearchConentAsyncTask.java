package com.melrolix.unicom.separatemodule.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.DeviceHelper;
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
 * @Description:加载搜索结果
 * 
 */
public class GetSearchConentAsyncTask extends
		AsyncTask<String, Integer, String> {
	private String TAG = "GetSearchConentAsyncTask";
	private Activity context;
	private ArrayList<SearchResult> list;
	private SearchResultAdapter adapter;
	private TextView tv_search_result_title;
	private RelativeLayout rl_netfail;
	private UserManager userManager;
	private String keyword;
	private String key;

	public GetSearchConentAsyncTask(Activity context,
			SearchResultAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		userManager = new UserManager(context);
	}

	@Override
	protected String doInBackground(String... params) {
		String returnStr = "";
		try {
			key = params[0];
			String url = "http://search.example/search/api.do";
			Map<String, String> map = new HashMap<String, String>();
			map.put("method", params[0]);
			map.put("search", params[1]);
			keyword = params[1];
			putParams(map);
			HttpClient client = App.getHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> formparams = new ArrayList<NameValuePair>(16);
			Iterator<Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				formparams.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
			HttpEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnStr = EntityUtils.toString(response.getEntity());
			}

		} catch (Exception e) {
			Log.e("sinova", "获取失败");
		}
		return returnStr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
			if (rl_netfail != null) {
				rl_netfail.setVisibility(View.VISIBLE);
			}
		} else {
			try {
				list = JsonUtils.changeJsonStringToSearchResultList(key, result);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				rl_netfail.setVisibility(View.GONE);
			} catch (Exception e) {
				// No usable results: show a hint and load hot recommendations instead
				if (tv_search_result_title != null) {
					tv_search_result_title
							.setText("您搜索的“"+keyword+"”结果不存在。您是否要搜索以下热点业务：");
					tv_search_result_title.setVisibility(View.VISIBLE);
					GetSearchConentAsyncTask task = new GetSearchConentAsyncTask(
							context, adapter);
					task.execute("hotRecommend", "");
				}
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
		map.put("provinceCode",
				userManager.getCurrentProvinceCode());
		map.put("cityCode", userManager.getCurrentCityCode());
		map.put("netType", DeviceHelper.getNETType(context));
		map.put("IMEI", DeviceHelper.getDeviceID(false));
		map.put("custom_id",
				userManager.getCurrentPhoneNumber());

	}

	public TextView getTv_search_result_title() {
		return tv_search_result_title;
	}

	public void setTv_search_result_title(TextView tv_search_result_title) {
		this.tv_search_result_title = tv_search_result_title;
	}

	public RelativeLayout getRl_netfail() {
		return rl_netfail;
	}

	public void setRl_netfail(RelativeLayout rl_netfail) {
		this.rl_netfail = rl_netfail;
	}

}
