/*
 * Keeps app settings and login data in one private SharedPreferences file, "SETTING_PREFERENCE",
 * as getter and setter pairs. Each setter opens an Editor, writes one key and calls commit, which
 * writes to disk synchronously. Each getter reads the same key and returns a fixed default when
 * the key is absent. Some string values (password, user number, platform id, phone numbers, ids
 * and the serialized UserInfo) go through AESUtil.encrypt on write and AESUtil.decrypt on read,
 * using the stored Context. getIsLogin, setExitSys and getPassVerifyErrorCount combine several
 * keys, so they depend on the single-key methods keeping their key names.
 */
package com.unicom.wopay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.utils.aes.AESUtil;

import org.json.JSONObject;

/**
 * 设置
 * 
 */
public class MySharedPreferences {
	/**
	 * Backing preference file that every getter and setter in this class reads or writes.
	 */
	SharedPreferences prefs;
	/**
	 * Used only as the argument to AESUtil for the keys that are stored encrypted.
	 */
	Context			ctx;
	/**
	 * 是否开户实名状态标识
	 */
	public static final String			CREDIT_STATUS	= "CREDIT_STATUS";
	/**
	 * 登录用户身份证号码
	 */
	public static final String			LOGIN_IDNO		= "LOGIN_IDNO";
	/**
	 * 登录用户手机号
	 */
	public static final String			LOGIN_PHONE		= "LOGIN_PHONE";
	/**
	 * 登录用户编号
	 */
	public static final String			LOGIN_USERNO	= "LOGIN_USERNO";
	/**
	 * 登陆状态
	 */
	public static final String			LOGIN_STATUS	= "LOGIN_STATUS";
	/**
	 * 审批状态
	 */
	public static final String			IS_APPROVE		= "IS_APPROVE";

	boolean						tipShow			= true;
	
	/**
	 * Key names for the saved location name, code, latitude and longitude, all stored as plain
	 * strings.
	 */
	public static final String gpsName = "gpsName";
	public static final String gpsCode = "gpsCode";
	public static final String gpsLati = "gpsLati";
	public static final String gpsLng = "gpsLng";

	/**
	 * MODE_PRIVATE keeps the file to this app. Instances built with the same name share committed
	 * values, so state lives in the file, not in this object.
	 */
	public MySharedPreferences(Context ctx) {
		prefs = ctx.getSharedPreferences("SETTING_PREFERENCE",
				Context.MODE_PRIVATE);
		this.ctx = ctx;
	}

	/**
	 * 获取最新版本的菜单信息版本号
	 */
	public String getMenuVer() {
		// An empty string means no menu version has been saved yet.
		return prefs.getString("MenuVer", "");
	}

	/**
	 * 保存最新版本的菜单信息版本号
	 * 
	 */
	public void setMenuVer(String str) {
		Editor editor = prefs.edit();
		editor.putString("MenuVer", str);
		// commit blocks until the write is done and returns a success flag, which is ignored here.
		editor.commit();
	}

	/**
	 * 平台标识ID
	 */
	public String getProtalId() {
		String protalId = prefs.getString("protalId", "");
		// The stored value is the output of setProtalId's encryption. The decrypt call also runs
		// when the key is absent and the default "" comes back.
		return AESUtil.decrypt(ctx, protalId);
	}

	/**
	 * 平台标识ID
	 */
	public void setProtalId(String str) {
		Editor editor = prefs.edit();
		// The writer and the reader must use the same AESUtil pair with the same context, or
		// getProtalId cannot restore the value.
		editor.putString("protalId", AESUtil.encrypt(ctx, str));
		editor.commit();
	}

	/**
	 * 密码
	 */
	public String getPass() {
		String str = prefs.getString("pass", "");
		// Stored encrypted by setPass; setExitSys writes it back as an encrypted "".
		return AESUtil.decrypt(ctx, str);
	}

	/**
	 * 密码
	 */
	public void setPass(String str) {
		Editor editor = prefs.edit();
		editor.putString("pass", AESUtil.encrypt(ctx, str));
		editor.commit();
	}

	/**
	 * 用户编号
	 */
	public String getUserNumber() {
		String str = prefs.getString("userNumber", "");
		// getIsLogin depends on this decrypted value being non-empty.
		return AESUtil.decrypt(ctx, str);
	}

