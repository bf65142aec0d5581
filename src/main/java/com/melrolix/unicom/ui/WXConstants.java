/*
 * Holds one shared constant, the app ID string, for other code.
 */
package com.melrolix.unicom.ui;

public class WXConstants {

	//APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WX_APP_ID";
}
