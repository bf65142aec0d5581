/*
 * Builds the XML request bodies for the DL04 and XY01 to XY12 operations, each declared as GB2312.
 * Every builder fills the same envelope: a controlinfo block with the app version and device id
 * from DeviceUtils, dtype 2 and the operation code, then one param set (set_id 101) holding a
 * single row of numbered columns with param ids starting at 101101. Values are placed with
 * String.format in the order the columns appear, so each builder's argument order is its column
 * order. The returned string is what CustomerHttpClient.post sends after it inserts more device
 * data right behind the controlinfo tag.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;

import com.unicom.wopay.utils.DeviceUtils;

public class CreditRequestXMLBuild {
/**
 * Replaces the five XML special characters with entities so a value can sit inside element text.
 * The ampersand is replaced first, because replacing it later would turn the & of entities already
 * inserted into &amp;. Example: a<b&c becomes a<b&amp;c after the first step and a&lt;b&amp;c
 * after the second.
 */
private static String escapeXml(String value){
	// A null value passes through as null, which the %s of String.format then prints as the text
	// null.
	if(value==null){
		return null;
	}
	return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;").replace("'","&apos;");
}
/**
 * These operation codes go into the operation element, and each GetXML_XYnn method passes the code
 * with its own number as the first format argument.
 */
private static String BCODE_XY01="XY01";		// 请求注册人脸识别
private static String BCODE_XY02="XY02";		// 执行一致性检查
private static String BCODE_XY03="XY03";		// 确认开通
private static String BCODE_XY04="XY04";		// 查询用户设备状态
private static String BCODE_XY05="XY05";		// 用户终端JHXY信息上报
private static String BCODE_XY06="XY06";		// 获取用户JHXY信息
private static String BCODE_XY07="XY07";		// 获取引导页信息
private static String BCODE_XY08="XY08";		// 第三方人脸识别结果记录
private static String BCODE_XY09="XY09";		// 期刊订购终端确认
private static String BCODE_XY10="XY10";		// 期刊订阅查询
private static String BCODE_XY11="XY11";		// 获取活体检测令牌
private static String BCODE_XY12="XY12";		// 第三方人脸识别结果记录-新

/**
 * DL04 请求，第8列固定填入设备标识
 * @param context    	              上下文信息
 * @return
 */
public static String GetXML_DL04(Context context,String strType,String UserNumber,String IdCardNum,String PicUrl,String MobileLongitude,String MobileLatitude,String MobileUID,String DeviceID,String HeartBeatCount){
	// The operation is written literally as DL04, so the nine format slots take only the nine data
	// arguments. strType through MobileUID fill columns 1 to 7, DeviceID fills column 9 and
	// HeartBeatCount fills column 10. Column 8 gets DeviceUtils.getDeviceId, the same value as the
	// did element. Adding a %s without a matching argument makes String.format throw
	// MissingFormatArgumentException, while extra arguments are ignored.
	return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
			"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>DL04</operation></controlinfo><params sets=\"1\">"+
			"<param rows=\"1\" cols=\"10\" set_id=\"101\"><row rownum=\"1\">"+
			"<col colnum=\"1\" param_id =\"101101\">%s</col>"+
			"<col colnum=\"2\" param_id =\"101102\" >%s</col>"+
			"<col colnum=\"3\" param_id =\"101103\" >%s</col>"+
			"<col colnum=\"4\" param_id =\"101104\" >%s</col>"+
			"<col colnum=\"5\" param_id =\"101105\" >%s</col>"+
			"<col colnum=\"6\" param_id =\"101106\" >%s</col>"+
			"<col colnum=\"7\" param_id =\"101107\" >%s</col>"+
			"<col colnum=\"8\" param_id =\"101108\" >"+DeviceUtils.getDeviceId(context)+"</col>"+
			"<col colnum=\"9\" param_id =\"101109\" >%s</col>"+
			"<col colnum=\"10\" param_id =\"101110\" >%s</col>"+
			"</row></param></params></inputdatas>",strType,UserNumber, IdCardNum,PicUrl,MobileLongitude,MobileLatitude,MobileUID,DeviceID,HeartBeatCount);
			
}

