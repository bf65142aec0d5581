/*
 * Holds the server endpoints the client calls, as public static constants. Most are built by
 * appending a path to ApplicationServer_URL, so changing that one base moves them together. A few
 * are written out in full or built on another base, and those do not follow it. Because a static
 * final String made by concatenating constants is a compile-time constant, Java copies its value
 * into each class that uses it, so code that reads these must be recompiled after a change here.
 */
package com.melrolix.unicom.common;

/**
 * 保存客户端使用的服务器地址
 */
public class URLSet {

	/**
	 * 应用服务器的地址 作用：正式上线时将此属性置false
	 */
	public  static boolean PrePublic_mode = false;
	
	/**
	 * 与主应用内部调试时用的地址
	 */
	public static boolean Debug_mode = false;//  联调服务器

	/**ApplicationServer_URL 是后台提供的当前环境的动态application服务地址*/
	public static final String ApplicationServer_URL = "http://m.client.carrier.example/mobileService/";//开发、测试服务器，也可以是生产的地址，此处根据情况而定
	
	

	/**此处接口为应用公共接口**/
	public static final String registerURL = "http://m.client.carrier.example/mobileService/view/client/account/registration.jsp";// 注册地址
	
	public static final String logoutURL = ApplicationServer_URL+"logout.htm";// 退出
	public static final String loginURL = ApplicationServer_URL+"login.htm";//登录
	public static final String shopRedirectTo = ApplicationServer_URL+"storemanager/stroeReIn.htm";// 商城跳转
	public static final String shopOrderURL = ApplicationServer_URL+"storemanager/orderQueryTicket.htm";// 商城订单查询
	public static final String refreshBindNumber = ApplicationServer_URL+"accountmanager/getbindmation.htm";// 切换窗口查询绑定的号码
	public static final String refreshAccountInfo = ApplicationServer_URL+"customer/getCustomerCenter.htm";// 登录成功后获取账户信息
	public static final String orderBusinessURL=ApplicationServer_URL+"operationservice/queryHistoryBusinessBL.htm";//快速订购URL
	/**
	 * Already carries a query string, so extra parameters must be joined with an ampersand, not a
	 * question mark.
	 */
	public static final String MyInfo =ApplicationServer_URL+"operationservice/getUserinfo.htm?menuId=000200020010";//我的消息中心
	
	public static final String defaultmap =ApplicationServer_URL+"defaultSiteMap.htm";
	
	public static final String GET_CITY_CODE_BY_IP =ApplicationServer_URL+"customerService/getLocateByIP.htm";// 通过IP获取城市代码
	public static final String GET_CITY_CODE_BY_LOCATION =ApplicationServer_URL+"customerService/getLocate.htm";// 通过客户端地位获取城市代码
	public static final String GET_STATION =ApplicationServer_URL+"customerService/queryEhallMapInformaction.htm";// 通过定位地址获周边取网点
	public static final String GET_STATION_BY_PLACE =ApplicationServer_URL+"customerService/queryEhallKPC.htm";// 通过城市和地区获取网点信息
	
	
	public static final String searchapi = "http://info.carrier.example/chinaunicomSearchJB/search/api.do";// 搜索公共接口

	/**
	 * push的公共服务器
	 */
	public static final String registpushservice = ApplicationServer_URL+"push/registrationclient.htm";// push推送注册
	public static final String sendpushservice = ApplicationServer_URL+"push/clientacceptcontents.htm";// push回调
	public static final String sendpushtime = ApplicationServer_URL+"push/setPushTime.htm";// push时间设置

	
	public static final String FAV_PATH = ApplicationServer_URL+"customerService/addMicroblogComment.htm";// 吐槽反馈地址
	public static final String shopURL = ApplicationServer_URL+"view/client/shop/goTo.jsp";// 商店地址
	public static final String about = ApplicationServer_URL+"view/client/index.jsp";// 关于页面

	public static final String downloadCollectionURL = ApplicationServer_URL+"favorite/myFavorite.htm";// 星标下载地址
	public static final String uploadCollectionURL = ApplicationServer_URL+"favorite/addFavorite.htm";// 星标上传地址
	/**
	 * Points at a JSON file instead of an .htm handler, so callers receive the file's contents as
	 * served.
	 */
	public static final String checkupdateURL = ApplicationServer_URL+"templates/htm/andriod/version_control_3a.json";// 检查更新的地址
	public static final String advertiseURL = ApplicationServer_URL+"activity/get_client_adv_a3.htm";// 广告检查地址
	
	public static final String UploadTouxiangURL = ApplicationServer_URL+"accountmanager/upload.htm";// 上传头像的地址
	public static final String PUBLIC_AD = ApplicationServer_URL+"activity/getClientAnnouncement.htm";// 客户端公告地址
	/**
	 * A separate search host; searchapi above is written in full and is not built from this
	 * constant.
	 */
	public static final String SearchServer_URL = "http://info.carrier.example/";
	public static final String ShopSearchServer_URL = "http://m.carrier.example/mall-mobile/";
	/**
	 * Built on ShopSearchServer_URL, not the application base, so it moves only when that host
	 * changes.
	 */
	public static final String shopSearchURL = ShopSearchServer_URL+"home/search";// 商城搜索地址

	public static final String modifyPasswordURL = "http://m.client.carrier.example/mobileService/businessTransact/changePwd/view.htm";// 修改密码
	public static final String frogetpassword = "http://m.client.carrier.example/mobileService/businessTransact/resetPwd/view.htm";// 忘记密码

	// 留给java端可能需要的几个
	public static final String bindPhoneNumberURL = ApplicationServer_URL+"accountmanager/bindList.htm";// 绑定手机号码
	public static final String changeNumber = ApplicationServer_URL+"accountmanager/switch.htm";// 切换号码

	public static final String qunzuNavigation = ApplicationServer_URL+"customer/getunitnav.htm";// js获取群组导航
	public static final String tucaoURL = "http://m.client.carrier.example/mobileService/view/client/customerService/clientcomment/clientcomment.jsp";// 吐槽反馈首页

	public static final String ADD_NETWORK_OPTIMIZATION_URL = ApplicationServer_URL+"compSug/addNPView.htm";// 网络优化建议
	/**
	 * Holds the whole base URL, scheme and path included, not just a host name, so any code that
	 * needs only the domain for cookies must extract it from this string.
	 */
	public static final String cookiedomain=ApplicationServer_URL;

}
