package com.evlerel.viki.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.DataReadManager;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SMSManager;
import com.evlerel.viki.vikiApplication;

@TargetApi(7)
public class MyPhoneStateListener extends PhoneStateListener {

	private static String TAG = "PhoneStateListener";
	Context context;

	private PhoneStateManager phoneManager;
	private DataReadManager drm;
	SMSManager smsManager;

	public MyPhoneStateListener(Context context) {
		super();
		this.context = context;
		phoneManager = PhoneStateManager.getInstance(context);
		smsManager = SMSManager.getInstance(context);
		drm = DataReadManager
				.getInstance(context);
	}

	@Override
	public void onCallStateChanged(final int state, String incomingNumber) {
		if (vikiApplication.isServerRunning()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogManager manager = LogManager.getInstance(context);
					switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						vikiApplication.iscsbusy = false;
						PhoneStateManager.getInstance(context).isCallConnection = false;
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						Log.d("listen", "2");
						vikiApplication.iscsbusy = true;
						PhoneStateManager.getInstance(context).isCallConnection = true;
						manager.CallOut();
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						manager.CallIn(false);
						vikiApplication.iscsbusy = true;
						PhoneStateManager.getInstance(context).isCallConnection = true;
						break;
					}
				}
			}).start();
		}
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		try {
		if (vikiApplication.isServerRunning()) {
			PhoneUtils.saveTraceToFile("onCellLocationChanged location:" + String.valueOf(location), context);
			Log.d(TAG, String.valueOf(location));
			if (location == null) {
				PhoneStateManager.getInstance(context).lastSignal = 85;
			} else {
				phoneManager.setCurrentGSMCell(location);//基站变更
				
				if (location.toString().equals("[-1,-1,-1]")
						|| location.toString().contains("2147483647")) {
					PhoneStateManager.getInstance(context).lastSignal = 85;
					phoneManager.CellTypeChange("other");
				} else {
					String mobileCellType = "";
					mobileCellType = PhoneUtils.GetMobileCellType(context);
					Log.d(TAG, "mobileCellType="+mobileCellType);
					if (mobileCellType.length() > 0) {
						phoneManager.CellTypeChange(mobileCellType);
					}
				}

			}
		}
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onDataActivity(final int direction) {
		if (vikiApplication.isServerRunning()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					switch (direction) {
					case TelephonyManager.DATA_ACTIVITY_OUT:
						smsManager = SMSManager.getInstance(context);
						smsManager.GetSentMMS();
						break;
					case TelephonyManager.DATA_ACTIVITY_INOUT:
						smsManager = SMSManager.getInstance(context);
						smsManager.GetSentMMS();
					}
				}
			}).start();
		}
	}

	@Override
	public void onDataConnectionStateChanged(final int state) {
		if (vikiApplication.isServerRunning()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					switch (state) {
					case TelephonyManager.DATA_CONNECTED:
						break;

					case TelephonyManager.DATA_DISCONNECTED:
						break;
					}
				}
			}).start();
		}
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		if (vikiApplication.isServerRunning()) {
			phoneManager = PhoneStateManager.getInstance(context);
			phoneManager.PhoneServiceStateChange(serviceState.getState());
		}
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);

		Log.d(TAG, signalStrength.toString());
		if (vikiApplication.isServerRunning()) {
			phoneManager = PhoneStateManager.getInstance(context);
			phoneManager.SignalStrengthChanged(signalStrength);
		}
	}
}
