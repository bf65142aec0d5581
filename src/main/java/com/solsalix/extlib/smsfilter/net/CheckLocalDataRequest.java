/*
 * Subclass of BaseRequest that adds nothing beyond passing the context to the base constructor.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

public class CheckLocalDataRequest extends BaseRequest{
	public CheckLocalDataRequest(Context context){
		super(context);
	}
}
