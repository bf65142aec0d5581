package com.bravilor.complaint;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. authCode and the context are static and shared; imei, macAddr and the
 * file paths must be set through the setters before the methods that read them.
 */
public class AuthWrapper 
{
	private static AuthWrapper singleton = null;
	private String imei;
	private String macAddr;
	private String licenseFilePath;
	
	private static String authCode;
	private String authFilePath;
	private static Context mcontext;
	private String httpURL;		
	
	private String province;// 省份
	private String city;//城市
	private String district;//市区
	
	private AuthWrapper()
	{
		
	}	 
	
	/**
	 * Only the first caller's context is kept, and the stored auth code is loaded once. Contexts
	 * passed on later calls are ignored.
	 */
	public static AuthWrapper getInstance(Context context)
	{
	    if(singleton == null)
	    {
	        synchronized(AuthWrapper.class)
	        {
	              if(singleton == null)
	              {
	                    singleton = new AuthWrapper();
	                    mcontext = context;  
	                    authCode = PhoneUtils.getAuthcode(mcontext);
	              }
	        }
	   }
	   return singleton;

	}
	
	public void generateMachineCode(){
		UntilLog.getMachineCode(imei, macAddr);
	}
	
	
	/**
	 * Returns 1 once province, city and district are all parsed from the reverse-geocode reply,
	 * and -1 on any network or JSON error. Fields assigned before a missing key keep their new
	 * values.
	 */
	public int getAddrNameFromGPS(float la,float lo) {
		int getlocationret = -1;
		final StringBuffer url = new StringBuffer();
		url.append("http://api.map.baidu.com/geocoder?output=json&location=");
		// Latitude goes first in the location parameter, then longitude, for example
		// "location=39.9,116.4".
		url.append(la);
		url.append(",");
		url.append(lo);
		url.append("&key=YOUR_BAIDU_MAP_KEY");
		
		HttpPost mhttpPost = new HttpPost(url.toString());
		try{

			DefaultHttpClient mhttpclient = new DefaultHttpClient();
			// the JVM's http proxy setting, if any (points runs and tests at the stand-in server)
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null) mhttpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
			HttpResponse resp = mhttpclient.execute(mhttpPost);
			String responseMsg = EntityUtils.toString(resp.getEntity());
			JSONObject jObject = new JSONObject(responseMsg);
			JSONObject resultobj = jObject.getJSONObject("result");
			JSONObject AddressComponent = resultobj.getJSONObject("addressComponent");
			province=AddressComponent.getString("province");
			city = AddressComponent.getString("city");
			district = AddressComponent.getString("district");
		
			getlocationret =1;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getlocationret;
	}		
	
	public String getAuthCode() 
	{
		return authCode;
	}

	public String getAuthFilePath() 
	{
		return authFilePath;
	}
	
	public int getCheckNewVersion(String oldversion)
	{
		char []httpcode = new char[256];
		int getCheckret = UntilLog.getCheckNewVersion(authCode, imei, oldversion, httpcode);
		String str = new String(httpcode);
		int end = str.indexOf('\0');
		httpURL = end >= 0 ? str.substring(0, end) : str;
		return getCheckret;
	}
	
	public String getHttpURL()
	{
		return httpURL;
	}

	public String getImei() 
	{
		return imei;
	}
	
	public int getLicenseFile()
	{
		// Creates DATA_SDCARD_PATH, including parents, before the license file is fetched.
		File file = new File(OauthConstants.DATA_SDCARD_PATH);
    	if(!file.exists())
    		file.mkdirs();
		int getlicenseret = UntilLog.getLicenseFile(authCode, imei, licenseFilePath);		
		return getlicenseret;  
	}

	public String getLicenseFilePath() 
	{
		return licenseFilePath;
	}
	
	public int getLicenseInfo()
	{
		// The auth code takes 32 chars. authCode changes only when the result equals
		// E_AUTH_INFO_OK.
		char []authcopy = new char[32];		
		int ret = UntilLog.getAuthInfo(licenseFilePath, imei, authcopy);		
		if(OauthConstants.E_AUTH_INFO_OK == ret)
		{			
			String str = new String(authcopy);
			authCode = str;
		}
		return ret;
	}
	
