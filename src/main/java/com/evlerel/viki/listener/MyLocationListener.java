package com.evlerel.viki.listener;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evlerel.viki.manager.LogManager;

public class MyLocationListener implements BDLocationListener {

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		} else {
			
			Log.d("isServerRunning()", "MyLocationListener");
			LogManager.setBMap(location.getLatitude(),location.getLongitude(),location.getAddrStr(),System.currentTimeMillis());
		}
	}

	public void onReceivePoi(BDLocation poiLocation) {
		if (poiLocation == null) {
			return;
		}
	}
	
}
