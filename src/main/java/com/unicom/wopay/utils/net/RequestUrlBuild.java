/*
 * Builds the address of every server call the client makes. Each address joins a base for a named
 * module with a fixed path and, in most cases, an operation code in the query string. Nearly every
 * public builder calls getCfrontOrRounter, which only passes through to getUrl. getUrl reads the
 * base for a module name from the VerResourceDao table and falls back to IPANDPORT when no usable
 * row exists. The module name (C_FRONT, VER_ROUNTER, FINANCE_MODULE, SHOUT_FRONT or H5_MODULE)
 * decides which base is used, so two builders with the same path can still reach different hosts.
 * A few builders return fixed hosts and never touch the table, and nothing is cached, so each
 * result reflects the table as it stands at that call.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.databaseplugin.bean.VerResourceBean;
import com.unicom.wopay.utils.databaseplugin.dao.VerResourceDao;

import java.util.List;

/**
 * Every member is static and builders are called on the class itself. Each result depends only on
 * the module table reached through the Context and on the constants here, with one exception:
 * LITTLE_FUND is a public non-final field that any code can reassign.
 */
public class RequestUrlBuild {
	
	/**   
	 * 是否为生产url 
	 */
	public static final int IS_PRODUCTION = 1;

    /**
     * 是否为NFC版本 true:是 false:否
     */
	public static final boolean IS_NFC=false;

	/** 配置URL */
	private static VerResourceBean mVerResourceBean;

	/**   
	 * 前台老url模块名
	 */
	private final static String C_FRONT="cFront";
	/**   
	 * 前台通用路由地址
	 */
	private final static String VER_ROUNTER="verRounter";
	/**   
	 * 手厅前台url模块 
	 */
	private final static String SHOUT_FRONT="FinanceZoneService";
	/**   
	 * 基金相关url模块 
	 */
	private final static String FINANCE_MODULE = "wocaifu";
	
	/**
	 * getUrl_H5 looks up this module key and returns the stored base exactly as found, with no
	 * path added. The table row for this key therefore has to hold the whole page address.
	 */
	private final static String H5_MODULE = "FundH5HomePage";

    
    /**   
     * 话费充值相关url模块 
     */
	private final static String MOBILE_TOPUP = "MerchantAccess";

    /**
     * 日志标签
     */
    private static final String TAG = RequestUrlBuild.class.getSimpleName();

    /**   
     *@Description:前置IP端口
     */
    public static final String IPANDPORT = "http://203.0.113.10:8083";

    /**   
     *@Description:合作方对接IP
     */
    public static final String JICHENG_URL = "http://203.0.113.11:55362";
    
    static String aaa = "http://10.10.201.26:8080";
    
    /**********************************测试公共URL**************************************/
    private static String commonURL = "http://10.10.202.128:8080/wocaifu/wcfJJCSAction.action";

	 /** 基金超市相关url模块 */
	private final static String FINANCE_SUPER = FINANCE_MODULE + "/wcfJJCSAction.action"; 
	
    /** 虚拟账户的地址 */
    private static final String AUTHORISED_MANAGEMENT = "FinanceZoneService";
	
	/**
	 * @Description:根据模块名查询本地配置的地址，查不到时使用默认地址
	 */
	public static String getUrl(Context context, String module) {
		// The module name is logged before the lookup and the resolved base after it, both at
		// error level, so a log reader can pair each module with the address that was chosen for
		// it.
		MyLog.e(TAG, "getUrl.moduleName=" + module);
		// Starting from an empty string lets one emptiness test below cover both cases: no row was
		// found, or a row was found whose url is empty.
		String url = "";
		// A new DAO is built on every call and filtered on the "module" column. Because nothing is
		// kept between calls, a row that is added or changed is seen by the very next builder
		// call.
		List<VerResourceBean> list=new  VerResourceDao(context).query("module", module);
		// When several rows share one module name, only the first row in the returned list is used
		// and the others are ignored.
		if (list.size()>0) {
			 url=list.get(0).getUrl();
		}
		// TextUtils.isEmpty treats null and zero length alike, so a missing row, a null url and an
		// empty url all lead to the fallback. Example: with no row for "cFront", getUrl_BH01
		// returns IPANDPORT + "/payFront2/askAccount.action?operation=BH01".
		if(TextUtils.isEmpty(url)){
			url=IPANDPORT;
		}
		MyLog.e(TAG, "getUrl.moduleName=" + url);
		// IPANDPORT is a non-empty constant, so a normal return is never null or empty. Callers
		// can append a path to the result without checking it first.
		return url;
	}
	
    /**
     * 1、手机号码归属地查询
     * 
     * @return url
     */
    public static String getUrl_BH01(Context context) {
       // The path already holds a query string ("?operation=BH01"), so a caller adding more
       // parameters to the result must join them with "&", not "?". The same holds for every
       // builder whose path ends in an operation code.
       return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=BH01";
    }

    /**
     * 2、获取一级地址
     * 
     * @return url
     */
    public static String getUrl_BB01(Context context) {
        // Uses the VER_ROUNTER row, not C_FRONT, so this call can reach a different host from the
        // payFront2 builders even when both rows exist.
        String url = getCfrontOrRounter(context, VER_ROUNTER)
                + "/payfront_vercontrol/verControl.action?operation=BB01";
        return url;
    }

    /**
     * 3、获取二级地址
     * 
     * @return url
     */
    public static String getUrl_BB02(Context context) {//二级链接
        // No query string is added here, so this returns exactly the same text as getUrl_BB03 and
        // getUrl_BB04. Nothing in these methods tells those requests apart; that has to come from
        // outside them.
        return getCfrontOrRounter(context, VER_ROUNTER)
                + "/payfront_vercontrol/verControl.action";
    }

    /**
     * 4、重新请求客户端地址
     * 
     * @param context
     * @return url
     */
    public static String getUrl_BB03(Context context) {//二级链接
        // Returns the same string as getUrl_BB02: the VER_ROUNTER base followed by
        // "/payfront_vercontrol/verControl.action".
        return getCfrontOrRounter(context, VER_ROUNTER)
                + "/payfront_vercontrol/verControl.action";
    }

    /**    
     * @Description: 通用路由地址获取模块子地址  
     * @param context
     * @param url 模块名
     * @return String
     */    
    private static String getCfrontOrRounter(Context context, String url) {
        // The parameter called url holds a module name, not an address. Nothing is added to it, so
        // the result equals getUrl(context, url), including the IPANDPORT fallback and the table
        // lookup on every call.
        return getUrl(context, url);
    }
 

    /**
     * 11、店铺列表信息查询
     * 
     * @return url
     */
    public static String getUrl_DL03(Context context) {
    
        // Example: if the "cFront" row holds base B, this returns B +
        // "/payFront2/askAccount.action?operation=DL03". An empty or missing row makes B equal
        // IPANDPORT.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=DL03";
    }


    /**
     * 16、上传异常文件
     * 
     * @param context
     * @return url
     */
    public static String getUrl_BB04(Context context) {
        // Same text as getUrl_BB02 and getUrl_BB03, so the three differ only in the name the
        // caller uses.
        return getCfrontOrRounter(context, VER_ROUNTER)
                + "/payfront_vercontrol/verControl.action";
    }

    /**
     * 18、店铺通宝帐户余额查询
     */
    public static String getUrl_DL04(Context context) {

        // Returns the same string that ASK_DL04 builds. Each method runs its own table query, so
        // the two agree unless the table changes between the calls.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=DL04";

    }

    /**
     * Identical in result to getUrl_DL04: the C_FRONT base followed by the askAccount path with
     * operation DL04.
     */
    public static String ASK_DL04(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=DL04";
    }

    /**
     * 19、店铺联盟商列表查询
     * 
     * @param context
     * @return url
     */
    public static String getUrl_DL05(Context context) {

        // Follows the C_FRONT askAccount pattern. Only the operation code DL05 sets this address
        // apart from the other DL builders.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=DL05";
    }
    
