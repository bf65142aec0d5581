/*
 * Keeps the logged-in user's login reply in one string map keyed by six-digit param_id. The named
 * setters and getters are only aliases onto those keys. Because several names share a key, the
 * last write to any of them wins for all: after setMobile("138") and then setSessionId("s1"),
 * getMobile() returns "s1". Getters never return null, and toJson dumps the whole map as one JSON
 * string.
 */
package com.unicom.wopay.account.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户信息。字段按登录(DL04)应答的 param_id 存放(2011xx 为第一行，3011xx 为第二行)，
 * 各命名的存取方法对应其中一个字段：
 *   201101: UserNumber UserNo UserId CustomerId CusId LoginNo LoginId
 *   201102: Mobile MobileNo MobileNum Phone PhoneNo PhoneNumber BoundPhone LoginName UserIphoneNo SessionId Username BindMobile
 *   201103: RealName UserName Name SsoId
 *   201104: IdNumber IdCard IdCardNo IdCardNum IdCardNumber IdentityNo CertificateNo Certificate MmId
 *   201105: GageNo MmIsOpen OpenFlag
 *   201106: Sex MmBaseAmt BalanceAmount
 *   201107: NetworkPoint MmAvlAmt AvailableAmount
 *   201108: SessionID PIsOpen
 *   201109: SsoAuthID Token PScalingFac
 *   201110: GrpuUserFlag PStatusCode
 *   201111: Gepmea01 AuthStatus RealNameFlag AccessToken
 *   201112: Gepmea02 PayState BindCardState BankCardStatus
 *   201113: NoUseCardNum PayPwdSet SignStatus GrowSum
 *   201114: RoleId RealNameState RealNameStatus
 *   201115: ServType UserState
 *   201116: IncomeType MaskMobile
 *   201117: CertiTpsRlt RealNameLevel UserLevel OpenPercent
 *   201118: NoUseCardStr OpenPlatform Operator
 *   201119: GreenChannelTel OpenAuth VerifyEmail
 *   201120: EcurrencyAccount AccountId ChannelSeq
 *   201121: SpecialTel Structure VerifyBindMobile
 *   201122: SpecialTelMsg VacThreshold
 *   201123: Email FieldId
 *   201124: PackageId SubStructure
 *   201125: PackageName SubType
 *   301101: FaceCertiStat InnerSessionId
 *   301102: BlackList AutoLoginSation
 *   301103: InsertUid AutoLoginSum
 *   301104: TfrTimes AutoLoginOrder MonthDealAmount
 *   301105: TfrAmt AutoLoginPhoneType MonthOutAmount
 *   301106: NetAccntTypeStr AutoLoginPhoneBrand
 */
public class UserInfo {
	/**
	 * Only keys set at least once appear here and in toJson; an unset key reads back as empty.
	 */
	private final Map<String, String> fields = new HashMap<String, String>();

	/**
	 * A missing key becomes "", so callers cannot tell an unset field from one that was set to
	 * empty or null.
	 */
	private String get(String key) {
		String v = fields.get(key);
		return v == null ? "" : v;
	}

	/**
	 * Null is stored as "", which keeps every map value non-null for get and toJson. Setting the
	 * same key again replaces the old value.
	 */
	private void set(String key, String value) {
		fields.put(key, value == null ? "" : value);
	}

