/*
 * Each method builds the request body for one operation code by passing the code and its values to
 * RequestXmlBuild.build, which reads them by position. Several methods are aliases that delegate
 * to one builder, so they produce identical bodies. The two QYB requests go through the dedicated
 * GetXML_QYB01/02 builders and take the fund code from stored preferences instead of a parameter.
 */
package com.unicom.wopay.utils.network;

/**
 * 接口请求报文(按 RequestXmlBuild.build 组装)
 */
public class RequestBuilder {
	// finance (Mammon) request bodies; the user number always goes first (101101)
	private static String fundCode(android.content.Context c) {
		// Reads the stored current fund code on every call, so the QYB bodies carry whichever fund
		// was saved last.
		return new com.unicom.wopay.utils.MySharedPreferences(c).getCurrFundCode();
	}

	/**
	 * Values go into the body in the order given, so swapping two arguments changes the request
	 * without any error here.
	 */
	private static String xml(android.content.Context c, String op, String... params) {
		return com.unicom.wopay.utils.net.RequestXmlBuild.build(c, op, params);
	}

	public static String buildMammonAccountBody(android.content.Context c, String userId) {
		return xml(c, "CXB01", userId);
	}

	/**
	 * Same CXB01 body as buildMammonAccountBody.
	 */
	public static String buildMammonInfoParams(android.content.Context c, String userId) {
		return buildMammonAccountBody(c, userId);
	}

	public static String buildFundListBody(android.content.Context c) {
		return xml(c, "CXB03");
	}

	/**
	 * Same CXB03 body as buildFundListBody, as is buildMammonProductListParams below.
	 */
	public static String buildProductInfoParams(android.content.Context c) {
		return buildFundListBody(c);
	}

	public static String buildMammonProductListParams(android.content.Context c) {
		return buildFundListBody(c);
	}

	public static String buildChartBody(android.content.Context c, String fundCode) {
		return xml(c, "CXB04", fundCode);
	}

	public static String buildBankCardsBody(android.content.Context c, String userId) {
		return xml(c, "CXB08", userId);
	}

	/**
	 * This, buildBankCardListParams and buildBankListBody all delegate to buildBankCardsBody and
	 * send the same CXB08 body.
	 */
	public static String buildBankCardInfoParams(android.content.Context c, String userId) {
		return buildBankCardsBody(c, userId);
	}

	public static String buildBankCardListParams(android.content.Context c, String userId) {
		return buildBankCardsBody(c, userId);
	}

	public static String buildBankListBody(android.content.Context c, String userId) {
		return buildBankCardsBody(c, userId);
	}

	public static String buildRedeemCardBody(android.content.Context c, String userId, String loginName) {
		return xml(c, "CXB09", userId, loginName);
	}

	/**
	 * Parameters arrive as (mobile, userId) but the body puts userId first, matching
	 * buildRedeemCardBody, where the second value is loginName instead of mobile.
	 */
	public static String buildRedeemBankInfoParams(android.content.Context c, String mobile, String userId) {
		return xml(c, "CXB09", userId, mobile);
	}

	public static String buildBankListRequest(android.content.Context c) {
		return xml(c, "CXB07");
	}

	public static String buildSmsCodeRequest(android.content.Context c, String userId, String token, String mobile,
			String cardNo, String bankName) {
		return com.unicom.wopay.utils.net.RequestXmlBuild.GetXML_QYB01(c, fundCode(c), userId, mobile, cardNo, bankName);
	}

	public static String buildBindCardRequest(android.content.Context c, String userId, String token,
			com.unicom.wopay.finance.bean.FinanceBankInfo bank, String signType, String smsCode) {
		return com.unicom.wopay.utils.net.RequestXmlBuild.GetXML_QYB02(c, fundCode(c), userId, bank, signType, smsCode);
	}

	public static String buildSmsCodeBody(android.content.Context c, String mobile, String userId, String protocolId,
			String productId, String productName, String amountFen) {
		// mobile is the first parameter but the second value in the body; userId still leads and
		// amountFen comes last.
		return xml(c, "DXA01", userId, mobile, protocolId, productId, productName, amountFen);
	}

	public static String buildPurchaseBody(android.content.Context c, String userId, String protocolId, String amountFen,
			String productId, String productName, String fundCode, String smsCode, String bankName, String lastBankNo,
			String limitedAmount, String bankId, String mobile) {
		// Thirteen values after the op code, in this fixed order; nothing is checked here, so a
		// misplaced argument goes into the body unchanged.
		return xml(c, "CXB06", userId, protocolId, amountFen, productId, productName, fundCode, smsCode, bankName,
				lastBankNo, limitedAmount, bankId, mobile);
	}

	public static String buildRedeemRequest(android.content.Context c, String userId, String protocolId, String redeemType,
			String amount, String bankName, String lastBankNo, String sessionToken) {
		return xml(c, "CXB05", userId, protocolId, redeemType, amount, bankName, lastBankNo, sessionToken);
	}

	public static String buildSignAndGetBonusParams(android.content.Context c, String userId, String protocolId,
			String bonusId, String fundCode) {
		return xml(c, "SGB01", userId, protocolId, bonusId, fundCode);
	}

	public static String buildMammonIncomeRecordsRequest(android.content.Context c,
			com.unicom.wopay.account.model.UserInfo user, String pageNo, String pageSize) {
		// A null user sends an empty string in the user slot, so pageNo and pageSize keep their
		// positions instead of the call failing.
		return xml(c, "SHB01", user == null ? "" : user.getUserNo(), pageNo, pageSize);
	}

	public static String buildMammonTransRecordsRequest(android.content.Context c,
			com.unicom.wopay.account.model.UserInfo user, String pageNo, String pageSize) {
		return xml(c, "SGB02", user == null ? "" : user.getUserNo(), pageNo, pageSize);
	}
	// end of wallet finance
}