    /**
     * Activity控制
     * 
     * @return url
     */
    public static String getUrl_BB05(Context context) {
        // Ends at versionLBS.action with no query string, unlike the verControl builders beside
        // it.
        return getCfrontOrRounter(context, VER_ROUNTER)
                + "/payfront_vercontrol/versionLBS.action";
    }

    /**
     * 手机检测
     * 
     * @return url
     */
    public static String ASK_BB06(Context context) {
        // Uses a third VER_ROUNTER action, versionUpdateNC.action, and fixes operation BB06 in the
        // query.
        String url = getCfrontOrRounter(context, VER_ROUNTER)
                + "/payfront_vercontrol/versionUpdateNC.action?operation=BB06";
        return url;
    }

    /***************************** 手机支付模块 *************************/
    /**
     * 余额支付验证码申请
     * 
     * @return url
     */
    public static String GetXML_YZM(Context context, String key) {
        // The key is joined verbatim as the last parameter, after "operation=YZM&key=". A null key
        // becomes the text "null" through Java string concatenation.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZM&key=" + key;
    }

    /**
     * @Description: 手机支付余额支付
     * @return String
     */
    public static String getUrl_YEZF01(Context context) {
        // YEZF01, YEZF03 and the other YEZF builders share the C_FRONT askAccount path and differ
        // only by operation code.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF01";
    }

    /**
     * @Description: 手机支付余额支付延迟查询
     * @return String
     */
    public static String getUrl_YEZF03(Context context) {
        // Example: with base B this yields B + "/payFront2/askAccount.action?operation=YEZF03".
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF03";
    }

    /**
     * @Description: 军人优惠子界面
     */
    public static String getUrl_YEZF04(Context context) {
        // Same pattern as the YEZF builders around it, with operation code YEZF04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF04";
    }

    /**
     * @Description: 生活优惠子界面
     */
    public static String getUrl_YEZF05(Context context) {
        // Same pattern, with operation code YEZF05.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF05";
    }

    /**
     * 推荐优惠
     * 
     * @return url
     */
    public static String getUrl_YEZF06(Context context) {
        // Switches the action to recommend.action while keeping the C_FRONT host. YEZF06 and
        // YEZF09 are the YEZF codes sent there.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/recommend.action?operation=YEZF06";
    }

    /**
     * 优惠查询
     * 
     * @return url
     */
    public static String getUrl_YEZF07(Context context) {
        // Returns to askAccount.action for YEZF07.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF07";
    }

    /**
     * 优惠券使用模块
     * 
     * @return url
     */
    public static String getUrl_YEZF08(Context context) {
        // askAccount.action with operation code YEZF08.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF08";
    }

    /**
     * 优惠流量
     * 
     * @return url
     */
    public static String getUrl_YEZF09(Context context) {
        // Like YEZF06, this code goes to recommend.action rather than askAccount.action.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/recommend.action?operation=YEZF09";
    }

    /**
     * 优惠流量订单查询
     * 
     * @return url
     */
    public static String getUrl_YEZF10(Context context) {
        // askAccount.action with operation code YEZF10.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF10";
    }

    /**
     * 优惠流量订单查询  这个货币符号
     * 
     * @return url
     */
    public static String getUrl_YEZF11(Context context) {
        // askAccount.action with operation code YEZF11.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YEZF11";
    }

    /**
     * The YZ04 to YZ11 builders share the C_FRONT askAccount path and differ only in the code
     * after "operation=".
     */
    public static String getUrl_YZ04(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ04";
    }

    /**
     * C_FRONT askAccount address with operation code YZ05.
     */
    public static String getUrl_YZ05(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ05";
    }

    /**
     * C_FRONT askAccount address with operation code YZ06.
     */
    public static String getUrl_YZ06(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ06";
    }

    /**
     * C_FRONT askAccount address with operation code YZ07.
     */
    public static String getUrl_YZ07(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ07";
    }

    /**
     * C_FRONT askAccount address with operation code YZ08.
     */
    public static String getUrl_YZ08(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ08";
    }

    /**
     * C_FRONT askAccount address with operation code YZ09.
     */
    public static String getUrl_YZ09(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ09";
    }

    /**
     * C_FRONT askAccount address with operation code YZ10.
     */
    public static String getUrl_YZ10(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ10";
    }

    /**
     * C_FRONT askAccount address with operation code YZ11.
     */
    public static String getUrl_YZ11(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=YZ11";
    }

    /***********************************充值卡模块 begin****************************************************/
	/*
	 * 手机充值卡充值
	 */
    public static String getUrl_PayFront(Context context) {
        // Ends at common.do with no query string, unlike the askAccount builders around it. Any
        // parameters are added by whatever uses this address.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/common.do";
    }

    /**
     * 充值卡支付 查询订单
     * 
     * @return url 微信支付完成后，请调用充值卡前台的“通过key查询订单状态" （opertion=CZ03）检查订单的正常状态
     */
    public static String getUrl_CZ03(Context context) {
        // Example: with base B this gives B + "/payFront2/askAccount.action?operation=CZ03".
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CZ03";
    }

    /**
     * 充值返回消息的 路由
     * 
     * @return url
     */
    public static String getUrl_CZ04(Context context) {
        // C_FRONT askAccount address with operation code CZ04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CZ04";
    }

    /**
     * 充值返回消息的 路由
     * 
     * @return url
     */
    public static String getUrl_CZ05(Context context) {
        // Same path as getUrl_CZ04, with CZ05 as the only difference.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CZ05";
    }
    
    /***********************************充值卡模块 end****************************************************/


    
    
    
    /*********************************流量节省模块 begin*****************************************************************************************************/
	/**
	 * 点击启动
	 */
    public static String getUrl_TS01(Context context) {
        // All TS builders share push.action under the C_FRONT host. Example: TS01 with base B
        // gives B + "/payFront2/push.action?operation=TS01".
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS01";
    }

	/**
	 * 开启/关闭 
	 */
    public static String getUrl_TS02(Context context) {
        // push.action with operation code TS02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS02";
    }

	/**
	 * 策略查询  
	 */
    public static String getUrl_TS03(Context context) {
        // push.action with operation code TS03.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS03";
    }

	/**
	 * 激活用户 
	 */
    public static String getUrl_TS04(Context context) {
        // push.action with operation code TS04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS04";
    }

	/**
	 * 流量统计查询 
	 */
    public static String getUrl_TS05(Context context) {
        // push.action with operation code TS05.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS05";
    }

	/**
	 * 查询流量套餐
	 */
    public static String getUrl_TS06(Context context) {
        // push.action with operation code TS06.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS06";
    }

	/**
	 * 流量统计查询 
	 */
    public static String getUrl_TS07(Context context) {
        // push.action with operation code TS07.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=TS07";
    }
    /**
     * 云流量 获取超链接
     * @param context
     * @return
     */
    public static String getMovie(Context context){
        // getMovie, getUrl_TB, getUrl_Movie and getUrl_CP all return the same text: the C_FRONT
        // base followed by "/payFront2/AssembleUrl2.action", with no query string.
        return getCfrontOrRounter(context, C_FRONT)+"/payFront2/AssembleUrl2.action";
    }

    /*********************************流量节省模块 end*****************************************************************************************************/
    
    
    /*********************************零售向企业向集团模块***************************************************************************************/

    /**
     * 缴费监控
     */
    public static String getUrl_SZ02(Context context) {
        // Also uses push.action on the C_FRONT host, with operation SZ02 in place of a TS code.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/push.action?operation=SZ02";
    }
    /*********************************零售向企业向集团模块 end***************************************************************************************/

    /*********************************充值记录模块 begin*************************************************************************/
    public static String getUrl_CX01(Context context) {
        // The CX builders below all follow this form: the C_FRONT base, then
        // "/payFront2/askAccount.action?operation=", then the code.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX01";
    }

