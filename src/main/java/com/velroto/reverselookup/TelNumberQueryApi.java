/*
 * Provides one entry point for looking up, batch-resolving and flagging phone numbers through a
 * remote service, and for reading and changing locally stored incoming calls, marks and tags. Each
 * remote method first requires a non-empty API key and signature in AppConfig. It then cuts a
 * fixed slice of the signature as a template, splices request values into it at computed offsets,
 * hashes the result with Utils.md5 and sends a 32-character slice of the digest as sig through
 * NetUtil.post with a matching parser. Local methods delegate to DAOs read from the
 * ApplicationContext singleton at construction, and incoming-call writes and deletes touch the
 * telephone and custom stores before the incoming store.
 */
package com.velroto.reverselookup;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velroto.reverselookup.app.ApplicationContext;
import com.velroto.reverselookup.db.CustomStore;
import com.velroto.reverselookup.db.IncomingStore;
import com.velroto.reverselookup.db.MarkDao;
import com.velroto.reverselookup.db.TagDao;
import com.velroto.reverselookup.db.TelephoneDao;
import com.velroto.reverselookup.business.ResolveService;
import com.velroto.reverselookup.parser.IncomingParser;
import com.velroto.reverselookup.parser.ListParser;
import com.velroto.reverselookup.parser.StatusParser;
import com.velroto.reverselookup.entity.Calllog;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.IncomingEntity;
import com.velroto.reverselookup.entity.ListEntity;
import com.velroto.reverselookup.entity.Tag;
import com.velroto.reverselookup.entity.Telephone;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.http.RequestVo;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 电话信息查询API
 */
public class TelNumberQueryApi {

	private TagDao tagDao;
	private IncomingStore incomingDao;
	private MarkDao markDao;
	private TelephoneDao telephoneDao;
	private CustomStore customDao;
	private ResolveService rs;
	private Context context;

	/**
	 * Keeps the application context rather than the caller's, and copies the DAO references once
	 * from ApplicationContext.getInstance(), so later reassignments of those singleton fields are
	 * not seen by this instance.
	 */
	public TelNumberQueryApi(Context context) {
		this.context = context.getApplicationContext();
		tagDao = ApplicationContext.getInstance().tagDao;
		incomingDao = ApplicationContext.getInstance().incomingDao;
		markDao = ApplicationContext.getInstance().markDao;
		telephoneDao = ApplicationContext.getInstance().telephoneDao;
		customDao = ApplicationContext.getInstance().customDao;
		rs = new ResolveService();
	}

	/**
	 * 查询号码信息
	 * 
	 * @param calllog
	 *            通话记录
	 * @return 号码信息
	 * @throws IOException
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 */
	public IncomingEntity queryNumberInfo(Calllog calllog) throws SocketTimeoutException, ClientProtocolException, JSONException, IOException {
		IncomingEntity entity;
		// Both config values must be non-empty; otherwise nothing is sent and null is returned.
		if (!"".equals(AppConfig.apiKey) && !"".equals(AppConfig.signature)) {
			// The first 27 characters of the signature are this endpoint's template; the other
			// remote methods use other slices.
			String template = AppConfig.signature.substring(0, 27);
			RequestVo vo = new RequestVo();
			vo.context = context;
			String uid = AppConfig.deviceId;
			StringBuffer buffer = new StringBuffer();
			String number = calllog.getNumber();
			// 将uid、号码和apikey插入签名模板
			buffer.append(template).insert(6, uid).insert(uid.length() + 13, number)
					.insert(uid.length() + 17 + number.length(), uid)
					.insert(uid.length() * 2 + 21 + number.length(), AppConfig.apiKey)
					.insert(buffer.toString().length(), number);
			// Each insert offset adds the lengths of values already spliced in, so template text
			// keeps its place: with a 15-character uid the number goes in at 28 and the second uid
			// at 32 plus the number length. The last insert's argument is evaluated after the
			// earlier inserts have run, so it appends the number at the very end.
			String sign = Utils.md5(buffer.toString());
			// The number is URI-encoded in the query but used raw in the signature; sig is digest
			// characters 5 to 37.
			String url = "https://apis.lookup.example/".concat("resolvetel/").concat("?tel=").concat(Uri.encode(number))
					.concat("&uid=").concat(uid).concat("&apikey=").concat(AppConfig.apiKey)
					.concat("&sig=").concat(sign.substring(5, 37));
			// "phone" is the telephony service name; when getLine1Number is null or empty,
			// localtel and calltype are left out of the URL.
			String line1Number = ((TelephonyManager) context.getSystemService("phone")).getLine1Number();
			if (line1Number != null && line1Number.length() > 0) {
				String urlWithLocalTel = url.concat("&localtel=").concat(line1Number);
				// A call log type of 2 is sent as calltype=1, any other type as calltype=2.
				url = calllog.getType() == 2 ? urlWithLocalTel.concat("&calltype=").concat("1") : urlWithLocalTel.concat("&calltype=").concat("2");
			}
			vo.url = url;
			vo.parser = new IncomingParser();
			entity = (IncomingEntity) NetUtil.post(vo);
		} else {
			Log.e("reverselookup", "apikey or signature is null");
			entity = null;
		}
		return entity;
	}

