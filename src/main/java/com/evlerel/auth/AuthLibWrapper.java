/*
 * Wraps the native AuthRlib licensing calls behind one process-wide instance that holds the IMEI,
 * MAC address, license and auth file paths, and the current auth code. Callers set the IMEI and
 * file paths through the setters before they ask the native code for a license file, auth info, a
 * machine code or a new-version URL. The auth code is first read from PhoneUtils when the instance
 * is created. It is then replaced when getAuthInfo succeeds or when it is read back from the auth
 * file. Separately, GPS coordinates are turned into province, city and district names through a
 * Baidu geocoder HTTP request.
 */
package com.evlerel.auth;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthLibWrapper {
   private static AuthLibWrapper singleton = null;
   
   private String authFilePath;
   private String licenseFilePath;
   /**
    * Static, so every reference shares one auth code; setAuthCode and getAuthCode reach it through
    * this but still touch this single value.
    */
   private static String authCode;
   private String imei;
   private String macAddr;
   
   private String httpURL;
   
   private String province;
   private String city;
   private String district;
   
   private static Context mcontext;
   
   private AuthLibWrapper(){
	   
   };
   
   /**
    * Double-checked lazy creation: the context and the initial auth code are captured only on the
    * first call, so contexts passed on later calls are ignored.
    */
   public static AuthLibWrapper getInstance(Context mcxt){
	   if( singleton == null ){
		   synchronized( AuthLibWrapper.class ){
			   if( singleton == null ){
				   singleton = new AuthLibWrapper();
				   
				   mcontext = mcxt;
				   authCode = PhoneUtils.getAuthcode(mcxt);
			   }
		   }
	   }
	   
	   return singleton;
   }
   
   public void setImei( String imei ){
	   this.imei = imei;
   }
   
   public void setServerInfo( String serverInfo ){
	   // The port is always 9099; only the address comes from the caller.
	   AuthRlib.SetIPPort(serverInfo, 9099);
   }
   
   //从指定路径下产生授权文件
   public int generateLicenseFile( String filePath){
	   // The native call below receives licenseFilePath, so setLicenseFilePath must have been
	   // called first.
	   File tmpFolder = new File(filePath);
	   if( tmpFolder.exists() ){
		   
	   }else{
		   tmpFolder.mkdirs();
	   }
	   
	   return AuthRlib.getLicenseFile(authCode, imei, licenseFilePath);
   }
   
   //从默认路径下产生授权文件
   public int getLicenseFile(  ){
	   
	   // Fixed default folder on shared storage, created when absent before the native call.
	   String filePath = "/mnt/sdcard/ACMELAB/VIKIPro/DATA/";
	   
	   File tmpFolder = new File(filePath);
	   if( tmpFolder.exists() ){
		   
	   }else{
		   tmpFolder.mkdirs();
	   }
	   
	   return AuthRlib.getLicenseFile(authCode, imei, licenseFilePath);
   }
   
   public int getLicenseInfo( Context ctx, String appName ){
		char[] acFlxUseCount = new char[32];
		// The native side fills at most 32 chars into the buffer; 29702 marks success.
		int ret = AuthRlib.getAuthInfo(licenseFilePath, imei, acFlxUseCount);
		// 29702 为授权成功的返回值
		if( 29702  == ret){
			// The whole 32-char buffer becomes the code, including any unfilled trailing '\0'
			// chars, and is also persisted through PhoneUtils.
			authCode = new  String(acFlxUseCount); 
			PhoneUtils.setAuthcode(authCode, ctx);
			
		}else{
			
			PhoneUtils.getAuthcode(ctx);
				
		}
		
		return ret;
   }
   
   
   public int licenseVerification( int iOrg, int iCustomer ){
	   // Uses the current shared authCode and IMEI; the native return code is passed back
	   // unchanged.
	   return AuthRlib.licenseVerification(authCode, imei, iOrg, iCustomer);
   }
   
   public int getLicenseInfo(){
	    
		char[] acFlxUseCount = new char[32];
		// Same check as the Context overload, but a new code is kept only in memory.
		int ret = AuthRlib.getAuthInfo(licenseFilePath, imei, acFlxUseCount);
		if( 29702  == ret){
			authCode = new  String(acFlxUseCount); 
			
		}
		
		return ret;
	}
   
 //产生机器码
   public void generateMachineCode() {
	   // Nothing comes back to Java; the IMEI and MAC address set earlier are the only inputs.
	   AuthRlib.getMachineCode(imei, macAddr);
	   
   }
   
   public int getCheckNewVersion(  String imsi ){
	   char[] acVerText = new char[256];
	   int ret = AuthRlib.getCheckNewVersion(authCode, imei, imsi, acVerText);
	   httpURL = new String(acVerText);
	   int end = httpURL.indexOf('\0');
	   httpURL = end >= 0 ? httpURL.substring(0, end) : httpURL;
	   
	   return ret;
   }
   //设置授权码
   public void setAuthCode( String authCode){
	   this.authCode = authCode;
   }
   //获取授权码
   public String getAuthCode(){
	   return this.authCode;
   }
   
   //设置授权文件地址
   public void setAuthFilePath( String path ){
	   this.authFilePath = path;
   }
   //获取授权文件地址
   public String getAuthFilePath(){
	   return this.authFilePath;
   }
   
   //设置MAC地址
   public void setMacAddr( String macAddr){
	   this.macAddr = macAddr;
   }
   //获取MAC地址
   public String getMacAddr(){
	   return this.macAddr; 
   }
   
   //设置授权许可文件路径
   public void setLicenseFilePath( String path ){
	   this.licenseFilePath = path;
   }
   //获取授权许可文件路径
   public String getLicenseFilePath(){
	   return this.licenseFilePath;
   }
   
   //获取IMEI
   public String getImei(){
	   return this.imei;
   }
   
   //通过GPS解析地址名称
   public  int getAddrNameFromGPS( float dlat, float dlng ){
	   // Returns -1 on any failure and 1 on success.
	   int iRet = -1;
	   
	   StringBuffer bf = new StringBuffer().append("http://api.map.baidu.com/geocoder?output=json&location=")
					.append(dlat).append(",").append(dlng).append("&key=YOUR_BAIDU_MAP_KEY");
		HttpPost hp = new HttpPost(bf.toString());
		// 解析返回的json获得地址信息
		try {
				// Blocking request on the calling thread.
				HttpResponse httpResponse = new DefaultHttpClient().execute(hp);
				String rqst_resp = EntityUtils.toString(httpResponse.getEntity());
				// Expects result.addressComponent with province, city and district. A missing key
				// throws JSONException, and fields already assigned keep their new values, e.g. a
				// missing "city" leaves province updated while -1 is returned.
				JSONObject json = new JSONObject(rqst_resp);
				JSONObject result = json.getJSONObject("result");
				JSONObject addressComponent = result.getJSONObject("addressComponent");
				
				province = addressComponent.getString("province");
				city = addressComponent.getString("city");
				district = addressComponent.getString("district");
				iRet = 1;
		} catch (JSONException e) {
				e.printStackTrace();
		} catch (ClientProtocolException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
		}
	   
	   return iRet;
   }
   //获取授权之后的下载新版本地址
   public String getHttpURL(){
	   return httpURL;
   }
 
   /*
    * 删除授权文件
    */
   public boolean removeAuthFile() {
		File file = new File(authFilePath);
		if (!file.exists()) {
			return false;
		}
		// Returns true once the file existed, whatever delete reports.
		file.delete();
		return true;
   }
   /*
   * 删除授权许可文件
   */
  public boolean removeLicenseFile() {
		File file = new File(licenseFilePath);
		if (!file.exists()) {
			return false;
		}
		file.delete();
		return true;
  }
   
   /*
	 * 将授权码存储到文件中
	 */
	public boolean saveAuthCodeToFile( String authCode, String path ) {
		
		try {
				File tmpFolder = new File(path);
				if (tmpFolder.exists()) {

				} else {
					tmpFolder.mkdirs();
				}

				// The code is written to authFilePath; path only names the folder created
				// beforehand.
				File logFile = new File(authFilePath);
				FileOutputStream fos;

				fos = new FileOutputStream(logFile);

				// Bytes use the platform default charset and no newline is added.
				fos.write(authCode.getBytes(),  0, authCode.getBytes().length);

				fos.flush();
				fos.close();

		} catch (IOException e) {
				e.printStackTrace();
		}

		// True even after an IOException was caught.
		return true;
	}
	
	//返回授权文件是否存在
	public boolean isAuthFileExist(){
		File file = new File(authFilePath);
		return file.exists();
	}
	
	//返回授权许可文件是否存在
	public boolean isLicenseFileExist(){
			File file = new File(licenseFilePath);
			return file.exists();
	}
	
	
	
	
	//读取授权信息code
	public  boolean readAuthCodeFromFile() {

		BufferedReader reader = null;

		File file = new File(authFilePath);
		if (!file.exists()) {
			return false;
		}

		try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				int line = 1;
				// 一次读入一行，直到读入null为文件结束
				while ((tempString = reader.readLine()) != null) {
					// 显示行号
					System.out.println("line " + line + ": " + tempString);
					line++;

					// Each line overwrites authCode, so the last line wins: lines "A" then "B"
					// leave "B".
					authCode = tempString;
				}
				
				reader.close();
				
				// Valid only at exactly 32 chars, matching the 32-char buffer of getAuthInfo;
				// authCode is already replaced even when false is returned.
				if( authCode.length() != 32  ){
					return false;
				}
				
		} catch (IOException e) {
				e.printStackTrace();
				return false;
		} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
		}

		return true;
	}
	
}
