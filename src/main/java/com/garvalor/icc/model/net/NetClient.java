/*
 * Sends JMsg commands to a server as HTTP POSTs and passes the decoded replies to dispatcherCmd.
 * sendMessage wraps each command in a SendTask and hands it to execute from RunCache. When the
 * task runs, it wraps the command's XML in a JSON envelope with the action, snid as token and a
 * UUID, posts it to uri, and parses the reply's message field into JMsg objects. uri and snid are
 * read as each request is built, not when the task is queued.
 */
package com.garvalor.icc.model.net;

import android.net.SSLCertificateSocketFactory;

import com.garvalor.icc.ctrl.LocalProp;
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
import org.apache.http.client.CookieStore;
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
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetClient extends RunCache {	
	public static final String ACTION_POLL="poll";
	public static final String ACTION_INIT="init";
	public static final String ACTION_DESTROY="destroy";
	public static final String ACTION_SEND="send";
	public static final String ACTION_ROBOT = "robot";

	protected URI uri = null;
	protected String snid=null;

	public NetClient() {
		super(1,100);
	}    

	/**
	 * Gets the commands parsed from each reply, including the local 0001 error message built after
	 * three I/O failures.
	 */
	public abstract void dispatcherCmd(JMsg... msg);
	protected void sendMessage(String actionName, JMsg msg) {
		L.out(msg);
		SendTask task = new SendTask(actionName,msg);
		execute(task);
	}

	class SendTask implements Runnable{
		private JMsg cmd;
		private String action;
		public SendTask(String actionName, JMsg msg) {
			this.cmd=msg;
			this.action = actionName;
		}

		/**
		 * Builds a fresh client for each attempt, with 20-second connect, read and TLS handshake
		 * timeouts and redirects turned off.
		 */
		private DefaultHttpClient getHttpClient(){
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 8192);
			HttpClientParams.setRedirecting(params, false);
			HttpProtocolParams.setUserAgent(params, "");
			// 经JVM的http代理设置（http.proxyHost/http.proxyPort）访问服务器
			if (System.getProperty("http.proxyHost") != null) {
				// The port falls back to 80 when http.proxyPort is unset or not an integer.
				ConnRouteParams.setDefaultProxy(params, new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
			}
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLCertificateSocketFactory.getHttpSocketFactory(20*1000, null), 443));			
			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
			return new DefaultHttpClient(manager, params);
		}

		private String getParams(String action,String message){
			String msg = StringUtil.urlEncode(message);
			JSONObject nvps=new JSONObject();
			try {
				// Built anew on each call, so each retry of one command carries a different UUID.
				String uuid = UUID.randomUUID().toString().replace("-", "");
				nvps.put("action", action);
				nvps.put("token", snid);
				nvps.put("message", msg);
				nvps.put("UUID",  uuid);
				nvps.put("version",LocalProp.LOCAL_VERSION);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return nvps.toString();
		}

		// Retries up to three times on I/O errors, then answers with an error message.
		private String sendMessage(String action,String message){
			String rs = null;
			IOException exp = new IOException("");
			// Trace: an IOException on the first try moves on to the second, and a reply there is
			// returned. Any other exception returns rs at once, still null if trySend threw, and
			// run then stops.
			for (int i = 0; i <3; i++) {
				try {
					rs=trySend(action,message);
				}catch (IOException e) {
					e.printStackTrace();
					continue;
				}catch (Exception e) {
					e.printStackTrace();
				}
				return rs;
			}
			// Wrapped by getParams, the error has the shape of a server reply, so run decodes and
			// dispatches it like one.
			JMsg errMsg = new JMsg();
			errMsg.setMsgID("0001");
			errMsg.addCmdMember(exp.getClass().getSimpleName());
			errMsg.addCmdMember(exp.getMessage());
			
			return getParams(action, errMsg.toXMLString());
		}

		private String trySend(String action,String message) throws Exception{
			DefaultHttpClient httpclient = null;
			try{
				httpclient = getHttpClient();
				// Retries inside HttpClient are off, so only the loop in sendMessage repeats a
				// request.
				httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0,false));
				HttpContext localContext = new BasicHttpContext();
				CookieStore cookieStore = new BasicCookieStore();
				localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
				// snid goes both into the URL as ;jsessionid= and into the body as token.
				String url = uri+";jsessionid="+snid;
				HttpPost httppost = new HttpPost(url);

				String paramStr = getParams(action,message);
				paramStr = StringUtil.zipEncode(paramStr);
				StringEntity se = new StringEntity(paramStr, HTTP.UTF_8);
				httppost.setEntity(se);

				HttpResponse response = httpclient.execute(httppost,localContext);				
				HttpEntity httpEntity = response.getEntity();
				InputStream in=httpEntity.getContent();
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				int len=-1;
				byte[] buff=new byte[1024];
				// The whole body is collected before UTF-8 decoding, so a character split across
				// two 1024-byte reads still decodes whole.
				while((len=in.read(buff))!=-1){
					bos.write(buff,0,len);
					bos.flush();
				}
				httpEntity.consumeContent();				
				String readStr=new String(bos.toByteArray(),"UTF-8");
				readStr = StringUtil.zipDecode(readStr);
				return readStr;
			}finally{
				// Each client has its own connection manager, which is shut down here whether the
				// request succeeded or threw.
				if(httpclient!=null)
				httpclient.getConnectionManager().shutdown();
			}
		}

		public void run() {
			String rs = sendMessage(action,cmd.toXMLString());
			// A null or blank result ends the task without calling dispatcherCmd; any later parse
			// failure is printed and the reply dropped.
			if(rs == null||rs.trim().length()==0)return;
			try {
				JSONObject jb = new JSONObject(rs);
				String msg = jb.getString("message");
				List<JMsg> cmds = JMsg.formatMsg(StringUtil.urlDecode(msg));
				dispatcherCmd(cmds.toArray(new JMsg[0]));
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}	
	}
}