	/**
	 * 为指定的号码添加标记
	 * 
	 * @param tel
	 * @param flag
	 * @return true代表成功号码标记
	 * @throws IOException
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws SocketTimeoutException
	 */
	public boolean markTelNumber(String tel, String flag) throws SocketTimeoutException, ClientProtocolException, JSONException, IOException {
		// Returns false without any request when the key or signature is empty.
		if (!"".equals(AppConfig.apiKey) && !"".equals(AppConfig.signature)) {
			// Uses the 36-character slice starting at index 129 of the signature as this
			// endpoint's template.
			String template = AppConfig.signature.substring(129, 165);
			RequestVo vo = new RequestVo();
			vo.context = context;
			String uid = AppConfig.deviceId;
			StringBuffer buffer = new StringBuffer();
			// 将号码、应用名、标记、apikey和uid插入签名模板
			buffer.append(template).insert(7, tel).insert(tel.length() + 11, AppConfig.packageName)
					.insert(tel.length() + 15 + AppConfig.packageName.length(), flag)
					.insert(tel.length() + 19 + AppConfig.packageName.length() + flag.length(), tel)
					.insert(tel.length() * 2 + 25 + AppConfig.packageName.length() + flag.length(),
					AppConfig.apiKey)
					.insert(tel.length() * 2 + 31 + AppConfig.packageName.length() + flag.length()
					+ AppConfig.apiKey.length(), uid);
			// Offsets again add earlier inserted lengths: with an 11-character tel the package
			// name goes in at 22 and the flag at 26 plus the package name length, then tel, the
			// API key and uid follow further on.
			String sign = Utils.md5(buffer.toString());
			// Here sig is digest characters 8 to 40; tel and flag are URI-encoded in the URL but
			// raw in the signature.
			vo.url = "https://apis.lookup.example/".concat("flag/").concat("?tel=").concat(Uri.encode(tel)).concat("&uid=")
					.concat(uid).concat("&apikey=").concat(AppConfig.apiKey).concat("&sig=")
					.concat(sign.substring(8, 40)).concat("&app=").concat(AppConfig.packageName)
					.concat("&flag=").concat(Uri.encode(flag));
			vo.parser = new StatusParser();
			// No request is made without a network; success means StatusParser produced the string
			// "0", and any other result gives false.
			if (NetUtil.hasNetwork(context) && "0".equals((String) NetUtil.post(vo))) {
				return true;
			}
		} else {
			Log.e("reverselookup", "apikey or password is null");
		}
		return false;
	}

