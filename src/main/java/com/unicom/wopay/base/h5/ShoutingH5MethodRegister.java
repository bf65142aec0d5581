/*
 * Page script drives a secure soft keyboard through this class. excute picks one of the public
 * one-String methods by name, and each method parses its argument as an H5DataBean and reads the
 * content map. securityInit creates and configures a keyboard for an input id, secret sets its
 * cipher key, security shows it and sends typed text back, dualencrypt returns its encrypted
 * output to a named callback, and resignSecurity hides every keyboard. Results reach the page
 * through toJsData, which runs a script call on the UI thread.
 */
package com.unicom.wopay.base.h5;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.base.h5.bean.H5DataBean;
import com.unicom.wopay.base.h5.bean.SecretKeyBean;
import com.unicom.wopay.base.h5.bean.SoftKeyBean;
import com.unicom.wopay.utils.PassGuardManager;

import java.lang.reflect.Method;
import java.util.Map;

public class ShoutingH5MethodRegister {
	/**
	 * These fields are static, so the new instance that excute creates still sees the context and
	 * WebView from the two-argument constructor; that constructor must run first.
	 */
	public static Context mContext;
	public static WebView mWebView;

	public ShoutingH5MethodRegister() {
		super();
	}

	public ShoutingH5MethodRegister(Context context, WebView webView) {
		mContext = context;
		mWebView = webView;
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
			Method method = ShoutingH5MethodRegister.class.getMethod(
					methodName, String.class);
			Object newInstance = ShoutingH5MethodRegister.class.newInstance();

			method.invoke(newInstance, situation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private H5DataBean getH5DataBean(String dataBeanStr) {
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(dataBeanStr,new TypeToken<H5DataBean>(){}.getType());
	}

	/**
	 * 为指定id的软键盘设置加密密钥，软键盘不存在时先新建
	 * 
	 * @param dataBeanStr
	 *            content中 id:软键盘输入框id secret：加密密钥
	 */
	public void secret(String dataBeanStr) {
		PassGuardManager pm = PassGuardManager.getInstance(mContext);

		H5DataBean dataBean = getH5DataBean(dataBeanStr);

		// 识别码
		Map<String, String> content = dataBean.getContent();
		String secret = content.get("secret");
		String id = content.get("id");

		// If secret runs before securityInit, the keyboard already exists when securityInit runs,
		// so securityInit skips the number pad and masking setup.
		if (!pm.hasPassGuard(id)) {
			// 新增同id的软键盘
			pm.newPassGuard(id);
		}
		// 设置密钥
		pm.setCipherKey(id, secret);

	}

	/**
	 * 启动指定id的软键盘，并把输入内容回传给H5
	 * 
	 * @param dataBeanStr
	 *            content中 id:软键盘输入框id
	 */
	public void security(String dataBeanStr) {
		H5DataBean dataBean = getH5DataBean(dataBeanStr);
		Map<String, String> content = dataBean.getContent();
		// 输入框Id
		final String id = content.get("id");

		final PassGuardManager pm = PassGuardManager.getInstance(mContext);
		pm.StartPassGuardKeyBoard(id);
		// 监听键盘输入内容，内容为空且之前有内容时不回传
		pm.setTextChangeListener(id, new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Gson gson = new Gson();
				SoftKeyBean softKeyBean = new SoftKeyBean();
				softKeyBean.setKey(id);
				softKeyBean.setValue(s.toString());
				// A change that empties a field that held text, such as deleting the last digit
				// (before = 1), is not sent; an empty value with before = 0 still is.
				if (TextUtils.isEmpty(s) && before != 0) {
					return;
				}
				String valueJson = gson.toJson(softKeyBean);
				String methodName = "wopay_setElement";
				// The id and the current text go to the page function wopay_setElement.
				toJsData(methodName, valueJson);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 关闭所有软键盘
	 * 
	 * @param dataBeanStr
	 *            content中 id:软键盘输入框id
	 */
	public void resignSecurity(String dataBeanStr) {
		PassGuardManager pm = PassGuardManager.getInstance(mContext);
		H5DataBean dataBean = getH5DataBean(dataBeanStr);
		Map<String, String> content = dataBean.getContent();
		// 输入框Id
		String id = content.get("id");
		// Every keyboard is stopped; the id read above does not narrow this.
		pm.StopPassGuardKeyBoardAll();
	}

	/**
	 * 设置软键盘输入框
	 * 
	 * @param dataBeanStr
	 *            content中 id:软键盘输入框id keyboardType:1数字键盘
	 *            cipherText:1 密文
	 */
	public void securityInit(String dataBeanStr) {
		H5DataBean dataBean = getH5DataBean(dataBeanStr);
		Map<String, String> content = dataBean.getContent();
		String softKeyBoardId = content.get("id");
		PassGuardManager pm = PassGuardManager.getInstance(mContext);
		// Setup runs only when the keyboard is first created; later calls for the same id only
		// clear it.
		if (!pm.hasPassGuard(softKeyBoardId)) {
			// 新增新的密码控件
			pm.newPassGuard(softKeyBoardId);

			// 1数字键盘
			String keyboardType = content.get("keyboardType");
			// 1 密文
			String cipherText = content.get("cipherText");
			if ("1".equals(keyboardType)) {
				// 数字键盘方法
				pm.useNumberPad(softKeyBoardId, true);
			}

			// 设置显示密码使用*（true）还是明文（false）
			if ("1".equals(cipherText)) {
				// Any value other than "1", including a missing one, turns masking off.
				pm.setEncrypt(softKeyBoardId, true);
			} else {
				pm.setEncrypt(softKeyBoardId, false);
			}
			pm.initPassGuardKeyBoard(softKeyBoardId);
		}

		// 软键盘清空
		pm.clear(softKeyBoardId);

	}

	/**
	 * 取指定id软键盘的加密串，md5非空时取md5加密串，并回调给H5
	 * 
	 * @param dataBeanStr
	 *            callbackName:js方法的名字 content中 id:软键盘输入框id md5
	 */
	public void dualencrypt(String dataBeanStr) {

		H5DataBean dataBean = getH5DataBean(dataBeanStr);
		Map<String, String> content = dataBean.getContent();
		PassGuardManager pm = PassGuardManager.getInstance(mContext);
		String callbackName = dataBean.getCallbackName();
		String md5 = content.get("md5");
		String softKeyBoardId = content.get("id");
		Gson gson = new Gson();
		String str = "";
		// A non-empty md5 value selects getOutput4, otherwise getOutput1; the chosen string goes
		// back inside a SecretKeyBean to callbackName.
		if (!TextUtils.isEmpty(md5)) {
			str = pm.getOutput4(softKeyBoardId);
		} else {
			str = pm.getOutput1(softKeyBoardId);
		}

		SecretKeyBean secretKeyBean = new SecretKeyBean();
		secretKeyBean.setEncrypt(str);
		String valueJson = gson.toJson(secretKeyBean);
		toJsData(callbackName, valueJson);

	}

	/**
	 * The cast requires mContext to be an Activity, and the script runs on that activity's UI
	 * thread.
	 */
	public void toJsData(final String methodName, final String jsonStr) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView != null) {
					// Backslashes are doubled before quotes are escaped, so the escapes added for
					// quotes are not doubled again; for example it's becomes 'it\'s' inside the
					// single-quoted argument.
					mWebView.loadUrl("javascript:" + methodName.trim() + "("
							+ "'" + jsonStr.replace("\\", "\\\\").replace("'", "\\'") + "'" + ")");
				}
			}
		});
	}
}
