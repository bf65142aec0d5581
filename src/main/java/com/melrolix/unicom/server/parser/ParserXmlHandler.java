/*
 * Builds a DictDataBean during SAX parsing: the most recent key names each new array, and each
 * dict inside an array collects key/string pairs. text buffers character data from the last start
 * tag and is read at the matching end tag.
 */
package com.melrolix.unicom.server.parser;

import com.melrolix.unicom.common.AppConfig;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a plist whose top dict maps keys to arrays of flat dicts into a DictDataBean.
 */
public class ParserXmlHandler extends DefaultHandler {

	private final DictDataBean bean = new DictDataBean();
	private final StringBuilder text = new StringBuilder();
	private DictDataBean.ArrayData array;
	private DictDataBean.DictData dict;
	private String key;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName.length() > 0 ? localName : qName;
		// Cleared at every start tag, so a key or string holds only its own text.
		text.setLength(0);
		if (AppConfig.ARRAY.equals(name)) {
			array = bean.new ArrayData();
			// The array is stored under the most recent key, which is the key element just before
			// it.
			bean.putDict(key, array);
		} else if (AppConfig.DICT.equals(name) && array != null) {
			// Only dicts directly under an open array get here; the top dict and any dict outside
			// an array create no entry.
			dict = bean.new DictData();
			array.addData(dict);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (AppConfig.KEY.equals(name)) {
			// Inside an entry dict this key is then used for the following string; outside, it
			// names the next array.
			key = text.toString().trim();
		} else if (AppConfig.STRING.equals(name) && dict != null) {
			// Strings outside an entry dict are dropped because dict is null there.
			dict.put(key, text.toString().trim());
		} else if (AppConfig.DICT.equals(name)) {
			// Closing any dict, including the top one, ends collection into the current entry.
			dict = null;
		} else if (AppConfig.ARRAY.equals(name)) {
			array = null;
		}
	}

	public DictDataBean getDatabean() {
		return bean;
	}
}