    /*
	 * 查询话费支付记录
	 */
    public static String getUrl_CX03(Context context) {
        // askAccount.action with operation code CX03.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX03";
    }

    /**
     * askAccount.action with operation code CX05.
     */
    public static String getUrl_CX05(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX05";
    }

    /**
     * askAccount.action with operation code CX07.
     */
    public static String getUrl_CX07(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX07";
    }

    /**
     * askAccount.action with operation code CX12.
     */
    public static String getUrl_CX12(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX12";
    }

    /**
     * askAccount.action with operation code CX13.
     */
    public static String getUrl_CX13(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX13";
    }

    /**
     * askAccount.action with operation code CX15.
     */
    public static String getUrl_CX15(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX15";
    }

    /**
     * askAccount.action with operation code CX16.
     */
    public static String getUrl_CX16(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX16";
    }

    /**
     * askAccount.action with operation code CX17.
     */
    public static String getUrl_CX17(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX17";
    }

    /**
     * askAccount.action with operation code CX18.
     */
    public static String getUrl_CX18(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX18";
    }

    /**
     * askAccount.action with operation code CX19.
     */
    public static String getUrl_CX19(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX19";
    }

    /**
     * askAccount.action with operation code CX20.
     */
    public static String getUrl_CX20(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX20";
    }

    /**
     * askAccount.action with operation code CX21.
     */
    public static String getUrl_CX21(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX21";
    }

    /**
     * askAccount.action with operation code CX22.
     */
    public static String getUrl_CX22(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX22";
    }

    /**
     * askAccount.action with operation code CX23.
     */
    public static String getUrl_CX23(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CX23";
    }

    /**
     * Letter codes such as CXCZ are appended just like the numbered ones; only the text after
     * "operation=" changes.
     */
    public static String getUrl_CXCZ(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CXCZ";
    }

    /**
     * askAccount.action with operation code CXSS.
     */
    public static String getUrl_CXSS(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CXSS";
    }

    /**
     * askAccount.action with operation code CXTK.
     */
    public static String getUrl_CXTK(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CXTK";
    }

    /**
     * askAccount.action with operation code CXTX.
     */
    public static String getUrl_CXTX(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CXTX";
    }

    /**
     * askAccount.action with operation code CXZZ.
     */
    public static String getUrl_CXZZ(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=CXZZ";
    }

    /**
     * askAccount.action with operation code DFCX.
     */
    public static String getUrl_DFCX(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=DFCX";
    }
    /*********************************充值记录模块 end*************************************************************************/

    /*********************************话费支付 begin*************************************************************************/
    /*
	 * 查询话费支付记录
	 */
    public static String getUrl_SP01(Context context) {
        // The SP codes go to askProduct.action, not askAccount.action, on the C_FRONT host.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askProduct.action?operation=SP01";
    }

    /*
     * 话费支付验证码申请
     */
    public static String getUrl_SP02(Context context) {
        // askProduct.action with operation code SP02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askProduct.action?operation=SP02";
    }

    /**
     * Carries the same operation code as getUrl_SP02 but goes to askProductWebResp.action, so the
     * two differ only in the action name.
     */
    public static String getUrl_SP02_url(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askProductWebResp.action?operation=SP02";
    }
    
    /*
     * 客户协议接口
     */
    public static String getUrl_UserProtal(Context context) {
        // The query carries dataJson=YH instead of an operation code, and the address points to a
        // static HTML page under the C_FRONT base.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/commonAgreement/pages/wopay_common_agreenment.html?dataJson=YH";
    }

    /** 快捷支付协议 */
    public static String GetXML_ZHIFU_FAST(Context context) {
        // A static page with no query string; only the C_FRONT row decides its host.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/agreement/quick.html";
    }

    /** 服务协议 */
    public static String GetXML_ZHIFU_FUWU(Context context) {
        // A static page beside the one from GetXML_ZHIFU_FAST, differing only in the file name.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/agreement/service.html";
    }

    /** 注册协议 */
    public static String GetXML_ZHIFU_ZHUCE(Context context) {
        // A static page under the same agreement folder as the other two GetXML_ZHIFU builders.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/agreement/reg.html";
    }

    /**
     * 
     * 七、帮助信息获取地址
     * 
     * @param context
     * @return
     */
    public static String getHelpDoc(Context context) {

        // A static HTML list under helpdoc, with no query string.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/helpdoc/00List.html";
    }

    /*********************************话费支付 end**************************************************************************************************/



    /*****************************************账户充值 START***********************************************************/

    /*
     * 查询话费支付记录 取话费的url
     */
    public static String getUrl_KJCZ(Context context) {
        // Example: with base B this returns B + "/payFront2/askAccount.action?operation=KJCZ".
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ";
    }

    /**
     * 查询网银支付 获取订单号接口
     */
    public static String getUrl_KJCZ02(Context context) {
        // askAccount.action with operation code KJCZ02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ02";
    }

    /**
     * 查询网银消息处理
     */
    public static String getUrl_KJCZ03(Context context) {
        // askAccount.action with operation code KJCZ03.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ03";
    }

    /**
     * 查询充值回调方法 6.1功能：账户充值 操作标识：KJCZ04
     */
    public static String getUrl_KJCZ04(Context context) {
        // askAccount.action with operation code KJCZ04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ04";
    }

    /**
     * 6.1 功能：金币充值 操作标识：KJJB
     */
    public static String getUrl_KJJB(Context context) {
        // askAccount.action with operation code KJJB.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJJB";
    }

    /**
     * 6.2 功能：省流账户充值 操作标识：KJSZ01
     */
    public static String getUrl_KJSZ01(Context context) {
        // The KJSZ builders use the same C_FRONT askAccount path as the KJCZ ones; only the code
        // differs.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJSZ01";
    }

    /**
     * 6.2 功能：省流账户下单 操作标识：KJSZ02
     */
    public static String getUrl_KJSZ02(Context context) {
        // askAccount.action with operation code KJSZ02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJSZ02";
    }

    /**
     * 6.2功能：移动快捷支付 操作标识：KJSZ03
     */
    public static String getUrl_KJSZ03(Context context) {
        // askAccount.action with operation code KJSZ03.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJSZ03";
    }

    /*
     * 查询省流信息处理
     */
    public static String getUrl_KJSZ04(Context context) {
        // askAccount.action with operation code KJSZ04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJSZ04";
    }

    /**
     * 6.3功能：网银充值卡支付吗 操作标识：KJCZFK
     * 
     * @return url
     */
    public static String getUrl_KJCZFK(Context context) {
        // askAccount.action with operation code KJCZFK.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZFK";
    }

    /**
     * 功能:KJSMS 补发剩余交易短信 操作标识：6.4
     * 
     * @return url
     */
    public static String getUrl_KJSMS(Context context) {
        // askAccount.action with operation code KJSMS.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJSMS";
    }

    /**
     * 功能:KJCZ01 微信支付下单操作标识：6.1 refID
     * 
     * @return url
     */
    public static String getUrl_KJCZ01(Context context) {
        // askAccount.action with operation code KJCZ01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ01";
    }

    /**
     * 6.1功能：微信充话费下单操作标识：KJCZ05
     * 
     * @return url
     */
    public static String getUrl_KJCZ05(Context context) {
        // askAccount.action with operation code KJCZ05.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ05";
    }

    /**
     * 生成流量包土豪金channel_id
     * 
     * @return url
     */
    public static String getUrl_KJCZ06(Context context) {
        // askAccount.action with operation code KJCZ06.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ06";
    }

    /**
     * @Description: 6.1 功能：钱包充值 操作标识：KJCZ07
     * @return String
     */
    public static String getUrl_KJCZ07(Context context) {
        // askAccount.action with operation code KJCZ07.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ07";
    }