/**
 * 请求注册人脸识别
 * @param context    	              上下文信息
 * @param UserNumber      用户号码        不超过11位   数字
 * @param IdCardNum       开户证件号码    不超过50位   数字 + 字母（大小写）
 * @return
 */
public static String GetXML_XY01(Context context,String UserNumber,String IdCardNum,String HeartBeatCount){
	// Four format slots: the first takes BCODE_XY01 for the operation element, then UserNumber,
	// IdCardNum and HeartBeatCount fill the three columns with param ids 101101 to 101103. Values
	// are inserted as given, without escaping, and a null one appears as the text null.
	return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
			"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
			"<param rows=\"1\" cols=\"3\" set_id=\"101\"><row rownum=\"1\">"+
			"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
			"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
			"<col colnum=\"2\" param_id =\"101103\">%s</col>"+
			"</row></param></params></inputdatas>",BCODE_XY01,UserNumber, IdCardNum,HeartBeatCount);
			
}

/**
 * 执行一致性检测
 * @param context       上下文信息
 * @param UserNumber       用户号码	不超过11位   数字
 * @param IdCardNum  开户证件号码	不超过50位   数字 + 字母（大小写）
 * @param PictId	图片标识
 * @return
 */
public static String GetXML_XY02(Context context,String UserNumber,String IdCardNum,String PictId,String HeartBeatCount){
	// Five slots: operation XY02, then UserNumber, IdCardNum, PictId and HeartBeatCount in columns
	// 1 to 4, with the cols attribute written as 4 to match that count.
	return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
			"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
			"<param rows=\"1\" cols=\"4\" set_id=\"101\"><row rownum=\"1\">"+
			"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
			"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
			"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
			"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
			"</row></param></params></inputdatas>",BCODE_XY02,UserNumber, IdCardNum,PictId,HeartBeatCount);
			
}

/**
 * 当一致性检查操作成功以后，用户点“确认开通”按钮，之后执行开通流程。
 * @param context       上下文信息
 * @param UserNumber       用户号码（不超过11位整数）	
 * @param IdCardNum       开户证件号码（不超过50位字符串，若不够该长度，前缀添0） 
 *                        （数字 + 字母大小写）	
 * @param provinceid      省标识 （2位整数）（见附页字典：省份定义接口的值）	
 * @return
 */
public static String GetXML_XY03(Context context,String UserNumber,String IdCardNum,String provinceid,String HeartBeatCount){
	// Same four-column layout as XY02, but provinceid goes into column 3 and HeartBeatCount into
	// column 4. For example, arguments u1, A1, 11, 5 give columns holding those four strings in
	// that order under operation XY03.
	return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
			"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
			"<param rows=\"1\" cols=\"4\" set_id=\"101\"><row rownum=\"1\">"+
			"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
			"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
			"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
			"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
			"</row></param></params></inputdatas>",BCODE_XY03,UserNumber, IdCardNum,provinceid,HeartBeatCount);
			
}

/**
 * Produces exactly the same text as GetXML_XY03 for the same arguments, including the XY03
 * operation code.
 */
public static String GetXML_XY03_2(Context context,String UserNumber,String IdCardNum,String provinceid,String HeartBeatCount){
		return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
				"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
				"<param rows=\"1\" cols=\"4\" set_id=\"101\"><row rownum=\"1\">"+
				"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
				"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
				"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
				"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
				"</row></param></params></inputdatas>",BCODE_XY03,UserNumber, IdCardNum,provinceid,HeartBeatCount);
		
	}

/**
 * 态查询接口
 * @param context       上下文信息
 * @param UserNumber       用户号码（不超过11位整数）	
 * @param IdCardNum        开户证件号码（不超过50位字符串，若不够该长度，前缀添0）（数字 + 字母大小写）	
 * @param provinceid       省标识 （2位整数）（见附页字典：省份定义接口的值）	
 * @return
 */
public static String GetXML_XY04(Context context,String UserNumber,String IdCardNum,String provinceid,String HeartBeatCount){
	// Same column order as XY03 (user number, id card, province, heartbeat) but sent under
	// operation XY04.
	return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
			"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
			"<param rows=\"1\" cols=\"4\" set_id=\"101\"><row rownum=\"1\">"+
			"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
			"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
			"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
			"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
	"</row></param></params></inputdatas>",BCODE_XY04,UserNumber, IdCardNum,provinceid,HeartBeatCount);
		
}

