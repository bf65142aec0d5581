/*
 * Walks a pull parser over a whole XML reply once and fills a ResponceXmlBean. The status texts
 * are copied from their elements. Each row element becomes a map from its col param_id attributes
 * to the col texts, and the map is appended to the result list when the row closes. analyzeXml2
 * and analyzeXml3 do the same, and any parse error gives null after logging.
 */
package com.unicom.wopay.utils.net;

import com.unicom.wopay.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析沃钱包XML应答：
 * &lt;outputdatas&gt;&lt;resultinfo&gt;&lt;resultcode/&gt;&lt;reason/&gt;&lt;resultpage/&gt;&lt;/resultinfo&gt;
 * &lt;results&gt;&lt;result set_id="201"&gt;&lt;row&gt;&lt;col param_id="201101"&gt;..&lt;/col&gt;&lt;/row&gt;&lt;/result&gt;&lt;/results&gt;&lt;/outputdatas&gt;
 * 所有结果集的行按顺序放入 results。
 */
public class ResponceXmlAnalyze {
	private static final String TAG = ResponceXmlAnalyze.class.getSimpleName();

	/** 解析失败返回 null */
	public static ResponceXmlBean analyzeXml(XmlPullParser parser) {
		if (parser == null) {
			return null;
		}
		ResponceXmlBean bean = new ResponceXmlBean();
		try {
			HashMap<String, String> row = null;
			// nextText leaves the parser on the element's end tag, so the next() in the loop
			// header moves past it; a later element with the same name overwrites the earlier
			// value.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("resultcode".equals(name)) {
						bean.setResultcode(parser.nextText().trim());
					} else if ("reason".equals(name)) {
						bean.setReason(parser.nextText().trim());
					} else if ("resultpage".equals(name)) {
						bean.setResultpage(parser.nextText().trim());
					} else if ("results".equals(name) || "result".equals(name)) {
						if (bean.getResults() == null) {
							bean.setResults(new ArrayList<HashMap<String, String>>());
						}
					} else if ("row".equals(name)) {
						row = new HashMap<String, String>();
					} else if ("col".equals(name) && row != null) {
						String key = parser.getAttributeValue(null, "param_id");
						// A col without param_id is stored under the empty key, a repeated key
						// keeps the last text, and col text is kept untrimmed, unlike the status
						// fields.
						row.put(key == null ? "" : key.trim(), parser.nextText());
					}
				} else if (type == XmlPullParser.END_TAG && "row".equals(parser.getName()) && row != null) {
					if (bean.getResults() == null) {
						bean.setResults(new ArrayList<HashMap<String, String>>());
					}
					bean.getResults().add(row);
					row = null;
				}
			}
		} catch (Exception e) {
			MyLog.e(TAG, "analyzeXml error: " + e);
			return null;
		}
		return bean;
	}

	public static ResponceXmlBean analyzeXml2(XmlPullParser parser) {
		return analyzeXml(parser);
	}

	public static ResponceXmlBean analyzeXml3(XmlPullParser parser) {
		return analyzeXml(parser);
	}
}
