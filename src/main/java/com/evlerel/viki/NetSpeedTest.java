/*
 * Runs a four-step network test screen (ping, download, upload, then HTTP) as a state machine on
 * the main-thread handler flushViewHandler. A 200 ms timer posts what=2 ticks that refresh the
 * dial, the chart and the network icons. A 10 s timer posts what=1 to start the background service
 * when it isn't running, and what=5 messages move taskindex from one step to the next. Download
 * and upload are timed by counting ticks in ftptimes, and the same count stops a step that never
 * connects. Step results collect in testDatas, which saveData turns into one stored log, while
 * upgradehandler shows the dialogs that worker threads request.
 */
package com.evlerel.viki;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.task.LocationFileUploadTask;
import com.evlerel.task.TaskOperation;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.service.BrowseService;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;
import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.data.PhoneState;
import com.melrolix.unicom.ui.R;
import com.bravilor.complaint.AuthWrapper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.GraphicalView;

public class NetSpeedTest extends Activity 
{
	private TextView dialrate,netdialrateunit;
	private ImageView netname;
	private ImageView mobiletype;
	private Button btn;
	private Button btn_more;
	private RelativeLayout btn_return;
	private RelativeLayout pingImage,httpImage,downLoadImage,upLoadImage;
	private TextView pingres,upMax,downMax;
	GraphicalView	chartView;
	SignalChartLinear mychart;
	/**
	 * True once the current download or upload step has seen the shared connection flag read start
	 * and begun its measured window. ftptest draws nothing until then, and testStop clears it.
	 */
	private boolean ratetestconn;
	private ImageView pointer;
	private RotateAnimation rotateAnimation;
	/**
	 * Angle in degrees the pointer was last animated to, so each new RotateAnimation starts where
	 * the previous one ended.
	 */
	private float oldScale=0.0f;
	private Bitmap bitmap;
	private int widthOrig,heightOrig;
	private File file;
	private AnimationDrawable animationDrawable;
	private ImageView iv_ping,iv_down,iv_up,iv_ping2;
	private String url;
	private TaskOperation mTaskOperation;
	private LocationFileUploadTask locUpload;
	private Context context;
	/**
	 * Tick counter for download and upload: ftptest adds one per 200 ms tick, the handler stops
	 * the step at 30 and advances at 31. testconn starts it at -20, so a step that never connects
	 * reaches 30 after 50 ticks, about 10 s.
	 */
	private int ftptimes;
	/**
	 * True while a test run is in progress; the tick branch of flushViewHandler does nothing
	 * without it.
	 */
	private boolean ratetestflag;
	/**
	 * Current step: 0 sets up and starts ping, 1 ping running, 2 download, 3 upload, 4 HTTP, 5
	 * finished. The what=5 branch moves it forward, and the finished case wraps it back to 0.
	 */
	private int taskindex=0 ;
	private TextView tv_sel;
	private Timer chartTimer;
	private Timer initTimer = new Timer();
	// 测试结果: 1下载速率 2上传速率 3ping时延 4网络类型 5http时延
	private SparseArray<String> testDatas;
	private PhoneState phoneState;
	/**
	 * Counts ticks on which no valid network name is found; every third such tick clears tv_sel.
	 */
	private int ctrl=0;
	/**
	 * Raised by one in the ping, download and upload start methods and reset to 0 by doHttpTask;
	 * the what=5 branches for steps 1 to 3 require it to equal taskindex.
	 */
	private int ctrlTask=0;
	/**
	 * 1 on screens 480 or 540 px wide, which get 15 sp result text instead of 18.
	 */
	private int markPix ;
	private AlertDialog upgradeDialog;
	private SharedPreferences sp;
	/**
	 * Created during activity construction, so it runs on the main thread; worker threads post
	 * arg1 codes here to show dialogs and toasts, and only arg1 is read.
	 */
	private Handler upgradehandler = new Handler()
	{				    
		@Override
	    public void handleMessage(Message msg) 
	    {
	        if(!Thread.currentThread().isInterrupted())
	        {
	        	switch (msg.arg1) {
	            case -100:
	                showUpgradeDialog();
	                break;
	            case -1:    //删除旧版本
	            	// -1 is posted by the installed-package scan in onCreate.
	            	new AlertDialog.Builder(context)
					.setTitle("版本更新请卸载旧版本")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Marks the uninstall as handled in the preferences before
									// opening the system uninstall screen for the listed package.
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("tag", "0");
									edit.commit();
									sp=null;
									Uri packageURI = Uri.parse("package:com.evlerel.viki");		            			
								    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);		            			
								    startActivity(uninstallIntent);
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {}
							}).create().show();
	            	break;
	            case 2:
	            	final Toast toast = Toast.makeText(context, "开始后台下载...", Toast.LENGTH_LONG); 
	                toast.show(); 
	            	break;
	            // Codes 5 and 6 can arrive as the raw result doVersionCheck passes on; both clear
	            // isUpdataing so a later check can run.
	            case 5:
	            	Toast.makeText(context, "升级地址错误", Toast.LENGTH_SHORT).show();
	            	isUpdataing = false;
	            	break;
	            case 6:
	            	Toast.makeText(context, "下载升级包失败", Toast.LENGTH_SHORT).show();
	            	isUpdataing = false;
	            	break;
	            }
	        	
	        }        
	    }
	};
	private Handler flushViewHandler = new Handler()
	{
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private void ftptest(boolean b,RelativeLayout rl,int type){ 
			ftptimes++;
			if(!ratetestconn&&"start".equals(vikiApplication.ratetestserverconn)){
				ftptimes=0;
				testStart(rl);
				if(type==1){
					tv_sel.setText("下载测试...");
				}else if(type==2){
					tv_sel.setText("上传测试...");
				}
				ratetestconn=true;
			}else {if(!ratetestconn){
				return;
			}
			}
			// 平均速率换算为Mb/s
			Float rateMbps  = NetTrafficManager.getInstance(context).getAvgeRate(taskindex==3?"主动上传":"") *8f/1024/1024;
			// Locale.US forces a dot as decimal separator, which Double.valueOf below needs to
			// parse rateText.
			DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
			String rateText=fnum.format(rateMbps);//2位小数
			dialrate.setText(rateText);
			mychart.updateData(rateMbps);
			chartView.postInvalidate();
			flushNetType();				
			rotateImg();
			netdialrateunit.setVisibility(View.VISIBLE);
            // ratemax holds the latest rounded average; finishDown and finishUp display it.
            vikiApplication.ratemax=Double.valueOf(rateText);
            if(type==1){
    			// Key 4 takes the network type seen during the download, for saveData.
    			testDatas.put(4,PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName,PhoneStateManager.getInstance(context).mobileCellType));
                testDatas.put(1,String.valueOf(vikiApplication.ratemax));            	
            }else if(type==2){
            	testDatas.put(2, String.valueOf(vikiApplication.ratemax));
            }
		}
		
	    @Override
	    public void handleMessage(Message msg) 
	    {
	    	// what codes: 0 resets the pointer, 1 starts the service if needed, 2 is a chart tick,
	    	// 3 stops the current transfer, 4 closes it out, 5 advances to the next step. One
	    	// message can pass through several blocks below because msg.what is rewritten in
	    	// place.
	    	if(msg.what == 0){
				initrotaimg();
	    	}
	    	if(msg.what==1&&!vikiApplication.isServerRunning){
	    		 initserver();
	    	}
	    	// ftptimes overrides whatever message arrives: at 30 the step is stopped (3), and at
	    	// 31 it is closed out and the run advances (4, then 5). Once connected, ftptimes
	    	// starts at 0, so 30 ticks of 200 ms give a 6 s measurement.
	    	if(ftptimes==30){msg.what=3;}
	    	if(ftptimes==31){
	    		msg.what=4;
	    	}
	    	if (msg.what == 3) {
				if (taskindex == 2) {
					if (mTaskOperation != null) {
						mTaskOperation.stopTaskOperation();
						mTaskOperation = null;
					}
					// A zero ratemax here means this step never measured a rate.
					if (vikiApplication.ratemax == 0.0) {
						tv_sel.setText("服务器繁忙，请稍后再试");
					}
					// This ftptest call moves ftptimes from 30 to 31, so the next message takes
					// the what=4 path.
					ftptest(false, downLoadImage, 0);
				}
				if (taskindex == 3) {
					if (locUpload != null) {
						locUpload.stopTaskOperation();
						locUpload = null;
					}
					if (vikiApplication.ratemax == 0.0) {
						tv_sel.setText("服务器繁忙，请稍后再试");
					}
					ftptest(false, upLoadImage, 0);
				}
			}
	    	if(msg.what==4){
	   			// testStop resets ftptimes to 0 and clears ratetestconn before the next step
	   			// begins.
	   			testStop();
	   			initrotaimg();
	   			// Rewriting to 5 starts the next step within this same call.
	   			msg.what=5;
	    	}	    	
	    	if(msg.what==5){
	    		// Step 0 restores the idle download, upload and HTTP icons left by an earlier run,
	    		// then starts ping.
	    		if(taskindex == 0) {
					ftptimes = -7;
					downLoadImage.removeAllViews();
					downLoadImage.setGravity(Gravity.CENTER);
					LayoutParams txtParams1 = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					iv_down = new ImageView(context);
					iv_down.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable","viki_down1"));
					downLoadImage.addView(iv_down, txtParams1);
					upLoadImage.removeAllViews();
					upLoadImage.setGravity(Gravity.CENTER);
					LayoutParams txtParams2 = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					iv_up = new ImageView(context);
					iv_up.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable","viki_up1"));
					upLoadImage.addView(iv_up, txtParams2);
					LayoutParams txtParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					iv_ping = new ImageView(context);
					iv_ping.setBackgroundResource(MResource.getIdByName(
							getApplication(), "drawable", "viki_ping1"));
					httpImage.addView(iv_ping, txtParams);
					Log.d("tag", "doPingTask");
					tv_sel.setText("PING测试");
					httpImage.removeAllViews();
					httpImage.setGravity(Gravity.CENTER);
					LayoutParams httpParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					iv_ping2 = new ImageView(context);
					iv_ping2.setBackgroundResource(MResource.getIdByName(
							getApplication(), "drawable", "viki_ping1"));
					httpImage.addView(iv_ping2, httpParams);
					
					doPingTask();
		 		
	    		}
		 		// doPingTask raised ctrlTask to 1 as taskindex became 1; each start method keeps
		 		// the two equal, and these branches act only when they are.
		 		if (taskindex == 1 && ctrlTask==1) {
					finishAnim(1);// ping
					ratetestconn = false;
					Log.d("tag", "doDownLoadTask");
					// Clearing the average and setting the flag to end makes ftptest wait for the
					// flag to read start again, so no rate from an earlier step is drawn.
					NetTrafficManager.getInstance(context).clearAvgeRate();//初始化
					vikiApplication.ratetestserverconn="end"; //标志位
					doDownLoadTask();
				}
				if (taskindex == 2 && ctrlTask==2) {
					finishDown();
					// Stores the final download figure under key 1, then zeroes ratemax so the
					// upload starts from nothing.
					testDatas.put(1,String.valueOf(vikiApplication.ratemax));
					vikiApplication.ratemax=0.0;
					ratetestconn = false;
					Log.d("tag", "doUploadTask");
					tv_sel.setText("上传测试");
					NetTrafficManager.getInstance(context).clearAvgeRate();
					vikiApplication.ratetestserverconn="end";
					if(mTaskOperation != null) {
						mTaskOperation.stopTaskOperation();
						mTaskOperation = null;
					}
					doUploadTask();
				}
				if (taskindex == 3 && ctrlTask==3) {
					finishUp();
					testDatas.put(2, String.valueOf(vikiApplication.ratemax));
					netdialrateunit.setVisibility(View.GONE);
					vikiApplication.ratemax=0.0;
					tv_sel.setText("HTTP测试");
					ratetestconn = false;
					if(locUpload != null) {
						locUpload.stopTaskOperation();
						locUpload = null;
					}
					// Clearing the stored HTTP result first keeps the tick check below from ending
					// the HTTP step on an old value.
					PhoneUtils.setHttpResult(context, "");
					doHttpTask(); 
				}
				// Final step: taskindex is set to -1 so the increment below leaves it at 0, ready
				// for the next run.
				if (taskindex >= 4) {
					taskindex = -1;
					finishAnim(2);//http 
					saveData();
					btn.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable","viki_button1"));
					ratetestflag = false;
					tv_sel.setText(" ");
					btn.setText("开始测速");
					btn.setClickable(true);
				}
	
				// Runs for every what=5 message, whether or not a branch above matched.
				taskindex += 1;
			}
	    	if(msg.what==2){
	    		    		
	    		// Every tick refreshes the network icons, whether or not a test is running.
	    		flushNetType();
	    		if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName,PhoneStateManager.getInstance(context).mobileCellType).equals("")){
	    			
	    			ctrl++;
	    			if(ctrl==3){
	    			tv_sel.setText("");
	    			ctrl=0;}
	    		}
	    		
	    	}
            // Only chart ticks during a run past step 0 go further; ticks in step 1 (ping) match
            // none of the cases below.
            if(!ratetestflag||msg.what!=2||taskindex==0)
                   return;
             if(taskindex==2)
             {  
            	 ftptest(true,downLoadImage,1);
            	 
             }           
             if(taskindex==3)
             {  
            	 ftptest(true,upLoadImage,2);
             }
             // The HTTP step ends once BrowseService has stored a result; raising taskindex to 5
             // sends the what=5 message into the final branch.
             if (taskindex == 4&&!PhoneUtils.getHttpResult(context).equals("")) {
					taskindex = taskindex+1;
					Message ms = new Message();
					ms.what = 5;
					flushViewHandler.sendMessage(ms);
				}
	    }
    };
    
    /**
     * Maps a bytes-per-second rate onto the dial angle with a piecewise linear scale: -43° at
     * zero, breakpoints at 128, 256, 640, 1280, 3840, 6400, 12800 and 38400 KiB/s, and 234° above
     * the last one. Example: 196608 B/s is 64 KiB into the 128–256 segment, so -13 + 32.5 × 64/128
     * = 3.25°.
     */
    private float computeDegree(float rate)
    {
        float degree=0f;
        if(rate<=0){
            degree = -43f;
        }else if(rate<=1024*128){
            degree = (-43f+ 30f*rate/128/1024);
        }else if(rate<=1024*256){
            degree = (float) (-13f+ 32.5*(rate-1024*128)/128/1024);
        }else if(rate<=1024*640){
            degree = (float) (19.5f+ 34f*(rate-1024*256)/384/1024);
        }else if(rate<=1024*1280){
            degree = (float) (53.5f+ 36f*(rate-1024*640)/640/1024);
        }else if(rate<=1024*3840){
            degree = (float) (90f+ 36f*(rate-1024*1280)/2560/1024);
        }else if(rate<=1024*6400){
            degree = (float) (126f+ 34f*(rate-1024*3840)/2560/1024);
        }else if(rate<=1024*12800){
            degree = (float) (160f+ 33f*(rate-1024*6400)/6400/1024);
        }else if(rate<=1024*38400){
            degree = (float) (193f+ 31f*(rate-1024*12800)/25600/1024);
        }

        if(rate>1024*38400){
            degree = 234f;
        }
        return degree;
    }
    
    // 计算结果未被使用，始终返回1
    private float computeScale(float angle)
    {
        float scale = 1;
        if(angle!=0&&angle!=90&&angle!=180){
            if(angle<0){
                scale = (float) Math.abs(Math.cos(angle%45));
            }else if(angle<90){
                scale = (float) Math.abs(1f/Math.cos(angle%45));
            }else if(angle<180){
                scale = (float) Math.abs(1f/Math.cos(angle));
            }else if(angle<270){
                scale = (float) Math.abs(1f/Math.cos(angle));
            }
        }
        return 1;
    }
	/**
	 * Starts the download step. testconn shows the connecting text and sets ftptimes to -20, then
	 * a TaskOperation is created that reports to flushViewHandler. ctrlTask and
	 * LogManager.ctrlTask both move to 2.
	 */
	private void doDownLoadTask()
	{
		testconn();
		PhoneUtils.saveTraceToFile("下载开始",context);
		ctrlTask++;
		LogManager.ctrlTask=2;
		url="203.0.113.1";
		mTaskOperation = new TaskOperation(flushViewHandler, this , PhoneUtils.getPhoneIMEI(context));
		mTaskOperation.startTaskOperation();
	}
	/**
	 * Starts the HTTP step by launching BrowseService; each tick reads its result back through
	 * PhoneUtils.getHttpResult. ctrlTask returns to 0 here, ready for the next run's ping.
	 */
	private void doHttpTask()
	{   
		PhoneUtils.saveTraceToFile("http开始",context);
		ratetestflag = true;
	  	intiAnim(2);	
	  	ctrlTask=0;
	  	LogManager.ctrlTask=0;
		animationDrawable.start();//动画  
		Intent it = new Intent(context, BrowseService.class);
    	context.startService(it);
	}
	/**
	 * Ping runs on its own thread, and TaskPing is given flushViewHandler so it can report back to
	 * the main thread.
	 */
	private void doPingTask()
	{
		ratetestflag = true;
	    intiAnim(1);
	    ctrlTask++;
	    LogManager.ctrlTask=1;
		animationDrawable.start();//动画      
		new Thread(new Runnable() {
            @Override
            public void run() 
            {
			    synchronized (this) { 
			        new TaskPing(flushViewHandler, context).exePing("www.10010.com", 32);
                }
            }
        }).start();
	}
	
	/**
	 * Only the first entry of the upload directory is taken, and the upload task starts only when
	 * that directory holds at least one entry. Without an entry locUpload stays null, but ftptest
	 * still counts ticks, so the step ends once ftptimes reaches 30.
	 */
	private void doUploadTask()
	{
		testconn();
		PhoneUtils.saveTraceToFile("上传开始",context);
		ctrlTask++;
		LogManager.ctrlTask=3;
    	File dir = new File(PhoneUtils.getVikiPathStringValue(context,"/mnt/sdcard/BRAVILOR/VIKI/FILE/"));
    	File[] files = dir.listFiles();
    	List<String> logFolderList = new ArrayList<String>(1);
    	// listFiles returns null for a missing or unreadable directory, hence the null check.
    	if(files != null && files.length > 0)logFolderList.add(files[0]. getName());
    	int logFolderSize = logFolderList.size();
		if(logFolderSize > 0)
		{
			String[] logFolderNames = new String[logFolderSize];
			logFolderList.toArray(logFolderNames);
			
			locUpload = new LocationFileUploadTask(flushViewHandler, context , PhoneUtils.getPhoneIMEI(context));
			locUpload.startTaskOperation();
		
		}

	}
	
	/**
	 * isUpdataing keeps a second check from starting while one is pending. A known new version
	 * (haveNewVersion 1) shows the dialog at once unless UpdateService is already running.
	 * Otherwise, unless the user has already answered the dialog (2), a worker thread asks the
	 * upgrade server and posts the outcome to upgradehandler.
	 */
	private void doVersionCheck() {
		if (!isUpdataing) {
			isUpdataing = true;
			LogManager.getInstance(context);
			if (LogManager.haveNewVersion == 1 && !isWorked()) {
				Message msg = upgradehandler.obtainMessage();
				msg.arg1 = -100;
				upgradehandler.sendMessage(msg);
			} else {
				LogManager.getInstance(context);
				if(LogManager.haveNewVersion!=2){
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The worker sleeps for one second before contacting the upgrade
							// server; an interrupt clears isUpdataing.
							Thread.sleep(1000);
							AuthWrapper authWrapper = AuthWrapper.getInstance(context);
							authWrapper.setImei(PhoneUtils.getPhoneIMEI(context));
							authWrapper.setServerInfo(PhoneUtils.getUpgradeUrl(context), context);
							boolean isFileExist=true;
							if (isFileExist) {
								int versionRet = authWrapper.getCheckNewVersion(PhoneUtils.getRegVersion(context));
								if (21080 == versionRet && !isWorked()) {
									Message msg = upgradehandler.obtainMessage();
									msg.arg1 = -100;
									upgradehandler.sendMessage(msg);
								} else {
									Message msg = upgradehandler.obtainMessage();
									msg.arg1 = versionRet;
									upgradehandler.sendMessage(msg);
									isUpdataing = false;
								}
							} else {
								Message msg = upgradehandler.obtainMessage();
								msg.arg1 = -200;
								upgradehandler.sendMessage(msg);
							}
						} catch (InterruptedException e) {
							isUpdataing = false;
						}
					}
				}).start();
				}
			}
		}
	}

	/**
	 * Set while an upgrade check or dialog is pending; cleared by either dialog button, by codes 5
	 * and 6, and by the worker when it posts a result without a dialog or is interrupted.
	 */
	private boolean isUpdataing;
	/**
	 * Either button sets haveNewVersion to 2, so doVersionCheck won't offer the upgrade again;
	 * only the update button starts UpdateService. Any exception from creating or showing the
	 * dialog is dropped.
	 */
	private void showUpgradeDialog(){
	    AlertDialog.Builder upgradeDialogBuilder = new AlertDialog.Builder(context);
	    upgradeDialogBuilder.setTitle("发现新版本");  
	    upgradeDialogBuilder.setMessage("检测到新版本，现在需要更新吗？");  
	    upgradeDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	            Intent localIntent = new Intent();
	            localIntent.setClass(context, UpdateService.class);
	            context.startService(localIntent);
	            isUpdataing = false;
	            dialog.dismiss();
	            LogManager.getInstance(context);
	            LogManager.haveNewVersion=2;
	        } 
	    });                    
	    upgradeDialogBuilder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            isUpdataing = false;
	            LogManager.getInstance(context);
	            LogManager.haveNewVersion=2;
	            dialog.dismiss();
	        }  
	    });         
	    try {
	        upgradeDialog = upgradeDialogBuilder.create();//创建对话框
	        upgradeDialog.setCanceledOnTouchOutside(false);
	        upgradeDialog.show(); //显示对话框
	    } catch (Exception e) {
	    }
	}
	/**
	 * Stops the ping (type 1) or HTTP (any other type) animation and puts the result text in that
	 * slot. An empty pingDelay counts as a timeout and stores 0 under key 3.
	 */
	private void finishAnim(int type) {
		if (type == 1) {
			animationDrawable.stop();
			pingImage.removeAllViews();
			pingImage.setGravity(Gravity.CENTER);
			if (vikiApplication.pingDelay.trim().length() > 0) {
				LayoutParams txtParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				pingres = new TextView(context);
				pingres.setText(vikiApplication.pingDelay + "ms");
				pingres.setTextColor(Color.rgb(0xff, 0x74, 0x03));
				if (markPix == 1) {
					pingres.setTextSize(15);
				} else {
					pingres.setTextSize(18);
				}
				testDatas.put(3,vikiApplication.pingDelay);
				pingImage.addView(pingres, txtParams);
			} else {
				LayoutParams txtParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				iv_ping = new ImageView(context);
				testDatas.put(3,"0");
				tv_sel.setText("ping超时");
				iv_ping.setBackgroundResource(MResource.getIdByName(
						getApplication(), "drawable", "viki_ping2"));
				pingImage.addView(iv_ping, txtParams);
			}
		} else {
			animationDrawable.stop();
			httpImage.removeAllViews();
			httpImage.setGravity(Gravity.CENTER);

			LayoutParams txtParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			pingres = new TextView(context);
			// The stored HTTP result ends in s; swapping it for a space and adding s back below
			// turns a result such as 1.2s into 1.2 s, while key 5 keeps 1.2 followed by a space,
			// which saveData trims before comparing.
			String httpdruan = PhoneUtils.getHttpResult(context).replace('s',
					' ');
			testDatas.put(5,httpdruan);
			
			pingres.setText(httpdruan + "s");				
			pingres.setTextColor(Color.rgb(0xff,0x74, 0x03));
			if (markPix == 1) {
				pingres.setTextSize(15);
			} else {
				pingres.setTextSize(18);
			}
			httpImage.addView(pingres, txtParams);
			Intent it = new Intent(context, BrowseService.class);
			// BrowseService is stopped only after its result has been read.
			context.stopService(it);
		}

	}
	/**
	 * Replaces the download icon with the final ratemax in Mb/s, using the smaller text size when
	 * markPix is 1.
	 */
	private void finishDown() {
		downLoadImage.removeAllViews();
		downLoadImage.setGravity(Gravity.CENTER);

		LayoutParams txtParams1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		downMax = new TextView(this);
		downMax.setText(String.valueOf(vikiApplication.ratemax) + "Mb/s");
		downMax.setTextColor(Color.rgb(0xff,0x74, 0x03));
		if (markPix == 1) {
			downMax.setTextSize(15);
		} else {
			downMax.setTextSize(18);
		}
		downLoadImage.addView(downMax, txtParams1);
	}
    /**
     * Same as finishDown, for the upload slot.
     */
    private void finishUp() {
    	upLoadImage.removeAllViews();
		upLoadImage.setGravity(Gravity.CENTER);

		LayoutParams txtParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		upMax = new TextView(this);
		upMax.setText(String.valueOf(vikiApplication.ratemax) + "Mb/s");
		upMax.setTextColor(Color.rgb(0xff,0x74, 0x03));
		if (markPix == 1) {
			upMax.setTextSize(15);
		} else {
			upMax.setTextSize(18);
		}
		upLoadImage.addView(upMax, txtParams2);
	}
	
	@SuppressLint("NewApi")
	private void flushNetType(){
		String cellType = PhoneUtils.GetMobileCellType(context);
		String currentNetName = PhoneStateManager.getInstance(context).netName;
		if(PhoneUtils.getValidNetName(currentNetName, cellType).equals("WIFI")){
			
			netname.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_wifi"));
			mobiletype.setVisibility(2);
			Drawable myImage=null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			   
				mobiletype.setBackground(myImage);
			}  
			
		}else if(PhoneUtils.getValidNetName(currentNetName,cellType).equals("2G")){
			
			netname.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_liantong"));
			
			Resources res = getResources();
			Drawable myImage = res.getDrawable(MResource.getIdByName(getApplication(), "drawable", "viki_p2g"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			   
				mobiletype.setBackground(myImage);
				mobiletype.setVisibility(View.VISIBLE);
			} else {
				mobiletype.setBackgroundResource(R.drawable.businesslocation_distant_slider_image);
				mobiletype.setVisibility(View.VISIBLE);
			}
				
		}else if(PhoneUtils.getValidNetName(currentNetName,cellType).equals("3G")){
			
			netname.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_liantong"));
			Resources res = getResources();
			Drawable myImage = res.getDrawable(MResource.getIdByName(getApplication(), "drawable", "viki_p3g"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			   
				mobiletype.setBackground(myImage);
				mobiletype.setVisibility(View.VISIBLE);
			} else {				
				mobiletype.setBackgroundResource(R.drawable.businesslocation_ic_action_search);
				mobiletype.setVisibility(View.VISIBLE);
			}
		}else if(PhoneUtils.getValidNetName(currentNetName,cellType).equals("4G")){
			netname.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_liantong"));
			Resources res = getResources();
			Drawable myImage = res.getDrawable(MResource.getIdByName(getApplication(), "drawable", "viki_p4g"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			   
				mobiletype.setBackground(myImage);
				mobiletype.setVisibility(View.VISIBLE);
			}else{
				mobiletype.setBackgroundResource(R.drawable.businesslocation_icon_en);
				mobiletype.setVisibility(View.VISIBLE);
			}
		}else if(PhoneUtils.getProvidersName(context).equals("中国电信")){
			netname.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_dianxin"));
		}else if (PhoneUtils.getProvidersName(context).equals("中国移动")) {
			netname.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_yidong"));
		}
	}	
	/**
	 * Starts EventLogService from a worker thread; Looper.prepare is needed there because a Toast
	 * can only be created on a thread that has a Looper.
	 */
	private void initserver() {
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
		    	Intent it = new Intent(context, EventLogService.class);
				context.startService(it);
				Looper.prepare();
				Toast.makeText(getApplicationContext(), "初始化完成", Toast.LENGTH_SHORT).show();
			}
		}).start();
	}	
	
	/**
	 * Puts a fresh animated image in the ping (type 1) or HTTP slot and keeps its
	 * AnimationDrawable for the start call and for finishAnim. The cast requires the anim resource
	 * to be an animation-list.
	 */
	private void intiAnim(int type) {
		if (type == 1) {
			pingImage.removeAllViews();
			pingImage.setGravity(Gravity.CENTER);

			LayoutParams txtParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iv_ping = new ImageView(context);
			pingImage.addView(iv_ping, txtParams);
			iv_ping.setBackgroundResource(MResource.getIdByName(getApplication(), "anim", "viki_ping_anim"));
			animationDrawable = (AnimationDrawable) iv_ping.getBackground();// 动画
		} else {
			httpImage.removeAllViews();
			httpImage.setGravity(Gravity.CENTER);
			
			LayoutParams txtParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			iv_ping = new ImageView(context);
			httpImage.addView(iv_ping, txtParams);
			iv_ping.setBackgroundResource(MResource.getIdByName(getApplication(), "anim", "viki_ping_anim"));

			animationDrawable = (AnimationDrawable) iv_ping.getBackground();// 动画
		}

	}
	/**
	 * Scans up to 100 running services for UpdateService by class name, so the upgrade dialog
	 * isn't offered while an update is already running.
	 */
	private boolean isWorked() {
		ActivityManager myManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager.getRunningServices(100);

		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals("com.evlerel.viki.service.UpdateService")) {
					return true;
			}
		}
		return false;
	}
	/**
	 * Finds the views, draws idle icons in all four result slots and starts both timers; the 200
	 * ms chart timer drives every test step through flushViewHandler.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);		
	    setContentView(MResource.getIdByName(getApplication(), "layout", "viki_nettext"));
	    context=this;
	    DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Only the 480 and 540 px widths select the smaller result text.
        switch (width) {
            case 480:
            case 540:
            	markPix=1;
            	break;
    		default:
    			markPix=0;
    			break;
		};
	    sp=context.getSharedPreferences("uninstallApk", Context.MODE_PRIVATE);
		sp.getString("tag", "-1");
		// The installed-package scan runs on a worker thread and hands a match to upgradehandler,
		// so the dialog is built on the main thread.
		new Thread(new Runnable() {			    
			@Override
			public void run() {
				List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
				// 已安装旧版时提示卸载
				for (int i = 0; i < packageInfos.size(); i++) {
					PackageInfo packageInfo = packageInfos.get(i);
					String packageName=packageInfo.applicationInfo.packageName;
					Log.d("dsfdf", packageName+"   "+packageInfos.size());
					if (packageInfo.applicationInfo.packageName.equals("com.evlerel.viki")) {
						Message message = upgradehandler.obtainMessage();
						message.arg1 = -1;				
						upgradehandler.sendMessage(message);	
						break;	
					}
				}
			}
		}).start(); 
		overridePendingTransition(MResource.getIdByName(getApplication(), "anim", "viki_tran_next_in"), MResource.getIdByName(getApplication(), "anim", "viki_tran_next_out"));

		btn = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "viki_ratetest"));
		btn_return = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "viki_btn_return"));
		btn_more = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "viki_btn_more"));
		pointer = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "viki_imagepointer"));
		dialrate = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "viki_netdialrate"));	
		netname = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "viki_netname"));
		mobiletype = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "viki_mobiletype"));
		netdialrateunit =(TextView)findViewById(MResource.getIdByName(getApplication(), "id", "viki_netdialrateunit")) ;
		netdialrateunit.setVisibility(View.GONE);
		tv_sel = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "viki_tv_sel")) ;
		tv_sel.setText("");
        // The pointer bitmap's size is kept for the full-size copies made in initrotaimg and
        // rotateImg.
        bitmap = BitmapFactory.decodeResource(getResources(),
                MResource.getIdByName(getApplication(), "drawable", "viki_p02"));//pointer
        widthOrig = bitmap.getWidth();
        heightOrig = bitmap.getHeight();
        pingImage = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "viki_iv_pingImage"));
        httpImage = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "viki_iv_httpImage"));
        downLoadImage = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "viki_iv_downLoadImage"));
    	upLoadImage = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "viki_iv_upLoadImage"));

    	pingImage.setGravity(Gravity.CENTER);

		LayoutParams txtParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv_ping = new ImageView(this);
		iv_ping.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_ping1"));
		pingImage.addView(iv_ping, txtParams);
		httpImage.setGravity(Gravity.CENTER);

		LayoutParams httpParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv_ping2 = new ImageView(this);
		iv_ping2.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_ping1"));
		httpImage.addView(iv_ping2, httpParams);
		
		
		
		downLoadImage.setGravity(Gravity.CENTER);

		LayoutParams txtParams1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv_down = new ImageView(this);
		iv_down.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_down1"));
		downLoadImage.addView(iv_down, txtParams1);
		
		
		upLoadImage.setGravity(Gravity.CENTER);

		LayoutParams txtParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iv_up = new ImageView(this);
		iv_up.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "viki_up1"));
		upLoadImage.addView(iv_up, txtParams2);
		
        flushNetType();	
        chartTimer = new Timer();
		// Ticks start at once and repeat every 200 ms; the service check waits 1 s, then repeats
		// every 10 s.
		chartTimer.schedule(new ChartTask(), 0, 200);
		initTimer.schedule(new InitTask(),1000,10000);
		Log.d("kiApplic", !vikiApplication.isServerRunning+"");
		// 服务开启;
		if(!vikiApplication.isServerRunning){
			 final Toast toast = Toast.makeText(getApplicationContext(), "正在初始化程序", Toast.LENGTH_SHORT); 
			 toast.show(); 
			 Intent intent=new Intent();
			 intent.setClass(context, EventLogService.class);
			 context.startService(intent);
		}		
		 
		drawText();
		Message message=new Message();
		message.what=0;
		// what=0 sends the pointer to its rest angle once the handler runs.
		flushViewHandler.sendMessage(message);
	    btn.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v)  {
        	   // testDatas is created on the first click and cleared on later ones, so each run
        	   // starts with no results.
        	   if(testDatas!=null){
        		   testDatas.clear();
				}else{
				   testDatas= new SparseArray<String>();
			   }	
        	   textButton();
           }
       });
        btn_more.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
 			  Intent intent=new Intent(NetSpeedTest.this,Event_Detail_List.class);
			  startActivity(intent);
			}}); 
        btn_return.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			  finish();
			}}); 
    }
    /**
     * Setting ftptimes to -20 gives the server 50 ticks to connect before the 30-tick stop.
     */
    private void testconn(){
		ftptimes=-20;
		drawTextconn();
	}
    /**
     * The button is disabled first and re-enabled only on the no-network path here or when
     * flushViewHandler finishes the run, so clicks during a run do nothing. A connected network
     * starts step 0 by posting what=5.
     */
    private void textButton()
    {
    	synchronized (NetSpeedTest.this) {
    	btn.setClickable(false); 
    	if(!vikiApplication.isServerRunning){
    		tv_sel.setText("正在初始化程序");
    	} 
		if(!ratetestflag){
			Log.d("netStateqq", PhoneStateManager.getInstance(context).netState);
			if(!PhoneStateManager.getInstance(context).netState.equals("CONNECTED")){
				tv_sel.setText("当前没有可用的网络连接");
				btn.setClickable(true);
			} else {			
    			taskindex = 0;
    			btn.setText("测试中");
    			Message msg = new Message();
    			msg.what = 5;
    			flushViewHandler.sendMessage(msg);			    		 	
    		 	PhoneStateManager.getInstance(context).addFtpTestTimes();
			}
        }
	  }   
    }    
    void drawText()
	{	     
		tv_sel.setText("");
	}    
    void drawTextconn()
    {
        tv_sel.setText("正在连接服务器...");
    }
	/**
	 * Replaces the slot's contents with a new chart view; mychart and chartView then point at this
	 * chart for ftptest and testStop.
	 */
	void drawchart(RelativeLayout rl)
	{
		vikiApplication.getInstance();
		vikiApplication.lastSignalTime=System.currentTimeMillis();
	    rl.removeAllViews();
	    rl.setGravity(Gravity.CENTER);
	    mychart = new SignalChartLinear();
		chartView = mychart.getDemoChartGraphicalView(getApplicationContext());	 
		rl.addView(chartView);
		int timecount = (int) (System.currentTimeMillis() - vikiApplication.lastSignalTime)/1000;
		if(timecount>5)timecount=5;
		for(int i=0;i<timecount;i++)
		{
			vikiApplication.getInstance();
			vikiApplication.values[i]=NetTrafficManager.getInstance(context).netRate;
		}
	}
	
	/**
	 * Sweeps the pointer from its last angle back to -43°, the zero-rate angle of computeDegree,
	 * over 1 s. The identity matrix copies the bitmap unrotated, so all rotation comes from the
	 * animation.
	 */
	public void initrotaimg(){
        pointer.setImageBitmap(bitmap);          
        Matrix matrix = new Matrix();
        float ScaleAngle = -43.0f;
        Log.d("NetSpeed","ScaleAngle:"+ScaleAngle+" rate:"+NetTrafficManager.getInstance(context).netRate/1024);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, widthOrig, heightOrig, matrix, true);
        BitmapDrawable bmd = new BitmapDrawable(getResources(),resizedBitmap);
        pointer.setAdjustViewBounds(false);
        pointer.setImageDrawable(bmd);
        rotateAnimation=new RotateAnimation(oldScale,ScaleAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        pointer.startAnimation(rotateAnimation);
        oldScale = ScaleAngle;
    }
    /**
     * Cancels both timers so no new ticks are posted, and stops any running transfer and
     * BrowseService.
     */
    @Override
    protected void onDestroy()
    {
		chartTimer.cancel();
		initTimer.cancel();
		if(mTaskOperation != null) {
			mTaskOperation.stopTaskOperation();
			mTaskOperation = null;
		}
		if(locUpload != null) {
			locUpload.stopTaskOperation();
			locUpload = null;
		}
		context.stopService(new Intent(context, BrowseService.class));
    	super.onDestroy();
    	vikiApplication.ratetesttime=0;
    }
    
    /**
     * The 200 ms duration matches the chart-timer period, so each sweep ends about when the next
     * tick starts; setFillAfter holds the pointer at the new angle between ticks.
     */
    public void rotateImg(){
        pointer.setImageBitmap(bitmap);
        Matrix matrix = new Matrix();
        float ScaleAngle = computeDegree(NetTrafficManager.getInstance(context).getAvgeRate(taskindex==3?"主动上传":""));
        Log.d("NetSpeed","ScaleAngle:"+ScaleAngle+" rate:"+NetTrafficManager.getInstance(context).getAvgeRate(taskindex==3?"主动上传":""));
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, widthOrig, heightOrig, matrix, true);
        BitmapDrawable bmd = new BitmapDrawable(getResources(),resizedBitmap);
        pointer.setAdjustViewBounds(true);
        pointer.setImageDrawable(bmd);
        rotateAnimation=new RotateAnimation(oldScale,ScaleAngle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        oldScale = ScaleAngle;
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillAfter(true);        
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        pointer.startAnimation(rotateAnimation);
    }

    /**
     * Called once the server connection starts: swaps in the live chart and restarts the tick
     * count at 0.
     */
    protected void testStart(RelativeLayout rl)
	{
		drawchart(rl);
		ftptimes=0;
		mychart.clearData();
	}
	/**
	 * Empties the chart and the rate text and resets the counter and connection state for the next
	 * step; mychart is null until a chart has been drawn.
	 */
	protected void testStop()
	{
		drawText();
		dialrate.setText("");
		if(mychart!=null)
		{
			mychart.clearData();
	    	mychart.updateData(0);		
    		chartView.postInvalidate();
		}
		ftptimes=0;
		ratetestconn=false;
	}
	/**
	 * Timer threads can't touch views, so each task only posts a message to flushViewHandler.
	 */
	class ChartTask extends TimerTask {  

        @Override  
        public void run() {  
            Message message = new Message();  
            message.what = 2;  
            flushViewHandler.sendMessage(message); 
        }  
    } 
	class InitTask extends TimerTask {  
        @Override  
        public void run() {  
            Message message = new Message();  
            message.what = 1;  
            flushViewHandler.sendMessage(message);
        }   
    } 
	
	/**
	 * Builds one log from testDatas with defaults: 0 for missing rates and delay, and 13 for the
	 * HTTP delay. The log isn't stored when every value is still its default. If no network type
	 * was recorded and none can be read now, the method returns before storing and before the
	 * deletions at its end.
	 */
	private void saveData() {
		
		NetSpeedLog log = new NetSpeedLog();
		log.setDay(PhoneUtils.GetCurrentDayString());
		log.setTime(PhoneUtils.GetCurrentTimeString());
		log.setMaxDownRate(Double.valueOf(testDatas.get(1,"0")));
		log.setMaxUpRate(Double.valueOf(testDatas.get(2,"0")));
		log.setDelay(String.valueOf(testDatas.get(3,"0")));
		log.setCurTime(System.currentTimeMillis());
		log.setHttpDelay(testDatas.get(5,"13"));
		if(testDatas.get(4)!=null){
			log.setNetType(String.valueOf(testDatas.get(4)));
		}else{
			log.setNetType(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName,PhoneStateManager.getInstance(context).mobileCellType));
			if(PhoneUtils.getValidNetName(PhoneStateManager.getInstance(context).netName, PhoneStateManager.getInstance(context).mobileCellType).equals("")){
				return;
			}
		}
		NetSpeedLogManager mgr = NetSpeedLogManager.getInstance(context);
		Log.d("save", String.valueOf(log.getMaxDownRate())+log.getMaxUpRate()+log.getDelay());
	   if (log.getDelay().equals("0")&&log.getMaxDownRate()==0.0 && log.getMaxUpRate()==0.0&&log.getHttpDelay().trim().equals("13")){
	    }else{
	    	mgr.SaveSyncLog(log);
	    }
		// These deletions run whether or not the log was stored.
		NetTrafficManager.getInstance(context).deleteLastDownloadftp();
		NetTrafficManager.getInstance(context).deleteLastUploadftp();
	}
}