/** 用户终端JHXY信息上报
 * 
 * @param context       上下文信息
 * @param UserNumber       	用户号码（不超过11位整数）	
 * @param IdCardNum    开户证件号码（不超过50位字符串，若不够该长度，前缀添0）（数字 + 字母大小写）	
 * @param provinceid    省标识 （2位整数）（见附页字典：省份定义接口的值）	
 * @return  
 */
public static String GetXML_XY05(Context context,String UserNumber,String IdCardNum,String provinceid,String HeartBeatCount){
// The same four columns again, under operation XY05. Only the operation element tells these
// requests apart from XY03 and XY04 in the body sent.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"4\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
		"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY05,UserNumber, IdCardNum,provinceid,HeartBeatCount);
	
}

/**  获取用户JHXY信息
 * @param context       上下文信息
 * @param UserNumber       	用户号码（不超过11位整数）	
 * @param IdCardNum    开户证件号码（不超过50位字符串，若不够该长度，前缀添0）（数字 + 字母大小写）	
 * @return  
 */
public static String GetXML_XY06(Context context,String UserNumber,String IdCardNum,String HeartBeatCount){
// Three columns: UserNumber, IdCardNum and HeartBeatCount under operation XY06, so no province
// value is sent.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"3\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY06,UserNumber, IdCardNum,HeartBeatCount);
	
}

/**获取引导页信息
 * @param context       上下文信息
 * @param UserNumber       	用户号码（不超过11位整数）	
 * @param Version          当前APP的版本号	
 * @param OSVersion        操作系统版本	
 * @param Model			   手机型号	
 * @param APKName          当前APK的包名称	
 * @param APKChannel       当前APK安装的渠道号	
 * @param APKChannelName   当前APK安装的渠道名称	
 * @return  
 */
public static String GetXML_XY07(Context context,String UserNumber,String Version,String OSVersion,String Model,String APKName,String APKChannel,String APKChannelName){
// Eight slots: operation XY07, then seven columns in parameter order from UserNumber to
// APKChannelName. The Version argument goes into column 2 and is separate from the ver element,
// which always comes from DeviceUtils.getVersionName.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"7\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
		"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
		"<col colnum=\"5\" param_id =\"101105\">%s</col>"+
		"<col colnum=\"6\" param_id =\"101106\">%s</col>"+
		"<col colnum=\"7\" param_id =\"101107\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY07,UserNumber, Version,OSVersion,Model,APKName,APKChannel,APKChannelName);
	
}

/** 第三方人脸识别结果记录
 * @param context       上下文信息
 * @param UserNumber       	用户号码（不超过11位整数）	
 * @param IdCardNum          开户证件号码	
 * @param PictId        识别过程中的图片id
 * @return  
 */
public static String GetXML_XY08(Context context,String UserNumber,String IdCardNum,String PictId){
// Three columns (UserNumber, IdCardNum, PictId) under operation XY08; unlike most builders, this
// one sends no heartbeat count.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"3\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY08,UserNumber, IdCardNum,PictId);
	
}

/**
 * Eleven columns in parameter order from UserNumber to PublicationID, under operation XY09. This
 * is the only builder that passes every value through escapeXml, so free text such as a name or
 * address containing & or < still yields element text without raw markup characters. A null value
 * still prints as null because escapeXml returns null.
 */
public static String GetXML_XY09(Context context,String UserNumber,String IdCardNum,String Name,String AcceptArea,String AcceptAddress,String AcceptPhone,String PayMoney,String Period,String ExpressFee,String PayType,String PublicationID){
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"11\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
		"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
		"<col colnum=\"5\" param_id =\"101105\">%s</col>"+
		"<col colnum=\"6\" param_id =\"101106\">%s</col>"+
		"<col colnum=\"7\" param_id =\"101107\">%s</col>"+
		"<col colnum=\"8\" param_id =\"101108\">%s</col>"+
		"<col colnum=\"9\" param_id =\"101109\">%s</col>"+
		"<col colnum=\"10\" param_id =\"101110\">%s</col>"+
		"<col colnum=\"11\" param_id =\"101111\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY09,escapeXml(UserNumber), escapeXml(IdCardNum),escapeXml(Name),escapeXml(AcceptArea),escapeXml(AcceptAddress),escapeXml(AcceptPhone),escapeXml(PayMoney),escapeXml(Period),escapeXml(ExpressFee),escapeXml(PayType),escapeXml(PublicationID));
	
}

