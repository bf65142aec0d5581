/*
 * Request_CMD's Bundle loadData drives this interface: the Bundle it was given goes in, and the
 * Bundle returned, possibly null, comes back.
 */
package com.solsalix.extlib.smsfilter.net;

import android.os.Bundle;

/**
 * 加载数据的回调监听器：doInBackground 在后台线程执行，
 * 其结果交给 doInUI 在UI线程中操作界面上的对象。
 **/
public interface LoadListener {

	public Bundle doInBackground(Bundle paramBundle);

	public void doInUI(Bundle resultBundle);
}