	/**
	 * 批量查询号码
	 * 
	 * @param list
	 *            通话记录，最多30条
	 * @return 号码信息
	 * @throws IOException
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws ConnectTimeoutException
	 * @throws SocketTimeoutException
	 */
	public ListEntity queryNumberBatch(List<Calllog> list) throws SocketTimeoutException, ConnectTimeoutException, ClientProtocolException, JSONException, IOException {
		ListEntity entity;
		if (!"".equals(AppConfig.apiKey) && !"".equals(AppConfig.signature)) {
			// Checked only after the config check, so with an empty key a null or oversized list
			// returns null instead of throwing; an empty list passes and yields empty arrays.
			if (list == null || list.size() > 30) {
				throw new IllegalArgumentException("calllogList is null or calllogList size exceed 30");
			}
			StringBuffer numbers = new StringBuffer();
			StringBuffer tels = new StringBuffer();
			StringBuffer callTypes = new StringBuffer();
			// Builds three forms per entry: numbers joined with no separator for the signature,
			// and quoted comma-separated tels and calltypes for JSON arrays. For 123 (type 2) and
			// 456 (type 1): numbers is 123456, tels is "123","456", callTypes is "1","2".
			for (int i = 0; list != null && i < list.size(); i++) {
				String number = list.get(i).getNumber();
				int type = list.get(i).getType();
				numbers.append(number);
				tels.append("\"").append(number).append("\"");
				if (type == 2) {
					callTypes.append("\"1\"");
				} else {
					callTypes.append("\"2\"");
				}
				if (i != list.size() - 1) {
					tels.append(",");
					callTypes.append(",");
				}
			}
			String uid = AppConfig.deviceId;
			String signUid = AppConfig.deviceId;
			// Characters 27 to 53 of the signature form the batch template.
			String template = AppConfig.signature.substring(27, 53);
			StringBuffer signSource = new StringBuffer();
			// 将uid、apikey和号码插入签名模板
			signSource.append(template).insert(6, signUid).insert(signUid.length() + 13, AppConfig.apiKey)
					.insert(signUid.length() + 17 + AppConfig.apiKey.length(), signUid)
					.insert(signUid.length() * 2 + 21 + AppConfig.apiKey.length(), numbers.toString())
					.insert(signSource.length(), AppConfig.apiKey);
			// As in queryNumberInfo, the final insert takes the length after earlier inserts, so
			// the API key is appended at the end before hashing.
			String sign = Utils.md5(signSource.toString());
			RequestVo vo = new RequestVo();
			vo.url = "https://apis.lookup.example/".concat("batchresolvetel/");
			HashMap<String, String> map = new HashMap<>();
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
			StringBuffer params = new StringBuffer();
			// localtel and calltype are sent only when the device reports its own number;
			// otherwise the JSON carries just apikey, uid, sig and tels.
			if (telephonyManager.getLine1Number() != null && telephonyManager.getLine1Number().length() > 0) {
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",\"uid\":\"")
						.append(uid).append("\",\"localtel\":\"").append(telephonyManager.getLine1Number())
						.append("\",\"sig\":\"").append(sign.substring(7, 39)).append("\",\"calltype\":[")
						.append(callTypes.toString()).append("],\"tels\":[").append(tels.toString()).append("]}");
			} else {
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",\"uid\":\"")
						.append(uid).append("\",\"sig\":\"").append(sign.substring(7, 39)).append("\",\"tels\":[")
						.append(tels.toString()).append("]}");
			}
			LogUtil.i("reverselookup", "tels:" + tels.toString());
			// The whole JSON text goes out as the single form field "i".
			map.put("i", params.toString());
			vo.parser = new ListParser();
			vo.params = map;
			// Batch requests use a timeout value of 50000 on the request object.
			vo.timeout = 50000;
			vo.context = context;
			entity = (ListEntity) NetUtil.post(vo);
		} else {
			Log.e("reverselookup", "apikey or signature is null");
			entity = null;
		}
		return entity;
	}

	/**
	 * 获取本地已经识别过的来电
	 * 
	 * @return incomings
	 */
	public List<Incoming> getLocalRecognizedIncomings() {
		return incomingDao.queryResolvedIncomingList();
	}

	/**
	 * 获取所有本地的来电
	 * 
	 * @return incomings
	 */
	public List<Incoming> getAllLocalTels() {
		return incomingDao.queryAllIncomingList();
	}

	/**
	 * 通过电话号码查某个本地号码的已识别的来电
	 * 
	 * @param tel
	 * @return incoming
	 */
	public Incoming getLocalRecognizedTelByNumber(String tel) {
		return incomingDao.findByNumber(tel);
	}

	/**
	 * 获取本地已经标记过的号码
	 * 
	 * @return incomings
	 */
	public List<Incoming> getLocalMarkedTels() {
		return markDao.getIncomingList();
	}

	/**
	 * 通过电话号码查某个来电的标记
	 * 
	 * @param tel
	 * @return tag
	 */
	public Tag getLocalMarkedTelByNumber(String tel) {
		return markDao.getTagByNumber(tel);
	}

	/**
	 * 获取本地tag列表
	 * 
	 * @return tags
	 */
	public List<Tag> getLocalTags() {
		return tagDao.getAll();
	}

	/**
	 * 获取与号码相关的其他电话
	 * 
	 * @param tel
	 *            电话号码
	 * @return telephones
	 */
	public List<Telephone> getOtherTelephones(String tel) {
		return telephoneDao.getTelephones(tel);
	}

	/**
	 * 判断电话号码是否已经标记过
	 * 
	 * @param tel
	 *            电话号码
	 * @return true表示已经标记过
	 */
	public boolean isTelnumberMarked(String tel) {
		return markDao.hasMark(tel);
	}

	/**
	 * 插入一条新的标记
	 * 
	 * @param tel
	 *            电话号码
	 * @param tag
	 *            标记
	 * @return true表示插入成功
	 */
	public boolean insertMarkedTelnumber(String tel, String tag) {
		// Returns true whenever saveMark returns normally; nothing from the save is checked.
		markDao.saveMark(tel, tag);
		return true;
	}

	/**
	 * 删除一条标记
	 * 
	 * @param tel
	 *            电话号码
	 * @return true表示删除成功
	 */
	public boolean deleteMarkedTelnumber(String tel) {
		// True when at least one mark row was removed, so deleting an unmarked number gives false.
		return markDao.deleteMark(tel) > 0 ? true : false;
	}

	/**
	 * 插入一条Tag
	 * 
	 * @param tag
	 * @return true代表插入成功
	 */
	public boolean insertLocalTag(Tag tag) {
		// True only when insert returns exactly 1.
		return tagDao.insert(tag) == 1 ? true : false;
	}

	/**
	 * 更新Tag
	 * 
	 * @param tag
	 * @return true代表更新成功
	 */
	public boolean updateLocalTag(Tag tag) {
		// Reports true whenever update returns without throwing; its outcome is not used.
		tagDao.update(tag);
		return true;
	}

	/**
	 * 删除一条Tag
	 * 
	 * @param id
	 *            tag_id
	 * @return true表示删除成功
	 */
	public boolean deleteLocalTag(int id) {
		// True when at least one tag row was deleted for this id.
		return tagDao.delete(id) > 0 ? true : false;
	}

	/**
	 * 插入一条新的来电
	 * 
	 * @param incoming
	 *            一条来电
	 * @return true表示插入成功
	 */
	public boolean insertNewIncoming(Incoming incoming) {
		// Related telephones and customs are stored under incoming.getTelnum() before the incoming
		// itself; the result reflects only saveIncoming.
		telephoneDao.saveTelephones(incoming.getTels(), incoming.getTelnum());
		customDao.saveCustoms(incoming.getCustoms(), incoming.getTelnum());
		return incomingDao.saveIncoming(incoming);
	}

	/**
	 * 删除和某一个电话号码相关的来电
	 * 
	 * @param tel
	 *            电话号码
	 * @return true表示删除成功
	 */
	public boolean deleteIncoming(String tel) {
		// Child rows for the number are removed first; the result counts only incoming rows, so it
		// is false when tel had no incoming.
		telephoneDao.deleteByPNumber(tel);
		customDao.deleteByNumber(tel);
		return incomingDao.deleteIncomingByNumber(tel) > 0 ? true : false;
	}

	/**
	 * 删除所有已识别的来电
	 * 
	 * @return true代表删除成功
	 */
	public boolean deleteAllIncomings() {
		// Clears telephones and customs before incomings; returns false when the incoming store
		// was already empty.
		telephoneDao.deleteAll();
		customDao.deleteAll();
		return incomingDao.deleteAllIncoming() > 0 ? true : false;
	}

	/**
	 * 获取还没有提交的标记
	 */
	public Map<String, String> getUnpostNumbers() {
		// Delegates to getUntaggedSignNames in the mark store.
		return markDao.getUntaggedSignNames();
	}

	/**
	 * 更新标记状态为已提交
	 * 
	 * @param tel
	 */
	public boolean updateMarkToPost(String tel) {
		// True when markAsTagged changed at least one row for tel.
		return markDao.markAsTagged(tel) > 0;
	}

}