    /**
     * @Description: 6.1 功能：钱包充值 操作标识：KJCZ08
     * @return String
     */
    public static String getUrl_KJCZ08(Context context) {
        // askAccount.action with operation code KJCZ08.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ08";
    }

    /**
     * @Description: 6.1 功能：钱包单笔查询 操作标识：KJCZ09
     * @return String
     */
    public static String getUrl_KJCZ09(Context context) {
        // askAccount.action with operation code KJCZ09.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=KJCZ09";
    }

    /**
     * 手机支付九宫格url
     * 
     * @param context
     * @return
     */
    public static String getUrl_TB(Context context) {
        // Same text as getMovie, getUrl_Movie and getUrl_CP.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/AssembleUrl2.action";
    }

    /***************************** 账户充模块分割线 END *****************************************/

    /***************************** 商品模块分割线 *****************************************/

    /**    
     * @Description: 九宫格url
     * @param context
     * @return String
     */    
    public static String getUrl_Lashou(Context context) {
        // Goes to AssembleUrl.action, without the "2", which sets it apart from getUrl_TB and
        // getUrl_Movie.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/AssembleUrl.action";
    }

    /***************************** 商品模块分割线END *****************************************/


     /** 活动显示url **/
     public static String getUrl_Movie(Context context) {
         // getUrl_UHB delegates here, so both return the C_FRONT base followed by
         // AssembleUrl2.action.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/AssembleUrl2.action";
     }
     
         /*****************************手机支付子模块分隔符************************************************************************************/


     /**
      * @Description: 扫码帮助页面地址
      * @return String
      */
     public static String getUrl_scan_help(Context context) {
         // A static help page under saoMaHelp, with no query string.
         return getCfrontOrRounter(context, C_FRONT)
                  + "/payFront2/saoMaHelp/wopay_pay_helper_question_list.html";
     }

     /** 猫人入口 **/
     public static String getUrl_CP(Context context) {
         // Same address as getUrl_Movie; both run a separate lookup of the C_FRONT row.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/AssembleUrl2.action";
     }

     /** 优惠券-传道开卡跳转接口 **/
     public static String getUrl_CX10(Context context) {
         // Uses recommend.action rather than askAccount.action, even though the code begins with
         // CX like the record queries.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/recommend.action?operation=CX10";
     }
     



     /** 故障申告  补充登记接口*/
     public static String getUrl_Lottery_SuppleMentary(Context context) {
         // Ends at a JSP page, regUpdate.jsp, instead of an action.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/register/regUpdate.jsp";
     }
     
     /** 电子消费券 说明*/
     public static String getUrl_DZJGuid(Context context) {
         // A static page under docs/coupon on the C_FRONT host.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/docs/coupon/pages/wopay_no_elececard_publicity.html";
     }
     /** 电商 电子消费券 说明*/
     public static String getUrl_ECard(Context context) {
         // A static page under docs/dzj/jd on the C_FRONT host.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/docs/dzj/jd/wopay_jd_ecard_publicity.html";
     }
     /** 电商 电子消费券 规则*/
     public static String getUrl_ECard_rule(Context context) {
         // A static page in the same folder as getUrl_ECard.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/docs/dzj/jd/wopay_elevoucher_helper_doc.html";
     }

    /*****************************基金投资模块************************************************************************************/

     /**
      * @Description:98基金相关接口子地址 号段检测 JH01
      *
      * @return URL
      */
     public static String getUrl_JH01(Context context) {
     	// Although this sits with the fund builders, it uses the C_FRONT host and the payFront2
     	// askAccount path, not FINANCE_MODULE.
     	return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=JH01";
     }

     /**
      * @Description:98基金相关接口子地址 JH02
      *
      * @return URL
      */
     public static String ASK_JH02(Context context) {
     	// Goes to activeUser.action, an action no other builder here uses.
     	return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/activeUser.action?operation=JH02";
     }

     /** 固定地址 JHY01 */
     public static String getUrl_JHY01(Context context) {
         // Returns one fixed host, port and query, including jumpType=1. The Context is ignored,
         // so the module table has no effect on this address.
         return "http://front.example:55353/wocaifu/wcfAction.action?operation=JHY01&jumpType=1";
     }

     /**
      * @Description:98基金相关接口子地址 签约支付
      *
      * @return URL
      */
     public static String GetXML_XY01(Context context) {
         // GetXML_XY01 to GetXML_XY12 use "/payFront2/askAccount.action", while getUrl_XY01 to
         // getUrl_XY12 use "/payFront2/account/askAccount.action". The same code therefore reaches
         // a different path depending on which builder is called.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY01";
     }

     /**
      * @Description:98基金相关接口子地址 解约支付
      *
      * @return URL
      */
     public static String GetXML_XY02(Context context) {
         // C_FRONT askAccount address with operation code XY02.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY02";
     }

     /**
      * @Description:98基金相关接口子地址 查询支付签约解约申请
      *
      * @return URL
      */
     public static String GetXML_XY03(Context context) {
         // C_FRONT askAccount address with operation code XY03.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY03";
     }

     /**
      * @Description:98基金相关接口子地址 查询支付签约解约处理
      *
      * @return URL
      */
     public static String GetXML_XY04(Context context) {
         // C_FRONT askAccount address with operation code XY04.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY04";
     }

     /**
      * @Description:98基金相关接口子地址 签约支付宝支付
      *
      * @return URL
      */
     public static String GetXML_XY06(Context context) {
    	 // C_FRONT askAccount address with operation code XY06.
    	 return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY06";
     }

     /**
      * @Description:98基金相关接口子地址 解约支付宝支付
      *
      * @return URL
      */
     public static String GetXML_XY07(Context context) {
         // C_FRONT askAccount address with operation code XY07.
         return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY07";
     }

     /**
      * @Description:98基金相关接口子地址 查询支付宝支付签约解约申请
      *
      * @return URL
      */
     public static String GetXML_XY08(Context context) {
    	 // C_FRONT askAccount address with operation code XY08.
    	 return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY08";
     }

     /**
      * Same form as the GetXML_XY builders above, with operation code XY09.
      */
     public static String GetXML_XY09(Context context) {
    	 return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY09";
     }

     /**
      * Same form, with operation code XY10.
      */
     public static String GetXML_XY10(Context context) {
    	 return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY10";
     }

     /**
      * Same form, with operation code XY11.
      */
     public static String GetXML_XY11(Context context) {
    	 return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY11";
     }

     /**
      * Same form, with operation code XY12.
      */
     public static String GetXML_XY12(Context context) {
    	 return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=XY12";
     }

     /**
      * @Description:98基金相关接口子地址 虚拟账户资金处理
      *
      * @return URL
      */
     public static String GetURL_YZA01(Context context) {
    	 // The prefix from getFinanceUrl ends in "operation=", so only the bare code is appended.
    	 // Example: with the "wocaifu" row holding base B, this returns B +
    	 // "/wocaifu/wcf3Action.action?operation=YZA01".
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "YZA01";
     }

     /**
      * @Description:98基金相关接口子地址 虚拟账户资金交易查询
      *
      * @return URL
      */
     public static String GetURL_YZA02(Context context) {

    	 // Built from the same FINANCE_MODULE base and wcf3Action prefix as GetURL_YZA01.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "YZA02";

     }

     public static String GetURL_CXB09(Context context) {
    	 // LITTLE_FUND currently holds the same prefix that getFinanceUrl returns, so this yields
    	 // the base + "/wocaifu/wcf3Action.action?operation=CXB09". Reassigning LITTLE_FUND would
    	 // change this address but none of the getFinanceUrl ones.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB09";
     }

     public static String GetXML_YZA03(Context context) {
    	 // Uses the fixed getFinanceUrl prefix, so reassigning LITTLE_FUND does not affect it.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "YZA03";
     }

