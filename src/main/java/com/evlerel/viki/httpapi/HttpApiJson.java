package com.evlerel.viki.httpapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class HttpApiJson {
	public static HttpDeplaoy reqestNewDeplaoyParser(String jsonstr) {
		HttpDeplaoy req = null;
		try {
			Gson gson = new Gson();
			req = gson.fromJson(jsonstr, new TypeToken<HttpDeplaoy>() {
			}.getType());

		} catch (Exception e) {
		}
		return req;
	}

	public static Svrinfo reqestNewSvrinfoParser(String jsonstr) {
		Svrinfo req = null;
		try {
			Gson gson = new Gson();
			req = gson.fromJson(jsonstr, new TypeToken<Svrinfo>() {
			}.getType());

		} catch (Exception e) {

		}
		return req;
	}

	public static HttpResult reqestNewUserParser(String jsonstr) {
		HttpResult req = null;
		try {
			Gson gson = new Gson();
			req = gson.fromJson(jsonstr, new TypeToken<HttpResult>() {
			}.getType());

		} catch (Exception e) {

		}
		return req;
	}

	public static NewVersion reqestNewVersionParser(String jsonstr) {
		NewVersion req = null;
		try {
			Gson gson = new Gson();
			req = gson.fromJson(jsonstr, new TypeToken<NewVersion>() {
			}.getType());

		} catch (Exception e) {

		}
		return req;
	}

}
