/*
 * Shows the disclaimer screen, starts the background EventLogService when the application reports
 * it is not running, and can start an upgrade. When the activity is opened through a data URI
 * whose extras carry action "userUpgrade", it starts a VikiUpgradeThread that reports progress to
 * upgradehandler by the message's arg1. The handler turns those codes into toasts, or into the
 * upgrade dialog for -100. The dialog either starts UpdateService or sets
 * LogManager.haveNewVersion to 2. isUpdataing is cleared on each code that ends a check, so a
 * later check can run.
 */
package com.evlerel.viki;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.net.VikiUpgradeThread;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.UpdateService;
import com.bravilor.complaint.AuthWrapper;

public class Disclaimers extends Activity {
	Context context;
	/**
	 * Set by doVersionCheck and cleared by terminal handler codes, by the dialog buttons or by the
	 * worker thread, so that only one version check runs at a time.
	 */
	boolean isUpdataing;
	private RelativeLayout btn_return;
	private TextView textView1,textView4;
	private AlertDialog upgradeDialog;
	/**
	 * Set to 1 in onCreate and raised after the upgrade thread starts, so repeated onResume calls
	 * start the upgrade at most once per activity instance.
	 */
	private int isadd=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		setContentView(MResource.getIdByName(context, "layout", "viki_disclaimers"));
		isadd=1;
     	overridePendingTransition(MResource.getIdByName(context, "anim", "viki_tran_next_in"), MResource.getIdByName(context, "anim", "viki_tran_next_out") );
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		if (vikiApplication.isServerRunning == false) {

			Toast.makeText(getApplicationContext(), "正在初始化程序", Toast.LENGTH_SHORT)
					.show();
			initserver();
		}
		
		btn_return=(RelativeLayout) findViewById(MResource.getIdByName(context, "id", "viki_btn_return"));
		
		textView4=(TextView) findViewById(MResource.getIdByName(context, "id", "viki_textView4"));
		textView1=(TextView) findViewById(MResource.getIdByName(context, "id", "viki_textView1"));
		textView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// When no user_name is stored it defaults to "10010", which greys out textView1 below.
		SharedPreferences ms = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		String user_name = ms.getString("user_name", "10010");
		String version = ms.getString("version", "0");
		 // An intent with data may carry no extras, in which case action is treated as null.
		 if (getIntent().getData() != null) {
			    String ht = getIntent().getData().getHost();
			    Bundle extras=getIntent().getExtras();
			    String action=extras!=null?extras.getString("action"):null;
			    if (action!=null) {
			    	// Both conditions are needed: the action must be exactly "userUpgrade" and no
			    	// upgrade may yet have started in this instance.
			    	if("userUpgrade".equals(action)&&isadd==1){
			    		PhoneUtils.saveTraceToFile("接收到传值调用action:"+action, context);
			    		new VikiUpgradeThread(context, upgradehandler).start();
			    		isadd++;
			    	}else{
			    		PhoneUtils.saveTraceToFile("没有接收到传值 action:"+action, context);
			    	}
				}else{
					PhoneUtils.saveTraceToFile("没有接收到传值 action:null", context);
				}
				       
			}
		
		if (user_name != null && "10010".equals(user_name)) {
			// The ARGB value has alpha 0x88, giving a half-transparent dark grey.
			textView1.setTextColor(0x88333333);
		}
		
