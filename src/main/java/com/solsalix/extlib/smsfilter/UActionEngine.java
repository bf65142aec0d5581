/*
 * Records a named usage action with count 1 and the current time through UActionData on a new
 * thread, so callers never block. The static synchronized addAction serializes concurrent writes.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;

import com.solsalix.extlib.smsfilter.data.UActionData;

public class UActionEngine {
	
	
	public static void actionEvent(Context ctx,String action){
		
		new Thread(new AddRunnable(ctx.getApplicationContext(), action)).start();
	}
	
	private static synchronized void addAction(Context ctx,String action){
		UActionData data = new UActionData();
		data.addUAction(ctx, action, 1,System.currentTimeMillis());
	}
	
	private static class AddRunnable implements Runnable{
		private Context mContext;
		private String mAction;
		public AddRunnable(Context ctx, String action){
			mContext = ctx.getApplicationContext();
			mAction = action;
		}
		@Override
		public void run() {
			addAction(mContext, mAction);
		}
	}

}