     /** 基金超市相关接口   */
     public static String GetURL_JJCSDQ23(Context context) {
         // No operation parameter is added; the address ends at wcfJJCSAction.action, the same
         // path the JJCS builders extend with a query.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + "/wocaifu/wcfJJCSAction.action";
     }


   
     /*****************************资金端基金相关模块************************************************************************************/

     /** 认购申请监控 */
     public static String GetURL_CXA05(Context context) {
    	 // Example: with base B this returns B + "/wocaifu/wcf3Action.action?operation=CXA05".
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "CXA05";
     }

     /**===========基金流水查询：数据格式是XML，与微信相同=====**/
     public static String GetXML_CXA01(Context context) {

    	 // FINANCE_MODULE host plus the getFinanceUrl prefix and operation code CXA01.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "CXA01";

     }

     /** 基金提现申请 */
     public static String GetXML_CXA06(Context context) {

    	 // FINANCE_MODULE host plus the getFinanceUrl prefix and operation code CXA06.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "CXA06";

     }
     /** 基金分红申请 */
     public static String GetXML_CXA03(Context context) {

    	 // FINANCE_MODULE host plus the getFinanceUrl prefix and operation code CXA03.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "CXA03";
     }

     /** 基金交易详情页地址 */
     public static String GetXML_CXA02(Context context) {

    	 // FINANCE_MODULE host plus the getFinanceUrl prefix and operation code CXA02.
    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "CXA02";

     }
     /**
      * Same form as the other CXA builders, with operation code CXA04.
      */
     public static String GetXML_CXA04(Context context) {

    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "CXA04";

     }

     /**
      * Reads LITTLE_FUND at call time, so it reflects whatever value that public field holds at
      * that moment.
      */
     public static String GetURL_SGB01(Context context) {

    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "SGB01";

     }

     /**
      * Built from the LITTLE_FUND prefix, with operation code SGB02.
      */
     public static String GetURL_SGB02(Context context) {

    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "SGB02";

     }

     /**
      * Built from the LITTLE_FUND prefix, with operation code SHB01.
      */
     public static String GetURL_SHB01(Context context) {

    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "SHB01";

     }

     /**
      * Built from the LITTLE_FUND prefix, with operation code KBB01.
      */
     public static String GetURL_KBB01(Context context) {

    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "KBB01";

     }

     /**
      * Uses the fixed getFinanceUrl prefix, not LITTLE_FUND, although it sits among the
      * LITTLE_FUND builders.
      */
     public static String GetURL_DXA01(Context context) {

    	 return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "DXA01";
     }

     /** 小基金签约状态查询 */
     public static String GetUrl_CXB01(Context context) {
         // Built from the LITTLE_FUND prefix, with operation code CXB01.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND+"CXB01";
     }
     /** 小基金销户部分 */
     public static String GetURL_CXB02(Context context) {
         // Built from the LITTLE_FUND prefix, with operation code CXB02.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND +"CXB02";
     }
     /**
      * Built from the LITTLE_FUND prefix, with operation code CXB03.
      */
     public static String GetURL_CXB03(Context context) {

         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB03";

     }
     /**
      * Built from the LITTLE_FUND prefix, with operation code CXB04.
      */
     public static String GetURL_CXB04(Context context) {

         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB04";

     }
     /** 小基金申请提现 */
     public static String GetURL_CXB05(Context context) {

         // Built from the LITTLE_FUND prefix, with operation code CXB05.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB05";

     }

     /** 小基金充值处理 */
     public static String GetURL_CXB06(Context context) {

         // Built from the LITTLE_FUND prefix, with operation code CXB06.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB06";

     }

     /**
      * Built from the LITTLE_FUND prefix, with operation code CXB07.
      */
     public static String GetURL_CXB07(Context context) {

         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB07";

     }

     /**
      * Built from the LITTLE_FUND prefix, with operation code CXB08.
      */
     public static String GetURL_CXB08(Context context) {

         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXB08";

     }


     /**
      * Uses the fixed getFinanceUrl prefix, with operation code DXA02.
      */
     public static String GetURL_DXA02(Context context) {

         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "DXA02";

     }

     /**
      * Uses the fixed getFinanceUrl prefix, with operation code JSA01.
      */
     public static String GetURL_JSA01(Context context) {

         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + getFinanceUrl() + "JSA01";

     }
     /** 小基金持仓查询 */
     public static String GetURL_CXHB01(Context context) {

         // Built from the LITTLE_FUND prefix, with operation code CXHB01.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXHB01";

     }
     /** 小基金帐户查询 */
     public static String GetURL_CXHB02(Context context) {

         // Built from the LITTLE_FUND prefix, with operation code CXHB02.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "CXHB02";

     }
     /** 小基金协议签约申请 */
     public static String GetURL_QYB01(Context context) {

         // Built from the LITTLE_FUND prefix, with operation code QYB01.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "QYB01";

     }
     /** 小基金下单处理 */
     public static String GetURL_QYB02(Context context) {

         // Built from the LITTLE_FUND prefix, with operation code QYB02.
         return getCfrontOrRounter(context, FINANCE_MODULE)
                 + LITTLE_FUND + "QYB02";

     }

     /**意外险定制独立网页 */
     public static String GetURL_YYWB01(Context context,String baseUrl,String urlType,String IdNo,
                                        String userName,String accountBalance,String valueEnddate,String productCode) {
        // Ignores the Context and the table and starts from the caller's baseUrl, adding "?" and
        // six parameters in a fixed order. Values are joined verbatim, and a null becomes "null".
        // Example: baseUrl "p" with urlType "1" starts as "p?urlType=1&IdNo=". Because "?" is
        // always added, baseUrl must not already contain a query string.
        return baseUrl+"?urlType="+urlType+"&IdNo="+IdNo+"&userName="+userName+"&accountBalance="
                +accountBalance+"&valueEnddate="+valueEnddate+"&productCode="+productCode;
    }

     /***********************************资金端基金相关模块end*************************************/

     /**
      * @Description：基金公司和基金的url路径特殊化
      * @return String
      */
     private static String getFinanceUrl() {
         // Returns the same text that LITTLE_FUND starts with, but as a method result, so it
         // cannot be changed at run time. Its trailing "operation=" means callers append only the
         // bare code.
         return "/wocaifu/wcf3Action.action?operation=";
     }

     /** 小基金接口路径前缀 */
     public static String LITTLE_FUND = "/wocaifu/wcf3Action.action?operation=";

     /**
      * @Description：统一路由地址请求接口
      * @return String
      */
     public static String getNewVerRounteUrl(Context context) {
         // Joins the fixed host from getVerRounterUrl with router.action. The Context is unused,
         // so the VER_ROUNTER table row never changes this address.
         return getVerRounterUrl()+"/payfront_vercontrol/router.action";
     }
     /**
      * @Description: 配置资源路径
      * @return 资源路径
      */
    public static String getVerRounterUrl() {
         // A fixed literal; neither the module table nor the Context affects it.
         return "https://front.example:55363";
     }

     public static String getWithdrawDescription(Context c) {
         // Calls getUrl directly rather than through getCfrontOrRounter. The result is the same,
         // because getCfrontOrRounter only delegates.
         return getUrl(c, C_FRONT)+"/payFront2/docs/withdraw/withdraw.html";

     }

     /**
      * C_FRONT base plus a static page under docs/update_rule.
      */
     public static String getUpdateRule(Context c) {
         return getUrl(c, C_FRONT)+"/payFront2/docs/update_rule/update_rule.html";
     }

     /**
      * C_FRONT base plus a static page under docs/identity_rules.
      */
     public static String getIdentityRule(Context c) {
         return getUrl(c, C_FRONT)+"/payFront2/docs/identity_rules/identity_rules.html";
     }

     /**
      * C_FRONT base plus a static page under docs/nameIdRule.
      */
     public static String getNameIdRule(Context c) {
         return getUrl(c, C_FRONT)+"/payFront2/docs/nameIdRule/nameIdRule.html";
     }

