/*
 * Every instance opens the same private preference file, so a value saved through one instance can
 * be read through another on any screen. Strings go through get(), which returns "" for a missing
 * key, and through save() and remove(), which each commit a single change. Booleans, and the two
 * keys whose default is "0", read the preferences directly.
 */
package com.melrolix.unicom.basic.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrolix.unicom.basic.po.BindNumberEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved data: account, login type and token, current and bound numbers, places, avatar and the
 * auto-login choice. The current number and the favourites owner read "0" (the public data's key) when none is saved.
 */
public class UserManager {

	private final SharedPreferences sp;

	public UserManager(Context context) {
		sp = context.getSharedPreferences("unicom_user", Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives "" rather than null, so callers check for emptiness, not for null.
	 */
	private String get(String key) {
		return sp.getString(key, "");
	}

	private void save(String key, String value) {
		// commit() writes before it returns, and its boolean result is ignored. Two saves in a row
		// are two separate writes, so an interruption between them can leave only the first one
		// stored.
		sp.edit().putString(key, value).commit();
	}

	private void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public boolean getAutoLoginStatus() { return sp.getBoolean("autoLoginStatus", false); }
	public void saveAutoLoginStatus(boolean status) { sp.edit().putBoolean("autoLoginStatus", status).commit(); }
	public void saveStartingModeByAutoLogin(boolean auto) { sp.edit().putBoolean("startingModeByAutoLogin", auto).commit(); }

	/**
	 * This reads sp directly so that a missing value gives "0" rather than the "" that get() would
	 * return.
	 */
	public String getCurrentPhoneNumber() { return sp.getString("currentPhoneNumber", "0"); }
	public void saveCurrentPhoneNumber(String v) { save("currentPhoneNumber", v); }
	public void removeCurrentPhoneNumber() { remove("currentPhoneNumber"); }

	public String getCollectionOwner() { return sp.getString("collectionOwner", "0"); }
	public void saveCollectionOwner(String v) { save("collectionOwner", v); }
	public void removeCollectionOwner() { remove("collectionOwner"); }

	public String getCurrentCityCode() { return get("currentCityCode"); }
	public void saveCurrentCityCode(String v) { save("currentCityCode", v); }
	public void removeCurrentCityCode() { remove("currentCityCode"); }

	public String getCurrentPhoneType() { return get("currentPhoneType"); }
	public void saveCurrentPhoneType(String v) { save("currentPhoneType", v); }

	public String getCurrentProvinceCode() { return get("currentProvinceCode"); }
	public void saveCurrentProvinceCode(String v) { save("currentProvinceCode", v); }
	public void removeCurrentProvinceCode() { remove("currentProvinceCode"); }

	public void saveCurrentProvinceName(String v) { save("currentProvinceName", v); }
	public void removeCurrentProvinceName() { remove("currentProvinceName"); }

	public String getKeyVersion() { return get("keyVersion"); }
	public void saveKeyVersion(String v) { save("keyVersion", v); }
	public void removeKeyVersion() { remove("keyVersion"); }

	public String getLocateCityCode() { return get("locateCityCode"); }
	public void saveLocateCityCode(String v) { save("locateCityCode", v); }

	public String getLocateProvinceCode() { return get("locateProvinceCode"); }
	public void saveLocateProvinceCode(String v) { save("locateProvinceCode", v); }

	public String getLoginType() { return get("loginType"); }
	public void saveLoginType(String v) { save("loginType", v); }
	public void removeLoginType() { remove("loginType"); }

	public String getPassBackDesmobile() { return get("passBackDesmobile"); }
	public void savePassBackDesmobile(String v) { save("passBackDesmobile", v); }
	public void removePassBackDesmobile() { remove("passBackDesmobile"); }

	public String getUserAccountName() { return get("userAccountName"); }
	public void saveUserAccountName(String v) { save("userAccountName", v); }

	/** bound numbers, saved as "number&type,number&type" */
	public List<BindNumberEntity> getUserBindPhoneNumber() {
		List<BindNumberEntity> list = new ArrayList<BindNumberEntity>();
		// An empty stored value splits into a single "" item, which is skipped, so the result is
		// an empty list. Example: "a&1,,b&2" splits into "a&1", "" and "b&2", giving entities "a"
		// and "b".
		for (String item : get("userBindPhoneNumber").split(",")) {
			if (TextUtils.isEmpty(item)) continue;
			String[] parts = item.split("&");
			// Only the part before "&" is kept, and the type is dropped. An item with no "&" gives
			// one part, so the whole item is used as the number.
			list.add(new BindNumberEntity(parts[0]));
		}
		return list;
	}
	public void saveUserBindPhoneNumber(String v) { save("userBindPhoneNumber", v); }
	public void removeUserBindPhoneNumber() { remove("userBindPhoneNumber"); }

	public String getUserPassword() { return get("userPassword"); }
	public void saveUserPassword(String v) { save("userPassword", v); }
	public void removeUserPassword() { remove("userPassword"); }

	public String getUserToken() { return get("userToken"); }
	public void saveUserToken(String v) { save("userToken", v); }

	public String getUserTouxiangURL() { return get("userTouxiangURL"); }
	public void saveUserTouxiangURL(String v) { save("userTouxiangURL", v); }
}
