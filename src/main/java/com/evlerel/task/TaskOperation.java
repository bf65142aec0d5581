/*
 * Runs one FTP download with fixed settings on a background thread and lets a caller stop it.
 * startTaskOperation sets the static isRun flag and starts TaskThread. That thread calls
 * executeTaskFtp and clears isRun once the download call returns. executeTaskFtp builds a
 * MultiThreadFtp, resets its static dataTransferId and starts downLoadFile; stopTaskOperation acts
 * only once that instance exists.
 */
package com.evlerel.task;

import android.content.Context;
import android.os.Handler;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.ftp.MultiThreadFtp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskOperation {

	private Handler hander;
	private Context context;
	private MultiThreadFtp threadFtp;
	/**
	 * Static, so it is shared by every instance; true from start until the worker's download call
	 * returns.
	 */
	public static boolean isRun=false;
	public final static int TASK_RUNNING_STATE = 1;
	public final static int TASK_STOPING_STATE = 0;
	public final static int TASK_STOPED_STATE = -1;
	private final int CONNECT_TIME_OUT = 60 * 1000; // 超时时间
	public final static String TASK_STATUS_OK = "OK";
	private StringBuffer exeTaskTimes=new StringBuffer(10);
	private StringBuffer exeLoopTimes=new StringBuffer(10);
	/**缓存所有执行任务*/
	private List<Map<String, String>> mTaskList=null;
	private Map<String, String> mTaskMap = null;
	
	public TaskOperation(Handler hander, Context context, String spkey) {
		this.hander = hander;
		this.context = context;
		
		mTaskList=new ArrayList<Map<String, String>>(20);
		mTaskMap = new HashMap<String, String>(50);
	}


	final void executeTaskFtp() {
		String action = "true";
		// Since action starts as "true", this always yields "6".
		action=!action.equals("true")?"":"6";
		boolean asciiModel =Boolean.parseBoolean("true");
		int taskSize =Integer.parseInt("0");
		String sizeUnit="100";
		
		// "100" times 1000 gives 100000; only a zero product falls back to CONNECT_TIME_OUT
		// (60000).
		int fileSize =Integer.parseInt(sizeUnit)*1000;
		fileSize =(fileSize==0L? CONNECT_TIME_OUT: fileSize);
		String ftpAdd="203.0.113.10";
		String port="21";
		String user="ftpuser";
		String flag="FTP_PASSWORD";
		int timeOut=fileSize;
		int loops=3;
		String localFile="2.rar";
		String remotePath="/4G.rar";
		
		PhoneUtils.saveTraceToFileMust("down ftpAddr:"+ftpAdd);
		threadFtp = new MultiThreadFtp(hander, ftpAdd,port,
				user,flag,timeOut,fileSize,context);
		// The static transfer counter is reset before each download starts.
		MultiThreadFtp.dataTransferId=0;
		threadFtp.downLoadFile(asciiModel, remotePath,action ,localFile, loops);
	}


	public void startTaskOperation(){
		isRun=true;
		TaskThread	mThread=new TaskThread(this);
		mThread.start();
	}
	/**
	 * 停止当前的执行的任务
	 */
	public void stopTaskOperation(){
		// threadFtp stays null until the worker thread reaches executeTaskFtp, so an earlier stop
		// does nothing.
		if(threadFtp!=null)
		threadFtp.stopFtp(0);
	}

	static class TaskThread extends Thread{
		final TaskOperation taskOperation;

		TaskThread(TaskOperation taskOperation) {
			super();
			this.taskOperation = taskOperation;
		}
		@Override
		public void run() {
			super.run();
			taskOperation.executeTaskFtp();
			// Skipped if executeTaskFtp throws, leaving isRun true.
			TaskOperation.isRun=false;
		}
	}
}
