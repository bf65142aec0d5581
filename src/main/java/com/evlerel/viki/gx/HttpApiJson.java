/*
 * Parses server JSON into the two response beans with a new Gson per call. Gson returns null for
 * null or empty input, which the callers in HttpApiV1 check for.
 */
package com.evlerel.viki.gx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @describe类说明:获取Json类：receiveTrafficCurrencyParser获取流量币 请求建议的流量数据 
 * 			      reqestTrafficCurrencyParser 获取查询联通是否成功
 */
public class HttpApiJson {

  /** 领取流量币 获取流量数据 */
  public static receiveTrafficCurrencyBean receiveTrafficCurrencyParser(String json) {
    Gson gson = new Gson();
    // Malformed JSON makes Gson throw JsonSyntaxException rather than return null.
    return gson.fromJson(json, new TypeToken<receiveTrafficCurrencyBean>() {}.getType());
  }
  /** 验证流量币 获取是否验证成功  */
  public static reqestTrafficCurrencyBean reqestTrafficCurrencyParser(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, new TypeToken<reqestTrafficCurrencyBean>() {}.getType());
  }
  
}
