/*
 * Whoever reports a bind result calls callback.bindSuccess or callback.bindFailed. The field is
 * public and not final, so assigning a new callback reroutes every later result away from the
 * broadcast.
 */
package com.unicom.wopay.bind;

import android.content.Intent;

import com.unicom.wopay.bind.bean.BindInfo;
import com.unicom.wopay.main.MyApplication;

/**
 * 插件绑定结果回调。加载插件的程序可换上自己的 callback；默认把结果以广播
 * ACTION_BIND_RESULT 交回(extra "success" 和 "agreementId")。
 */
public class BindEvents {
	public static final String ACTION_BIND_RESULT = "com.unicom.wopay.bind.result";

	public interface BindCallback {
		void bindSuccess(BindInfo info);

		void bindFailed(BindInfo info);
	}

	public static BindCallback callback = new BindCallback() {
		@Override
		public void bindSuccess(BindInfo info) {
			send(true, info);
		}

		@Override
		public void bindFailed(BindInfo info) {
			send(false, info);
		}
	};

	private static void send(boolean success, BindInfo info) {
		Intent intent = new Intent(ACTION_BIND_RESULT);
		intent.putExtra("success", success);
		// A null BindInfo still produces a broadcast, with an empty agreement id.
		intent.putExtra("agreementId", info == null ? "" : info.getAgreementId());
		// Sent through the application context, so no activity is needed. Receivers must register
		// for ACTION_BIND_RESULT to get it.
		MyApplication.appContext.sendBroadcast(intent);
	}
}
