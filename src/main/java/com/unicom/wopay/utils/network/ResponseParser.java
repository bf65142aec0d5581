/*
 * Converts ResponceXmlAnalyze's bean into a ParseResult, mapping resultcode, reason and results to
 * code, message and items.
 */
package com.unicom.wopay.utils.network;

import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析XML应答(格式同 ResponceXmlAnalyze)
 */
public class ResponseParser {

	/** 解析失败时 code 为 "-1" */
	public static ParseResult parse(XmlPullParser parser) {
		ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(parser);
		if (bean == null) {
			// The message is empty and the items are null, so getData on a failed parse still
			// yields an empty list.
			return new ParseResult("-1", "", null);
		}
		return new ParseResult(bean.getResultcode(), bean.getReason(), bean.getResults());
	}
}