     public static String getMoneyDetailURL(Context c) {
         // C_FRONT base plus a static page under docs/account_limit_intro.
         return getUrl(c, C_FRONT)+"/payFront2/docs/account_limit_intro/account_limit_intro.html";
     }
     
     /***************************基金H5页面*******************************************/
     /*
      * 基金H5首页地址
      */
     public static String getUrl_H5(Context context) {
         // Returns only the base found for H5_MODULE. With no usable row, the caller receives
         // IPANDPORT itself.
         return getUrl(context, H5_MODULE);
     }
     /**
      * @Description: 测试支持mammonH5页面
      * @return string
      */
     public static String getUrl_MammonH5(Context context,String url) { 
         // Looks up the row keyed by an empty module name and appends the caller's url with no
         // separator. The url must therefore supply any slash the base lacks; with no matching row
         // the result is IPANDPORT + url.
         return getCfrontOrRounter(context, "") + url ;
     }

    // ******************用户注册 80接口 */
    /** 注册获取手机验证码 */
    public static String getUrl_MM02(Context context) {
    	// MM02 goes to "/payFront2/askAccount.action", while MM04 through MM18 go to
    	// "/payFront2/account/askAccount.action".
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=MM02";
    }

    /** 用户注册提交资料 */
    public static String getUrl_MM04(Context context) {
    	// Example: with base B this returns B +
    	// "/payFront2/account/askAccount.action?operation=MM04".
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM04";
    }

    /** 重置密码 */
    public static String getUrl_MM05(Context context) {
    	// account/askAccount.action with operation code MM05.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM05";
    }

    /** 用户登录 */
    public static String getUrl_MM06(Context context) {
    	// account/askAccount.action with operation code MM06.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM06";
    }

    /** 用户登出 */
    public static String getUrl_MM07(Context context) {
        // account/askAccount.action with operation code MM07.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM07";
    }

    /** 获取网页token */
    public static String getUrl_MM08(Context context) {
    	// account/askAccount.action with operation code MM08.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM08";
    }

    /** 用户信息获取 */
    public static String getUrl_MM09(Context context) {
    	// account/askAccount.action with operation code MM09.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM09";
    }

    /** 第三方账户登录 */
    public static String getUrl_MM10(Context context) {
    	// account/askAccount.action with operation code MM10.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM10";
    }

    /** 第三方开户确认 */
    public static String getUrl_MM12(Context context) {
    	// account/askAccount.action with operation code MM12.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM12";
    }

    /** 银行卡绑定 */
    public static String getUrl_MM13(Context context) {
    	// account/askAccount.action with operation code MM13.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM13";
    }

    /** 设置风险测评结果 */
    public static String getUrl_MM14(Context context) {
    	// account/askAccount.action with operation code MM14.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM14";
    }
    
    /** 邀请好友下载客户端 */
    public static String getUrl_MM15(Context context) {
    	// account/askAccount.action with operation code MM15.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM15";
    }

    /** 查询邀请码 */
    public static String getUrl_MM16(Context context) {
    	// account/askAccount.action with operation code MM16.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM16";
    }

    /** 记录邀请码 */
    public static String getUrl_MM17(Context context) {
    	// account/askAccount.action with operation code MM17.
    	return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM17";
    }

    /** 好友邀请查询 */
    public static String getUrl_MM18(Context context) {
        // account/askAccount.action with operation code MM18.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MM18";
    }

    /**
     * Same account/askAccount path as the MM builders, with the two-letter code MB.
     */
    public static String getUrl_MB(Context context) {
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=MB";
    }

    public static String getUrl_RZ02(Context context) {
        // Goes to askImage.action, an action no other builder here uses.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askImage.action?operation=RZ02";
    }

    public static String getUrl_RZ03(Context context) {
        // Back on the plain askAccount path, not the account subfolder.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=RZ03";
    }

    public static String getUrl_TX01(Context context) {
        // The TX builders use the account subfolder path; only the code changes.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=TX01";
    }

    public static String getUrl_TX02(Context context) {
        // account/askAccount.action with operation code TX02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=TX02";
    }

    public static String getUrl_TX03(Context context) {
        // account/askAccount.action with operation code TX03.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=TX03";
    }

    public static String getUrl_TX04(Context context) {
        // account/askAccount.action with operation code TX04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=TX04";
    }

    public static String getUrl_TX05(Context context) {
        // account/askAccount.action with operation code TX05.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=TX05";
    }

    public static String getUrl_TX06(Context context) {
        // account/askAccount.action with operation code TX06.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=TX06";
    }

    public static String getUrl_XY01(Context context) {
        // Same code as GetXML_XY01 but under the account subfolder. Example: base B gives B +
        // "/payFront2/account/askAccount.action?operation=XY01".
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY01";
    }

    public static String getUrl_XY02(Context context) {
        // account subfolder path with operation code XY02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY02";
    }

    public static String getUrl_XY03(Context context) {
        // account subfolder path with operation code XY03.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY03";
    }

    public static String getUrl_XY04(Context context) {
        // account subfolder path with operation code XY04.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY04";
    }

    public static String getUrl_XY05(Context context) {
        // account subfolder path with operation code XY05.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY05";
    }

    public static String getUrl_XY06(Context context) {
        // account subfolder path with operation code XY06.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY06";
    }

    public static String getUrl_XY07(Context context) {
        // account subfolder path with operation code XY07.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY07";
    }

    public static String getUrl_XY08(Context context) {
        // account subfolder path with operation code XY08.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY08";
    }

    public static String getUrl_XY09(Context context) {
        // account subfolder path with operation code XY09.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY09";
    }

    public static String getUrl_XY10(Context context) {
        // account subfolder path with operation code XY10.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY10";
    }

    public static String getUrl_XY11(Context context) {
        // account subfolder path with operation code XY11.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY11";
    }

    public static String getUrl_XY12(Context context) {
        // account subfolder path with operation code XY12.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/account/askAccount.action?operation=XY12";
    }

    /**
     * 评级专区接口
     */
    public static String getUrl_DC02(Context context) {
        // The C_FRONT askAccount path with operation code DC02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=DC02";
    }

    /**
     * 零钱包URL
     */
    public static String getUrl_ZHCX01(Context context) {
        // The host comes from the C_FRONT row while the path is "/wocaifu/wcfAction.action". This
        // differs from the FINANCE_MODULE builders, which use wcf3Action or wcfJJCSAction.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=ZHCX01";
    }

    public static String getUrl_ZHCX(Context context) {
        // Returns to the payFront2 askAccount path for ZHCX, even though ZHCX01 above uses
        // wcfAction.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=ZHCX";
    }

    public static String getUrl_JBK01(Context context) {
        // Same C_FRONT host and wcfAction path as getUrl_ZHCX01, with operation code JBK01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JBK01";
    }

    public static String getUrl_JBK02(Context context) {
        // C_FRONT host and wcfAction path, with operation code JBK02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JBK02";
    }

    public static String getUrl_JCX01(Context context) {
        // C_FRONT host and wcfAction path, with operation code JCX01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JCX01";
    }

    public static String getUrl_JCX02(Context context) {
        // C_FRONT host and wcfAction path, with operation code JCX02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JCX02";
    }

    public static String getUrl_JSG01(Context context) {
        // C_FRONT host and wcfAction path, with operation code JSG01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JSG01";
    }

    public static String getUrl_JSG02(Context context) {
        // C_FRONT host and wcfAction path, with operation code JSG02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JSG02";
    }

    public static String getUrl_JSQ01(Context context) {
        // C_FRONT host and wcfAction path, with operation code JSQ01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JSQ01";
    }

    public static String getUrl_JSY01(Context context) {
        // C_FRONT host and wcfAction path, with operation code JSY01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=JSY01";
    }

    public static String getUrl_YCX01(Context context) {
        // C_FRONT host and wcfAction path, with operation code YCX01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=YCX01";
    }