	/**
	 * 用户编号
	 */
	public void setUserNumber(String str) {
		Editor editor = prefs.edit();
		editor.putString("userNumber", AESUtil.encrypt(ctx, str));
		editor.commit();

	}

	/**
	 * 弹窗标识
	 */
	public boolean isTipShow() {
		// Key "isTipShow" defaults to false. It is a different key from "tipShow", which
		// getPayTipShow reads with a default of true.
		return prefs.getBoolean("isTipShow", false);
	}

	public void setTipShow(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean("isTipShow", flag);
		editor.commit();
	}

	/**
	 * 支付功能开通状态标志
	 */
	public String getPayState() {
		// Defaults to the string "1" when never set, not to an empty string.
		return prefs.getString("PayState", "1");
	}

	public void setPayState(String flag) {
		prefs.edit().putString("PayState", flag).commit();
	}
	
	/**
	 * 支付限额
	 */
	public String getPayLimitAmount() {
		// Stored as a string, with the string "1" as the default.
		return prefs.getString("PayLimitAmount", "1");
	}

	public void setPayLimitAmount(String PayLimitAmount) {
		prefs.edit().putString("PayLimitAmount", PayLimitAmount).commit();
	}


	public boolean getPayTipShow() {
		// Reads key "tipShow", default true, which is independent of isTipShow's key.
		return prefs.getBoolean("tipShow", true);
	}

	public void setPayTipShow(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean("tipShow", flag);
		editor.commit();
	}

	/**
	 * app状态是否活跃
	 */
	public boolean isAppActive() {
		// Reports active (true) until setAppActive(false) has been committed.
		return prefs.getBoolean("appActive", true);
	}

	public void setAppActive(boolean flag) {
		Editor editor = prefs.edit();
		editor.putBoolean("appActive", flag);
		editor.commit();
	}

	/**
	 * 是否开户实名状态标识
	 */
	public int getCreditState() {
		// Stored as an int under CREDIT_STATUS, with 0 when unset.
		return prefs.getInt(CREDIT_STATUS, 0);
	}

	public void setCreditState(int state) {
		Editor editor = prefs.edit();
		editor.putInt(CREDIT_STATUS, state);
		editor.commit();
	}
	/**
	 * 账户登录状态
	 */
	public int getLoginState() {
		// 0 is both the default and the value setExitSys writes on logout.
		return prefs.getInt(LOGIN_STATUS, 0);
	}

	public void setLoginState(int state) {
		Editor editor = prefs.edit();
		editor.putInt(LOGIN_STATUS, state);
		editor.commit();
	}

