/*
 * Background thread that looks up the business server from the configured FTP address and then
 * pulls the configuration from that server. run loads settings through CUntil.init and asks
 * HttpApiV1 for server info. Only when err_code equals STS_MSG_GETSVRINFO_SUCCESS does it choose a
 * version string, call ServerReader.readserverconfig and record a sync log entry. A null reply or
 * any other code ends the thread without a message.
 */
package com.evlerel.net;

import android.content.Context;
import android.os.Handler;

import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.util.ServerReader;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.Svrinfo;
import com.evlerel.viki.manager.SyncLogManager;

public class SyncConfigThread extends Thread{

	
	private Context context;
	private String serverIP; 
	private int serverPort;
	private String version;
	/**
	 * Compared against Svrinfo.err_code to decide whether the server lookup succeeded.
	 */
	public final int STS_MSG_GETSVRINFO_SUCCESS		= 0x10A1011B;
	public final int STS_MSG_GETSVRINFO_FAILE		= 0x10A1021B;
	private String ftpIP;
	private int ftpPort;
	private String ftpUser;
	private String ftpPWD; 
	private final int LOGIN_TIME_OUT = 60000;//登陆读取数据超时
    private final int NO_DATA_TIME_OUT = 60000;//socket连接读取数据超时
    private String strIMEI; // 手机唯一标识符
    
	private Handler hander;
	
	public SyncConfigThread(Context context){
		this.context = context;
		
	}
	
	
	@Override
	public void run() {
		super.run();
		
		 CUntil.init(context);
		 Setting set = CUntil.settingInfo;
			String strIP = set.getFtpAddress();
			Integer.valueOf(set.getFtpPort());
			Svrinfo svrinfo = HttpApiV1.getBussinessServer(context, strIP);
			
			if (svrinfo != null)
			{
				if (svrinfo.err_code == STS_MSG_GETSVRINFO_SUCCESS)
				{
					try{
						// The version collapses to two values: a reported version containing
						// "4.2." gives "4.2", and anything else, such as "4.3.1" or "5.0", gives
						// "4.3".
						if(PhoneUtils.getVikiVersion(context).contains("4.2.")){
							version= "4.2";
			        	}else{
			        		version= "4.3";
			        	}
						serverIP = svrinfo.ipaddr;
						serverPort = svrinfo.port;
						PhoneUtils.saveTraceToFile(" SyncConfigThread run svrinfo1 ip:"+serverIP+" port:"+serverPort, context);
						//同步配置文件
						ServerReader.readserverconfig(context, serverIP,serverPort,version);
						SyncLogManager.getInstance(context).SaveSyncLog(SyncLogManager.getInstance(context).synccofing);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		
	}
	
}
