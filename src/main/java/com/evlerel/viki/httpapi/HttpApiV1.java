package com.evlerel.viki.httpapi;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;

import java.util.logging.Logger;

public class HttpApiV1 {
	private static final Logger LOG = Logger.getLogger(HttpApiV1.class
			.getCanonicalName());
	private static final String SVRINFO_URL = "/cgi-bin/getserverinfo.fcgi";
	private static final String NEW_URL = "/cgi-bin/BusinessSvcV2Http.fcgi";
	
	public static Svrinfo getBussinessServer(Context context, String svr)
    {
        String url = getSvrinfoUrl(svr, "?action=getserver&type=4");
        String getStr = HttpTools.SendRequest(url, "");
        Svrinfo req = HttpApiJson.reqestNewSvrinfoParser(getStr);
        if (req == null)
        	req = new Svrinfo();
        
        return req;
    }
	
	public static NewVersion getCheckNewVersion(Context context, String svr)
    {
        String url = getNewUrl(svr, "?action=checkVer&AuthCode="
				+ PhoneUtils.getAuthcode(context) 
				+ "&IMEI=" + PhoneUtils.getPhoneIMEI(context) 
				+ "&DeviceID=" 
				+ "&CurrentVer=" + PhoneUtils.getVikiVersion(context));
        String getStr = HttpTools.SendRequest(url, "");
        
        NewVersion req = HttpApiJson.reqestNewVersionParser(getStr);
        if (req == null) {
        	req = new NewVersion();
        }

        return req;
    }
	
	public static HttpDeplaoy getConfigParams(Context context, String svr, String strver)
    {
        String url = getNewUrl(svr, "?action=getParam&msisdn=" + PhoneUtils.GetPhoneNumber(context) + "&ver=" + strver);
        String getStr = HttpTools.SendRequest(url, "");
        HttpDeplaoy req = HttpApiJson.reqestNewDeplaoyParser(getStr);
        if (req == null) {
        	req = new HttpDeplaoy();
        }

        return req;
    }
	
	public static HttpResult getExistLogMD5(Context context, String svr, String md5)
	{
        String url = getNewUrl(svr, "?action=bathCheckmd5");
        String getStr = HttpTools.SendRequest(url, md5);
        HttpResult req = HttpApiJson.reqestNewUserParser(getStr);
        if (req == null) {
        	req = new HttpResult();
        }

        return req;
		
	}

	private static String getNewUrl(String ip, String str) {
		return "http://" + ip + NEW_URL + str;
	}

	private static String getSvrinfoUrl(String ip, String str) {
		return "http://" + ip + SVRINFO_URL + str;
	}
	
	public static HttpResult userRegEx(Context context, String svr, int regNum, int sex, int age, int birthday, String token)
    {
        String url = getNewUrl(svr, "?action=compltRegiste&msisdn=" + PhoneUtils.GetPhoneNumber(context) + "&imei=" + PhoneUtils.getPhoneIMEI(context) + "&regisNum=" + regNum + "&deviceType=" + PhoneUtils.getDeviceModel() + "&sex=" + sex + "&age=" + age + "&birthday=" + birthday + "&version=" + PhoneUtils.getVikiVersion(context) + "&mac=" + token);
        url = url.replaceAll(" ", "%20");
        String getStr = HttpTools.SendRequest(url, "");
        HttpResult req = HttpApiJson.reqestNewUserParser(getStr);
        if (req == null) {
        	req = new HttpResult();
        }

        return req;
    }

    public static HttpResult userRegExWithLocation(Context context, String svr, int regNum, int sex, int age, int birthday, String token, Float latitude, Float longitude)
    {
        String url = getNewUrl(svr, "?action=compltRegisteExt&msisdn=" + PhoneUtils.GetPhoneNumber(context) + "&imei=" + PhoneUtils.getPhoneIMEI(context) + "&regisNum=" + regNum + "&deviceType=" + PhoneUtils.getDeviceModel() + "&sex=" + sex + "&age=" + age + "&birthday=" + birthday + "&version=" + PhoneUtils.getVikiVersion(context) + "&lati=" + latitude + "&lont=" + longitude + "&mac=" + token);
        url = url.replaceAll(" ", "%20");
        String getStr = HttpTools.SendRequest(url, "");
        HttpResult req = HttpApiJson.reqestNewUserParser(getStr);
        if (req == null) {
        	req = new HttpResult();
        }

        return req;
    }
}