	/**
	 * 用户信息
	 */
	public UserInfo getUserInfo() {
		UserInfo info = null;
		// A missing key and the "" written by setUserInfo(null) both lead to null here, without
		// calling decrypt.
		String infoStr = prefs.getString("userInfo", "");
		if (TextUtils.isEmpty(infoStr)) {
			return null;
		} else {
			// The stored value is encrypted JSON, so it has to be decrypted before it can be
			// parsed.
			infoStr = AESUtil.decrypt(ctx, infoStr);
			try {
				// The object is created before parsing. If parsing throws, the catch below lets
				// the method return this object with only the fields set before the failure, not
				// null.
				info = new UserInfo();
				JSONObject object = new JSONObject(infoStr);
				// isNull is true for both a missing key and a JSON null, and either gives "".
				// Otherwise getString returns the value as text, so {"_201101":5} gives "5".
				info.setField201101(object.isNull("_201101") ? "" : object
						.getString("_201101"));
				info.setField201102(object.isNull("_201102") ? "" : object
						.getString("_201102"));
				info.setField201103(object.isNull("_201103") ? "" : object
						.getString("_201103"));
				info.setField201104(object.isNull("_201104") ? "" : object
						.getString("_201104"));
				info.setField201105(object.isNull("_201105") ? "" : object
						.getString("_201105"));
				info.setField201106(object.isNull("_201106") ? "" : object
						.getString("_201106"));
				info.setField201107(object.isNull("_201107") ? "" : object
						.getString("_201107"));
				info.setField201108(object.isNull("_201108") ? "" : object
						.getString("_201108"));
				info.setField201109(object.isNull("_201109") ? "" : object
						.getString("_201109"));
				info.setField201110(object.isNull("_201110") ? "" : object
						.getString("_201110"));
				info.setField201111(object.isNull("_201111") ? "" : object
						.getString("_201111"));
				info.setField201112(object.isNull("_201112") ? "" : object
						.getString("_201112"));
				info.setField201113(object.isNull("_201113") ? "" : object
						.getString("_201113"));
				info.setField201114(object.isNull("_201114") ? "" : object
						.getString("_201114"));
				info.setField201115(object.isNull("_201115") ? "" : object
						.getString("_201115"));
				info.setField201116(object.isNull("_201116") ? "" : object
						.getString("_201116"));
				info.setField201117(object.isNull("_201117") ? "" : object
						.getString("_201117"));
				info.setField201118(object.isNull("_201118") ? "" : object
						.getString("_201118"));
				info.setField201119(object.isNull("_201119") ? "" : object
						.getString("_201119"));
				info.setField201120(object.isNull("_201120") ? "" : object
						.getString("_201120"));
				info.setField201121(object.isNull("_201121") ? "" : object
						.getString("_201121"));
				info.setField201122(object.isNull("_201122") ? "" : object
						.getString("_201122"));
				info.setField201123(object.isNull("_201123") ? "" : object
						.getString("_201123"));
				info.setField201124(object.isNull("_201124") ? "" : object
						.getString("_201124"));
				info.setField201125(object.isNull("_201125") ? "" : object
						.getString("_201125"));

				// The 3011xx group is read the same way. A saved object reads back fully only if
				// UserInfo.toJson writes these same "_"-prefixed keys.
				info.setField301101(object.isNull("_301101") ? "" : object
						.getString("_301101"));
				info.setField301102(object.isNull("_301102") ? "" : object
						.getString("_301102"));
				info.setField301103(object.isNull("_301103") ? "" : object
						.getString("_301103"));
				info.setField301104(object.isNull("_301104") ? "" : object
						.getString("_301104"));
				info.setField301105(object.isNull("_301105") ? "" : object
						.getString("_301105"));
				info.setField301106(object.isNull("_301106") ? "" : object
						.getString("_301106"));

			} catch (Exception e) {
				// The failure is only printed, and execution falls through to return the partly
				// filled info.
				e.printStackTrace();
			}
		}
		return info;
	}

	public void setUserInfo(UserInfo info) {
		Editor editor = prefs.edit();
		if (info != null) {
			// The JSON from toJson is encrypted before storage, and getUserInfo reverses both
			// steps.
			editor.putString("userInfo", AESUtil.encrypt(ctx, info.toJson()));
		} else {
			// null writes "" instead of removing the key, and getUserInfo treats "" as no user.
			editor.putString("userInfo", "");
		}
		editor.commit();
	}
	
	/**
	 * 用户状态(登录应答 201115，"0" 为准注册)；未登录为 ""
	 */
	public String getUserState() {
		// Each call decrypts and parses the whole stored user info again. It returns "" when no
		// user info is stored.
		UserInfo info = getUserInfo();
		return info == null ? "" : info.getUserState();
	}

	/**
	 * 外部用户ID
	 */
	public String getExUserId() {
		// Stored encrypted, like the other id fields in this class.
		String str = prefs.getString("exUserId", "");
		return AESUtil.decrypt(ctx, str);
	}

	public void setExUserId(String str) {
		Editor editor = prefs.edit();
		editor.putString("exUserId", AESUtil.encrypt(ctx, str));
		editor.commit();
	}

	
	/**
	 * 应用ID
	 */
	public String getAppId() {
		// Decrypted on read, paired with the encryption in setAppId.
		String str = prefs.getString("appId", "");
		return AESUtil.decrypt(ctx, str);
	}

	public void setAppId(String str) {
		Editor editor = prefs.edit();
		editor.putString("appId", AESUtil.encrypt(ctx, str));
		editor.commit();
	}
	
	/***
	 * 用户ID
	 */
	public String getUserID() {
		// Decrypted on read, paired with the encryption in setUserID.
		String str = prefs.getString("userID", "");
		return AESUtil.decrypt(ctx, str);

	}

