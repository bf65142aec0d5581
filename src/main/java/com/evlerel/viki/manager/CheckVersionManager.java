package com.evlerel.viki.manager;

import android.content.Context;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.bravilor.complaint.AuthWrapper;

public class CheckVersionManager {
	private static CheckVersionManager singleton = null;
	Context context;
	
	private int broadcasttime = 0;
	private int maxBroadcasttime = 20;
	private CheckVersionManager(Context context) {
		this.context = context;
	}
	public static CheckVersionManager getInstance(Context context) {
		if (singleton == null) {

			synchronized (CheckVersionManager.class) {
				if (singleton == null) {
					singleton = new CheckVersionManager(context);
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Returns at once; the result reaches LogManager.haveNewVersion later, from a new thread. Each
	 * call starts another thread.
	 */
	public  void doVersionCheck(final String version){
			new Thread(new Runnable() {
					@Override
					public void run() {
							int versionRet = -1;
							try {
								// Interruption during this pause ends the thread with
								// haveNewVersion left as it was.
								Thread.sleep(1000);
								AuthWrapper authWrapper = AuthWrapper.getInstance(context);
								authWrapper.setImei(PhoneUtils.getPhoneIMEI(context));
								authWrapper.setServerInfo(PhoneUtils.getUpgradeUrl(context),context);
								versionRet = authWrapper.getCheckNewVersion(version);
								
								PhoneUtils.saveTraceToFile("checkversionmanger doVersionCheck  versionRet:"+versionRet, context);
								Log.d("tag", "doVersionCheck  versionRet:"+versionRet);
								
								// 21080: the server reports a newer version
								if (21080 == versionRet) {
									LogManager.getInstance(context).haveNewVersion = 1;
									PhoneUtils.saveTraceToFile("BroadCastManager  HaveNewVersion  true", context);
								}else{
									// Any code other than 21080 clears the flag, so SentUPGRADE
									// will not broadcast.
									LogManager.getInstance(context).haveNewVersion = 0;
									PhoneUtils.saveTraceToFile("BroadCastManager  HaveNewVersion  false", context);
								}
							} catch (InterruptedException e) {
							}
					}
			}).start();		
	}
	
}
