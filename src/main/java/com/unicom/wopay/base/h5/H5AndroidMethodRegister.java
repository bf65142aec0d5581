/*
 * Page script reaches this object through one JavaScript entry point, excute, which picks one of
 * the public one-String methods below by name. Navigation requests arrive as a JSON object of
 * string pairs: key "201101" names the activity class to open, and every pair is copied into the
 * Intent as an extra. toNextH5 also turns key "201102" into an H5 address and attaches login data.
 * The activity start is posted to the top activity's UI thread because bridge calls arrive on a
 * WebView background thread.
 */
package com.unicom.wopay.base.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class H5AndroidMethodRegister {

	/**
	 * Assigned only inside toNextActivity(String) and toNextH5, from the top activity's
	 * application context.
	 */
	private Context mContext;
	private Activity topActivity;

	public H5AndroidMethodRegister() {
		super();
	}

	/**
	 * Builds the serializable map for the next screen; spaces are removed from the mobile number,
	 * so "138 0000 0000" becomes "13800000000".
	 */
	private Map<String, Object> getLoginParam(MySharedPreferences sp, String currentUrl) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", sp.getSessionID());
		params.put("phoneNo", sp.getMobile().replaceAll(" ", ""));
		params.put("currentUrl", currentUrl);
		return params;
	}

	/**
	 * 通过方法名反射调用本类中带一个String参数的方法
	 *
	 * @param methodName
	 * @param situation
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void excute(String methodName, String situation) {

		try {
			// Only public methods that take exactly one String match, such as "toNextH5". An
			// unknown name throws NoSuchMethodException, which is caught and printed, so the page
			// gets no error back.
			Method method = H5AndroidMethodRegister.class.getMethod(methodName, String.class);
			// The call runs on a new instance, not on the object registered with the WebView, so
			// fields set during one call are not kept for the next.
			Object newInstance = H5AndroidMethodRegister.class.newInstance();

			method.invoke(newInstance, situation);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将H5返回的结果转交给H5Response
	 * 
	 * @param data
	 *            返回的结果
	 */
	public void onSuccess(String data) {
		// The fixed code "0" goes with the data; PlatformManager passes both to the last
		// H5Response it stored.
		PlatformManager.receiveFromH5("0", data);
	}

	// 打印并提示传入的内容
	public void requestUrl(String tag) {
		Log.i("=====", tag);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(mContext, tag, duration);
		toast.show();
	}

	// 启动原生activity
	public void toNextActivity(Intent intent) {
		mContext.startActivity(intent);
	}

	public void toNextActivity(String str) {
		topActivity = MyApplication.getInstance().getTopActivity();
		mContext = topActivity.getApplicationContext();

		Gson gson = new GsonBuilder().create();

		Map<String, String> map = gson.fromJson(str, new TypeToken<Map<String, String>>() {
		}.getType());

		String nextClassName = map.get("201101");
		String mID = map.get("201103");
		Class<?> nextClass = null;
		try {
			nextClass = Class.forName(nextClassName);// 得到对应的Class对象
			if (nextClass == null) {
				return;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		final Intent intent = new Intent(mContext, nextClass);

		Set<Map.Entry<String, String>> entrySets = map.entrySet();
		Iterator<Entry<String, String>> iterator = entrySets.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> next = iterator.next();
			// Every pair, including the class-name key, is added as a String extra.
			intent.putExtra(next.getKey(), next.getValue());
		}
		MySharedPreferences msp = new MySharedPreferences(mContext);

		Runnable run = new Runnable() {
			@Override
			public void run() {
				// NEW_TASK is required because the start uses an application context rather than
				// an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(intent);// 开启下一个Activity
			}
		};
		topActivity.runOnUiThread(run);

	}

	public void toNextH5(String str) {
		topActivity = MyApplication.getInstance().getTopActivity();
		mContext = topActivity.getApplicationContext();

		Gson gson = new GsonBuilder().create();

		Map<String, String> map = gson.fromJson(str, new TypeToken<Map<String, String>>() {
		}.getType());

		String nextClassName = map.get("201101");
		String mID = map.get("201103");
		String h5Path = map.get("201102");
		// A pipe in the path stands for a slash, so "mall|index.html" becomes "mall/index.html".
		h5Path = h5Path.replace("|", "/").toString();
		final String h5Param = RequestUrlBuild.getUrl_MammonH5(mContext, h5Path);

		Class<?> nextClass = null;
		try {
			nextClass = Class.forName(nextClassName);// 得到对应的Class对象
			if (nextClass == null) {
				return;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		final Intent intent = new Intent(mContext, nextClass);

		Set<Map.Entry<String, String>> entrySets = map.entrySet();
		Iterator<Entry<String, String>> iterator = entrySets.iterator();
		while (iterator.hasNext()) {
			Entry<String, String> next = iterator.next();
			intent.putExtra(next.getKey(), next.getValue());
		}
		final MySharedPreferences msp = new MySharedPreferences(mContext);

		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Login data is read from preferences only when this Runnable runs, with the built
				// H5 address as currentUrl, and travels under the "param" extra.
				Map<String, Object> param = getLoginParam(msp, h5Param);
				Bundle bundle = new Bundle();
				bundle.putSerializable("param", (Serializable) param);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(intent);// 开启下一个Activity
			}
		};
		topActivity.runOnUiThread(run);

	}
}