	public void setUserID(String str) {
		Editor editor = prefs.edit();
		editor.putString("userID", AESUtil.encrypt(ctx, str));
		editor.commit();
	}

	public String getShoutingData() {
		// Stored in plain text, with no AESUtil step.
		return prefs.getString("shoutingData", "");
	}

	public void setShoutingData(String str) {
		Editor editor = prefs.edit();
		editor.putString("shoutingData", str);
		editor.commit();
	}

	/**
	 * 账单通知开关
	 */
	public Boolean getMsgBillState() {
		// Defaults to on (true) until turned off.
		return prefs.getBoolean("msgBillState", true);
	}

	/**
	 * isOpen must not be null, because putBoolean takes a primitive and unboxing null throws
	 * NullPointerException.
	 */
	public void setMsgBillState(Boolean isOpen) {
		Editor editor = prefs.edit();
		editor.putBoolean("msgBillState", isOpen);
		editor.commit();
	}

	/**
	 * 活动通知开关
	 */
	public Boolean getMsgActState() {
		return prefs.getBoolean("msgActState", true);
	}

	/**
	 * The same rule applies: a null isOpen throws when it is unboxed.
	 */
	public void setMsgActState(Boolean isOpen) {
		Editor editor = prefs.edit();
		editor.putBoolean("msgActState", isOpen);
		editor.commit();
	}

	public String getGpsName() {
		// When no location has been saved, this default name is returned.
		return prefs.getString(gpsName, "全国");
	}

	public void setGpsName(String gpsNameStr) {
		Editor editor = prefs.edit();
		editor.putString(gpsName, gpsNameStr);
		editor.commit();
	}

	public String getGpsCode() {
		// This fixed default code pairs with the default name in getGpsName.
		return prefs.getString(gpsCode, "131");
	}

	public void setGpsCode(String gpsCodeStr) {
		Editor editor = prefs.edit();
		editor.putString(gpsCode, gpsCodeStr);
		editor.commit();
	}

	public String getGpsLati() {
		// "" means no latitude has been saved, and callers get the string unparsed.
		return prefs.getString(gpsLati, "");
	}

	public void setGpsLati(String gpsLatiStr) {
		Editor editor = prefs.edit();
		editor.putString(gpsLati, gpsLatiStr);
		editor.commit();
	}

	public String getGpsLng() {
		// "" means no longitude has been saved.
		return prefs.getString(gpsLng, "");
	}

	public void setGpsLng(String gpsLngStr) {
		Editor editor = prefs.edit();
		editor.putString(gpsLng, gpsLngStr);
		editor.commit();
	}

	/****
	 * 进入条码支付界面的次数
	 */
	public int getFirstBarcode() {
		// Counts entries into the barcode payment screen, starting from 0.
		return prefs.getInt("barNum", 0);
	}

	public void setFirstBarcode() {
		// Reads the current count, adds one and commits, so the first call stores 1 and the next
		// stores 2.
		int number = prefs.getInt("barNum", 0) + 1;
		Editor editor = prefs.edit();
		editor.putInt("barNum", number);
		editor.commit();
	}

	public void clearFirstBarcode() {
		Editor editor = prefs.edit();
		// Writes 0 instead of removing the key, which gives the same result as the default.
		editor.putInt("barNum", 0);
		editor.commit();
	}

	/****** sourceId ********/
	public String getSourceID() {
		// Stored in plain text with an empty default.
		return prefs.getString("sourceID", "");
	}

	public void setSourceID(String id) {
		Editor editor = prefs.edit();
		editor.putString("sourceID", id);
		editor.commit();

	}

