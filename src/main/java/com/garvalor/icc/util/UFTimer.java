/*
 * Runs one repeating TimerTask at a time. start cancels any earlier Timer, then schedules on a new
 * one, and startTime doubles as the running flag, -1 when stopped.
 */
package com.garvalor.icc.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * UFTimer --------------------------------Timer的包装类
 * 
 */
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
	public void start(TimerTask task,long delay,long period){
		stop();
		startTime = System.currentTimeMillis();
		// A cancelled Timer cannot schedule again, so each start needs a new one.
		heartBeatTimer = new Timer();
		heartBeatTimer.schedule(task, delay, period);
		
	}
	public void stop(){
		startTime = -1;
		if(heartBeatTimer!=null)
		{
			heartBeatTimer.cancel();
			heartBeatTimer = null;
		}
	}
}
