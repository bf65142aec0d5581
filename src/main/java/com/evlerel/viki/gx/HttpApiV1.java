/*
 * Calls two HTTP endpoints about traffic coins and turns their JSON replies into beans. Requests
 * to the server whose address the caller passes go to a fixed CGI path, with an action, province
 * id 20 and the phone IMEI in the query string. The claim request goes to the fixed GX_API_DOMAIN.
 * Each request goes through HttpTools.SendRequest with an empty second argument and is parsed by
 * HttpApiJson.
 */
package com.evlerel.viki.gx;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.httpapi.HttpTools;

import java.util.logging.Logger;

public class HttpApiV1 {
  private static final Logger LOG = Logger.getLogger(HttpApiV1.class.getCanonicalName());
  public static final String GX_API_DOMAIN =
	      "203.0.113.10:8999/jf/"; //viki 分配给联通的服务器
  public static final String VIKI_API_DOMAIN =  
		  "/cgi-bin/getserverinfo.fcgi";
  public static final String DES_KEY = "YOUR_DES_KEY"; // 鉴权秘钥

  // 查询领取流量币 
  public static reqestTrafficCurrencyBean getValidFlowBiMsg(final Context context, String lianServerIp){
	  String url = HttpApiV1.vikifullUrl("", lianServerIp);   //广西地址
	  String resultJson = HttpTools.SendRequest(url+"?action=check_log&province_id="
			  +"20"+"&imei="+PhoneUtils.getPhoneIMEI(context), "", context);   //查询是否为后返回流量信息
	  reqestTrafficCurrencyBean  reqestTrafficCurrencyBean =
	          HttpApiJson.reqestTrafficCurrencyParser(resultJson);
	   // A null parse result becomes a bean with err_code -1, so callers never get null and can
	   // still spot a failed or empty reply.
	   if(reqestTrafficCurrencyBean == null){
		   reqestTrafficCurrencyBean = new reqestTrafficCurrencyBean();
		   reqestTrafficCurrencyBean.err_code = -1;
	   }
	  return reqestTrafficCurrencyBean;
  }
  
  // 领取流量币 
  public static receiveTrafficCurrencyBean receiveFlowBi(final Context context){
	  String url = HttpApiV1.gxfullUrl("signLogin.action");  //获取联通地址
	  PhoneUtils.saveTraceToFile("广西提示："+"请求广西服务地址"+url, context);
	  String resultJson = HttpTools.SendRequest(url, "", context);
	  PhoneUtils.saveTraceToFile("广西提示："+"请求广西服务器返回值"+resultJson, context);
	  receiveTrafficCurrencyBean receiveTrafficCurrencyBean =
	          HttpApiJson.receiveTrafficCurrencyParser(resultJson);
	  // Unlike the check query, a null result here becomes a bean with default field values and no
	  // error code set.
	  if(receiveTrafficCurrencyBean == null){
		  receiveTrafficCurrencyBean = new receiveTrafficCurrencyBean();
	  }
	  return receiveTrafficCurrencyBean;
  }

  // 领取流量币成功以后，请求服务器获取流量信息
  public static receiveTrafficCurrencyBean receiveFlowBiSuccess(final Context context,String lianServerIp){ 
	  String url = HttpApiV1.vikifullUrl("", lianServerIp);  //广西地址
	  String resultJson = HttpTools.SendRequest(url+"?action=getFlow&province_id="
			  +"20"+"&imei="+PhoneUtils.getPhoneIMEI(context), "", context);
	  // Nothing replaces a null result here, so callers get null when the reply is null or empty.
	  return HttpApiJson.receiveTrafficCurrencyParser(resultJson);
  }
  private static String gxfullUrl(final String actionUrl) {  // 拼接完整地址
    return "http://" + GX_API_DOMAIN + actionUrl;
  }
  private static String vikifullUrl(String actionUrl , String lianServerIp) {  // 拼接完整地址
	    return "http://" + lianServerIp + VIKI_API_DOMAIN + actionUrl;
	  }
  
}
