/*
 * Resolves a batch of call-log numbers with one POST to a remote lookup service and returns the
 * resulting Incoming records. The constructor stores the call logs and Context. call and the two
 * private methods below it repeat the same steps: build JSON arrays of the numbers and call types,
 * derive a signature from AppConfig.signature, deviceId, apiKey and the joined numbers with
 * Utils.md5, then post through NetUtil using a ListParser. Response entries are paired with call
 * logs by list position, so the order of calllogs is the order the reply is read in.
 */
package com.velroto.reverselookup.business;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velroto.reverselookup.parser.ListParser;
import com.velroto.reverselookup.entity.Calllog;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.ListEntity;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.http.RequestVo;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public final class BatchResolveTask implements Callable{
	// params
	private List<Calllog> calllogs;
	/**
	 * Used both for the TelephonyManager lookup and as the request's context.
	 */
	private Context context;

	/**
	 * Stores both arguments as given; calllogs may be null, which makes the number arrays empty.
	 */
	public BatchResolveTask(List<Calllog> calllogs, Context context){
		this.calllogs = calllogs;
		this.context = context;
	}

	/**
	 * Callable entry point. It returns the list of Incoming, or null when the keys are missing or
	 * NetUtil.post returns null.
	 */
	@Override
	public final Object call() throws Exception {
		List<Incoming> incomings = null;
		// Both apiKey and signature must be non-empty. Otherwise no request is built and the
		// result is null.
		if(!"".equals(AppConfig.apiKey) && !"".equals(AppConfig.signature)){
			StringBuffer sbids = new StringBuffer();
			StringBuffer sb = new StringBuffer();
			StringBuffer callType = new StringBuffer();
			// Builds three strings in one pass. For numbers "123","456" with types 2 and 1, sbids
			// becomes 123456 (signature only), sb becomes "123","456" and callType becomes
			// "1","2".
			for(int i = 0 ; calllogs != null && i < calllogs.size() ; i++){
				String id = calllogs.get(i).getNumber();
				int type = calllogs.get(i).getType();
				sbids.append(id);
				sb.append("\"").append(id).append("\"");

				// Type 2 becomes "1" and every other type becomes "2". Commas go only between
				// elements, so neither array ends with a trailing comma.
				if(type == 2){
					callType.append("\"1\"");
				}
				else{
					callType.append("\"2\"");
				}
				if(i != calllogs.size() - 1){
					sb.append(",");
					callType.append(",");
				}
			}

			// Read only to get the device's own line number for the payload.
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			final String uid = AppConfig.deviceId;
			// Takes the 26 characters at indexes 27 through 52, so the signature must be at least
			// 53 characters long or substring throws.
			final String secretKey = AppConfig.signature.substring(27, 53);
			// Starting from the 26-character secretKey, the chain inserts uid at 6, apiKey at
			// uid.length()+13, uid again at uid.length()+17+apiKey.length() and the joined numbers
			// at 2*uid.length()+21+apiKey.length(). Each offset stays within the current length,
			// which is why 26 characters are enough. The final sigsb.length() is evaluated after
			// the earlier inserts, so apiKey lands at the end.
			StringBuffer sigsb = new StringBuffer();
			// 进行混淆
			sigsb = sigsb.append(secretKey).insert(6, uid).insert(uid.length() + 13, AppConfig.apiKey).insert(uid.length() + 17 + AppConfig.apiKey.length(), uid).insert(uid.length() + 21 + uid.length() + AppConfig.apiKey.length(), sbids.toString())
					.insert(sigsb.length(), AppConfig.apiKey);
			// Only characters 7 through 38 of this hash are sent, so the md5 result must be at
			// least 39 characters long.
			final String sig = Utils.md5(sigsb.toString());

			RequestVo vo = new RequestVo();
			vo.url = new StringBuilder("https://apis.lookup.example/").append("batchresolvetel/").toString();
			HashMap<String,String> map = new HashMap<String,String>();
			StringBuffer params = new StringBuffer();
			// When the device reports its own number, the payload carries localtel and the
			// calltype array. Otherwise both are left out, so call types are sent only when the
			// line number is known.
			if(tm.getLine1Number() != null && tm.getLine1Number().length() > 0){
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",");
				params.append("\"uid\":\"").append(uid).append("\",");
				params.append("\"localtel\":\"").append(tm.getLine1Number()).append("\",");
				params.append("\"sig\":\"").append(sig.substring(7, 39)).append("\",");
				params.append("\"calltype\":[").append(callType.toString()).append("],");

				params.append("\"tels\":[").append(sb.toString()).append("]}");
			}else{
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",");
				params.append("\"uid\":\"").append(uid).append("\",");
				params.append("\"sig\":\"").append(sig.substring(7, 39)).append("\",");
				params.append("\"tels\":[").append(sb.toString()).append("]}");
			}

			// The whole JSON text is sent as the single form parameter i.
			map.put("i", params.toString());
			vo.parser = new ListParser();
			vo.params = map;
			vo.timeout = 50000;
			vo.context = context;

			// The cast relies on the ListParser set above producing a ListEntity.
			ListEntity temp = (ListEntity) NetUtil.post(vo);
			// Walks the shorter of calllogs and the reply list. Each entry with a non-empty telnum
			// is overwritten with the call log number at the same index, so results carry the
			// numbers as the call log stores them. Entries with a null or empty telnum are only
			// logged.
			for(int i = 0 ; temp != null && temp.list != null && i < calllogs.size() && i < temp.list.size() ; i++){
				if(temp != null && temp.list != null && temp.list.get(i) != null && temp.list.get(i).getTelnum() != null && temp.list.get(i).getTelnum().length() > 0){
					temp.list.get(i).setTelnum(calllogs.get(i).getNumber());
				}else{
					LogUtil.i("Task", "this number is null " + temp.list.get(i));
				}
			}
			// The reply list is returned as is and may differ in length from calllogs.
			incomings = temp != null ? temp.list : null;
		}else{
			Log.e("reverselookup", "apikey or password is null");
			incomings = null;
		}
		return incomings;
	}

	/**
	 * 执行任务，返回来电列表
	 */
	private List<Incoming> fetchIncomings() throws Exception {

		// Builds and posts the same request as call, but returns temp.list directly instead of
		// going through a local variable.
		if(!"".equals(AppConfig.apiKey) && !"".equals(AppConfig.signature)){
			StringBuffer sbids = new StringBuffer();
			StringBuffer sb = new StringBuffer();
			StringBuffer callType = new StringBuffer();
			for(int i = 0 ; calllogs != null && i < calllogs.size() ; i++){
				String id = calllogs.get(i).getNumber();
				int type = calllogs.get(i).getType();
				sbids.append(id);
				sb.append("\"").append(id).append("\"");

				if(type == 2){
					callType.append("\"1\"");
				}
				else{
					callType.append("\"2\"");
				}
				if(i != calllogs.size() - 1){
					sb.append(",");
					callType.append(",");
				}
			}

			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			final String uid = AppConfig.deviceId;
			final String secretKey = AppConfig.signature.substring(27, 53);
			StringBuffer sigsb = new StringBuffer();
			// 进行混淆
			sigsb = sigsb.append(secretKey).insert(6, uid).insert(uid.length() + 13, AppConfig.apiKey).insert(uid.length() + 17 + AppConfig.apiKey.length(), uid).insert(uid.length() + 21 + uid.length() + AppConfig.apiKey.length(), sbids.toString())
					.insert(sigsb.length(), AppConfig.apiKey);
			final String sig = Utils.md5(sigsb.toString());

			RequestVo vo = new RequestVo();
			vo.url = new StringBuilder("http://apis.lookup.example/").append("batchresolvetel/").toString();
			HashMap<String,String> map = new HashMap<String,String>();
			StringBuffer params = new StringBuffer();
			if(tm.getLine1Number() != null && tm.getLine1Number().length() > 0){
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",");
				params.append("\"uid\":\"").append(uid).append("\",");
				params.append("\"localtel\":\"").append(tm.getLine1Number()).append("\",");
				params.append("\"sig\":\"").append(sig.substring(7, 39)).append("\",");
				params.append("\"calltype\":[").append(callType.toString()).append("],");

				params.append("\"tels\":[").append(sb.toString()).append("]}");
			}else{
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",");
				params.append("\"uid\":\"").append(uid).append("\",");
				params.append("\"sig\":\"").append(sig.substring(7, 39)).append("\",");
				params.append("\"tels\":[").append(sb.toString()).append("]}");
			}

			map.put("i", params.toString());
			vo.parser = new ListParser();
			vo.params = map;
			vo.timeout = 50000;
			vo.context = context;

			ListEntity temp = (ListEntity) NetUtil.post(vo);
			// Walks every call-log index and copies the call log number into each reply entry that
			// has a non-empty telnum.
			for(int i = 0 ; i < calllogs.size() ; i++){
				if(temp != null && temp.list != null && temp.list.get(i) != null && temp.list.get(i).getTelnum() != null && temp.list.get(i).getTelnum().length() > 0){
					temp.list.get(i).setTelnum(calllogs.get(i).getNumber());
				}else{
					LogUtil.i("Task", "this number is null " + temp.list.get(i));
				}
			}
			return temp.list;
		}else{
			Log.e("reverselookup", "apikey or password is null");
			return null;
		}
	}

	/**
	 * Performs the same request as fetchIncomings, but declares each checked network, parsing and
	 * interrupt exception separately instead of Exception.
	 */
	private List<Incoming> fetchIncomingsOrThrow() throws InterruptedException,SocketTimeoutException, ClientProtocolException, JSONException, IOException{

		if(!"".equals(AppConfig.apiKey) && !"".equals(AppConfig.signature)){
			StringBuffer sbids = new StringBuffer();
			StringBuffer sb = new StringBuffer();
			StringBuffer callType = new StringBuffer();
			for(int i = 0 ; calllogs != null && i < calllogs.size() ; i++){
				String id = calllogs.get(i).getNumber();
				int type = calllogs.get(i).getType();
				sbids.append(id);
				sb.append("\"").append(id).append("\"");

				if(type == 2){
					callType.append("\"1\"");
				}
				else{
					callType.append("\"2\"");
				}
				if(i != calllogs.size() - 1){
					sb.append(",");
					callType.append(",");
				}
			}

			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			final String uid = AppConfig.deviceId;
			final String secretKey = AppConfig.signature.substring(27, 53);
			StringBuffer sigsb = new StringBuffer();
			// 进行混淆
			sigsb = sigsb.append(secretKey).insert(6, uid).insert(uid.length() + 13, AppConfig.apiKey).insert(uid.length() + 17 + AppConfig.apiKey.length(), uid).insert(uid.length() + 21 + uid.length() + AppConfig.apiKey.length(), sbids.toString())
					.insert(sigsb.length(), AppConfig.apiKey);
			final String sig = Utils.md5(sigsb.toString());

			RequestVo vo = new RequestVo();
			vo.url = new StringBuilder("http://apis.lookup.example/").append("batchresolvetel/").toString();
			HashMap<String,String> map = new HashMap<String,String>();
			StringBuffer params = new StringBuffer();
			if(tm.getLine1Number() != null && tm.getLine1Number().length() > 0){
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",");
				params.append("\"uid\":\"").append(uid).append("\",");
				params.append("\"localtel\":\"").append(tm.getLine1Number()).append("\",");
				params.append("\"sig\":\"").append(sig.substring(7, 39)).append("\",");
				params.append("\"calltype\":[").append(callType.toString()).append("],");

				params.append("\"tels\":[").append(sb.toString()).append("]}");
			}else{
				params.append("{\"apikey\":\"").append(AppConfig.apiKey).append("\",");
				params.append("\"uid\":\"").append(uid).append("\",");
				params.append("\"sig\":\"").append(sig.substring(7, 39)).append("\",");
				params.append("\"tels\":[").append(sb.toString()).append("]}");
			}

			map.put("i", params.toString());
			vo.parser = new ListParser();
			vo.params = map;
			vo.timeout = 50000;
			vo.context = context;

			ListEntity temp = (ListEntity) NetUtil.post(vo);
			// Pairs reply entries with call logs by index, as in the other two methods.
			for(int i = 0 ; i < calllogs.size() ; i++){
				if(temp != null && temp.list != null && temp.list.get(i) != null && temp.list.get(i).getTelnum() != null && temp.list.get(i).getTelnum().length() > 0){
					temp.list.get(i).setTelnum(calllogs.get(i).getNumber());
				}else{
					LogUtil.i("Task", "this number is null " + temp.list.get(i));
				}
			}
			return temp.list;
		}else{
			Log.e("reverselookup", "apikey or password is null");
			return null;
		}
	}
}
