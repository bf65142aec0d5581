/*
 * Decides whether an incoming SMS should be filtered, using the filter mode stored in
 * ConfigPreferences. One lazily created instance copies asset files into app storage on a
 * background thread, then initialises the content classifier and loads the user black and white
 * lists, the built-in lists and the contact numbers. Until that load finishes every list field is
 * null, so lookups return false and list edits are ignored. isNeedToFilter normalises the sender
 * number and runs mode-specific checks; in smart mode, content scoring is the last step. The add,
 * remove, update and reload methods change or replace the in-memory lists that those checks read.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.am321.android.am321.filter.Classify;

import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.DefalutBlackData;
import com.solsalix.extlib.smsfilter.data.DefaultWhiteData;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.entity.EContact;
import com.solsalix.extlib.smsfilter.util.FileUtil;
import com.solsalix.extlib.smsfilter.util.PhoneUtils;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 短信过滤引擎
 * 
 */
public class SmsFilterEngine {

	private Context mContext;

	// 存放黑名单的
	private Map<String, String> mBlackPhones = null;
	// 存放白名单的
	private Set<String> mWhitePhones = null;

	// 内置黑名单
	private Set<String> mDefaultBlackPhones = null;
	// 内置白名单
	private List<String> mDefaultWhitePhones = null;

	// 系统联系人
	private List<String> mContactPhones = null;
	/**
	 * Content classifier. Its isinitsmsOk flag gates all content scoring and is set from
	 * initFilter in loadData or reloadClassfy.
	 */
	private Classify mAnitispam = null;

	/**
	 * Source of the filter mode and of the persisted unread count read at construction.
	 */
	private ConfigPreferences mConfig;
	// 过滤模式
	public int filterMode;

	/**
	 * Keeps the application context rather than the caller's context, because the singleton
	 * outlives any activity. The data load is started and not awaited, so the constructor returns
	 * before any list exists.
	 */
	private SmsFilterEngine(Context cxt) {
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("SmsFilterEngine  init.........");
		}

