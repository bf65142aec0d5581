/*
 * Builds signed requests to a remote number-lookup service and hands them to NetUtil.post, which
 * applies the request's parser to the response. Each network method first checks that
 * AppConfig.apiKey and AppConfig.signature are non-empty. It then takes a fixed slice of the
 * signature, splices call values into it and MD5-hashes the result. A 32-character window of that
 * hash is sent as sig. The overload taking Callables makes no request itself: it runs work on the
 * shared thread pool and merges the results.
 */
package com.velroto.reverselookup.business;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velroto.reverselookup.entity.Calllog;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.IncomingEntity;
import com.velroto.reverselookup.entity.ListEntity;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.http.RequestVo;
import com.velroto.reverselookup.parser.IncomingParser;
import com.velroto.reverselookup.parser.ListParser;
import com.velroto.reverselookup.parser.StatusParser;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.ThreadPoolManager;
import com.velroto.reverselookup.util.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public final class ResolveService {
	
	/**
	 * Returns true only when the network is available and StatusParser yields "0". If the key or
	 * signature is empty, it logs and returns false without sending anything.
	 */
	public static boolean markNumber(Context ctx, String tel, String flag)
			throws SocketTimeoutException, ClientProtocolException,
			JSONException, IOException {
		boolean result = false;
		if ("".equals(AppConfig.apiKey) || "".equals(AppConfig.signature)) {
			Log.e("reverselookup", "apikey or password is null");
		} else {
			// The signature must be at least 165 characters long, or substring throws
			// StringIndexOutOfBoundsException.
			String password = AppConfig.signature.substring(129, 165);
			RequestVo request = new RequestVo();
			request.context = ctx;
			String uid = AppConfig.deviceId;
			StringBuffer sb = new StringBuffer();
			// Each offset adds the lengths of the values already inserted. As a result, tel,
			// packageName, flag, tel, apiKey and uid land at original offsets 7, 11, 15, 19, 25
			// and 31 of the 36-character slice. For example, with a 10-digit tel, the package name
			// goes in at 21.
			sb.append(password).insert(7, tel)
			    .insert(11 + tel.length(), AppConfig.packageName)
				.insert(15 + tel.length() + AppConfig.packageName.length(), flag)
				.insert(19 + tel.length() + AppConfig.packageName.length() + flag.length(), tel)
				.insert(25 + tel.length() * 2 + AppConfig.packageName.length() + flag.length(), AppConfig.apiKey)
				.insert(31 + tel.length() * 2 + AppConfig.packageName.length() + flag.length()
						+ AppConfig.apiKey.length(), uid);
			String sig = Utils.md5(sb.toString());
			StringBuilder builder = new StringBuilder();
			builder.append("http://service.lookup.example/");
			builder.append("flag/");
			builder.append("?tel=").append(Uri.encode(tel));
			builder.append("&uid=").append(uid);
			builder.append("&apikey=").append(AppConfig.apiKey);
			// Only the 32 characters starting at index 8 of the digest are sent.
			builder.append("&sig=").append(sig.substring(8, 40));
			builder.append("&app=").append(AppConfig.packageName);
			builder.append("&flag=").append(Uri.encode(flag));
			request.url = builder.toString();
			request.parser = new StatusParser();
			// The && short-circuits, so no post happens when NetUtil reports no network. The cast
			// assumes StatusParser returns a String.
			result = NetUtil.hasNetwork(ctx) && "0".equals((String) NetUtil.post(request));
		}
		return result;
	}

	/**
	 * Looks up to 30 call-log numbers in one POST and returns the ListParser result. It returns
	 * null when the key or signature is empty. A null list, or one with more than 30 entries,
	 * throws IllegalArgumentException, while an empty list is sent with empty arrays.
	 */
	public static ListEntity resolveBatch(List<Calllog> calllogList,
			Context ctx) throws SocketTimeoutException,
			ConnectTimeoutException, ClientProtocolException, JSONException,
			IOException {
		ListEntity info = null;
		if ("".equals(AppConfig.apiKey) || "".equals(AppConfig.signature)) {
			Log.e("reverselookup", "apikey or signature is null");
		} else {
			if (calllogList == null || calllogList.size() > 30)
				throw new IllegalArgumentException(
						"calllogList is null or calllogList size exceed 30");
			StringBuffer telSbf = new StringBuffer();
			StringBuffer tels = new StringBuffer();
			StringBuffer calltypes = new StringBuffer();
			// Builds three parallel forms of the list: the raw numbers joined for the signature, a
			// quoted JSON list, and a calltype list. In the calltype list, type 2 maps to "1" and
			// any other type to "2", so types [2,1] give "1","2".
			for (int i = 0; calllogList != null && i < calllogList.size(); i++) {
				String number = calllogList.get(i).getNumber();
				int type = calllogList.get(i).getType();
				telSbf.append(number);
				tels.append("\"").append(number).append("\"");
				calltypes.append(type == 2 ? "\"1\"" : "\"2\"");
				if (i != calllogList.size() - 1) {
					tels.append(",");
					calltypes.append(",");
				}
			}
			String url = "";
			String uid = AppConfig.deviceId;
			StringBuilder builder = new StringBuilder();
			String password = AppConfig.signature.substring(27, 53);
			StringBuffer sb = new StringBuffer();
			// Within the 26-character slice, uid, apiKey, uid and the joined numbers land at
			// original offsets 6, 13, 17 and 21. The final sb.length() is read after the earlier
			// inserts, so that insert appends the key at the end.
			sb.append(password).insert(6, uid)
					.insert(13 + uid.length(), AppConfig.apiKey)
					.insert(17 + uid.length() + AppConfig.apiKey.length(), uid)
					.insert(21 + uid.length() * 2 + AppConfig.apiKey.length(),
							telSbf.toString())
					.insert(sb.length(), AppConfig.apiKey);
			String sig = Utils.md5(sb.toString());
            TelephonyManager phoneMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			StringBuffer paraBuf = new StringBuffer();
			// When the device reports its own number, the payload also carries localtel and
			// calltype. Otherwise it sends only apikey, uid, sig and tels.
			if(phoneMgr.getLine1Number() != null && phoneMgr.getLine1Number().length() > 0){
				paraBuf.append("{\"apikey\":\"").append(AppConfig.apiKey);
				paraBuf.append("\",\"uid\":\"").append(uid);
				paraBuf.append("\",\"localtel\":\"").append(phoneMgr.getLine1Number());
				paraBuf.append("\",\"sig\":\"").append(sig.substring(7, 39));
				paraBuf.append("\",\"calltype\":[").append(calltypes.toString());
				paraBuf.append("],\"tels\":[").append(tels.toString()).append("]}");
			}else{
				paraBuf.append("{\"apikey\":\"").append(AppConfig.apiKey);
				paraBuf.append("\",\"uid\":\"").append(uid);
				paraBuf.append("\",\"sig\":\"").append(sig.substring(7, 39));
				paraBuf.append("\",\"tels\":[").append(tels.toString()).append("]}");
			}
			LogUtil.i("reverselookup", "params:"+tels.toString());
			HashMap<String, String> map = new HashMap<String, String>();
			// The whole JSON document travels as the single form parameter "i".
			map.put("i", paraBuf.toString());
			builder.append("http://service.lookup.example/").append("batchresolvetel/");
			url = builder.toString();
			RequestVo request = new RequestVo();
			request.url = url;
			request.parser = new ListParser();
			request.params = map;
			// Only this call sets a timeout; the single-number calls leave RequestVo's default.
			request.timeout = 50000;
			request.context = ctx;
			info = (ListEntity) NetUtil.post(request);
		}
		return info;

	}

	/**
	 * Submits each Callable with a 2-second pause after every submit, so three tasks take at least
	 * 6 seconds just to queue. It then takes futures in the order they finish and merges their
	 * non-null lists. A failed task or an interrupted wait is logged and skipped, so the result
	 * can hold fewer entries.
	 */
	public static List<Incoming> resolveBatch(
			List<Callable<List<Incoming>>> callList) {
		Executor executor = ThreadPoolManager.getInstance().getExecutor();
		CompletionService<List<Incoming>> completionService = 
				new ExecutorCompletionService<List<Incoming>>(executor);
		int count = callList.size();
		List<Future<List<Incoming>>> futureList = new ArrayList<Future<List<Incoming>>>(count);
		for (Callable<List<Incoming>> r : callList) {
			Future<List<Incoming>> f = completionService.submit(r);
			futureList.add(f);
			try {
				Thread.sleep(2000);
				LogUtil.e("ResolveService", "sleep 2s");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		List<Incoming> result = new ArrayList<Incoming>();
		// Loops exactly count times because each submitted task yields exactly one future from
		// take.
		for(int i = 0; i < count; i++){
			try {
				Future<List<Incoming>> f = completionService.take();
				List<Incoming> tmp = f.get();
				if(tmp != null){
					result.addAll(tmp);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取该电话号码的号码归属信息
	 * 
	 * @param calllog
	 * @param ctx
	 *            当前应用程序环境变量
	 * @return IncomingEntity实体对象
	 * 
	 * @throws SocketTimeoutException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 */
	public static IncomingEntity resolveIncoming(Calllog calllog, Context ctx)
			throws SocketTimeoutException, ClientProtocolException,
			JSONException, IOException {
		IncomingEntity info = null;
		if ("".equals(AppConfig.apiKey) || "".equals(AppConfig.signature)) {
			Log.e("reverselookup", "apikey or signature is null");
		} else {
			String url = "";
			String uid = AppConfig.deviceId;
			StringBuilder builder = new StringBuilder();
			String password = AppConfig.signature.substring(0, 27);
			StringBuffer sb = new StringBuffer();
			// Within the 27-character slice, uid, the number, uid and apiKey land at original
			// offsets 6, 13, 17 and 21. The final length is read after those inserts, so the
			// number is appended at the end.
			sb.append(password)
			.insert(6, uid)
			.insert(13 + uid.length(), calllog.getNumber())
			.insert(17 + uid.length()+calllog.getNumber().length(), uid)
			.insert(21 + uid.length() * 2+calllog.getNumber().length(), AppConfig.apiKey)
			.insert(sb.toString().length(), calllog.getNumber());
			String sig = Utils.md5(sb.toString());
			builder.append("http://service.lookup.example/");
			builder.append("resolvetel/");
			builder.append("?tel=").append(Uri.encode(calllog.getNumber()));
			builder.append("&uid=").append(uid);
			builder.append("&apikey=").append(AppConfig.apiKey);
			// This call sends the digest window starting at index 5, whereas the other calls start
			// at 8 and 7.
			builder.append("&sig=").append(sig.substring(5, 37));
			url = builder.toString();
            TelephonyManager phoneMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // 有本机号码时附带本机号码和通话类型
            if(phoneMgr.getLine1Number() != null && phoneMgr.getLine1Number().length() > 0){
                url = url + "&localtel="+phoneMgr.getLine1Number();//localtel 本机号码
                // Uses the same mapping as the batch call: type 2 is sent as calltype 1 and every
                // other type as 2.
                if(calllog.getType() == 2)
                    url = url + "&calltype="+"1";
                else
                    url = url + "&calltype="+"2";
            }
			RequestVo request = new RequestVo();
			request.url = url;
			request.parser = new IncomingParser();
			request.context = ctx;
			// Network and parse exceptions from post propagate to the caller rather than being
			// caught here.
			info = (IncomingEntity) NetUtil.post(request);
		}
		return info;
	}
}
