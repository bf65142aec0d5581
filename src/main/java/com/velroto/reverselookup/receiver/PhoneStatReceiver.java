/*
 * Turns phone broadcasts into starts of TelNumberPeggingService, but only while the recognize
 * service is enabled. An outgoing-call broadcast records the dialled number. Every other broadcast
 * is classified by the current call state, and a ringing state records the incoming number. The
 * number and direction are static so that later offhook and idle events can reuse them. Most
 * events also copy the call state into AppConfig.mCallState before starting the service.
 */
package com.velroto.reverselookup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velroto.reverselookup.VelrotoWindowManager;
import com.velroto.reverselookup.service.TelNumberPeggingService;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.LogUtil;

public class PhoneStatReceiver extends BroadcastReceiver {

	/**
	 * Static so it outlives this receiver instance: idle and offhook events reuse the number left
	 * by the last ringing or outgoing broadcast instead of reading their own intent.
	 */
	private static String lastNumber = null;
	private static boolean isOutgoing = false;
	private TelephonyManager telephonyManager;
	private VelrotoWindowManager windowManager;
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		telephonyManager = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		LogUtil.i("receiver", "get phone");
		windowManager = VelrotoWindowManager.getInstance();
		this.context = context;
		if (windowManager.isEnableRecognizeService()) {
			switch (intent.getAction()) {
				case Intent.ACTION_NEW_OUTGOING_CALL: // 去电
					lastNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
					isOutgoing = true;
					if (windowManager.isEnableOutCallRecognize() == true) {
						AppConfig.mCallState = 1;
						startPeggingService(context, isOutgoing, lastNumber,
								telephonyManager.getLine1Number());
					}
					break;
				default: // 来电
					switch (telephonyManager.getCallState()) {
						case TelephonyManager.CALL_STATE_RINGING:
							AppConfig.mCallState = telephonyManager.getCallState();
							lastNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
							isOutgoing = false;
							if (windowManager.isEnableIncomingCallRecognize() == true) {
								startPeggingService(context, isOutgoing, lastNumber,
										telephonyManager.getLine1Number());
							}
							break;
						// Idle starts the service even when the incoming or outgoing recognize
						// switches are off, using whatever number the previous event stored, which
						// may be null.
						case TelephonyManager.CALL_STATE_IDLE: // 空闲
							AppConfig.mCallState = telephonyManager.getCallState(); // 挂断
							startPeggingService(context, isOutgoing,
									lastNumber, null);
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK: // 应答
							// Offhook while isOutgoing is still true from the last outgoing
							// broadcast is ignored, so only answering an incoming call starts the
							// service here.
							if (isOutgoing) {
								break;
							}
							AppConfig.mCallState = telephonyManager.getCallState();
							startPeggingService(context, isOutgoing,
									lastNumber, null);
							break;
					}
					break;
			}
		}
	}

	/**
	 * Direction and number always go in as extras; localtel is added only when non-null, so idle
	 * and offhook starts carry no local number.
	 */
	private void startPeggingService(Context ctx, boolean isOut,
			String incomingNumber, String localtel) {
		Intent serviceIntent = new Intent(ctx, TelNumberPeggingService.class);
		serviceIntent.putExtra("isout", isOut);
		serviceIntent.putExtra("incomingNumber", incomingNumber);
		if (localtel != null) {
			serviceIntent.putExtra("localtel", localtel);
		}
		context.startService(serviceIntent);
	}

}