    public static String getUrl_YCX02(Context context) {
        // C_FRONT host and wcfAction path, with operation code YCX02.
        return getCfrontOrRounter(context, C_FRONT)
                + "/wocaifu/wcfAction.action?operation=YCX02";
    }

    public static String getUrl_ZHT01(Context context) {
        // The SHOUT_FRONT key and the first path segment are the same word, so with base B the
        // result is B + "/FinanceZoneService/ZhtService.action?operation=ZHT01".
        return getCfrontOrRounter(context, SHOUT_FRONT)
                + "/FinanceZoneService/ZhtService.action?operation=ZHT01";
    }

    public static String getUrl_ZHT02(Context context) {
        // Takes its host from the SHOUT_FRONT row but uses the payFront2 askAccount path, mixing
        // the two patterns.
        return getCfrontOrRounter(context, SHOUT_FRONT)
                + "/payFront2/askAccount.action?operation=ZHT02";
    }

    public static String getUrl_ZHT03(Context context) {
        // Same mix as ZHT02: SHOUT_FRONT host with the payFront2 askAccount path.
        return getCfrontOrRounter(context, SHOUT_FRONT)
                + "/payFront2/askAccount.action?operation=ZHT03";
    }

    public static String getUrl_ZHT04(Context context) {
        // Uses the ZhtService path again, like ZHT01.
        return getCfrontOrRounter(context, SHOUT_FRONT)
                + "/FinanceZoneService/ZhtService.action?operation=ZHT04";
    }

    public static String getUrl_ZHT05(Context context) {
        // Unlike the other ZHT builders, this one takes its host from the C_FRONT row.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=ZHT05";
    }

    public static String getUrl_ZZ01(Context context) {
        // The C_FRONT askAccount path with operation code ZZ01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=ZZ01";
    }

    /**
     * 查询交易详情
     */
    public static String getUrl_JY03(Context context) {
        // Uses askProduct.action, like the SP builders.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askProduct.action?operation=JY03";
    }

    /**
     * 基金统一接口
     * @param context
     * @return
     */
    public static String getUrl_JJCS01(Context context) {
        // FINANCE_SUPER has no leading slash, so "/" is put in front of it. Example: base B gives
        // B + "/wocaifu/wcfJJCSAction.action?operation=JJCS01", the path that GetURL_JJCSDQ23
        // returns without a query.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS01";
    }
    /**
     * 基金T+0常规赎回注册
     */
    public static String getUrl_JJCS02(Context context) {
        // FINANCE_SUPER path with operation code JJCS02.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS02";
    }
    /**
     * 风险承受能力测评
     */
    public static String getUrl_JJCS03(Context context) {
        // FINANCE_SUPER path with operation code JJCS03.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS03";
    }
    /**
     * 查询基金谐音
     */
    public static String getUrl_JJCS04(Context context) {
        // FINANCE_SUPER path with operation code JJCS04.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS04";
    }
    /**
     * 全部基金统一接口
     */
    public static String getUrl_JJCS05(Context context) {
        // FINANCE_SUPER path with operation code JJCS05.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS05";
    }
    /**
     * 认购申请接口
     */
    public static String getUrl_JJCS06(Context context) {
        // FINANCE_SUPER path with operation code JJCS06.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS06";
    }
    /**
     * 持仓信息查询接口
     */
    public static String getUrl_JJCS07(Context context) {
        // FINANCE_SUPER path with operation code JJCS07.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS07";
    }
    /**
     *最近交易监控接口
     */
    public static String getUrl_JJCS08(Context context) {
        // FINANCE_SUPER path with operation code JJCS08.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS08";
    }
    /**
     * 最近交易接口
     */
    public static String getUrl_JJCS09(Context context) {
        // FINANCE_SUPER path with operation code JJCS09.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS09";
    }
    /**
     * 提现申请接口
     */
    public static String getUrl_JJCS10(Context context) {
        // FINANCE_SUPER path with operation code JJCS10.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS10";
    }
    /**
     * 基金账户撤单接口
     */
    public static String getUrl_JJCS11(Context context) {
        // FINANCE_SUPER path with operation code JJCS11.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS11";
    }
    /**
     * 签约协议猫人前置
     */
    public static String getUrl_JJCS12(Context context) {
        // FINANCE_SUPER path with operation code JJCS12.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS12";
    }
    /**
     * 协议签约接口
     */
    public static String getUrl_JJCS13(Context context) {
        // FINANCE_SUPER path with operation code JJCS13.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS13";
    }
    /**
     * 协议签约查询接口
     */
    public static String getUrl_JJCS14(Context context) {
        // FINANCE_SUPER path with operation code JJCS14.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS14";
    }
    /**
     * 基金明细查询
     */
    public static String getUrl_JJCS15(Context context) {
        // FINANCE_SUPER path with operation code JJCS15.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS15";
    }
    /**
     * 资金账户查询接口
     */
    public static String getUrl_JJCS16(Context context) {
        // FINANCE_SUPER path with operation code JJCS16.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS16";
    }
    /**
     * 历史交易监控接口
     */
    public static String getUrl_JJCS17(Context context) {
        // FINANCE_SUPER path with operation code JJCS17.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS17";
    }
    /**
     * 历史交易查询接口
     */
    public static String getUrl_JJCS18(Context context) {
        // FINANCE_SUPER path with operation code JJCS18.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS18";
    }
    /**
     * 过滤接口
     */
    public static String getUrl_JJCSDQ19(Context context) {
        // The code carries a "DQ" infix unlike its neighbours, and it is appended exactly as
        // written.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCSDQ19";
    }
    /**
     * 过滤接口（全部基金）
     */
    public static String getUrl_JJCSDQ20(Context context) {
        // FINANCE_SUPER path with operation code JJCSDQ20.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCSDQ20";
    }
    /**
     * 分红接口
     */
    public static String getUrl_JJCSDQ21(Context context) {
        // FINANCE_SUPER path with operation code JJCSDQ21.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCSDQ21";
    }
    /**
     * 赎回申请
     */
    public static String getUrl_JJCSDQ22(Context context) {
        // FINANCE_SUPER path with operation code JJCSDQ22.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCSDQ22";
    }
    /**
     * 转售申请
     */
    public static String getUrl_JJCS23(Context context) {
        // Sends operation JJCS23, without "DQ". It shares its path with GetURL_JJCSDQ23, whose
        // address has no query at all.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/" + FINANCE_SUPER + "?operation=JJCS23";
    }
    /**
     * 91确认
     */
    public static String getUrl_FK01(Context context) {
        // The C_FRONT askAccount path with operation code FK01.
        return getCfrontOrRounter(context, C_FRONT)
                + "/payFront2/askAccount.action?operation=FK01";
    }

    /**
     * 安全认证中心接口获取
     */
    public static String getSysminiUrl() {
        // A fixed literal with no Context parameter, so it never reads the module table.
        return "https://sso.example/symini";
    }
    /**
     * 安全认证中心接口获取
     */
    public static String getSysminiDomainUrl() {
        // The same fixed host as getSysminiUrl, extended by "/servlet/assertion".
        return "https://sso.example/symini/servlet/assertion";
    }

    /**
     * 获取基金渠道搜索
     */
    public static String getUrl_COMMEN07(Context c) {
        // Spells the wcfJJCSAction path as a literal with its own leading slash instead of using
        // FINANCE_SUPER. The resulting path matches the JJCS builders.
        return getCfrontOrRounter(c, FINANCE_MODULE)
                + "/wocaifu/wcfJJCSAction.action?operation=COMMEN07";
    }

    /********************** 还熊币 ****************************/
    /**
     * 获取微信支付界面接口
     */
    public static String getUrl_UHB(Context context) {
        // Delegates to getUrl_Movie, so the result is the C_FRONT base followed by
        // "/payFront2/AssembleUrl2.action".
        return getUrl_Movie(context);
    }

