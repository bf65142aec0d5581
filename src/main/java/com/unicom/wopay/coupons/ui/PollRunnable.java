/*
 * Starts a fresh 3-second timer on each run and stores it in pollTimer, replacing the previous
 * reference.
 */
package com.unicom.wopay.coupons.ui;

	class PollRunnable implements Runnable {
		final ExchangeECardActivity activity;
		PollRunnable(ExchangeECardActivity ecardActivity){
			this.activity = ecardActivity;
		}

		@Override
		public void run() {
			activity.pollTimer = new PollCountDownTimer(this,3000, 3000);
			activity.pollTimer.start();
		}
	}
