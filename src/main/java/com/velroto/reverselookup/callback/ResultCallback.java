/*
 * Implementations may throw JSONException, which NetUtil.post passes on to its caller.
 */
package com.velroto.reverselookup.callback;

import org.json.JSONException;

/** Turns a server reply into the result its request asked for; the parsers implement it. */
public interface ResultCallback<T> {
	T parse(String response) throws JSONException;
}