		this.mContext = cxt.getApplicationContext();
		mConfig = ConfigPreferences.getInstance(mContext);
		mAnitispam = new Classify();
		filterMode = mConfig.getFilterMode();
		Thread t = new Thread(new LoadDataRunnable());
		t.start();
		// A positive unread count stored in the config re-shows the filter notification each time
		// the engine is created.
		int unreader = mConfig.getUnReadCount();
		// 显示短信通知
		if (unreader > 0) {
			FilterSmsNotify.showFilterNotify(cxt, unreader);
		}
	}

	/**
	 * The single engine, assigned only inside syncInit.
	 */
	private static SmsFilterEngine mEngine;

	/**
	 * 判断引擎是否已经存在
	 * 
	 * @return
	 */
	public static boolean isHasExistInstance() {
		if (mEngine != null)
			return true;
		return false;
	}

	/**
	 * 获得实例
	 * 
	 * @param cxt
	 * @return
	 */
	public static SmsFilterEngine getInstance(Context cxt) {
		// The unsynchronized check skips locking once the engine exists. syncInit re-checks under
		// the class lock, so concurrent first calls still build one engine.
		if (mEngine == null) {
			syncInit(cxt);
		}
		return mEngine;
	}

	public static synchronized void syncInit(Context cxt) {
		if (mEngine == null) {
			mEngine = new SmsFilterEngine(cxt);
		}
	}

	/**
	 * loadFile must run before loadData, because loadData initialises the classifier from db.enc,
	 * which loadFile copies from assets when it is absent. Any exception is only printed, and the
	 * lists not yet assigned stay null.
	 */
	private class LoadDataRunnable implements Runnable {
		@Override
		public void run() {
			try {
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog.debugLog("LoadDataRunnable begin...");
				}
				loadFile();
				loadData();
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog.debugLog("LoadDataRunnable over...");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放引擎，移除通知
	 */
	public void releaseEngine() {
		// Only removes the notification; the singleton and its loaded lists remain.
		FilterSmsNotify.removeNotify(mContext);
	}

	/**
	 * 重新读取过滤模式
	 */
	public void resetFilterMode() {
		filterMode = mConfig.getFilterMode();
	}

	/**
	 * 添加白名单
	 * 
	 * @param number
	 */
	public boolean addWhite(String number) {
		// Returns false while the list is still unloaded, so an addition made before the
		// background load is dropped; Set.add also returns false for a duplicate.
		if (TextUtils.isEmpty(number) || mWhitePhones == null)
			return false;
		return mWhitePhones.add(number);
	}

	/**
	 * 删除白名单
	 * 
	 * @param number
	 * @return
	 */
	public boolean removeWhite(String number) {
		if (TextUtils.isEmpty(number) || mWhitePhones == null)
			return false;
		return mWhitePhones.remove(number);
	}

	/**
	 * 更新白名单
	 * 
	 * @param oldnumber
	 * @param number
	 */
	public void updateWhite(String oldnumber, String number) {
		// If oldnumber is absent, the remove does nothing and number is still added; e.g. {"123"}
		// updated with ("123","456") becomes {"456"}.
		if (TextUtils.isEmpty(number) || mWhitePhones == null)
			return;
		mWhitePhones.remove(oldnumber);
		mWhitePhones.add(number);
	}

	/**
	 * 重新加载系统联系人
	 */
	public void reloadContacts() {
		mContactPhones = PhoneUtils.getSysContactsNums(mContext);
	}

	/**
	 * 添加黑名单
	 * 
	 * @param number
	 * @param name
	 */
	public void addBlack(String number, String name) {
		// put replaces the stored name when the number is already blacklisted.
		if (TextUtils.isEmpty(number) || mBlackPhones == null)
			return;
		mBlackPhones.put(number, name);
	}

	/**
	 * 删除黑名单
	 * 
	 * @param number
	 */
	public void removeBlack(String number) {
		if (TextUtils.isEmpty(number) || mBlackPhones == null)
			return;
		mBlackPhones.remove(number);
	}

	/**
	 * 更新黑名单
	 * 
	 * @param oldnumber
	 * @param newnumber
	 * @param newname
	 */
	public void updateBlack(String oldnumber, String newnumber, String newname) {
		if (TextUtils.isEmpty(newnumber) || mBlackPhones == null)
			return;
		mBlackPhones.remove(oldnumber);
		mBlackPhones.put(newnumber, newname);
	}

	/**
	 * 更新黑名单姓名
	 * 
	 * @param number
	 * @param newname
	 */
	public void updateBlackName(String number, String newname) {
		// Keeps the number and replaces its name; a number not yet present ends up added.
		if (TextUtils.isEmpty(number) || mBlackPhones == null)
			return;
		mBlackPhones.remove(number);
		mBlackPhones.put(number, newname);
	}

	/**
	 * 判断号码是否存在于黑名单中
	 * 
	 * @param number
	 * @return
	 */
	public boolean isExistBlackList(String number) {
		// Null means the background load has not finished or failed, so the number counts as not
		// blacklisted.
		if (mBlackPhones == null) {
			SmsFilterLog.debugLog("SmsFilterEngine the number in black null");
			return false;
		}

		boolean bs = mBlackPhones.containsKey(number);

		return bs;
	}

	/**
	 * 判断号码是否存在于白名单中
	 * 
	 * @param number
	 * @return
	 */
	public boolean isExistWhiteList(String number) {

		if (mWhitePhones == null)
			return false;

		boolean bs = mWhitePhones.contains(number);

		return bs;
	}

	/**
	 * 判断内置疑似黑名单
	 * 
	 * @param number
	 * @return
	 */
	public boolean isExistDefBlack(String number) {
		if (mDefaultBlackPhones == null)
			return false;
		return mDefaultBlackPhones.contains(number);
	}

	/**
	 * 判断内置疑似白名单
	 * 
	 * @param number
	 * @return
	 */
	public boolean isExistDefWhite(String number) {
		boolean bs = false;

		if (mDefaultWhitePhones == null)
			return bs;
		// Linear scan using DefaultWhiteData.isEqualsDefNumber instead of exact equality; stops at
		// the first match.
		for (String ss : mDefaultWhitePhones) {
			if (DefaultWhiteData.isEqualsDefNumber(ss, number)) {
				bs = true;
				break;
			}
		}

		return bs;
	}

	/**
	 * 判断是否存在于系统联系人中
	 * 
	 * @param number
	 * @return
	 */
	public boolean isExistContact(String number) {

		boolean bs = false;
		if (mContactPhones == null)
			return bs;
		// Suffix match: the sender matches when it ends with a stored contact number, e.g.
		// "8613812345678" ends with "13812345678".
		for (String pp : mContactPhones) {
			if (number.endsWith(pp)) {
				bs = true;
				break;
			}
		}
		return bs;
	}

	/**
	 * 判断是否存于发送的短信箱中
	 * 
	 * @param number
	 * @return
	 */
	public boolean isExistSendSmsBox(String number) {
		// Queries the sent box on every call; nothing is cached.
		return PhoneUtils.isExistSentSmsAddress(mContext, number);
	}

	/**
	 * 判断是否需要过滤
	 * 
	 * @param contactName
	 *            联系人姓名
	 * @param number
	 *            号码
	 * @param body
	 *            内容
	 * 
	 * @return
	 */
	public boolean isNeedToFilter(EContact contactName, String number,
			String body) {

		// With an empty or blank sender, only smart mode can filter, and then only on content;
		// black and white modes return false.
		boolean filter = false;
		if (number == null || "".equals(number.trim())) {
			// 判断内容是否需要过滤
			if (filterMode == FilterMode.MODE_SMART) {
				filter = isFiterBycheckBody(body, number);
			}
			return filter;
		}
		// Normalised before any lookup, so every list is compared against the same number form.
		number = PhoneUtils.parseNumber(number);

		switch (filterMode) {
		// Each rule that decides breaks out, so earlier rules win. The order is: user blacklist or
		// built-in blacklist filters; user whitelist, built-in whitelist, contact, sent box or
		// call log keeps; a 147 prefix filters; anything else is scored on content.
		case FilterMode.MODE_SMART: {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog
						.debugLog("SmsFilterEngine the filter mode is smart");
			}

			// 是否存在黑名单中
			if (isExistBlackList(number)) {
				filter = true;
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog
							.debugLog("SmsFilterEngine the number exist blacklist...");
				}
				// 更新联系人的名字，使用黑名单中的名称
				contactName.setName(mBlackPhones.get(number));
				break;
			}
			// 是否存在于内置黑名单中
			if (isExistDefBlack(number)) {
				filter = true;
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog
							.debugLog("SmsFilterEngine the number exist default blacklist...");
				}
				break;
			}

			// 是否存在于白名单中
			if (isExistWhiteList(number)) {
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog
							.debugLog("SmsFilterEngine the number exist whitelist...");
				}
				break;
			}

			// 判断是否为手机号
			boolean issjhsp = PhoneUtils.isSJH(number);

			// The built-in whitelist is consulted only when isSJH returns false.
			if(!issjhsp){
				// 是否存在于内置白名单中
				if (isExistDefWhite(number)) {
					if (SmsFilterLog.DEBUG) {
						SmsFilterLog
								.debugLog("SmsFilterEngine the number exist default whitelist...");
					}
					break;
				}
			}

			// 是否存在于通讯录中
			if (isExistContact(number)) {
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog
							.debugLog("SmsFilterEngine the number exist contact...");
				}
				break;
			}
			// 是否存在于短信发送箱
			if (isExistSendSmsBox(number)) {
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog
							.debugLog("SmsFilterEngine the number exist sendsmsbox...");
				}
				break;
			}

			// 非106开头且有通话记录的号码不过滤
			if (!number.startsWith("106")) {

				// The third argument is true exactly when isSJH returned false.
				boolean isd = PhoneUtils.hasCallLog(mContext, number, issjhsp != true);
				if (isd) {
					if (SmsFilterLog.DEBUG) {
						SmsFilterLog
								.debugLog("SmsFilterEngine the number exist 106...");
					}
					break;
				}
			}
			// Reached only after every keep rule has failed.
			if(number.startsWith("147")){
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog
							.debugLog("SmsFilterEngine the number exist 147...");
				}
				filter = true;
				break;
			}
			
			// 判断内容是否需要过滤
			filter = isFiterBycheckBody(body, number);
			break;
		}
		// 黑名单过滤模式
		case FilterMode.MODE_BLACK: {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog
						.debugLog("SmsFilterEngine the filter mode is black");
			}
			// Black mode consults only the user blacklist; built-in lists and content are ignored.
			filter = isExistBlackList(number);

			if (filter)
				contactName.setName(mBlackPhones.get(number));

			break;
		}
		// 白名单过滤模式
		case FilterMode.MODE_WHITE: {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog
						.debugLog("SmsFilterEngine the filter mode is white");
			}
			// 不在内置白名单和白名单中的号码一律拦截
			if (!isExistDefWhite(number)) {
				if (!isExistWhiteList(number)) {
					filter = true;
				}
			}
			break;
		}
		// An unrecognised mode value leaves the message unfiltered.
		default:
			break;
		}

		return filter;
	}

	private boolean isFiterBycheckBody(String body, String number) {
		boolean bs = false;
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("isFiterBycheckBody = "
					+ mAnitispam.isinitsmsOk);
		}

		// isinitsmsOk stays false until initFilter succeeds, and until then content is never
		// scored.
		if (mAnitispam.isinitsmsOk) {
			bs = judgementByContent(body, number);
		}

		return bs;
	}

	private boolean judgementByContent(String body, String number) {

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog
					.debugLog("SmsFilterEngine the filter is judgementByContent ");
		}

		boolean filter = false;
		Resources rs = mContext.getResources();

		// 106号码的验证类短信不过滤
		if (number != null && number.startsWith("106")) {
			// 其中有包含以下字符串，就不是垃圾信息
			if (body.contains(rs.getString(R.string.comon_make_sure))
					|| body.contains(rs.getString(R.string.comon_activation))
					|| body.contains(rs.getString(R.string.comon_check_code))
					|| body.contains(rs.getString(R.string.comon_password))
					|| body.contains(rs.getString(R.string.comon_renzheng_code))
					|| body.contains(rs.getString(R.string.comon_xiaofei_code))
					|| body.contains(rs.getString(R.string.comon_app_name))) {
				filter = false;
				return filter;
			}
		}
		if (mAnitispam != null) {
			// Any score of 1 or more filters: a score of 0 keeps the message, a score of 2 filters
			// it.
			int score = mAnitispam.doVerify(body);

			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("SmsFilterEngine the mAnitispam score is:"
						+ score);
			}

			if (score >= 1) {
				filter = true;
			}
		}

		return filter;
	}

	/**
	 * Integer code constants shared with the rest of the library.
	 */
	public static class SIM_TYPE {
		public static final int TYPE_CMDA = 2;
		public static final int TYPE_GSM = 1;
		public static final int TYPE_UNKOWN = 0;
	}

	/**
	 * Values returned by ConfigPreferences.getFilterMode and matched by the switch in
	 * isNeedToFilter.
	 */
	public static class FilterMode {
		public static final int MODE_SMART = 0;
		public static final int MODE_BLACK = 1;
		public static final int MODE_WHITE = 2;
	}

	public static class ReportStatus {
		public static final int STATUS_UNREPORT = 0;
		public static final int STATUS_REPORTED = 1;

	}

	/*
	 * 标识举报是否有效，包括姓名是否有效，号码是否有效
	 */
	public static class ReportedFlag {

		public static final int FLAG_INIT_STATUS = 0;
		public static final int FLAG_VALID = 1;
		public static final int FLAG_UNVALID = 2;
		public static final int FLAG_MUTIPLE_REPORT = 3;

	}

	/*
	 * 处理举报状态的类型
	 */
	public static class ReportedStatus {

		public static final int STATUS_UNDEAL = 0; // 未处理
		public static final int STATUS_DEALING = 1; // 正在处理
		public static final int STATUS_DEALED = 2; // 已经处理
	}
	public static  class ReadStatus{
		public static final int STATUS_UNREAD = 0;
		public static final int STATUS_READ = 1;
	}

	/**
	 * 重新加载内置黑名单
	 */
	public synchronized void reloadDefBlackList() {
		mDefaultBlackPhones = DefalutBlackData.getBlackSetMingDan(mContext);
	}

	/**
	 * 重新加载内置白名单
	 */
	public synchronized void reloadDefWhiteList() {
		mDefaultWhitePhones = DefaultWhiteData.getBaiMingDans(mContext);
	}

	/**
	 * 重新加载分类引擎
	 */
	public synchronized void reloadClassfy() {

		// Destroys the classifier and re-initialises it from db.enc in the files dir. The flag
		// takes the new result, so a failed reload turns content scoring off.
		if (mAnitispam != null) {
			mAnitispam.destroyFilter();
			String fileroot = mContext.getFilesDir().getAbsolutePath();
			mAnitispam.isinitsmsOk = mAnitispam.initFilter(fileroot + "/"
					+ "db.enc", 1);
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog
						.debugLog(" reloadClassfy mAnitispam.isinitsmsOk  = "
								+ mAnitispam.isinitsmsOk);
			}
		}

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog
					.debugLog("SmsFilterEngine reloadClassfy mAnitispam.isinitsmsOk =  "
							+ mAnitispam.isinitsmsOk);
		}

	}

	/**
	 * Synchronized with the reload methods but not with the lookup methods. Each list field
	 * receives the freshly loaded object.
	 */
	private synchronized void loadData() {
		String fileroot = mContext.getFilesDir().getAbsolutePath();
		mAnitispam.destroyFilter();

		if (mAnitispam.isinitsmsOk != true) {

			if (SmsFilterLog.DEBUG) {
				SmsFilterLog
						.debugLog("SmsFilterEngine loadData mAnitispam.isinitsmsOk is init... ");
			}

			mAnitispam.isinitsmsOk = mAnitispam.initFilter(fileroot + "/"
					+ "db.enc", 1);

			if (SmsFilterLog.DEBUG) {
				SmsFilterLog
						.debugLog("loadData mAnitispam.isinitsmsOk = "
								+ mAnitispam.isinitsmsOk);
			}
		}

		if (SmsFilterLog.DEBUG) {
			SmsFilterLog
					.debugLog(" loadData mAnitispam.isinitsmsOk 2 = "
							+ mAnitispam.isinitsmsOk);
		}

		// Edits made through addWhite or addBlack before these assignments were dropped, because
		// those methods return early while the fields are null.
		mBlackPhones = BlackListData.getBlacks(mContext);
		mWhitePhones = WhiteListData.getWhitePhones(mContext);
		mDefaultBlackPhones = DefalutBlackData.getBlackSetMingDan(mContext);
		mDefaultWhitePhones = DefaultWhiteData.getBaiMingDans(mContext);
		mContactPhones = PhoneUtils.getSysContactsNums(mContext);
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog
					.debugLog("SmsFilterEngine loadData mAnitispam.isinitsmsOk =  "
							+ mAnitispam.isinitsmsOk);
		}

	}

	private synchronized void loadFile() {

		// The databases folder is created under the cache directory's parent so the asset copy
		// below has a target directory.
		final File root = mContext.getCacheDir().getParentFile();

		final File dbroot = new File(root.getAbsolutePath() + "/databases");
		if (!dbroot.exists()) {
			dbroot.mkdir();
		}

		// 拷贝工信卫士数据库
		File dbgxws = mContext
				.getDatabasePath("gongxinweishi.db");
		// Each asset is copied only when its destination is missing, so an existing file is never
		// overwritten here.
		if (!dbgxws.exists()) {
			FileUtil.GetAssetsFile(mContext,
					"gongxinweishi.db",
					dbgxws.getAbsolutePath(), true);
		}

		// 拷贝gzk文件
		String fileroot = mContext.getFilesDir().getAbsolutePath();

		String pathgzk = fileroot + "/" + "db.enc";

		if (!new File(pathgzk).exists()) {
			FileUtil.GetAssetsFile(mContext, "db.enc", pathgzk,
					true);
		}
	}

}
