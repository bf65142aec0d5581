/*
 * Runs one repeating TimerTask on its own Timer and records when it started; a startTime of -1
 * means stopped.
 */
package com.garvalor.icc.shop.util;

import java.util.Timer;
import java.util.TimerTask;

public class UFTimer {
	Timer heartBeatTimer = null;
	private long startTime = -1;
	
	public long getStartTime() {
		return startTime;
	}

	public boolean isRunning(){
		return startTime >= 0;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Cancels any earlier timer first, so only one schedule is ever active. A TimerTask cannot be
	 * scheduled twice, so each call needs a fresh task.
	 */
	public void start(TimerTask task,long delay,long period){
		stop();
		startTime = System.currentTimeMillis();
		heartBeatTimer=new Timer();
		heartBeatTimer.schedule(task,delay,period);
	}
	
	public void stop(){
		startTime = -1;
		if(heartBeatTimer!=null){
			heartBeatTimer.cancel();
			heartBeatTimer=null;
		}
	}
}
