/*
 * Gives readable names to the finance endpoint addresses. Each name forwards to a RequestUrlBuild
 * builder with the caller's Context, so screens need not know the builder's method names. Several
 * names share one address: the account and info getters, the fund and product getters, and the
 * four bank-card getters each return the same builder's result. The two rule pages append a fixed
 * document path to the base address that RequestUrlBuild returns for the wocaifu key.
 */
package com.unicom.wopay.utils.network;

/**
 * 接口地址(按 RequestUrlBuild 组装)
 */
public class ApiUrls {
	// finance (Mammon) urls
	/** 小财神账户（CXB01） */
	public static String getMammonAccountUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetUrl_CXB01(c);
	}

	/**
	 * Same address as getMammonAccountUrl; callers asking for account info and for the account use
	 * one endpoint.
	 */
	public static String getMammonInfoUrl(android.content.Context c) {
		return getMammonAccountUrl(c);
	}

	/** 小财神产品（货币基金）列表（CXB03） */
	public static String getMammonFundListUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB03(c);
	}

	/**
	 * Product info and product list both resolve to the fund list address.
	 */
	public static String getProductInfoUrl(android.content.Context c) {
		return getMammonFundListUrl(c);
	}

	public static String getMammonProductListUrl(android.content.Context c) {
		return getMammonFundListUrl(c);
	}

	/** 七日年化与万份收益走势（CXB04） */
	public static String getMammonChartUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB04(c);
	}

	/** 用户已绑定的银行卡（CXB08） */
	public static String getMammonBankCardsUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB08(c);
	}

	/**
	 * These three aliases all return the bound-card address, not the supported-bank list that
	 * bankListUrl returns.
	 */
	public static String getBankCardInfoUrl(android.content.Context c) {
		return getMammonBankCardsUrl(c);
	}

	public static String getBankCardListUrl(android.content.Context c) {
		return getMammonBankCardsUrl(c);
	}

	public static String getBankListUrl(android.content.Context c) {
		return getMammonBankCardsUrl(c);
	}

	/** 取现（转出）银行卡（CXB09） */
	public static String getMammonRedeemCardUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB09(c);
	}

	/**
	 * Alias of the redeem card address.
	 */
	public static String getRedeemBankInfoUrl(android.content.Context c) {
		return getMammonRedeemCardUrl(c);
	}

	/** 支持的银行（CXB07） */
	public static String bankListUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB07(c);
	}

	/** 绑卡短信（QYB01）与绑卡签约（QYB02） */
	public static String smsCodeUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_QYB01(c);
	}

	public static String bindCardUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_QYB02(c);
	}

	/** 快捷支付协议页 */
	public static String protocolUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.getUrl_protocolKJ(c);
	}

	/** 转入短信（DXA01）、转入（CXB06）、转出（CXB05） */
	public static String getPurchaseSmsUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_DXA01(c);
	}

	public static String getPurchaseUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB06(c);
	}

	public static String getRedeemUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_CXB05(c);
	}

	/** 签约并领取红包（SGB01） */
	public static String getSignAndGetBonusUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_SGB01(c);
	}

	/** 收益明细（SHB01）与交易明细（SGB02） */
	public static String getMammonIncomeRecordsUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_SHB01(c);
	}

	public static String getMammonTransRecordsUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.GetURL_SGB02(c);
	}

	/** 转入、转出规则页 */
	public static String getInvestRuleUrl(android.content.Context c) {
		// The page path is joined directly to the builder's result, so a base ending in a slash
		// would yield a doubled slash.
		return com.unicom.wopay.utils.net.RequestUrlBuild.getUrl(c, "wocaifu") + "/wocaifu/docs/xcs_invest_rule.html";
	}

	/**
	 * Built the same way as the invest rule page, differing only in the document name.
	 */
	public static String getRedeemRuleUrl(android.content.Context c) {
		return com.unicom.wopay.utils.net.RequestUrlBuild.getUrl(c, "wocaifu") + "/wocaifu/docs/xcs_redeem_rule.html";
	}
	// end of wallet finance
}