	/** 以 "_2011xx"/"_3011xx" 为键的JSON，MySharedPreferences 读回 */
	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			// Entry order follows the HashMap and is not fixed; JSON object keys carry no order
			// anyway.
			for (Map.Entry<String, String> e : fields.entrySet()) {
				// Adds the underscore prefix, so key 201103 is written as "_201103".
				object.put("_" + e.getKey(), e.getValue());
			}
		} catch (JSONException e) {
			// On a failure the error is only printed, and the JSON built so far is still returned.
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * These raw setters are indexed by param_id. Each writes the same entry as the named aliases
	 * of its key, so setField201101("u1") makes both getUserId() and getLoginNo() return "u1".
	 */
	public void setField201101(String v) {
		set("201101", v);
	}

	public void setField201102(String v) {
		set("201102", v);
	}

	public void setField201103(String v) {
		set("201103", v);
	}

	public void setField201104(String v) {
		set("201104", v);
	}

	public void setField201105(String v) {
		set("201105", v);
	}

	public void setField201106(String v) {
		set("201106", v);
	}

	public void setField201107(String v) {
		set("201107", v);
	}

	public void setField201108(String v) {
		set("201108", v);
	}

	public void setField201109(String v) {
		set("201109", v);
	}

	public void setField201110(String v) {
		set("201110", v);
	}

	public void setField201111(String v) {
		set("201111", v);
	}

	public void setField201112(String v) {
		set("201112", v);
	}

	public void setField201113(String v) {
		set("201113", v);
	}

	public void setField201114(String v) {
		set("201114", v);
	}

	public void setField201115(String v) {
		set("201115", v);
	}

	public void setField201116(String v) {
		set("201116", v);
	}

	public void setField201117(String v) {
		set("201117", v);
	}

	public void setField201118(String v) {
		set("201118", v);
	}

	public void setField201119(String v) {
		set("201119", v);
	}

	public void setField201120(String v) {
		set("201120", v);
	}

	public void setField201121(String v) {
		set("201121", v);
	}

	public void setField201122(String v) {
		set("201122", v);
	}

	public void setField201123(String v) {
		set("201123", v);
	}

	public void setField201124(String v) {
		set("201124", v);
	}

	public void setField201125(String v) {
		set("201125", v);
	}

	/**
	 * Second-row keys start with 3011 and live in the same map, so toJson writes them alongside
	 * the 2011 keys.
	 */
	public void setField301101(String v) {
		set("301101", v);
	}

	public void setField301102(String v) {
		set("301102", v);
	}

	public void setField301103(String v) {
		set("301103", v);
	}

	public void setField301104(String v) {
		set("301104", v);
	}

	public void setField301105(String v) {
		set("301105", v);
	}

	public void setField301106(String v) {
		set("301106", v);
	}

	/**
	 * From here on every accessor is a fixed alias: the name decides only which key is read or
	 * written, and no value is ever checked or converted.
	 */
	public void setUserNumber(String v) {
		set("201101", v);
	}

	public String getUserNumber() {
		return get("201101");
	}

	public void setUserNo(String v) {
		set("201101", v);
	}

	public String getUserNo() {
		return get("201101");
	}

	public String getUserId() {
		return get("201101");
	}

	public String getCustomerId() {
		return get("201101");
	}

	public void setCusId(String v) {
		set("201101", v);
	}

	public String getLoginNo() {
		return get("201101");
	}

	public String getLoginId() {
		return get("201101");
	}

	public void setMobile(String v) {
		set("201102", v);
	}

	public String getMobile() {
		return get("201102");
	}

	public String getMobileNo() {
		return get("201102");
	}

	public String getMobileNum() {
		return get("201102");
	}

	public String getPhone() {
		return get("201102");
	}

	public String getPhoneNo() {
		return get("201102");
	}

	public String getPhoneNumber() {
		return get("201102");
	}

	public String getBoundPhone() {
		return get("201102");
	}

	public String getLoginName() {
		return get("201102");
	}

	public void setUserIphoneNo(String v) {
		set("201102", v);
	}

	/**
	 * Writes 201102, the mobile key, so it overwrites what setMobile stored, and every
	 * mobile-style getter then returns this value.
	 */
	public void setSessionId(String v) {
		set("201102", v);
	}

	public void setUsername(String v) {
		set("201102", v);
	}

	public void setBindMobile(String v) {
		set("201102", v);
	}

	public void setRealName(String v) {
		set("201103", v);
	}

	public String getRealName() {
		return get("201103");
	}

	public void setUserName(String v) {
		set("201103", v);
	}

	/**
	 * getUserName reads 201103, the real-name key, while setUsername (lower-case n) writes 201102,
	 * so the two spellings reach different entries.
	 */
	public String getUserName() {
		return get("201103");
	}

	public void setName(String v) {
		set("201103", v);
	}

	/**
	 * Shares 201103 with setRealName, so getRealName() returns whichever of the two ran last.
	 */
	public void setSsoId(String v) {
		set("201103", v);
	}

	public void setIdNumber(String v) {
		set("201104", v);
	}

	public String getIdNumber() {
		return get("201104");
	}

	public String getIdCard() {
		return get("201104");
	}

	public void setIdCardNo(String v) {
		set("201104", v);
	}

	public String getIdCardNo() {
		return get("201104");
	}

	public void setIdCardNum(String v) {
		set("201104", v);
	}

	public String getIdCardNumber() {
		return get("201104");
	}

	public String getIdentityNo() {
		return get("201104");
	}

	public void setCertificateNo(String v) {
		set("201104", v);
	}

	public void setCertificate(String v) {
		set("201104", v);
	}

	/**
	 * setMmId also writes 201104, the key that getIdNumber and getIdCard read.
	 */
	public void setMmId(String v) {
		set("201104", v);
	}

	public void setGageNo(String v) {
		set("201105", v);
	}

	public void setMmIsOpen(String v) {
		set("201105", v);
	}

	public void setOpenFlag(String v) {
		set("201105", v);
	}

	public void setSex(String v) {
		set("201106", v);
	}

	public void setMmBaseAmt(String v) {
		set("201106", v);
	}

	/**
	 * setSex, setMmBaseAmt and setBalanceAmount share 201106, so an amount set after setSex
	 * replaces the stored sex.
	 */
	public void setBalanceAmount(String v) {
		set("201106", v);
	}

	public void setNetworkPoint(String v) {
		set("201107", v);
	}

	public void setMmAvlAmt(String v) {
		set("201107", v);
	}

	public void setAvailableAmount(String v) {
		set("201107", v);
	}

	/**
	 * setSessionID (capital D) writes 201108, not the 201102 used by setSessionId, so the two
	 * spellings fill different entries.
	 */
	public void setSessionID(String v) {
		set("201108", v);
	}

	public void setPIsOpen(String v) {
		set("201108", v);
	}

	public void setSsoAuthID(String v) {
		set("201109", v);
	}

	/**
	 * Reads 201109, which setSsoAuthID or setPScalingFac fills. setAccessToken writes 201111
	 * instead, so its value never shows up here.
	 */
	public String getToken() {
		return get("201109");
	}

	public void setPScalingFac(String v) {
		set("201109", v);
	}

	public void setGrpuUserFlag(String v) {
		set("201110", v);
	}

	public void setPStatusCode(String v) {
		set("201110", v);
	}

	public void setGepmea01(String v) {
		set("201111", v);
	}

	public void setAuthStatus(String v) {
		set("201111", v);
	}

	/**
	 * Returns 201111, which setGepmea01, setRealNameFlag and setAccessToken also write.
	 */
	public String getAuthStatus() {
		return get("201111");
	}

	public void setRealNameFlag(String v) {
		set("201111", v);
	}

	public void setAccessToken(String v) {
		set("201111", v);
	}

	public void setGepmea02(String v) {
		set("201112", v);
	}

	public void setPayState(String v) {
		set("201112", v);
	}

	public void setBindCardState(String v) {
		set("201112", v);
	}

	/**
	 * Returns 201112, which setPayState, setGepmea02 and setBankCardStatus also write, so any of
	 * them changes the value read here.
	 */
	public String getBindCardState() {
		return get("201112");
	}

	public void setBankCardStatus(String v) {
		set("201112", v);
	}

	public void setNoUseCardNum(String v) {
		set("201113", v);
	}

	public void setPayPwdSet(String v) {
		set("201113", v);
	}

	/**
	 * There is no setter of this name: the value comes from 201113, written by setNoUseCardNum,
	 * setPayPwdSet or setGrowSum.
	 */
	public String getSignStatus() {
		return get("201113");
	}

	public void setGrowSum(String v) {
		set("201113", v);
	}

	public void setRoleId(String v) {
		set("201114", v);
	}

	public void setRealNameState(String v) {
		set("201114", v);
	}

	public String getRealNameState() {
		return get("201114");
	}

	public void setRealNameStatus(String v) {
		set("201114", v);
	}

	public void setServType(String v) {
		set("201115", v);
	}

	public void setUserState(String v) {
		set("201115", v);
	}

	/**
	 * Returns 201115, which setServType writes as well as setUserState.
	 */
	public String getUserState() {
		return get("201115");
	}

	public void setIncomeType(String v) {
		set("201116", v);
	}

	/**
	 * setMaskMobile writes 201116, separate from the 201102 mobile key, so getMobile() never
	 * returns the masked form.
	 */
	public void setMaskMobile(String v) {
		set("201116", v);
	}

	public void setCertiTpsRlt(String v) {
		set("201117", v);
	}

	public void setRealNameLevel(String v) {
		set("201117", v);
	}

	/**
	 * setCertiTpsRlt, setUserLevel and setOpenPercent all change what this returns.
	 */
	public String getRealNameLevel() {
		return get("201117");
	}

	public void setUserLevel(String v) {
		set("201117", v);
	}

	public void setOpenPercent(String v) {
		set("201117", v);
	}

	public void setNoUseCardStr(String v) {
		set("201118", v);
	}

	public void setOpenPlatform(String v) {
		set("201118", v);
	}

	public void setOperator(String v) {
		set("201118", v);
	}

	public void setGreenChannelTel(String v) {
		set("201119", v);
	}

	public void setOpenAuth(String v) {
		set("201119", v);
	}

	public void setVerifyEmail(String v) {
		set("201119", v);
	}

	public void setEcurrencyAccount(String v) {
		set("201120", v);
	}

	/**
	 * There is no setAccountId; key 201120 is filled by setEcurrencyAccount or setChannelSeq.
	 */
	public String getAccountId() {
		return get("201120");
	}

	public void setChannelSeq(String v) {
		set("201120", v);
	}

	public void setSpecialTel(String v) {
		set("201121", v);
	}

	public void setStructure(String v) {
		set("201121", v);
	}

	public void setVerifyBindMobile(String v) {
		set("201121", v);
	}

	public void setSpecialTelMsg(String v) {
		set("201122", v);
	}

	public void setVacThreshold(String v) {
		set("201122", v);
	}

	/**
	 * setEmail and setFieldId share 201123. No getter reads that key, so its value shows up only
	 * in toJson.
	 */
	public void setEmail(String v) {
		set("201123", v);
	}

	public void setFieldId(String v) {
		set("201123", v);
	}

	public void setPackageId(String v) {
		set("201124", v);
	}

	public void setSubStructure(String v) {
		set("201124", v);
	}

	public void setPackageName(String v) {
		set("201125", v);
	}

	public void setSubType(String v) {
		set("201125", v);
	}

	public void setFaceCertiStat(String v) {
		set("301101", v);
	}

	public void setInnerSessionId(String v) {
		set("301101", v);
	}

	public void setBlackList(String v) {
		set("301102", v);
	}

	public void setAutoLoginSation(String v) {
		set("301102", v);
	}

	public void setInsertUid(String v) {
		set("301103", v);
	}

	public void setAutoLoginSum(String v) {
		set("301103", v);
	}

	public void setTfrTimes(String v) {
		set("301104", v);
	}

	public void setAutoLoginOrder(String v) {
		set("301104", v);
	}

	/**
	 * Three setters share 301104: after setTfrTimes("3") and then setMonthDealAmount("900"), the
	 * map holds only "900".
	 */
	public void setMonthDealAmount(String v) {
		set("301104", v);
	}

	public void setTfrAmt(String v) {
		set("301105", v);
	}

	public void setAutoLoginPhoneType(String v) {
		set("301105", v);
	}

	public void setMonthOutAmount(String v) {
		set("301105", v);
	}

	public void setNetAccntTypeStr(String v) {
		set("301106", v);
	}

	public void setAutoLoginPhoneBrand(String v) {
		set("301106", v);
	}
}
