/*
 * Collects key/string pairs into a map during SAX parsing. Each key end tag remembers the key, and
 * the next string end tag stores its value under that key.
 */
package com.melrolix.unicom.server.parser;

import com.melrolix.unicom.common.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a flat plist (<dict><key>k</key><string>v</string>...</dict>) into a map of key to string.
 */
public class PlistHandler extends DefaultHandler {

	private final Map<String, String> result = new HashMap<String, String>();
	private final StringBuilder text = new StringBuilder();
	private String key;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Reset per element so only the text of the element just closed is read.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if (AppConfig.KEY.equals(name)) {
			key = text.toString().trim();
		} else if (AppConfig.STRING.equals(name) && key != null) {
			// Stored only when a key is pending; a string without one is ignored.
			result.put(key, text.toString().trim());
			// Clearing the key stops a later string from reusing it, and a repeated key overwrites
			// the earlier value.
			key = null;
		}
	}

	public Map<String, String> getMapResult() {
		return result;
	}
}