	/**
	 * Reads with the stored imei field. A successful code is also saved through PhoneUtils so
	 * getInstance can load it later.
	 */
	public int getLicenseInfo(Context context,String imeiArg)
	{
		char []authcopy = new char[32];		
		int ret = UntilLog.getAuthInfo(licenseFilePath, imei, authcopy);		
		if(OauthConstants.E_AUTH_INFO_OK == ret)
		{			
			String str = new String(authcopy);
			authCode = str;
			PhoneUtils.setAuthcode(authCode, context);
		}
		else{
			PhoneUtils.getAuthcode(context);
		}
		return ret;
	}

	public String getMacAddr() 
	{
		return macAddr;
	}

	/**
	 * licenseFilePath must be set first; new File(null) throws NullPointerException.
	 */
	public boolean isLicenseFileExist()
	{
		boolean ret = false;
		File file = new File(licenseFilePath);  
	    if (file.exists()) 
	    {  
	    	ret = true;  
	    }
	    return ret; 
	}
	
	/**
	 * Only the last line counts, and it must be exactly 32 chars to become authCode. A missing
	 * file, an empty file or any other length returns false and leaves authCode unchanged.
	 */
	public boolean readAuthCodeFromFile() 
	{
		File temp; 
		BufferedReader br = null;
		int size = 0; 
		boolean ret = false;
		temp = new File(authFilePath);  
	    if (temp.exists()) 
	    {  
	    	try 
	    	{ 			
	    		br = new BufferedReader(new FileReader(temp));    	
	    	    String line; 
	    	    String lastLine = null;
	    	  
	    	    while ((line = br.readLine()) != null) 
	    	    {  
	    	        size++;  
	    	        System.out.println("line " + size + ": " + line);  
	    	        lastLine = line;
	    	    }  
	    	  
	    	    br.close(); 
	    	    if(lastLine == null || lastLine.length() != 32)
	    	    	return ret;
	    	    
	    	    authCode = lastLine; 
	    	    ret = true;
	    	} 
	    	catch (IOException e) 
	    	{ e.printStackTrace();  }
	    	finally 
	    	{  
	    	    if (br != null) 
	    	    { try 
	    	       { br.close();   } 
	    	      catch (IOException e1) 
	    	       {     }  
	    	    }  
	    	}  	    	  	     	  	     
	    }   	
	    return ret;
	}

	/**
	 * Returns true whenever the file existed, whatever delete() returned.
	 */
	public boolean removeAuthFile()
	{
		boolean ret = false;
		File file = new File(authFilePath);  
	    if (!file.exists()) 
	    {  
	         return ret;  
	    }
	    
	    file.delete();
	    ret = true;
	    return ret;
	}
	
	public boolean removeLicenseFile()
	{
		boolean ret = false;
		File file = new File(licenseFilePath);  
	    if (!file.exists()) 
	    {  
	         return ret;  
	    }
	    
	    file.delete();
	    ret = true;
	    return ret;
	}
	
	public void setAuthCode(String code) 
	{
		authCode = code;
	}

	public void setAuthFilePath(String path) 
	{
		authFilePath = path;
	}
	
	public void setImei(String value) 
	{
		imei = value;
	}

	public void setLicenseFilePath(String path) 
	{
		licenseFilePath = path;
	}

	public void setMacAddr(String mac) 
	{
		macAddr = mac;
	}
	
	public void setServerInfo(String serverIP,Context context)
	{
		UntilLog.setIPPort(serverIP,PhoneUtils.getUpgradePort(context));
	}
	
	public int updateComplete(String producttype,int softversion)
	{
		int sta = UntilLog.updateComplete(authCode, imei, producttype, softversion);
		return sta;	
	}
	
	public int vikiSignup(int productType,int softversion)
	{
		// Uses the province from the last successful getAddrNameFromGPS; it is null if that call
		// never succeeded.
		int sta = UntilLog.vikiSignup(imei, province, licenseFilePath, productType, softversion);
		return sta;
	}
}
