/*
 * Timer used as a one-shot delay: ticks do nothing, and when it finishes it starts the next order
 * status query on the activity.
 */
package com.unicom.wopay.coupons.ui;

import android.os.CountDownTimer;

	class PollCountDownTimer extends CountDownTimer {
		final PollRunnable runnable;
		PollCountDownTimer(PollRunnable pollRunnable,long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
			this.runnable = pollRunnable;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			 runnable.activity.queryOrderStatus();
		}
	}
