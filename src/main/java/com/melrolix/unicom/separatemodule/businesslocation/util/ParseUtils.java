/*
 * Turns plist-style XML into Station objects with a pull parser. parseStation ignores elements
 * until the first array start tag, then opens a Station at each dict. It remembers the text of
 * each key element and hands the trimmed text of the following string element to the setter
 * matching that key. The closing dict adds the station to the result. The String overload encodes
 * the text and delegates to the stream version, while the private parse flattens every attribute
 * and text value into one map.
 */
package com.melrolix.unicom.separatemodule.businesslocation.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtils {

	public static final String STATION_TYPE = "0";
	public static final String STATION_BY_PLACE_TYPE = "1";

	/**
	 * Later attributes or text with the same name overwrite earlier ones; text that follows an end
	 * tag is stored under an empty key because startTag was reset.
	 */
	private static HashMap<String, String> parse(InputStream in)
			throws XmlPullParserException, IOException {
		HashMap<String, String> data = new HashMap<String, String>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(in, "utf-8");
		int eventType = xpp.getEventType();
		String startTag = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.START_TAG) {
				startTag = xpp.getName();
				System.out.println("Start tag " + startTag);
				for (int i = 0; i < xpp.getAttributeCount(); i++) {

					System.out.println(xpp.getAttributeName(i) + ": "
							+ xpp.getAttributeValue(i));

					data.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				if (startTag.equals(xpp.getName())) {
					startTag = "";
				}
			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());

				data.put(startTag, xpp.getText());
			}
			eventType = xpp.next();
		}

		return data;
	}

	/**
	 * 解析站点信息
	 * 
	 * @param in
	 *            plist格式的xml输入流
	 * @return 站点列表
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<Station> parseStation(InputStream in)
			throws XmlPullParserException, IOException {

		List<Station> datas = new ArrayList<Station>();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(in, "utf-8");
		int eventType = xpp.getEventType();

		String startTag = "";

		// 遇到 array 标签之后才开始解析站点
		boolean isTableRow = false;
		String key = "";
		Station station = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
			} else if (eventType == XmlPullParser.START_TAG) {
				startTag = xpp.getName();

				// Once set, the flag stays true for the rest of the document.
				if ("array".equals(startTag)) {
					isTableRow = true;
				}

				if (isTableRow) {
					if ("dict".equals(startTag)) {
						station = new Station();
					}
					// safeNextText also steps past the key's end tag, so the main loop never sees
					// that END_TAG.
					if ("key".equals(xpp.getName())) {
						key = safeNextText(xpp);
					}

					// Only string elements are read; a value inside any other element type leaves
					// that field at its default.
					if ("string".equals(startTag)) {
						String value = safeNextText(xpp).trim();

						if ("epAddress".equals(key)) {
							// station is non-null only between a dict's start and end, so each
							// string value must sit inside a dict.
							station.setEpAddress(value);
						} else if ("epBusinessTime".equals(key)) {
							station.setEpBusinessTime(value);
						} else if ("epJingDu".equals(key)) {
							if (TextUtils.isEmpty(value)) {
								station.setEpJingDu(-1);
							} else {
								// Non-numeric text throws NumberFormatException out of
								// parseStation.
								station.setEpJingDu(Double.valueOf(value));
							}
						} else if ("epLinkTelphone".equals(key)) {
							station.setEpLinkTelphone(value);
						} else if ("epName".equals(key)) {
							station.setEpName(value);
						} else if ("epWeiDu".equals(key)) {

							if (TextUtils.isEmpty(value)) {
								station.setEpWeiDu(-1);
							} else {
								station.setEpWeiDu(Double.valueOf(value));
							}

						} else if ("queueNum".equals(key)) {
							// Both an empty value and "null" are stored as "0".
							if (TextUtils.isEmpty(value) || "null".equals(value)) {
								value = "0";
							}
							station.setQueueNum(value);
						} else if ("epScope".equals(key)) {
							station.setEpScope(value);
						} else if ("epType".equals(key)) {
							station.setEpType(value);
						} else if ("epBusLine".equals(key)) {
							station.setEpBusLine(value);
						} else if ("epSignBuilt".equals(key)) {
							station.setEpSignBuilt(value);
						}

					}
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (isTableRow && "dict".equals(xpp.getName())) {
					if (station != null)
						datas.add(station);
					station = null;
				}

				if (startTag.equals(xpp.getName())) {
					startTag = "";
				}
			}
			eventType = xpp.next();
		}

		return datas;
	}

	/**
	 * 读取当前节点文本，并保证解析器停在结束标签上
	 * @param xpp
	 *            解析器
	 * @return 节点文本
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static String safeNextText(XmlPullParser xpp)
			throws XmlPullParserException, IOException {
		// nextText leaves the parser on the element's END_TAG; the check moves on only if it did
		// not, so the loop's next() always starts after this element.
		String result = xpp.nextText();
		if (xpp.getEventType() != XmlPullParser.END_TAG) {
			xpp.nextTag();
		}
		return result;
	}

	/**
	 * 解析站点信息
	 * @param xml
	 *            plist格式的xml内容
	 * @return 站点列表
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static List<Station> parseStation(String xml)
			throws XmlPullParserException, IOException {
		// getBytes uses the platform default charset, UTF-8 on Android, matching the utf-8
		// encoding the parser is given.
		return parseStation(new ByteArrayInputStream(xml.getBytes()));
	}
}
