/*
 * Declares the JNI entry points for licensing, machine code, version check and auth server
 * settings; char arrays are output buffers the native side fills.
 */
package com.evlerel.auth;

public class AuthRlib  {

	/*
	*根据授权码和IMEI获取授权文件，参数为授权文件路径
	*/
	public static native  int getLicenseFile(String   losAuthCode,String lpszIMEI,String lpszPath);

	/*
	*获取机器码
	*/
	public static native void getMachineCode(String lpszIMEI, String lpszPath);

	/*检查是否有新版本
	*/
	public static native int getCheckNewVersion(String losAuthCode, String lpszIMEI, String acUrl, char[] acVer);

	/*主要是设置授权服务器的IP地址和端口号
	*/
	public static native void SetIPPort(String losAuthServerIP, int  iAuthServerPort);

	/*获取授权详细信息*/
	public static native int getAuthInfo(String lpszPath, String lpszIMEI, char[] acFlxUseCount);
	
	/*授权验证*/
	public static native int licenseVerification(String	losAuthCode,String lpszIMEI,int iOrg, int iCustomer);

	static {
		// Runs on first use of the class; if the library cannot be found, an UnsatisfiedLinkError
		// is thrown.
		System.loadLibrary("AuthRlib");
	}

}
