package com.bravilor.complaint;

/**
 * Shared constants for the auth and upgrade flow. Result codes are compared with values returned
 * by UntilLog, for example E_AUTH_INFO_OK in getLicenseInfo, so changing a value breaks those
 * checks.
 */
public class OauthConstants 
{	
	/**
	 * A host name without scheme or path, paired with UPDATE_DATA_PORT.
	 */
	public static final String UPDATE_DATA_URL = "upgrade.example";  
	public static final int UPDATE_DATA_PORT = 9099;

	/**存储卡根目录*/
	public static final String SD_CARD_PATH = "/mnt/sdcard/";
	/**验证模块 存放VIKI授权码路径*/
	public static final String AUTH_SDCARD_PATH = SD_CARD_PATH + "ExampleCo/VIKIPro/AUTH/";
	/**升级模块 存放升级相关文件路径*/
	public static final String DATA_SDCARD_PATH = SD_CARD_PATH + "ExampleCo/VIKIPro/DATA/";
		
	/**授权文件名*/
	public static final String LICENSEFILE_SDCARD_PATH = "afn.db"; 

    /**
     * -1 stands apart from the client results 0 to 2 below and from the five-digit server codes,
     * so it cannot collide with either.
     */
    public static final int E_S2M_RESPOND_UNKNOW = -1;
	
	/**表示成功*/
	public static final int RESULTE_SUCCESS =0;
	
	/**表示链接失败*/
	public static final int RESULTE_CONNECTED_SERIVCE_FAILED =1;
	
	/**表示找不到认证中心的用户*/
	public static final int RESULTE_NO_USER =2;
			
	/*********************+**************以下是服务器发给终端的回应信息**************************************/
    /**服务器发给终端的数据类型*/
	/**表示成功*/
	public static final int E_S2M_RESPOND_RESULT_OK =21080;
	/**表示版本号为空*/
	public static final int E_S2M_RESPOND_NO_VERSION =34641;
	/**表示非法用户*/
	public static final int E_S2M_RESPOND_ILLEGAL_USER =34642;
	/**表示升级失败*/
	public static final int E_S2M_RESPOND_UPGRADE_FAILED =34643;
	
	
	
	/**验证模块返回的数据类型*/
	/**验证成功*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_OK =29782; 	
	/**授权信息无效*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_DISABLED_DEVICE =35123; 
    	/**录授权已到期*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_EXPIRED =35124; 
	/**授权码数已满*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_FULL =35125; 
   	/**授权已停用*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_DISABLE =35126; 
   	/**授权码非法*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL =35127; 
   	/**授权信息未审批*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_UNAUDITED =35128; 
   	/**操作超出授权地域*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_OUT_OF_AREA =35129; 
   	/**授权已启用*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ENABLE =35225; 
	/**验证产品类型不符合规则*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_PRODUCT_TYPE_NO_CONFORM  = 35121;	

	/**授权时间不符合规则*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_OUT_OF_TIME = 35141;
	/**授权系统类型不符合规则*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_OS_TYPE_NO_CONFORM  = 35122;
	/**升级超时*/
	public static final int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_UPGRADE_TIMEOUT  = 35140;
	
	
	/**离线验证成功*/
	public static final int E_AUTH_TIME_OK =29185;
	/**离线验证失败，超过当前使用期限*/
	public static final int E_AUTH_TIME_OUTDATE =28935;
	/**任务下载成功*/
	public static final int E_AUTH_GET_FILE_OK =29955;	
	/**验证码 离线信息成功*/
	public static final int E_AUTH_OFFLINE_OK = 28961;	
	/**验证码 离线信息失败*/
	public static final int E_AUTH_OFFLINE_FAILED = 28981;	
	
	/**验证码 信息成功*/
	public static final int E_AUTH_INFO_OK = 29702;	
	/**验证码 信息失败*/
	public static final int E_AUTH_INFO_FAILED = 29445;
	
	
	
	/**操作系统类型*/
	/**WINDOWS客户端*/
	public static final short E_OPER_SYS_TYPE_WINDOWS_PC = 1;	
	/**LINUX*/
	public static final short E_OPER_SYS_TYPE_LINUX = 2;	
	/**UNIX*/
	public static final short E_OPER_SYS_TYPE_UNIX = 3;	
	/**ANDROID*/
	public static final short E_OPER_SYS_TYPE_ANDROID = 4;
	/**IOS*/
	public static final short E_OPER_SYS_TYPE_IOS = 5;
	/**WINDOWS_PHONE*/
	public static final short E_OPER_SYS_TYPE_WINDOWS_PHONE = 6;	
	
	
	/**服务器的验证产品类型*/
	public static final int E_PRODUCT_ANDROID_MARINE = 243011; //android- 水军 ID
	/**
	 * Android IDs start with 24 and iOS IDs with 25. The same last three digits mark the same
	 * product on both, for example 243012 and 253012. Phone and tablet variants differ only in the
	 * third digit, as in 243014 and 244014.
	 */
	public static final int E_PRODUCT_ANDROID_VIKI = 243012; //android- VIKI ID
	public static final int E_PRODUCT_ANDROID_SIEGE = 243013; //android- 围城 ID
	public static final int E_PRODUCT_ANDROID_STALKER_PHONE = 243014; //android- stalker 手机 ID
	public static final int E_PRODUCT_ANDROID_RAVEN = 243015; //android- 乌鸦ID
	public static final int E_PRODUCT_ANDROID_MARINE_HUAWEI = 243018; //android-水军-华为 ID
	
	
	public static final int E_PRODUCT_ANDROID_STALKER_PAD = 244014; //android- stalker 平板 ID
	
	public static final int E_PRODUCT_IOS_MARINE = 253011; //ios- 水军 ID
	public static final int E_PRODUCT_IOS_VIKI = 253012; //ios- VIKI ID
	public static final int E_PRODUCT_IOS_STALKER_PHONE = 253014; //ios- stalker 手机 ID
	public static final int E_PRODUCT_IOS_RAVEN = 253015; //ios- 乌鸦ID
	public static final int E_PRODUCT_IOS_STALKER_PAD = 254014; //ios- stalker 平板 ID
	
		
	public static final int E_PRODUCT_IOS_CSERVER = 143016;
	
}
