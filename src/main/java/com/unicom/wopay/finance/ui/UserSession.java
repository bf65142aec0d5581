/*
 * Static reads of the logged-in user: most values come from a new MySharedPreferences on each
 * call, while login name and token come from MyApplication's static fields.
 */
package com.unicom.wopay.finance.ui;

import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MySharedPreferences;

/**
 * 小财神页面读取当前登录用户：用户号、手机号、令牌和实名信息都来自钱包的登录状态。
 */
public class UserSession {

	/**
	 * A wrapper is built per call, so this class keeps no copy and each getter reads what is
	 * stored at that moment.
	 */
	private static MySharedPreferences prefs() {
		return new MySharedPreferences(MyApplication.appContext);
	}

	public static String getUserId() {
		return prefs().getUserNumber();
	}

	public static String getUserNo() {
		return getUserId();
	}

	public static String getUserNumber() {
		return getUserId();
	}

	public static String getMobileNo() {
		return prefs().getMobile();
	}

	public static String getMobile() {
		return getMobileNo();
	}

	public static String getLoginName() {
		return MyApplication.loginName;
	}

	public static String getLoginToken() {
		return MyApplication.loginToken;
	}

	public static String getSessionToken() {
		return prefs().getSessionID();
	}

	/** 当前小财神产品代码。 */
	public static void setFundCode(String fundCode) {
		// Written through preferences, unlike the login name and token that live in MyApplication.
		prefs().setCurrFundCode(fundCode);
	}

	public static UserInfo getUserInfo() {
		return prefs().getUserInfo();
	}
}