		// Listeners are attached on every resume and replace the earlier ones.
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		textView4.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,DisclaimersInfo.class);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Created while the activity is built on the main thread, so messages sent from worker threads
	 * are handled on the UI thread, keyed by arg1.
	 */
	Handler upgradehandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.arg1) {
				case 5:
					Toast.makeText(context, "升级地址错误", Toast.LENGTH_SHORT).show();
					isUpdataing=false;
					break;
				case 6:
					Toast.makeText(context, "下载升级包失败", Toast.LENGTH_SHORT).show();
					isUpdataing=false;
					break;
				case 1:
					Toast.makeText(context, "检测版本更新...", Toast.LENGTH_SHORT).show();
					break;
				// -100 means a newer version is available, whether found by the check or already
				// marked in LogManager.
				case -100:
					showUpgradeDialog();
					break;
				case 2:
					Toast.makeText(context, "开始后台下载...", Toast.LENGTH_LONG).show();
					break;
				case 34641: //收到获取用户升级版本信息的返回码为34641.处理无可升级版本时提示框的显示。
					Toast.makeText(context, "无可升级版本", Toast.LENGTH_SHORT).show();
					isUpdataing=false;
					break;
				case 35140:
					isUpdataing=false;
					break;
				case 34642:
					isUpdataing=false;
					break;
				case -200:
					isUpdataing=false;
					break;
				default:
					break;
				}
				// Checked after the switch, so any code above 130000, which has no case of its
				// own, still shows the timeout toast and ends the check.
				if(msg.arg1>130000){
					Toast.makeText(context, "服务器连接超时", Toast.LENGTH_SHORT).show();
					isUpdataing=false;
				}
			}
		}
		
	};

	private void doVersionCheck() {
		if(!isUpdataing){//防止多次检测更新
			isUpdataing=true;
		LogManager.getInstance(context);
		// When haveNewVersion is already 2, the dialog is shown again without contacting the
		// server.
		if(LogManager.haveNewVersion==2){
			Message dm = upgradehandler.obtainMessage();
			dm.arg1 = -100;// 标记包
			upgradehandler.sendMessage(dm);
		}else{
			Message dm = upgradehandler.obtainMessage();
			dm.arg1 = 1;// 标记包
			upgradehandler.sendMessage(dm);
		//new一个线程，检测是否有新版本
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The one-second pause lets the "checking" toast appear before the network
						// request.
						Thread.sleep(1000);
						Context context2 = context;
						
						AuthWrapper wrapper=AuthWrapper.getInstance(context2);
						String imei = PhoneUtils.getPhoneIMEI(context2);
						wrapper.setImei(imei);
						String upgradeUrl = PhoneUtils.getUpgradeUrl(context2);
						wrapper.setServerInfo(upgradeUrl, context2);
						int ret = wrapper.getCheckNewVersion(PhoneUtils.getVikiVersion(context));
						// 21080 is treated as "new version available"; any other result goes to
						// the handler as arg1, which decides the toast.
						if(21080 == ret){
							Message dm = upgradehandler.obtainMessage();
							dm.arg1 = -100;// 标记包
							upgradehandler.sendMessage(dm);
						}else{
							
							Message dm = upgradehandler.obtainMessage();
							dm.arg1 = ret;// 标记包
							upgradehandler.sendMessage(dm);
							isUpdataing=false;
						}
					} catch (InterruptedException ex) {
						// Clearing the flag on interruption lets a later check start.
						isUpdataing=false;
					}
					
				}
			}).start();
		}
		}
	}
	
	/**
	 * startService is called from a new thread; Looper.prepare is needed because Toast.makeText
	 * fails on a thread without a Looper.
	 */
	private void initserver() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent serverIntent = new Intent(context,
						EventLogService.class);
				context.startService(serverIntent);
				Looper.prepare();
				Toast.makeText(getApplicationContext(), "初始化完成", Toast.LENGTH_SHORT)
						.show();
			}
		}).start();
	}
	
	/**
	 * Touches outside do not close the dialog, so the user must choose a button. Both buttons
	 * clear isUpdataing. An exception from create or show, for example while the activity is
	 * finishing, is swallowed.
	 */
	final void showUpgradeDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新提示");
		builder.setMessage("检测到新版本，现在需要更新吗？");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent serviceIntent = new Intent();
				serviceIntent.setClass(context, UpdateService.class);
				context.startService(serviceIntent);
				isUpdataing=false;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				LogManager.getInstance(context);
				LogManager.haveNewVersion=2;
				isUpdataing=false;
				dialog.dismiss();
			}
		});
		try {
			upgradeDialog = builder.create();
			upgradeDialog.setCanceledOnTouchOutside(false);
			upgradeDialog.show();
		} catch (Exception e) {
		}
	}
	
}
