/*
 * An ArrayList of name/value pairs that can be filled from any value and handed on as a plain
 * array.
 */
package com.garvalor.icc.shop.util.http;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * NameValuePair的ArrayList实现
 * 
 */

public class NameValuePairList extends ArrayList<NameValuePair> {

	private static final long serialVersionUID = 5332927767503182260L;

	public void add(String name, Object val) {

		// String.valueOf gives the text "null" for a null value, so every stored value is a
		// string.
		this.add(new BasicNameValuePair(name, String.valueOf(val)));
	}

	/**
	 * Transfor ArrayList to NameValuePair[]
	 * 
	 * @return
	 */
	@Override
	public NameValuePair[] toArray() {
		// Passing an empty array lets toArray allocate one of the exact size with the
		// NameValuePair element type.
		return this.toArray(new NameValuePair[0]);
	}
}