/**
 *  期刊订阅查询
 * @param context       上下文信息
 * @param UserNumber       	用户号码（不超过11位整数）	
 * @param IdCardNum          开户证件号码	
 * @param PublicationID        	期刊ID	
 * @param PageSize			
 * @param PageIndex			
 * @return  
 */
public static String GetXML_XY10(Context context,String UserNumber,String IdCardNum,String PublicationID,String PageSize,String PageIndex){
// Five columns: UserNumber, IdCardNum, PublicationID, PageSize and PageIndex. The page size and
// index are strings and go in without any numeric check here, so a value like abc is sent as it
// is.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"5\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
		"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
		"<col colnum=\"5\" param_id =\"101105\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY10,UserNumber, IdCardNum,PublicationID,PageSize,PageIndex);
	
}

/**
 * 获取活体检测令牌
 * @param context       上下文信息
 * @param UserNumber       	用户号码（不超过11位整数）	
 * @param IdCardNum          开户证件号码	
 * @param ImageId        图片在上个阶段产生的Id	
 * @return  
 */
public static String GetXML_XY11(Context context,String UserNumber,String IdCardNum,String ImageId){
// Three columns (UserNumber, IdCardNum, ImageId) under operation XY11, following the same pattern
// as XY08.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"3\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY11,UserNumber, IdCardNum,ImageId);
	
}

/**
 * 第三方人脸识别结果记录-新
 * @param context											上下文信息
 * @param UserNumber       											用户号码	
 * @param IdCardNum        											开户证件号码	
 * @param ImageId 											识别过程中的图片id
 * @param ServerImageInfo 											人证照片数据
 * @param FaceVariousInfo 											人脸多项数值(第三方)
 * @param CompareImageInfo 											对比照片数据
 * @param CompareFaceVariousInfo  									对比照片多项数值（第三方）																	
 * @param ResultConfidence 											置信度（第三方）
 * @param ImageBestInfo 										最佳照片数据(第三方）
 * @param ImageEnvInfo 										图片环境数据(第三方)
 * @return  
 */
public static String GetXML_XY12(Context context,String UserNumber,String IdCardNum,String ImageId,String ServerImageInfo,String FaceVariousInfo,String CompareImageInfo,String CompareFaceVariousInfo,String ResultConfidence,String ImageBestInfo,String ImageEnvInfo){
// Eleven slots: operation XY12, then ten columns in parameter order, from UserNumber in column 1
// to ImageEnvInfo in column 10. The image and face data strings are inserted verbatim, so whatever
// encoding the caller chose for them must already be usable as XML element text.
return String.format(" <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\" ?>"+
		"<inputdatas><controlinfo><ver>"+DeviceUtils.getVersionName(context)+"</ver><did>"+DeviceUtils.getDeviceId(context)+"</did><dtype>2</dtype><operation>%s</operation></controlinfo><params sets=\"1\">"+
		"<param rows=\"1\" cols=\"10\" set_id=\"101\"><row rownum=\"1\">"+
		"   <col colnum=\"1\" param_id =\"101101\">%s</col>"+
		"<col colnum=\"2\" param_id =\"101102\">%s</col>"+
		"<col colnum=\"3\" param_id =\"101103\">%s</col>"+
		"<col colnum=\"4\" param_id =\"101104\">%s</col>"+
		"<col colnum=\"5\" param_id =\"101105\">%s</col>"+
		"<col colnum=\"6\" param_id =\"101106\">%s</col>"+
		"<col colnum=\"7\" param_id =\"101107\">%s</col>"+
		"<col colnum=\"8\" param_id =\"101108\">%s</col>"+
		"<col colnum=\"9\" param_id =\"101109\">%s</col>"+
		"<col colnum=\"10\" param_id =\"101110\">%s</col>"+
"</row></param></params></inputdatas>",BCODE_XY12,UserNumber, IdCardNum,ImageId,ServerImageInfo,FaceVariousInfo,CompareImageInfo,CompareFaceVariousInfo,ResultConfidence,ImageBestInfo,ImageEnvInfo);
	
}

}
