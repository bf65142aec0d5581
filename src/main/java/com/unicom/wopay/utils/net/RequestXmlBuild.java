/*
 * Builds the request XML for each wallet operation. Every getXML or GetXML method passes its
 * operation code and arguments to build in a fixed order, and build turns argument i into the
 * column with colnum i+1 and param_id 101101+i. The header carries the app version, device id, a
 * fixed dtype of 2 and the stored session id, so each call reads device and stored state. Argument
 * order is the only link to param ids: reordering a signature's arguments changes what the server
 * receives.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;

import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.MySharedPreferences;

/**
 * 沃钱包XML接口请求报文。各接口参数按顺序放入 param_id 101101, 101102, ...
 */
public class RequestXmlBuild {

	/** 组装请求报文 */
	public static String build(Context context, String operation, String... params) {
		// All values are escaped except operation, which is written as given; every caller here
		// passes a fixed code. cols equals params.length, so CXB07, which has no arguments, gets
		// cols="0" and an empty row.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>")
				.append("<inputdatas><controlinfo><ver>").append(escape(DeviceUtils.getVersionName(context)))
				.append("</ver><did>").append(escape(DeviceUtils.getDeviceId(context)))
				.append("</did><dtype>2</dtype><sessionid>").append(escape(new MySharedPreferences(context).getSessionID()))
				.append("</sessionid><operation>").append(operation).append("</operation></controlinfo>")
				.append("<params sets=\"1\"><param rows=\"1\" cols=\"").append(params.length)
				.append("\" set_id=\"101\"><row rownum=\"1\">");
		// Two params give colnum 1 with param_id 101101, then colnum 2 with param_id 101102.
		for (int i = 0; i < params.length; i++) {
			sb.append("<col colnum=\"").append(i + 1).append("\" param_id=\"").append(101101 + i).append("\">")
					.append(escape(params[i])).append("</col>");
		}
		return sb.append("</row></param></params></inputdatas>").toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// & is replaced first so the & of later entities isn't escaped again: "a<b&c" becomes
		// "a&lt;b&amp;c". Null gives an empty element.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** BH01: heartbeat */
	public static String getXML_BH01(Context context, String sessionId, String ssoId) {
		// sessionId goes to 101101 and ssoId to 101102; this sessionId is a parameter, separate
		// from the stored one in the header.
		return build(context, "BH01", sessionId, ssoId);
	}

	/** CX03: query bound question / user info by mobile */
	public static String getXML_CX03(Context context, String type, String mobile) {
		// type goes to 101101, mobile to 101102.
		return build(context, "CX03", type, mobile);
	}

	/** CX05: query account state */
	public static String getXML_CX05(Context context, String paramName, String paramValue) {
		// paramName goes to 101101 and paramValue to 101102, as a name/value pair the caller
		// chooses.
		return build(context, "CX05", paramName, paramValue);
	}

	/** CX19: query password security level */
	public static String getXML_CX19(Context context, String userNumber) {
		// A single parameter gives cols="1", with userNumber at 101101.
		return build(context, "CX19", userNumber);
	}

	/** CX20: query accounts under one real name */
	public static String getXML_CX20(Context context, String realName, String idNumber, String mobile) {
		// realName, idNumber and mobile fill 101101–101103 in that order.
		return build(context, "CX20", realName, idNumber, mobile);
	}

	/** CX23: query real-name info */
	public static String getXML_CX23(Context context, String userNumber) {
		// userNumber is the only column, 101101.
		return build(context, "CX23", userNumber);
	}

	/** DC02: logout */
	public static String getXML_DC02(Context context, String sessionId) {
		// sessionId goes to 101101, alongside the stored session id in the header.
		return build(context, "DC02", sessionId);
	}

	/** DL04: login */
	public static String getXML_DL04(Context context, String minType, String passType, String mobile, String password, String thirdCode, String thirdType, String thirdOrder) {
		// Seven columns: minType 101101, passType 101102, mobile 101103, password 101104, then
		// thirdCode, thirdType and thirdOrder at 101105–101107.
		return build(context, "DL04", minType, passType, mobile, password, thirdCode, thirdType, thirdOrder);
	}

	/** JH01: open wallet */
	public static String getXML_JH01_new(Context context, String mobile, String email, String loginPass, String payPass, String realName, String idNumber, String extra, String servType, String verifyCodeIndex, String authCode) {
		// Ten columns, from mobile at 101101 to authCode at 101110; verifyCodeIndex is at 101109.
		return build(context, "JH01", mobile, email, loginPass, payPass, realName, idNumber, extra, servType, verifyCodeIndex, authCode);
	}

	/** KJCZ01: supported banks for quick pay */
	public static String getXML_KJCZ01(Context context, String mobile, String cardType, String queryType) {
		// mobile, cardType and queryType fill 101101–101103.
		return build(context, "KJCZ01", mobile, cardType, queryType);
	}

	/** KJCZ02: bound bank cards */
	public static String getXML_KJCZ02(Context context, String userNumber, String mobile, String cardType, String queryType) {
		// userNumber 101101, mobile 101102, cardType 101103, queryType 101104.
		return build(context, "KJCZ02", userNumber, mobile, cardType, queryType);
	}

	/** KJCZ03: quick card: check card */
	public static String getXML_KJCZ03(Context context, String bizType, String realName, String userNumber, String cardNo, String mobile, String idNumber, String productCode, String cardType, String bankCode, String cardFlag, String validDate, String cvv2, String channel) {
		// Thirteen columns: cardNo 101104, idNumber 101106, cvv2 101112, and channel last at
		// 101113.
		return build(context, "KJCZ03", bizType, realName, userNumber, cardNo, mobile, idNumber, productCode, cardType, bankCode, cardFlag, validDate, cvv2, channel);
	}

	/** KJCZ04: quick card: bind with SMS code */
	public static String getXML_KJCZ04(Context context, String bizType, String code103, String userNumber, String email, String bankName, String payPassword, String smsCode, String userName, String channel, String cardNo, String productCode, String extra) {
		// Twelve columns: payPassword 101106, smsCode 101107, cardNo 101110, and extra last at
		// 101112.
		return build(context, "KJCZ04", bizType, code103, userNumber, email, bankName, payPassword, smsCode, userName, channel, cardNo, productCode, extra);
	}

	/** KJCZ05: quick card: sign */
	public static String getXML_KJCZ05(Context context, String bizType, String realName, String userNumber, String cardNo, String mobile, String idNumber, String productCode, String cardType, String bankCode, String cardFlag, String validDate, String cvv2, String smsCode, String userName, String channel, String extra, String code103, String payPassword, String code104) {
		// The first twelve columns match KJCZ03 up to cvv2 at 101112. Then come smsCode 101113,
		// userName 101114, channel 101115, extra 101116, code103 101117, payPassword 101118 and
		// code104 101119.
		return build(context, "KJCZ05", bizType, realName, userNumber, cardNo, mobile, idNumber, productCode, cardType, bankCode, cardFlag, validDate, cvv2, smsCode, userName, channel, extra, code103, payPassword, code104);
	}

	/** KJCZ06: card bin query */
	public static String getXML_KJCZ06(Context context, String mobile, String queryType, String cardNo, String channel) {
		// mobile 101101, queryType 101102, cardNo 101103, channel 101104.
		return build(context, "KJCZ06", mobile, queryType, cardNo, channel);
	}

	/** KJCZ08: bound cards for password retrieval */
	public static String getXML_KJCZ08(Context context, String userNumber) {
		// userNumber is the only column, 101101.
		return build(context, "KJCZ08", userNumber);
	}

	/** KJCZ09: check bound card */
	public static String getXML_KJCZ09(Context context, String userNumber, String cardNo) {
		// userNumber 101101, cardNo 101102.
		return build(context, "KJCZ09", userNumber, cardNo);
	}

	/** KJJB: unbind card */
	public static String getXML_KJJB(Context context, String protocol, String payPassword) {
		// protocol 101101, payPassword 101102.
		return build(context, "KJJB", protocol, payPassword);
	}

	/** KJSMS: quick card SMS */
	public static String getXML_KJSMS(Context context, String userNumber, String userName, String operType, String mobile, String realName, String cardNo, String idNumber, String productCode, String cardType, String bankCode, String cardFlag, String validDate, String cvv2, String channel) {
		// Fourteen columns; unlike KJCZ03, userName and operType come second and third, cardNo is
		// at 101106 and channel at 101114.
		return build(context, "KJSMS", userNumber, userName, operType, mobile, realName, cardNo, idNumber, productCode, cardType, bankCode, cardFlag, validDate, cvv2, channel);
	}

	/** KJSZ03: query quick-pay settings */
	public static String getXML_KJSZ03(Context context, String mobile) {
		// mobile is the only column, 101101.
		return build(context, "KJSZ03", mobile);
	}

	/** MM02: change password */
	public static String getXML_MM02(Context context, String passType, String loginName, String userId, String oldPass, String newPass) {
		// passType 101101, loginName 101102, userId 101103, oldPass 101104, newPass 101105.
		return build(context, "MM02", passType, loginName, userId, oldPass, newPass);
	}

	/** MM04: reset pay password by question */
	public static String getXML_MM04(Context context, String type, String mobile, String questionId, String answer, String newPass) {
		// type, mobile, questionId, answer and newPass fill 101101–101105.
		return build(context, "MM04", type, mobile, questionId, answer, newPass);
	}

	/** MM05: check security answer / SMS */
	public static String getXML_MM05(Context context, String type, String mobile, String questionId, String answer, String verifyCode, String verifyCodeIndex) {
		// questionId and answer sit at 101103–101104, then verifyCode 101105 and verifyCodeIndex
		// 101106.
		return build(context, "MM05", type, mobile, questionId, answer, verifyCode, verifyCodeIndex);
	}

	/** MM07: change security question */
	public static String getXML_MM07(Context context, String type, String mobile, String oldQuestion, String oldAnswer, String newQuestion, String newAnswer, String extra1, String extra2) {
		// The old pair sits at 101103–101104, the new pair at 101105–101106, and extra1 and extra2
		// at 101107–101108.
		return build(context, "MM07", type, mobile, oldQuestion, oldAnswer, newQuestion, newAnswer, extra1, extra2);
	}

	/** MM09: reset login password by question */
	public static String getXML_MM09(Context context, String type, String mobile, String questionId, String answer, String newPass) {
		// Same five-column layout as MM04; only the operation code differs.
		return build(context, "MM09", type, mobile, questionId, answer, newPass);
	}

	/** MM10: password encryption factor */
	public static String getXML_MM10(Context context, String busCode, String mobile) {
		// busCode 101101, mobile 101102.
		return build(context, "MM10", busCode, mobile);
	}

	/** MM16: reset login password by SMS */
	public static String getXML_MM16(Context context, String mobile, String userNumber, String verifyCode, String verifyCodeIndex, String newPass) {
		// verifyCode and verifyCodeIndex sit at 101103–101104, and newPass is last at 101105.
		return build(context, "MM16", mobile, userNumber, verifyCode, verifyCodeIndex, newPass);
	}

	/** MM17: reset pay password by ID and card */
	public static String getXML_MM17(Context context, String mobile, String cardNumber, String certType, String nation, String sex, String newPass, String idNumber, String userNumber, String realName, String verifyCode, String verifyCodeIndex, String cardNo) {
		// Twelve columns: newPass 101106, idNumber 101107, realName 101109, and cardNo last at
		// 101112, separate from cardNumber at 101102.
		return build(context, "MM17", mobile, cardNumber, certType, nation, sex, newPass, idNumber, userNumber, realName, verifyCode, verifyCodeIndex, cardNo);
	}

	/** MM18: reset login password by ID and card */
	public static String getXML_MM18(Context context, String mobile, String userNumber, String perSet, String nation, String sex, String newPass, String idNumber, String mobile2, String realName, String extra1, String extra2, String extra3, String extra4, String cardNo) {
		// Fourteen columns: mobile2 goes to 101108, extra1 to extra4 to 101110–101113, and cardNo
		// to 101114.
		return build(context, "MM18", mobile, userNumber, perSet, nation, sex, newPass, idNumber, mobile2, realName, extra1, extra2, extra3, extra4, cardNo);
	}

	/** XY09: real name by card */
	public static String getXML_XY09(Context context, String realName, String userNumber, String cardNo, String mobile, String idNumber, String bankCategory, String bankType, String validDate, String cvv2, String bankBranch, String extra) {
		// cardNo 101103, idNumber 101105, validDate 101108, cvv2 101109, and extra last at 101111.
		return build(context, "XY09", realName, userNumber, cardNo, mobile, idNumber, bankCategory, bankType, validDate, cvv2, bankBranch, extra);
	}

	/** XY10: banks for real-name */
	public static String getXML_XY10(Context context, String mobile, String queryType, String cardTypes, String bankType, String extra) {
		// mobile, queryType, cardTypes, bankType and extra fill 101101–101105.
		return build(context, "XY10", mobile, queryType, cardTypes, bankType, extra);
	}

	/** XY11: card bin for real-name */
	public static String getXML_XY11(Context context, String cardNo, String bankId, String flag) {
		// cardNo 101101, bankId 101102, flag 101103.
		return build(context, "XY11", cardNo, bankId, flag);
	}

	/** YZ07: send register SMS */
	public static String getXML_YZ07(Context context, String mobile, String verifyType) {
		// mobile 101101, verifyType 101102.
		return build(context, "YZ07", mobile, verifyType);
	}

	/** YZ11: send SMS code */
	public static String getXML_YZ11(Context context, String mobile, String busType) {
		// mobile 101101, busType 101102; the same shape as YZ07 under another code.
		return build(context, "YZ11", mobile, busType);
	}

	// finance ops
	/** CXA01: 理财产品列表 */
	public static String GetXML_CXA01(Context context, String userNumber, String pageNo, String pageSize) {
		// userNumber 101101, pageNo 101102, pageSize 101103; page number comes before size here,
		// the reverse of CX12.
		return build(context, "CXA01", userNumber, pageNo, pageSize);
	}

	/** CXA02: 我的理财资产 */
	public static String GetXML_CXA02(Context context, String userNumber) {
		// userNumber is the only column, 101101.
		return build(context, "CXA02", userNumber);
	}

	/** CXA03: 按卡号查询发卡行 */
	public static String GetXML_CXA03(Context context, String cardNo) {
		// cardNo is the only column, 101101.
		return build(context, "CXA03", cardNo);
	}

	/** CXA04: 用户已签约的银行卡 */
	public static String GetXML_CXA04(Context context, String userNumber) {
		// userNumber is the only column, 101101.
		return build(context, "CXA04", userNumber);
	}

	/** CXA06: 产品剩余额度与服务器时间 */
	public static String GetXML_CXA06(Context context, String productId) {
		// productId is the only column, 101101.
		return build(context, "CXA06", productId);
	}

	/** CXB01: 小财神账户 */
	public static String GetXML_CXB01(Context context, String userNumber) {
		// userNumber is the only column, 101101.
		return build(context, "CXB01", userNumber);
	}

	/** CXB07: 支持的银行及限额 */
	public static String GetXML_CXB07(Context context) {
		// With no parameters the row is empty and cols is "0".
		return build(context, "CXB07");
	}

	/** CXB09: 小财神取现银行卡 */
	public static String GetXML_CXB09(Context context, String userNumber, String fundCode) {
		// userNumber 101101, fundCode 101102.
		return build(context, "CXB09", userNumber, fundCode);
	}

	/** CXHB01: 用户红包 */
	public static String GetXML_CXHB01(Context context, String userNumber, String mobile) {
		// userNumber 101101, mobile 101102.
		return build(context, "CXHB01", userNumber, mobile);
	}

	/** DXA02: 购买短信验证码；金额以分为单位 */
	public static String GetXML_DXA02(Context context, String userNumber, String protocolId, String productId,
			String productName, String amountFen) {
		// The amount is the fifth column, 101105, after productName; 12.34 yuan is passed as
		// "1234".
		return build(context, "DXA02", userNumber, protocolId, productId, productName, amountFen);
	}

	/** JSA01: 预期收益试算；金额以分为单位 */
	public static String GetXML_JSA01(Context context, String productId, String amountFen) {
		// productId 101101, amountFen 101102.
		return build(context, "JSA01", productId, amountFen);
	}

	/** KBB01: 基金签约前验卡 */
	public static String GetXML_KBB01(Context context, String cardNo, String fundCode) {
		// cardNo 101101, fundCode 101102.
		return build(context, "KBB01", cardNo, fundCode);
	}

	/** QYB01: 签约短信验证码 */
	public static String GetXML_QYB01(Context context, String fundCode, String userNumber, String mobile, String cardNo,
			String bankName) {
		// fundCode 101101, userNumber 101102, mobile 101103, cardNo 101104, bankName 101105.
		return build(context, "QYB01", fundCode, userNumber, mobile, cardNo, bankName);
	}

	/** QYB02: 银行卡签约 */
	public static String GetXML_QYB02(Context context, String fundCode, String userNumber,
			com.unicom.wopay.finance.bean.FinanceBankInfo bank, String signType, String smsCode) {
		// bank must not be null because its fields are read directly. Its seven fields fill
		// 101103–101109, then signType 101110 and smsCode 101111; a null field becomes an empty
		// column.
		return build(context, "QYB02", fundCode, userNumber, bank.cardNo, bank.bankId, bank.bankName, bank.phoneNum,
				bank.realName, bank.identityNo, bank.bankProductId, signType, smsCode);
	}

	/** YZA02: 购买；金额以分为单位 */
	public static String GetXML_YZA02(Context context, String userNumber, String protocolId, String amountFen,
			String productId, String productName, String smsCode, String invitationCode) {
		// amountFen is the third column here, 101103, where DXA02 has it fifth; invitationCode is
		// last at 101107.
		return build(context, "YZA02", userNumber, protocolId, amountFen, productId, productName, smsCode, invitationCode);
	}

	/** YZA03: 校验邀请码 */
	public static String GetXML_YZA03(Context context, String productId, String invitationCode, String userNumber,
			String serial) {
		// productId 101101, invitationCode 101102, userNumber 101103, serial 101104.
		return build(context, "YZA03", productId, invitationCode, userNumber, serial);
	}
	// end of wallet finance

	// wallet pay ops
	/** CX12: account bills */
	public static String getXML_CX12(Context context, String userNumber, String beginDate, String endDate, String a4, String a5, String a6, String a7, String a8, String pageSize, String pageNo) {
		// Ten columns: the dates sit at 101102–101103, and pageSize 101109 comes before pageNo
		// 101110.
		return build(context, "CX12", userNumber, beginDate, endDate, a4, a5, a6, a7, a8, pageSize, pageNo);
	}

	/** CX13: electronic cash bills */
	public static String getXML_CX13(Context context, String userType, String mobile, String userNumber, String beginDate, String endDate, String a6, String a7, String a8, String state, String pageSize, String pageNo) {
		// Eleven columns: the dates sit at 101104–101105, state at 101109, then pageSize 101110
		// and pageNo 101111.
		return build(context, "CX13", userType, mobile, userNumber, beginDate, endDate, a6, a7, a8, state, pageSize, pageNo);
	}

	/** CXCZ: recharge bills */
	public static String getXML_CXCZ(Context context, String userNumber, String beginDate, String endDate, String a4, String a5, String a6, String a7, String a8, String pageSize, String pageNo) {
		// Same ten-column layout as CX12, under code CXCZ.
		return build(context, "CXCZ", userNumber, beginDate, endDate, a4, a5, a6, a7, a8, pageSize, pageNo);
	}

	/** CXTK: refund bills */
	public static String getXML_CXTK(Context context, String userNumber, String beginDate, String endDate, String a4, String a5, String a6, String a7, String a8, String pageSize, String pageNo) {
		// Same ten-column layout as CX12, under code CXTK.
		return build(context, "CXTK", userNumber, beginDate, endDate, a4, a5, a6, a7, a8, pageSize, pageNo);
	}

	/** CXTX: withdraw bills */
	public static String getXML_CXTX(Context context, String userNumber, String beginDate, String endDate, String a4, String a5, String a6, String a7, String a8, String pageSize, String pageNo) {
		// Same ten-column layout as CX12, under code CXTX.
		return build(context, "CXTX", userNumber, beginDate, endDate, a4, a5, a6, a7, a8, pageSize, pageNo);
	}

	/** CXZZ: transfer bills */
	public static String getXML_CXZZ(Context context, String userNumber, String beginDate, String endDate, String a4, String a5, String a6, String a7, String a8, String pageSize, String pageNo) {
		// Same ten-column layout as CX12, under code CXZZ.
		return build(context, "CXZZ", userNumber, beginDate, endDate, a4, a5, a6, a7, a8, pageSize, pageNo);
	}

	/** DFCX: wallet pay-out bills */
	public static String getXML_DFCX(Context context, String userNumber, String type, String beginDate, String endDate, String a5, String a6, String a7, String a8) {
		// Eight columns with no paging; the dates sit at 101103–101104.
		return build(context, "DFCX", userNumber, type, beginDate, endDate, a5, a6, a7, a8);
	}

	/** DZJ01: coupon account */
	public static String getXML_DZJ01(Context context, String mobile, String userNumber) {
		// mobile 101101, userNumber 101102.
		return build(context, "DZJ01", mobile, userNumber);
	}

	/** DZJ02: coupon activation SMS code */
	public static String getXML_DZJ02(Context context, String mobile, String userId) {
		// mobile 101101, userId 101102.
		return build(context, "DZJ02", mobile, userId);
	}

	/** DZJ03: coupons */
	public static String getXML_DZJ03(Context context, String mobile, String a2, String a3, String a4, int pageNo, int pageSize, String userNumber) {
		// Int arguments become text through String.valueOf: pageNo 2 becomes "2" at 101105,
		// pageSize goes to 101106 and userNumber to 101107.
		return build(context, "DZJ03", mobile, a2, a3, a4, String.valueOf(pageNo), String.valueOf(pageSize), userNumber);
	}

	/** DZJ04: coupon pay code */
	public static String getXML_DZJ04(Context context, String mobile, String userNumber, String password) {
		// mobile 101101, userNumber 101102, password 101103.
		return build(context, "DZJ04", mobile, userNumber, password);
	}

	/** DZJ05: shops of a coupon */
	public static String getXML_DZJ05(Context context, String couponId, String mobile, String token) {
		// couponId 101101, mobile 101102, token 101103.
		return build(context, "DZJ05", couponId, mobile, token);
	}

	/** DZJ06: coupon trades */
	public static String getXML_DZJ06(Context context, String mobile, String a2, String a3, String beginDate, String endDate, int pageNo, int pageSize, String userId) {
		// The dates sit at 101104–101105, then pageNo 101106, pageSize 101107 and userId 101108.
		return build(context, "DZJ06", mobile, a2, a3, beginDate, endDate, String.valueOf(pageNo), String.valueOf(pageSize), userId);
	}

	/** DZJ07: coupon activation */
	public static String getXML_DZJ07(Context context, String mobile, String userId, String type, String smsCode) {
		// mobile, userId, type and smsCode fill 101101–101104.
		return build(context, "DZJ07", mobile, userId, type, smsCode);
	}

	/** DZJ08: coupon pay result */
	public static String getXML_DZJ08(Context context, String mobile, String userNumber, String couponCode) {
		// couponCode is the third column, 101103.
		return build(context, "DZJ08", mobile, userNumber, couponCode);
	}

	/** DZJ10: gift cards */
	public static String getXML_DZJ10(Context context, String mobile, String token, String a3, int pageNo, int pageSize) {
		// pageNo goes to 101104 and pageSize to 101105, both converted from int.
		return build(context, "DZJ10", mobile, token, a3, String.valueOf(pageNo), String.valueOf(pageSize));
	}

	/** DZJ11: gift card exchange */
	public static String getXML_DZJ11(Context context, String userNumber, String mobile, String serialNo, String amount, String password, String productCode, String channelCode) {
		// amount 101104, password 101105, and channelCode last at 101107.
		return build(context, "DZJ11", userNumber, mobile, serialNo, amount, password, productCode, channelCode);
	}

	/** DZJ12: gift card exchange result */
	public static String getXML_DZJ12(Context context, String userNumber, String mobile, String exchangeNo, String exchangeDate, String channelCode) {
		// exchangeNo 101103, exchangeDate 101104, channelCode 101105.
		return build(context, "DZJ12", userNumber, mobile, exchangeNo, exchangeDate, channelCode);
	}

	/** DZJ13: exchangeable coupon balance */
	public static String getXML_DZJ13(Context context, String userNumber, String mobile, String productCode, String a4, String password) {
		// productCode 101103, password 101105.
		return build(context, "DZJ13", userNumber, mobile, productCode, a4, password);
	}

	/** DZJ14: gift card detail */
	public static String getXML_DZJ14(Context context, String customerId, String mobile, String orderNo, String password, String orderDate) {
		// orderNo 101103, password 101104, orderDate 101105.
		return build(context, "DZJ14", customerId, mobile, orderNo, password, orderDate);
	}

	/** DZJ15: coupon balance and lock state */
	public static String getXML_DZJ15(Context context, String mobile, String userNumber, String productCode) {
		// mobile 101101, userNumber 101102, productCode 101103.
		return build(context, "DZJ15", mobile, userNumber, productCode);
	}

	/** DZJ16: exchangeable gift cards */
	public static String getXML_DZJ16(Context context, String mobile, String customerId, int pageNo, int pageSize) {
		// pageNo goes to 101103 and pageSize to 101104, both converted from int.
		return build(context, "DZJ16", mobile, customerId, String.valueOf(pageNo), String.valueOf(pageSize));
	}

	/** MM15: set QR-pay password */
	public static String getXML_MM15(Context context, String mobile, String userId, String a3, String a4, String mobile2, String type, String oldPass, String newPass, String a9) {
		// Nine columns: mobile2 101105, type 101106, oldPass 101107, newPass 101108.
		return build(context, "MM15", mobile, userId, a3, a4, mobile2, type, oldPass, newPass, a9);
	}

	/** TX01: withdraw cards and limits */
	public static String getXML_TX01(Context context, String userNumber, String type, String mobile, String idNumber, String a5, String a6) {
		// Six columns, with idNumber at 101104.
		return build(context, "TX01", userNumber, type, mobile, idNumber, a5, a6);
	}

	/** TX03: bind (1) or unbind (3) a withdraw card */
	public static String getXML_TX03(Context context, String userNumber, String operType, String isDefault, String mobile, String a5, String cardNo, String cardNo2, String bankName, String a9, String a10, String a11, String extra) {
		// Twelve columns: operType 101102, cardNo 101106, cardNo2 101107, bankName 101108, extra
		// 101112.
		return build(context, "TX03", userNumber, operType, isDefault, mobile, a5, cardNo, cardNo2, bankName, a9, a10, a11, extra);
	}

	/** TX04: withdraw */
	public static String getXML_TX04(Context context, String userNumber, String mobile, String type, String idNumber, String bankCode, String bankName, String cardNo, String amount, String password, String a10, String a11) {
		// Eleven columns: cardNo 101107, amount 101108, password 101109.
		return build(context, "TX04", userNumber, mobile, type, idNumber, bankCode, bankName, cardNo, amount, password, a10, a11);
	}

	/** TX05: withdraw fee */
	public static String getXML_TX05(Context context, String mobile, String type, String amount) {
		// mobile 101101, type 101102, amount 101103.
		return build(context, "TX05", mobile, type, amount);
	}

	/** TX06: banks that take withdrawals */
	public static String getXML_TX06(Context context, String userNumber) {
		// userNumber is the only column, 101101.
		return build(context, "TX06", userNumber);
	}

	/** YEZF01: pay code settings */
	public static String getXML_YEZF01(Context context, String userId, String iccid, String mobile) {
		// userId 101101, iccid 101102, mobile 101103.
		return build(context, "YEZF01", userId, iccid, mobile);
	}

	/** YEZF04: new pay code */
	public static String getXML_YEZF04(Context context, String userId, String payType, String bankPro, String loginPass) {
		// userId, payType, bankPro and loginPass fill 101101–101104.
		return build(context, "YEZF04", userId, payType, bankPro, loginPass);
	}

	/** YEZF05: pay code deals */
	public static String getXML_YEZF05(Context context, String userId, String type, int pageNo, int pageSize, String beginDate, String endDate) {
		// Paging comes before the dates here: pageNo 101103, pageSize 101104, beginDate 101105,
		// endDate 101106.
		return build(context, "YEZF05", userId, type, String.valueOf(pageNo), String.valueOf(pageSize), beginDate, endDate);
	}

	/** YEZF06: deal state of a pay code */
	public static String getXML_YEZF06(Context context, String userId, String barCode) {
		// userId 101101, barCode 101102.
		return build(context, "YEZF06", userId, barCode);
	}

	/** YEZF07: no-password limits */
	public static String getXML_YEZF07(Context context, String userId) {
		// userId is the only column, 101101.
		return build(context, "YEZF07", userId);
	}

	/** YEZF08: no-password pay switch and limit */
	public static String getXML_YEZF08(Context context, String userId, String payState, String payAmount) {
		// userId 101101, payState 101102, payAmount 101103.
		return build(context, "YEZF08", userId, payState, payAmount);
	}

	/** YEZF09: payment made with a pay code */
	public static String getXML_YEZF09(Context context, String userId, String barCode) {
		// Same two columns as YEZF06: userId 101101, barCode 101102.
		return build(context, "YEZF09", userId, barCode);
	}

	/** YEZF10: default pay source */
	public static String getXML_YEZF10(Context context, String userId, String payType, String bankNo) {
		// userId 101101, payType 101102, bankNo 101103.
		return build(context, "YEZF10", userId, payType, bankNo);
	}

	/** YEZF11: scan pay switch */
	public static String getXML_YEZF11(Context context, String userId, String type, String switcher, String iccid, String mobile) {
		// userId 101101, type 101102, switcher 101103, iccid 101104, mobile 101105.
		return build(context, "YEZF11", userId, type, switcher, iccid, mobile);
	}
	// end of wallet pay
}
