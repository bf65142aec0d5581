/*
 * Wraps PackageManager and ActivityManager queries behind a process-wide singleton. The
 * installed-app list is rebuilt on every call, and the two running-process methods share one
 * lookup that never returns null.
 */
package com.evlerel.viki.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.evlerel.viki.service.data.ApkInfo;

import java.util.ArrayList;
import java.util.List;

/** Reads the installed and the running apps from the system. */
public class ApkInfoManager {
	private static ApkInfoManager singleton = null;
	private Context context;

	private ApkInfoManager(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's context is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public static ApkInfoManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (ApkInfoManager.class) {
				if (singleton == null) {
					singleton = new ApkInfoManager(context);
				}
			}
		}
		return singleton;
	}

	/** installed apps keyed by uid */
	public SparseArray<ApkInfo> GetApkInfoList() {
		SparseArray<ApkInfo> list = new SparseArray<ApkInfo>();
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			ApkInfo info = new ApkInfo();
			info.setPkgUid(app.uid);
			info.setPkgName(app.packageName);
			info.setAppLabelName(String.valueOf(app.loadLabel(pm)));
			info.setIsDelete(false);
			// Apps that share a uid overwrite each other, so only the last one listed for that uid
			// remains.
			list.put(app.uid, info);
		}
		return list;
	}

	/** package names of the running processes */
	public ArrayList<String> getRunningServiceInfo() {
		ArrayList<String> names = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo p : runningProcesses()) {
			if (p.pkgList != null) {
				// A process that hosts several packages adds every one of them, so a name can
				// appear more than once.
				for (String pkg : p.pkgList) names.add(pkg);
			} else {
				names.add(p.processName);
			}
		}
		return names;
	}

	/** package of the process in the foreground, or "" */
	public String getRuningForegroundPackageName() {
		for (ActivityManager.RunningAppProcessInfo p : runningProcesses()) {
			// Returns the first foreground process in list order, even when several are in the
			// foreground.
			if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName;
			}
		}
		return "";
	}

	private List<ActivityManager.RunningAppProcessInfo> runningProcesses() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which becomes an empty list so callers can loop
		// without checking.
		return list == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : list;
	}
}