	/**
	 * 判断用户是否登录成功过
	 */
	public boolean getIsLogin() {
		// Returns true only if the decrypted user number is non-empty and getUserInfo returns
		// non-null. After setExitSys clears both, it returns false.
		String userNumber = getUserNumber();
		UserInfo user = getUserInfo();
		if (!TextUtils.isEmpty(userNumber) && user != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 屏幕亮度
	 */
	public int getScreenLight() {
		// Defaults to 100 when no brightness has been saved.
		return prefs.getInt("screenLight", 100);
	}

	public void setScreenLight(int light) {
		Editor editor = prefs.edit();
		editor.putInt("screenLight", light);
		editor.commit();
	}

	/*** 保存sessionId **/
	public void setSessionID(String sessionId) {
		Editor editor = prefs.edit();
		// Stored in plain text; setExitSys writes "" here.
		editor.putString("sessionID", sessionId);
		editor.commit();

	}

	public String getSessionID() {
		return prefs.getString("sessionID", "");
	}

	/**
	 * 退出系统，清空登录标识信息
	 */
	public void setExitSys() {
		// Each call below commits on its own, so the reset is seven separate writes, not one. Keys
		// such as LOGIN_PHONE, mobile, userID and exUserId are not touched.
		setPass("");
		setUserNumber("");
		setUserInfo(null);
		setSessionID("");
		setSSOID("");
		setLoginState(0);
		// Resets the login-success counter to 0.
		clearFirstLogin();
	}

	/**
	 * 当前钱包余额
	 */
	public String getCurrentWopayMoney() {
		// Balance kept as the string the caller gives, with "" when unset.
		return prefs.getString("wopayMoney", "");
	}

	public void setCurrentWopayMoney(String wopayMoney) {
		Editor editor = prefs.edit();
		editor.putString("wopayMoney", wopayMoney);
		editor.commit();
	}

	/**
	 * 当前钱包基金码
	 */
	public String getCurrFundCode() {
		return prefs.getString("wopay_finance_fund_code", "");
	}

	public void setCurrFundCode(String fundCode) {
		// A chained edit, put and commit, which works the same as the separate-Editor form.
		prefs.edit().putString("wopay_finance_fund_code", fundCode).commit();
	}

	/**
	 * SSOID
	 */
	public String getSSOID() {
		// Cleared to "" by setExitSys.
		return prefs.getString("SSOID", "");
	}

	public void setSSOID(String ssoid) {
		Editor editor = prefs.edit();
		editor.putString("SSOID", ssoid);
		editor.commit();
	}

	/**
	 * 是否已经实名认证
	 */
	public String getIsRealName() {
		// A string flag whose default is "0", not an empty string.
		return prefs.getString("wopay_realName", "0");
	}

	public void setIsRealName(String isRealName) {
		prefs.edit().putString("wopay_realName", isRealName).commit();
	}

	public String getAppRove() {
		// Uses the IS_APPROVE constant as its key, with "" when unset.
		return prefs.getString(IS_APPROVE, "");
	}

	public void setAppRove(String approve) {
		Editor editor = prefs.edit();
		editor.putString(IS_APPROVE, approve);
		editor.commit();
	}

	public void setFinanceRegularProtal(String protalId) {
		Editor editor = prefs.edit();
		// The finance portal keys here are stored in plain text, unlike "protalId", which is
		// encrypted.
		editor.putString("regularProtal", protalId);
		editor.commit();
	}

	public String getFinanceRegularProtal() {
		return prefs.getString("regularProtal", "");
	}

	public void setFinanceMammonProtal1(String str) {
		Editor editor = prefs.edit();
		editor.putString("mammonProtal1", str);
		editor.commit();
	}

	public String getFinanceMammonProtal1() {
		return prefs.getString("mammonProtal1", "");
	}

	public void setFinanceMammonProtal2(String str) {
		Editor editor = prefs.edit();
		editor.putString("mammonProtal2", str);
		editor.commit();
	}

	public String getFinanceMammonProtal2() {
		return prefs.getString("mammonProtal2", "");
	}

	/*
	 * 民生key
	 */
	public void setFinanceMinshengProtal(String protalId) {
		Editor editor = prefs.edit();
		editor.putString("minshengProtal", protalId);
		editor.commit();
	}

	/**
	 * Reads the plain-text value written by setFinanceMinshengProtal.
	 */
	public String getFinanceMinshengProtal() {
		return prefs.getString("minshengProtal", "");
	}

	public void setFinanceFundProtal(String protalId) {
		Editor editor = prefs.edit();
		editor.putString("fundProtal", protalId);
		editor.commit();
	}

	public String getFinanceFundProtal() {
		return prefs.getString("fundProtal", "");
	}

	/**
	 * 设置或获取信用客户编号
	 */
	public String getCreditCustomerNo() {
		// Plain text with an empty default.
		return prefs.getString("credit_customer_no", "");
	}

	public void setCreditCustomerNo(String creditCustomerNo) {
		Editor editor = prefs.edit();
		editor.putString("credit_customer_no", creditCustomerNo);
		editor.commit();
	}

	/**
	 * 获取或设置登录手机号
	 */
	public String getLoginPhone() {
		// The literal "LOGIN_PHONE" is the same key as the LOGIN_PHONE constant, and the value is
		// stored encrypted.
		String phone = prefs.getString("LOGIN_PHONE", "");
		return AESUtil.decrypt(ctx, phone);
	}

	public void setLoginPhone(String str) {
		Editor editor = prefs.edit();
		editor.putString("LOGIN_PHONE", AESUtil.encrypt(ctx, str));
		editor.commit();
	}

	/**
	 * 密码校验错误次数，防暴力破解
	 * 
	 * @param passVerifyErrorCount
	 */
	public void setPassVerifyErrorCount(long passVerifyErrorCount) {
		Editor editor = prefs.edit();
		// The caller sets the new count. Nothing here increments it.
		editor.putLong("passVerifyErrorCount", passVerifyErrorCount);
		editor.commit();
	}

	// 距上次错误超过30分钟则清零
	public long getPassVerifyErrorCount() {
		// 1000 * 60 * 30 = 1,800,000 ms. With a stored time of 0, the difference is larger than
		// that, so count and time are reset to 0 and 0 is returned. If the last error time is 10
		// minutes ago, the stored count is returned unchanged. The window only works if callers
		// update the time on each failure.
		if (System.currentTimeMillis() - getPassVerifyErrorTime() > 1000 * 60 * 30) {
			setPassVerifyErrorCount(0);
			setPassVerifyErrorTime(0);
		}
		return prefs.getLong("passVerifyErrorCount", 0);
	}

	/**
	 * Despite the parameter name, the value is a time in epoch milliseconds, because the getter
	 * compares it with System.currentTimeMillis().
	 */
	public void setPassVerifyErrorTime(long passVerifyErrorCount) {
		Editor editor = prefs.edit();
		editor.putLong("passVerifyErrorTime", passVerifyErrorCount);
		editor.commit();
	}

	public long getPassVerifyErrorTime() {
		return prefs.getLong("passVerifyErrorTime", 0);
	}

	/**
	 * 记录登录成功的次数
	 */
	public void setFirstLogin() {
		// Same read, add one and commit pattern as setFirstBarcode, under key "loginNum".
		int number = prefs.getInt("loginNum", 0) + 1;
		Editor editor = prefs.edit();
		editor.putInt("loginNum", number);
		editor.commit();
	}

	public int getFirstLogin() {
		return prefs.getInt("loginNum", 0);
	}

	public void clearFirstLogin() {
		// setExitSys calls this, so logging out sets the count back to 0.
		Editor editor = prefs.edit();
		editor.putInt("loginNum", 0);
		editor.commit();
	}
	
	/**
	 * 首次进入应用
	 */
	public void setFirstEnter(Boolean bol) {
		Editor editor = prefs.edit();
		editor.putBoolean("isFirstEnter", bol);
		editor.commit();
	}
	
	public Boolean getFirstEnter() {
		// Returns true until setFirstEnter(false) has been committed.
		return prefs.getBoolean("isFirstEnter", true);
	}
	
	/**
	 * 是否按下Home键
	 */
	public void setIsPressHome(Boolean bol) {
		Editor editor = prefs.edit();
		editor.putBoolean("isPressHome", bol);
		editor.commit();
	}
	
	public Boolean getIsPressHome() {
		// Defaults to false.
		return prefs.getBoolean("isPressHome", false);
		
	}
	
	/**
	 * 是否开启手势密码
	 */
	public void setIsOpenGesture(Boolean bol) {
		Editor editor = prefs.edit();
		editor.putBoolean("isOpenGesture", bol);
		editor.commit();
	}
	
	public Boolean getIsOpenGesture() {
		// Defaults to true until the user turns it off.
		return prefs.getBoolean("isOpenGesture", true);
		
	}
	
	/**
	 * 本地手机号码
	 */
	public void setLocalMobile(String mobile) {
		Editor editor = prefs.edit();
		// The local number is stored encrypted under "localMobile", a different key from "mobile".
		editor.putString("localMobile", AESUtil.encrypt(ctx, mobile));
		editor.commit();
	}
	
	public String getLocalMobile() {
		String str = prefs.getString("localMobile", "");
		return AESUtil.decrypt(ctx, str);

	}
	
	/**
	 * 手机号码
	 */
	public void setMobile(String mobile) {
		Editor editor = prefs.edit();
		// Stored encrypted, and getMobile decrypts it.
		editor.putString("mobile", AESUtil.encrypt(ctx, mobile));
		editor.commit();
	}
	
	public String getMobile() {
		String str = prefs.getString("mobile", "");
		return AESUtil.decrypt(ctx, str);

	}
	
	public void setSecurityEmail(boolean securityEmail) {
		Editor editor = prefs.edit();
		editor.putBoolean("securityEmail", securityEmail);
		editor.commit();
	}
	
	public boolean getSecurityEmail() {
		// Defaults to false.
		return prefs.getBoolean("securityEmail", false);
	}
	
	/**
	 * 同盾设备指纹
	 */
	public void setTdDeviceID(String deviceID) {
		Editor editor = prefs.edit();
		// Device fingerprint ids and the trace id are stored in plain text.
		editor.putString("td_deviceid", deviceID);
		editor.commit();
	}
	public String getTdDeviceID() {
		return prefs.getString("td_deviceid", "");
	}
	/**
	 * 翼动设备指纹
	 */
	public void setYdDeviceID(String deviceID) {
		Editor editor = prefs.edit();
		editor.putString("yddeviceid", deviceID);
		editor.commit();
	}
	public String getYdDeviceID() {
		return prefs.getString("yddeviceid", "");
	}
	/**
	 * 翼动TraceId
	 */
	public void setYdYdTraceID(String traceID) {
		Editor editor = prefs.edit();
		// The setter's name repeats "Yd", but it writes the same "ydtraceid" key that getYdTraceID
		// reads.
		editor.putString("ydtraceid", traceID);
		editor.commit();
	}
	public String getYdTraceID() {
		return prefs.getString("ydtraceid", "");
	}
	
	/**
	 * 扫码之后是否关闭扫码页
	 */
	public boolean isCloseScan() {
		// Defaults to false, meaning the scan page stays open.
		return prefs.getBoolean("closeScan",false);
	}
	
	public void setIsCloseScan(boolean isClose) {
		prefs.edit().putBoolean("closeScan", isClose).commit();
	}

	/**
	 * 是否已确认位置
	 */
	public void confirmLocation() {
		// Writes true. clearConfirmLocation writes false instead of removing the key, and both
		// cases read back through the same false default.
		prefs.edit().putBoolean("confirm_location", true).commit();
	}
	
	public void clearConfirmLocation() {
		prefs.edit().putBoolean("confirm_location", false).commit();
	}

	public boolean isConfirmLocation() {
		return prefs.getBoolean("confirm_location", false);
	}
	
	/**
	 * NFC 支付状态
	 */
	public int getNFCStatus() {
		// Int status with a default of 0.
		return prefs.getInt("NFC", 0);
	}
	
	public void setNFCStatus(int i) {
		Editor editor = prefs.edit();
		editor.putInt("NFC", i);
		editor.commit();
	}

	/**
	 * 重登录标识
	 */
	public boolean isRelogin() {
		// Defaults to false until setRelogin(true) is committed.
		return prefs.getBoolean("wopay_isrelogin", false);
	}
	
	/**
	 * 是否需要重登录
	 * @param bln BOOL值
	 */
	public void setRelogin(boolean bln) {
		prefs.edit().putBoolean("wopay_isrelogin", bln).commit();
	}
	
	/**
	 * 是否需要退出登录
	 */
	public boolean isNeedLogout() {
		// Defaults to false, and only setIsNeedLogout changes it.
		return prefs.getBoolean("wopay_isneedlogout", false);
	}
	
	/**
	 * 是否需要退出登录
	 * @param bln BOOL值
	 */
	public void setIsNeedLogout(boolean bln) {
		prefs.edit().putBoolean("wopay_isneedlogout", bln).commit();
	}

}
