/*
 * Turns a JSON login reply into saved session state and a small result map for the caller, and
 * clears that state again on logout. Both static methods work through the one shared userManager;
 * login also copies the shared HTTP client's cookies into App and marks App as logged in. The
 * parseType constants decide what a reply may store: only Login_Type also saves the avatar URL
 * and, with auto-login on, the password and key version.
 */
package com.melrolix.unicom.basic.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.unicom.separatemodule.notice.PushPreferenceUtils;
import com.melrolix.unicom.ui.App;
import com.solsalix.extlib.smsfilter.SmsFilterPlug;

import java.util.HashMap;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager {
	
	private static final String TAG = "LoginManager";
	public final static String Refresh_Type = "Refresh_Type";
	public final static String Login_Type = "Login_Type";
	public final static String Change_Type = "Change_Type";
	/**
	 * Built when the class first loads, so App.instance must already be set by then.
	 */
	private static UserManager userManager = new UserManager(App.instance.getApplicationContext());

	/**
	 * On code "0" the map holds ok, fileName, menuURL and description; on any other code it holds
	 * description, plus errorCode "2" when the code is "2"; if parsing or saving throws, the map
	 * comes back empty.
	 */
	public static HashMap<String,String> handleLoginResponse(String accountName,String responseData,String parseType){
		HashMap<String,String> messageMap=new HashMap<String,String>();
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			// 报文含令牌和密码，不写入日志
			Log.i(TAG,"HandleLoginResponse返回报文");
			String code = jsonObject.optString("code");
			String description = jsonObject.optString("dsc");
			String desmobile = jsonObject.optString("desmobile");
			if(!TextUtils.isEmpty(code)&&code.equals("0")){
				String loginType = jsonObject.optString("type");
				String fileName = jsonObject.optString("filename");
				String menuURL = jsonObject.optString("menuurl");
				String head_img=jsonObject.optString("head_img");
				String token = jsonObject.optString("t3_token");
				String defaultPhoneNumber = jsonObject.optString("default");
				String passwordSaveToLocal = jsonObject.optString("pwd");
				String keyVersion = jsonObject.optString("keyVersion");
				JSONArray bindPhoneNumberJsonArray  = jsonObject.optJSONArray("list");
				String bindPhoneNumberArrStr ="";
				 // Without a default number the loop is skipped and an empty list is saved,
				 // replacing any earlier one.
				 if(defaultPhoneNumber!=null&&(!defaultPhoneNumber.equals(""))&&bindPhoneNumberJsonArray!=null){
					 for(int i=0;i<bindPhoneNumberJsonArray.length();i++){
						JSONObject bindPhoneNumberObject =  bindPhoneNumberJsonArray.getJSONObject(i);
						String areaCode = bindPhoneNumberObject.optString("area_code");
						String num = bindPhoneNumberObject.optString("num");
						String proCode = bindPhoneNumberObject.optString("proCode");
						String proName = bindPhoneNumberObject.optString("proName");
						// A missing type falls back to "9999".
						String numtype = bindPhoneNumberObject.optString("type", "9999");
						// Only the entry matching the default number sets the current province,
						// city and phone type; if none matches, the earlier values stay.
						if(defaultPhoneNumber.equals(num))
						{
							userManager.saveCurrentProvinceCode(proCode);
							userManager.saveCurrentProvinceName(proName);
							userManager.saveCurrentCityCode(areaCode);
							userManager.saveCurrentPhoneType(numtype);
						}
						// Entries are joined as num&type with commas: num "A" type "1" then num
						// "B" with no type gives "A&1,B&9999".
						bindPhoneNumberArrStr = bindPhoneNumberArrStr+num+"&"+numtype;
						if(i!=bindPhoneNumberJsonArray.length()-1)
						{
							bindPhoneNumberArrStr = bindPhoneNumberArrStr+",";
						}
					 }
				 }
				 userManager.saveUserBindPhoneNumber(bindPhoneNumberArrStr);
				 
				 // The cast needs the shared client to be a DefaultHttpClient; anything else
				 // throws into the catch after the bind list is already saved.
				 App.setCacheCookiesList(((DefaultHttpClient)App.getHttpClient()).getCookieStore().getCookies()); 
				 
				 App.setLoginStatus("login");
				 userManager.saveUserToken(token);
				 userManager.savePassBackDesmobile(desmobile);
				 userManager.saveUserAccountName(accountName);
				 userManager.saveLoginType(loginType);
				 // An empty default is saved as the fixed all-zero string, and that is what the
				 // push preferences get below.
				 userManager.saveCurrentPhoneNumber(TextUtils.isEmpty(defaultPhoneNumber)?"00000000000":defaultPhoneNumber);
				 // personal push messages are kept and looked up under the logged-in number
				 new PushPreferenceUtils().setpPhoneForPush(userManager.getCurrentPhoneNumber());
				 // the SMS filter's spam reports go out under the session's token
				 SmsFilterPlug.setFilterSmsToken(App.instance, token);
	//--------------收藏参数重置
				 userManager.saveCollectionOwner(accountName);
				// 如果勾选了记住密码，就将密码存储在本地
				if(parseType.equals(Login_Type)&&userManager.getAutoLoginStatus()){
					 // Refresh_Type and Change_Type replies leave the saved password and key
					 // version as they were.
					 userManager.saveUserPassword(passwordSaveToLocal);
					 userManager.saveKeyVersion(keyVersion);
				}
				if(parseType.equals(Login_Type)){
					 userManager.saveUserTouxiangURL(head_img);
				}
				 messageMap.put("ok", "ok");
				 messageMap.put("fileName", fileName);
				 messageMap.put("menuURL", menuURL);
				 messageMap.put("description", description);
				
			}else{
				if(!TextUtils.isEmpty(code)&&code.equals("2")){
					messageMap.put("errorCode", "2");
				}
				messageMap.put("description", description);
				Log.e(TAG,"code: "+code+"   description: "+description+"   desmobile: "+desmobile);
			}
		} catch (Exception e) {
			// The map is still empty at this point, since its entries are only added after every
			// save succeeds.
			e.printStackTrace();
			Log.e(TAG,"LoginManager-handleLoginResponse遇到问题"+e.getMessage());
		}
		
		return messageMap;
	}

	/**
	 * Logs out on this phone: the session, its cookies and the user's numbers, places, type and saved password go;
	 * the account name stays for the next login.
	 */
	public static void logout(Context context) {
		App.removeDesmobile();
		// An empty token stops the SMS filter from reporting under the ended session.
		SmsFilterPlug.setFilterSmsToken(context, "");
		App.clearCacheCookiesList();
		App.clearPersistentCookiesList();
		// createInstance runs before CookieManager is used so the WebView cookie store exists on
		// older Android versions; this clears WebView cookies as well as the HTTP client's.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		userManager.removeCurrentPhoneNumber();
		userManager.removeCurrentProvinceName();
		userManager.removeCurrentProvinceCode();
		userManager.removeCurrentCityCode();
		userManager.removeUserBindPhoneNumber();
		userManager.removeLoginType();
		userManager.removeCollectionOwner();
		userManager.removeUserPassword();
		// Auto-login is switched off together with removing the saved password and key version.
		userManager.saveAutoLoginStatus(false);
		userManager.removeKeyVersion();
		userManager.saveStartingModeByAutoLogin(false);
	}
}