    /**
     * 获取风险评测结果接口
     */
    public static String getUrl_FinanceRisk(Context context) {
        // A static HTML page under newJiJin on the FINANCE_MODULE host.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/wocaifu/newJiJin/wopay_foundation_riskeval.html";
    }

    /***************************** 基金风险测评地址 **********************/
    public static String getUrl_MinSHengRisk(Context context) {
        // The page beside getUrl_FinanceRisk, differing only by the "_ms" suffix in the file name.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/wocaifu/newJiJin/wopay_foundation_riskeval_ms.html";
    }

    /***************************** 逸云宝项目 START **********************/
    /** 逸云宝开户流水查询 */
    public static String getUrl_YX01(Context context) {
        // Takes its host from the FINANCE_MODULE row but uses the payFront2
        // account/askManage.action path.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + "/payFront2/account/askManage.action?operation=YX01";
    }

    /*****************************手机支付子模块分隔符************************************************************************************/

    /**
     * @Description: 代金卷请求类地址 DZJ01
     * @return String
     */
    public static String getUrl_DZJ01(Context context) {
        // The DZJ builders share the C_FRONT askAccount path. Example: base B gives B +
        // "/payFront2/askAccount.action?operation=DZJ01".
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ01";
    }

    /**
     * @Description: 代金卷请求类地址 DZJ02
     * @return String
     */
    public static String getUrl_DZJ02(Context context) {
        // askAccount.action with operation code DZJ02.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ02";
    }

    /**
     * @Description: 代金卷请求类地址 DZJ03
     * @return String
     */
    public static String getUrl_DZJ03(Context context) {
        // askAccount.action with operation code DZJ03.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ03";
    }

    /**
     * @Description: 代金卷请求类地址 DZJ04
     * @return String
     */
    public static String getUrl_DZJ04(Context context) {
        // askAccount.action with operation code DZJ04.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ04";
    }

    /**
     * @Description: 代金卷请求类地址 DZJ05
     * @return String
     */
    public static String getUrl_DZJ05(Context context) {
        // askAccount.action with operation code DZJ05.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ05";
    }

    /**
     * @Description: 代金卷请求类地址 DZJ06
     * @return String
     */
    public static String getUrl_DZJ06(Context context) {
        // askAccount.action with operation code DZJ06.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ06";
    }

    /**
     * @Description: 代金卷请求类地址 DZJ07
     * @return String
     */
    public static String getUrl_DZJ07(Context context) {
        // askAccount.action with operation code DZJ07.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ07";
    }

    /**
     * @Description: 播放器操作类
     * @return String
     */
    public static String getUrl_DZJ08(Context context) {
        // The only DZJ code sent to recommend.action instead of askAccount.action.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/recommend.action?operation=DZJ08";
    }

    /**
     * @Description: 播放器操作类  DZJ09
     * @return String
     */
    public static String getUrl_DZJ09(Context context) {
        // askAccount.action with operation code DZJ09.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ09";
    }

    /**
     * @Description: 播放器操作类  DZJ10
     * @return String
     */
    public static String getUrl_DZJ10(Context context) {
        // askAccount.action with operation code DZJ10.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ10";
    }

    /**
     * @Description: 播放器操作类最后验证 DZJ11
     * @return String
     */
    public static String getUrl_DZJ11(Context context) {
        // askAccount.action with operation code DZJ11.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ11";
    }

    /**
     * @Description: 播放器操作类最后确认 DZJ12
     * @return String
     */
    public static String getUrl_DZJ12(Context context) {
        // askAccount.action with operation code DZJ12.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ12";
    }

    /**
     * @Description: 播放器操作类领取历史  DZJ13
     * @return String
     */
    public static String getUrl_DZJ13(Context context) {
        // askAccount.action with operation code DZJ13.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ13";
    }

    /**
     * @Description: 播放器操作类冻结历史   DZJ14
     * @return String
     */
    public static String getUrl_DZJ14(Context context) {
        // askAccount.action with operation code DZJ14.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ14";
    }

    /**
     * @Description: 播放器操作类.冻结详情查询  DZJ15
     * @return String
     */
    public static String getUrl_DZJ15(Context context) {
        // askAccount.action with operation code DZJ15.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ15";
    }

    /**
     * @Description: 播放器操作类最后确认 DZJ16
     * @return String
     */
    public static String getUrl_DZJ16(Context context) {
        // askAccount.action with operation code DZJ16.
        return getCfrontOrRounter(context, C_FRONT)
                 + "/payFront2/askAccount.action?operation=DZJ16";
    }

    /************************** 所有跳转H5 ***************************/
    /**
     * 风险提示地址
     *
     * @param c
     * @return
     */
    public static String getUrl_protocolInvest(Context c) {
        // A static page under /wocaifu/docs on the FINANCE_MODULE host, with no query string.
        return getCfrontOrRounter(c, FINANCE_MODULE) + "/wocaifu/docs/tqgz.html";

    }

    /**
     * 用户协议地址
     *
     * @param c
     * @return
     */
    public static String getUrl_protocolKJ(Context c) {
        // Another static page in the same docs folder, differing only in the file name.
        return getCfrontOrRounter(c, FINANCE_MODULE) + "/wocaifu/docs/kjxy.html";

    }

    /**
     * 操作指南地址
     *
     * @param c
     * @return
     */
    public static String getUrl_protocolLittelFund(Context c) {
        // A static page in the same docs folder, yhfwxy.html.
        return getCfrontOrRounter(c, FINANCE_MODULE) + "/wocaifu/docs/yhfwxy.html";

    }

    /**
     * 交易规则地址
     *
     * @param c
     * @return
     */
    public static String getUrl_protocolRedeem(Context c) {
        // A static page in the same docs folder, sqgz.html.
        return getCfrontOrRounter(c, FINANCE_MODULE)
                + "/wocaifu/docs/sqgz.html";
    }

    /** 帮助文档 */
    public static String getUrl_MINSHENG_HELP(Context context) {
        // Reads MINSHENG_HELP_URL, which is declared further down. That is allowed because it is a
        // compile-time constant used inside a method body.
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + MINSHENG_HELP_URL;
    }

    /**
     * FINANCE_MODULE base followed by the MINSHENG_LTLCXY_URL page path.
     */
    public static String getUrl_MINSHENG_LTLCXY(Context context) {
        return getCfrontOrRounter(context, FINANCE_MODULE)
                  + MINSHENG_LTLCXY_URL;
    }

    /**
     * FINANCE_MODULE base followed by the MINSHENG_MSDQCPFWXY_URL page path.
     */
    public static String getUrl_MINSHENG_MSDQCPFWXY(Context context) {

        return getCfrontOrRounter(context, FINANCE_MODULE)
                + MINSHENG_MSDQCPFWXY_URL;
    }

    /**
     * FINANCE_MODULE base followed by the MINSHENG_MSDZFWXY_URL page path.
     */
    public static String getUrl_MINSHENG_MSDZFWXY(Context context) {
        return getCfrontOrRounter(context, FINANCE_MODULE)
                + MINSHENG_MSDZFWXY_URL;
    }

    /**
     * These page paths start with "/" and are appended straight to the FINANCE_MODULE base, so
     * they produce base + "/wocaifu/docs/...".
     */
    private static final String MINSHENG_HELP_URL = "/wocaifu/docs/minSheng/mshelp.html";
    /** 余额理财合作协议 */
    private static final String MINSHENG_LTLCXY_URL = "/wocaifu/docs/ltlcxy.html";
    /** 定期投资服务协议 */
    private static final String MINSHENG_MSDQCPFWXY_URL = "/wocaifu/docs/minSheng/msdqcpfwxy.html";
    /** 定期转账服务协议 */
    private static final String MINSHENG_MSDZFWXY_URL = "/wocaifu/docs/minSheng/msdzfwxy.html";
}
