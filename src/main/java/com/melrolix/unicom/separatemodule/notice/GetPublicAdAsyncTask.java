/*
 * Fetches the announcement list for PublicNoticeActivity from a remote service and loads it into a
 * list that an adapter displays. doInBackground builds a form-encoded POST from the version string
 * and the user's province, city and desmobile values. It returns the response body, or an empty
 * string on any failure. onPostExecute runs on the UI thread: it shows a failure toast for an
 * empty result, or otherwise replaces the shared list's contents in place and refreshes the
 * adapter. The list passed in must be the same object the adapter reads.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetPublicAdAsyncTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "GetPublicAd";
    /**
     * Used for the version string and for the failure toast, so it is held for the whole life of
     * the task.
     */
    private Activity context;
    private BaseAdapter adapter;
    /**
     * Filled in place rather than replaced, because the caller's adapter holds a reference to this
     * same list object.
     */
    private ArrayList<AdItem> list;
    private UserManager userManager;

    public GetPublicAdAsyncTask(Activity context, BaseAdapter adapter,
            ArrayList<AdItem> msgList) {
        this.context = context;
        this.adapter = adapter;
        this.list = msgList;
        this.userManager = new UserManager(context);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // HashMap order is unspecified, so the form fields may be sent in any order.
            Map<String, String> map = new HashMap<String, String>();
            map.put("version", context.getString(R.string.version_argument));
            map.put("provinceCode", userManager.getCurrentProvinceCode());
            map.put("cityCode", userManager.getCurrentCityCode());
            map.put("desmobile", userManager.getPassBackDesmobile());
            HttpClient httpClient = App.getHttpClient();
            HttpPost httppost = new HttpPost(
                    "http://client.example/mobileService/activity/getClientAnnouncement.htm");
            ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
                    16);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                NameValuePair pair = new BasicNameValuePair(entry.getKey(),
                        entry.getValue());
                nameValuePair.add(pair);
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse httpResponse;
            httpResponse = httpClient.execute(httppost);
            // Any status other than 200 yields the empty string, which onPostExecute treats the
            // same as a network failure.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String json = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
                return json;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "获取失败");
            return "";
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, result);
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                ArrayList<AdItem> resultList = JsonUtils
                        .changeJsonStringToAdItemList("noticeCntList", result);
                // Clearing happens only after parsing succeeds, so a parse exception leaves the
                // items already shown untouched.
                list.clear();
                for (int i = 0; i < resultList.size(); i++) {
                    list.add(resultList.get(i));
                    Log.d(TAG, resultList.get(i).getImgSrc());
                }
                // Needed because the ListView does not watch the list itself; without this call
                // the view keeps its old row count.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, "公告信息解析失败");
            }
        }
        super.onPostExecute(result);
    }
}
