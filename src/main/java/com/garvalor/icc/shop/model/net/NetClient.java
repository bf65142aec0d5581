/*
 * Abstract base for clients that talk to a servlet over HTTP POST. Subclasses call sendMessage
 * with an action name and a JMsg, and receive the server's replies through dispatcherCmd. Each
 * send becomes a SendTask passed to the inherited execute. The task wraps the message's XML in a
 * JSON envelope holding action, token, a fresh UUID and the local version, runs it through
 * StringUtil.zipEncode, and posts it to uri. It then zip-decodes the reply, url-decodes its
 * message field and parses it back into JMsg objects. uri and snid are read when each request is
 * built, and each attempt creates and shuts down its own HttpClient.
 */
package com.garvalor.icc.shop.model.net;

import android.net.SSLCertificateSocketFactory;

import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.util.L;
import com.garvalor.icc.util.StringUtil;
import com.garvalor.icc.shop.util.thread.RunCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import com.garvalor.icc.model.net.JMsg;

public abstract class NetClient extends RunCache {
	/*------以下为SERVLET模式-------------------------------------------------------------------------*/
	protected URI uri = null;
	/**
	 * Sent twice per request: as the "token" JSON field and as the ;jsessionid path parameter.
	 */
	protected String snid = null;
	/**
	 * The ACTION_* values go into the "action" field of the JSON envelope.
	 */
	public static final String ACTION_INIT = "init";
	public static final String ACTION_DESTROY = "destroy";
	public static final String ACTION_SEND = "send";
	public static final String ACTION_POLL = "poll";
	public static final String ACTION_ROBOT = "robot";
	
	/**
	 * 网络连接客户端用于连接Servlet和发送接收协议等
	 */
	public NetClient() {
		super(1, 100);
	}
	/**
	 * Called on the task's thread with every message parsed from one reply. It is not called when
	 * the reply is null or blank, or when parsing fails.
	 */
	public abstract void dispatcherCmd(JMsg... cmd);
	/**
	 * 发送协议
	 * @param cmd
	 */
	protected void sendMessage(String action, JMsg cmd) {
		L.out(cmd);
		SendTask task = new SendTask(action,cmd);
		// The reply does not come back from this call; it arrives later through dispatcherCmd.
		this.execute(task);
	}
	
	class SendTask implements Runnable{
		private JMsg cmd;
		private String action;
		/**
		 * 异步任务发送接收
		 * @param cmd
		 */
		public SendTask(String action, JMsg cmd) {
			this.cmd = cmd;
			this.action = action;
		}
		private DefaultHttpClient getHttpClient() {
			HttpParams params = new BasicHttpParams();
			// Stale checking is off, connect and read timeouts are 60 s each, and redirects are
			// not followed.
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params,
					60 * 1000);
			HttpConnectionParams.setSoTimeout(params,
					60 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, false);
			HttpProtocolParams.setUserAgent(params, "");
			// 经JVM的http代理设置（http.proxyHost/http.proxyPort）访问服务器
			if (System.getProperty("http.proxyHost") != null) {
				// The proxy comes from JVM system properties; the port defaults to 80 when
				// http.proxyPort is unset.
				ConnRouteParams.setDefaultProxy(params, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
			}
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLCertificateSocketFactory.getHttpSocketFactory(20000, null), 443));
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			return new DefaultHttpClient(manager, params);
		}
		
		private String getParams(String action, String msg) {
			// The message is url-encoded here, and run() applies urlDecode to the reply's message
			// field.
			msg = StringUtil.urlEncode(msg);
			//KeyValue
			JSONObject nvps = new JSONObject(); 
			try {
				// trySend calls getParams again on every attempt, so each retry carries a
				// different UUID.
				String uuid = UUID.randomUUID().toString().replace("-", "");
				nvps.put("action", action);
				nvps.put("token", snid);
				nvps.put("message",msg);
				nvps.put("UUID", uuid);
				nvps.put("version", LocalProp.LOCAL_VERSION);
			} catch (JSONException e) {
				// On JSONException the partly filled object is still serialized and sent.
				e.printStackTrace();
			}
			return nvps.toString();
		}
		private String sendMessage(String action, String msg) {
			IOException ex = new IOException("");
			final int MAX_RETRY = 3;
			String rs = null;
			
			// Up to three attempts. An IOException moves on to the next attempt. Any other
			// exception ends the loop with null, which run() treats as nothing to dispatch.
			for(int i = 0;i<MAX_RETRY;i++){
				try {
					return trySend(action, msg);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// 重试全部失败时返回网络异常消息
			JMsg msgel = new JMsg();
			msgel.setMsgID(Protocol.MOBILE_NET_TIMEOUT);
			msgel.addCmdMember(ex.getClass().getSimpleName());
			msgel.addCmdMember(ex.getMessage());
			rs = getParams(action,msgel.toXMLString());
			return rs;
		}
		private String trySend(String action, String msg) throws Exception {
			DefaultHttpClient mHttpclient = null;
			try {
				mHttpclient = getHttpClient();
				// Zero library retries, so the loop in sendMessage is the only retry mechanism.
				mHttpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0,false));
				BasicHttpContext context = new BasicHttpContext();
				// Each request gets a fresh cookie store, so no cookies carry over between
				// requests; the session id travels in the URL instead.
				context.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
				String address = uri+";jsessionid="+snid;
				System.out.println("address: "+uri);
				HttpPost httppost = new HttpPost(address);
				String data = getParams(action, msg);
				// The zip-encoded envelope is sent as a UTF-8 string body; the reply goes through
				// the matching zipDecode below.
				data = StringUtil.zipEncode(data);
				httppost.setEntity(new StringEntity(data, HTTP.UTF_8));
				HttpResponse response = mHttpclient.execute(httppost,context);
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int l;
				// Reads the whole response body into memory in 1 KB chunks.
				while ((l = in.read(b)) != -1) {
					bout.write(b, 0, l);
					bout.flush();
				}
				entity.consumeContent();
				String respData = new String(bout.toByteArray(), "UTF-8");
				respData = StringUtil.zipDecode(respData);
				return respData;
			} finally {
				if (mHttpclient != null) {
					// Runs on success and on failure, closing the connections this attempt opened.
					mHttpclient.getConnectionManager().shutdown();
				}
			}
		}
		@Override
		public void run() {
			String rs = sendMessage(action, cmd.toXMLString());
			// A null result (non-IO failure) or a blank reply leads to no dispatch.
			if (rs != null  && rs.trim().length() != 0) {
				try {
					JSONObject reader = new JSONObject(rs);
					// The reply must be JSON with a "message" string; if it is missing, getString
					// throws and the catch below drops the reply after printing the stack trace.
					String messageStr = reader.getString("message");
					messageStr = StringUtil.urlDecode(messageStr);
					List<JMsg> list = JMsg.formatMsg(messageStr);

					dispatcherCmd(list.toArray(new JMsg[0]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
