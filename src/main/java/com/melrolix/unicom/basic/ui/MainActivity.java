/*
 * Hosts the four-tab main screen and runs the app's startup work: it builds the tab host and
 * bottom bar, then sends requests for the default navigation menu, advertisements and a version
 * check, arms notification alarms and starts the bundled network service. Responses are stored in
 * MenuDataCenter and AdvertiseDataCenter and then pushed to whichever tab fragment is visible
 * through notifyFragmentSetChanged; advertisement data also feeds the drop-out overlay. A
 * background thread refetches advertisements every ten minutes and passes each result to a
 * main-thread handler. Three broadcast receivers are registered in onCreate and unregistered in
 * onDestroy; they react to push messages, connectivity changes and service upgrades. Preference
 * keys shared across these methods decide whether each prompt is shown once, or at most once
 * within a chosen interval.
 */
package com.melrolix.unicom.basic.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.solsalix.extlib.smsfilter.SmsFilterPlug;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.server.AdvertiseManager;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UnicomCookieManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.CustomDialogManager;
import com.melrolix.unicom.basic.view.CustomDropOutView;
import com.melrolix.unicom.basic.view.CustomHintDialogManager;
import com.melrolix.unicom.common.DeviceHelper;
import com.melrolix.unicom.common.HandlerWhatConst;
import com.melrolix.unicom.common.SharePreferenceForOverlaySteup;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.common.SystemServiceUtils;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.separatemodule.Log.DebugLog;
import com.melrolix.unicom.separatemodule.notice.NoticeWakefulReceiver;
import com.melrolix.unicom.separatemodule.onlineservice.UnreadMsgUtils;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseFragmentActivity;
import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.VelrotoWindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the home, shop and user fragment listener interfaces, so their pull-to-refresh,
 * navigation and notice callbacks come back here. The fragments are created by the tab host, so
 * this class reaches them only by looking them up by tag.
 */
public class MainActivity extends BaseFragmentActivity implements
		HomeFragment.OnHomeFragmentListener,ShopFragment.OnShopFragmentListener,UserFragment.OnUserFragmentListener {

	/**
	 * These strings serve as tab tags and are also passed to findFragmentByTag throughout this
	 * class, so each one must match the tag its fragment is registered under. Renaming one means
	 * changing every lookup too.
	 */
	public static final String Fragment_Home = "Fragment_Home";
	public static final String Fragment_Service = "Fragment_Service";
	public static final String Fragment_Shop = "Fragment_Shop";
	public static final String Fragment_User = "Fragment_User";
	
	private final String TAG = MainActivity.class.getSimpleName();
	
	private SharePreferenceUtil preference;//程序内部本地使用的轻量级数据库
	private MenuDataCenter menuDataCenter;//菜单获取数据中心
	private AdvertiseDataCenter advertiseDataCenter;//广告位获取数据中心
	private AdvertiseManager advertiseManager;//定时10分钟广告位更新请求
	private UserManager userManager;//用户数据中心
	
	private MyFragmentTabHost mTabHost;

	private LinearLayout homeButtonLayout,shopButtonLayout,serviceButtonLayout,userButtonLayout;
	private ImageView homeButtonImage,serviceButtonImage,shopButtonImage,userButtonImage,userNoticeImage;
	private TextView homeButtonText,serviceButtonText,shopButtonText,userButtonText;
	private CustomDropOutView dropoutAdvertiseView;//悬浮广告View(首页弹窗广告)
	private ImageView dropoutClose;//悬浮广告的底部关闭按钮
	
	/**
	 * Holds the time of the last back press that only showed the exit toast. It starts at 0, so
	 * the first press always gives currentTimeMillis minus 0, which is above 2000, and only shows
	 * the toast.
	 */
	private long exitTime = 0;
	private ImageView onNetServiceImage;
	/**
	 * Set by onHomeFragmentRefresh and read in loadAdvertiseData's onFinish, which tells the home
	 * fragment its refresh is complete and then clears the flag. Any advertisement request that
	 * finishes while the flag is set completes the refresh, whichever call started that request.
	 */
	private boolean pullRefreshOnHome = false;//首页下拉刷新产生的首页更新动作
	private boolean pullRefreshOnShop = false;//商城下拉刷新产生的更新动作
	/**
	 * The only action NetUpdateBroadcast accepts; the receiver is registered for it in onCreate.
	 */
	private static final String NetUpdateAction = "com.evlerel.viki.service.EventLogService.UPGRADE";
	private SharePreferenceForOverlaySteup overlaySteupPreference;

	/**
	 * The order of steps matters: the data centers and managers are created before any request
	 * whose callback uses them, and the views are looked up before the tab listener or changeTabUI
	 * can touch them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		preference = App.getSharePreferenceUtil();
		overlaySteupPreference= new SharePreferenceForOverlaySteup(getApplicationContext());
		menuDataCenter = new MenuDataCenter(getApplicationContext());
		advertiseDataCenter = new AdvertiseDataCenter(getApplicationContext());
		advertiseManager = new AdvertiseManager();
		userManager = new UserManager(getApplicationContext());
		
		
		
		mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, because it binds the fragment manager and the container
		// into which each tab's fragment is placed.
		mTabHost.setup(getApplicationContext(), getSupportFragmentManager(),
				R.id.realtabcontent);

		mTabHost.addTab(mTabHost.newTabSpec(Fragment_Home).setIndicator(
				Fragment_Home),HomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(Fragment_Service).setIndicator(
				Fragment_Service), ServiceFragment.class,null);
		mTabHost.addTab(mTabHost.newTabSpec(Fragment_Shop).setIndicator(
				Fragment_Shop), ShopFragment_Web.class, null);
		mTabHost.addTab(mTabHost.newTabSpec(Fragment_User).setIndicator(
				Fragment_User), UserFragment.class, null);
		// Must run before the tab-change listener is set and before changeTabUI is called, because
		// both dereference the view fields filled here.
		initUIElements();//初始化底部四个按钮UI

		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tag) {
				changeTabUI(tag);
			}
		});
		initMenuClickListener();//初始化底部4个按钮点击事件监听
		
		mTabHost.setCurrentTabByTag(Fragment_Home);
		changeTabUI(mTabHost.getCurrentTabTag());//因为setOnTabChangedListener监听无法默认调用一次，故代码调用自己变色自己
		
		// The handler is created before the banner thread starts, so the thread's first message
		// always has a target; that message comes only after a ten-minute sleep.
		initHandler();
		loadDefaultNavigationMenuData();////加载默认导航菜单数据
		loadAdvertiseData();////加载广告数据
		checkVersionUpdate();
		startPushService();//开启消息推送服务
		//定时更新广告
		bannerUpdateThread = new Thread(bannerUpdateTimerRunnable);
		// Kept in a field so onDestroy can interrupt it; the thread captures this activity through
		// the runnable, so it lives as long as its loop does.
		bannerUpdateThread.start();

		ShareSDK.initSDK(this);
		//for 网络体验服务
		startNetService();
		// With openPerception set, the bundled service's version is checked and an open operation
		// broadcast is sent. checkNetServiceUpdate sends the same broadcast again after
		// installNetAPK.
		if(overlaySteupPreference.getBoolean("openPerception")){
			checkNetServiceUpdate();
			Intent perceptionBroadCastIntent = new Intent("b0753e4b3fa4485ca53d5cc96f84e634");
			perceptionBroadCastIntent.putExtra("operation","open");
			sendBroadcast(perceptionBroadCastIntent);
		}
		// Each receiver registered here is unregistered in onDestroy, so adding a receiver needs a
		// matching unregisterReceiver call there.
		netUpdateBroadcast = new NetUpdateBroadcast();
		IntentFilter filter = new IntentFilter(NetUpdateAction);
		registerReceiver(netUpdateBroadcast, filter);

		networdChangedBroadcast = new NetWorkChangedBroadcast();
		registerReceiver(networdChangedBroadcast,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

		preference.putBoolean("isShowWelcomeGuide", true);


		// Sets the user tab badge once from the stored counts before the receiver below starts
		// listening for further push updates.
		notifyPushAndOnlineServiceUI();
		updatePushUIBrodcast = new UpdatePushUIInMainActivityBrodcast();
		IntentFilter intentFilter = new IntentFilter("com.melrolix.unicom.basic.ui.pushmessagereciever");
		registerReceiver(updatePushUIBrodcast, intentFilter);
		if(URLSet.PrePublic_mode) {
			// A no-argument Handler created here is bound to the main looper, so the delayed
			// cookie call runs on the main thread one second (1000 ms) after onCreate.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					UnicomCookieManager.addYuFaBuCookie();	
					
				}
			}, 1000);
			
		}
		// The locate province and city codes saved by onRefreshAdvertiseByCityChanged are followed
		// by the same call, so the cookie is refreshed whenever the location changes.
		UnicomCookieManager.addLocationCookie();
	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting ends the banner loop in one of two ways: inside sleep, where the
		// InterruptedException handler returns, or at the next isInterrupted check after a
		// request.
		bannerUpdateThread.interrupt();
		// Drops any advertisement result already queued, so handleMessage cannot run updates and
		// overlay work after the activity is destroyed.
		handler.removeMessages(HandlerWhatConst.timerbannerupate);
		ShareSDK.stopSDK();
		unregisterReceiver(updatePushUIBrodcast);
		unregisterReceiver(netUpdateBroadcast);
		unregisterReceiver(networdChangedBroadcast);
	}

	/**
	 * Looks up the bottom-bar and overlay views once. Every other method uses these fields, so
	 * this call must come right after setContentView and before any listener or tab change.
	 */
	private void initUIElements() {
		homeButtonLayout = (LinearLayout) findViewById(R.id.main_tab_home_layout);
		serviceButtonLayout = (LinearLayout) findViewById(R.id.main_tab_service_layout);
		shopButtonLayout = (LinearLayout) findViewById(R.id.main_tab_shop_layout);
		userButtonLayout = (LinearLayout) findViewById(R.id.main_tab_user_layout);
		//图标
		homeButtonImage = (ImageView) findViewById(R.id.main_tab_home_imageview);
		serviceButtonImage = (ImageView) findViewById(R.id.main_tab_service_imageview);
		shopButtonImage = (ImageView) findViewById(R.id.main_tab_shop_imageview);
		userButtonImage = (ImageView) findViewById(R.id.main_tab_user_imageview);
		//文字
		homeButtonText = (TextView) findViewById(R.id.main_tab_home_textview);
		serviceButtonText  = (TextView) findViewById(R.id.main_tab_service_textview);
		shopButtonText = (TextView) findViewById(R.id.main_tab_shop_textview);
		userButtonText = (TextView) findViewById(R.id.main_tab_user_textview);
		
		userNoticeImage = (ImageView)findViewById(R.id.main_tab_user_notice);
		
		//广告组件
		dropoutAdvertiseView = (CustomDropOutView) findViewById(R.id.dropout_advertise_view);
		dropoutClose = (ImageView) findViewById(R.id.dropout_advertise_close);
	}

	/**
	 * 底部菜单点击事件监听
	 */
	private void initMenuClickListener(){
		// Each listener checks the current tag first, so tapping the tab that is already selected
		// does nothing and the tab-change listener does not fire again.
		homeButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mTabHost.getCurrentTabTag().equals(Fragment_Home))
					mTabHost.setCurrentTabByTag(Fragment_Home);
			}
		});
		
		serviceButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mTabHost.getCurrentTabTag().equals(Fragment_Service))
					mTabHost.setCurrentTabByTag(Fragment_Service);
			}
		});
		
		shopButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mTabHost.getCurrentTabTag().equals(Fragment_Shop))
					mTabHost.setCurrentTabByTag(Fragment_Shop);
			}
		});
		
		userButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mTabHost.getCurrentTabTag().equals(Fragment_User))
					mTabHost.setCurrentTabByTag(Fragment_User);
			}
		});
	}
	
	/**
	 * Each branch sets all four buttons: the selected one gets its _2 drawable and the highlight
	 * colour, and the others get their _1 drawable and the shared grey 0xFF666666. No earlier
	 * state leaks through. An unknown tag matches no branch and leaves the bar as it was. A fifth
	 * tab would need its own branch plus one more line in every existing branch.
	 */
	private void changeTabUI(String tag) {
		if (tag.equals(Fragment_Home)) {
			
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.home_2));
			homeButtonText.setTextColor(0xFFFE8D1F);
			
			serviceButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.service_1));
			serviceButtonText.setTextColor(0xFF666666);
			
			shopButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_1));
			shopButtonText.setTextColor(0xFF666666);
			
			userButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.user_1));
			userButtonText.setTextColor(0xFF666666);
			
		} else if (tag.equals(Fragment_Service)) {
			
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.home_1));
			homeButtonText.setTextColor(0xFF666666);
			
			serviceButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.service_2));
			serviceButtonText.setTextColor(0xFFFE8D1F);
			
			shopButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_1));
			shopButtonText.setTextColor(0xFF666666);
			
			userButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.user_1));
			userButtonText.setTextColor(0xFF666666);
			
		} else if (tag.equals(Fragment_Shop)) {
			
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.home_1));
			homeButtonText.setTextColor(0xFF666666);
			
			serviceButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.service_1));
			serviceButtonText.setTextColor(0xFF666666);
			
			shopButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_2));
			shopButtonText.setTextColor(0xFFFE8D1F);
			
			userButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.user_1));
			userButtonText.setTextColor(0xFF666666);
			
		} else if (tag.equals(Fragment_User)) {
			
			homeButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.home_1));
			homeButtonText.setTextColor(0xFF666666);
			
			serviceButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.service_1));
			serviceButtonText.setTextColor(0xFF666666);
			
			shopButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.shop_1));
			shopButtonText.setTextColor(0xFF666666);
			
			userButtonImage.setImageDrawable(getResources().getDrawable(R.drawable.user_2));
			userButtonText.setTextColor(0xFFFE8D1F);
			
		}
	}
	

	
	/**
	 * 处理掉落广告（首页弹窗广告）
	 */
	private void handleDropoutAdvertise() {
		// Builds and shows the drop-out overlay from the stored drop-out advertisements for the
		// current phone number. IMAGE entries with an image URL decide whether anything is shown
		// at all; BUTTON entries that have both an image and a target URL are collected for the
		// button row. Every exception, such as a non-numeric interval or show time, is caught and
		// logged, and the overlay stays hidden.
		try{
			if(dropoutAdvertiseView.isShown()) return;//如果已经处于显示状态，则不再继续
			// This preference is cleared in the image-load success callback below, so after one
			// successful display nothing more is shown until the key is set to true again.
			if(!preference.getBoolean("dropoutAdvertise_restartclient"))return;//未允许显示弹窗广告则不继续
			
			boolean haveAdv = false;//是否有可展示的图片广告
			List<AdvertiseEntity> buttonList = new ArrayList<AdvertiseEntity>();
			AdvertiseEntity dropoutAdvertiseEntity = null;
			List<AdvertiseEntity> dropoutAdvertiseList = advertiseDataCenter.getDropoutAdvertiseData(userManager.getCurrentPhoneNumber());
			// Each qualifying IMAGE entry starts its own load into the same image view, and every
			// successful load runs the same show steps.
			for(int i=0;i<dropoutAdvertiseList.size();i++){
				dropoutAdvertiseEntity = dropoutAdvertiseList.get(i);
				if("IMAGE".equals(dropoutAdvertiseEntity.getAdvertiseContentType()) && !TextUtils.isEmpty(dropoutAdvertiseEntity.getAdvertiseImageURL())){//处理图片类型的掉落广告
					
					//根据间隔天数，确定广告的展示频率以及展示与否
					boolean intervalFlag = true;
					if(!TextUtils.isEmpty(preference.getString("dropoutAdvertise_show_time")) && !TextUtils.isEmpty(dropoutAdvertiseEntity.getIntervalTime()))
					{
						// Converts days to milliseconds. Because of the 24L literal the product is
						// computed as a long, so large day counts cannot overflow int. Example:
						// interval "3" gives 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
						long intervalTime = Integer.parseInt(dropoutAdvertiseEntity.getIntervalTime())*24L*60*60*1000;
						long currentTime = new Date().getTime();
						long lastTime = Long.parseLong(preference.getString("dropoutAdvertise_show_time"));
						// Example: last shown at 1,000,000 ms, now 100,000,000 ms, interval
						// 259,200,000 ms. The gap of 99,000,000 ms is below the interval, so
						// intervalFlag becomes false and the entry is skipped unless the reshow
						// preference is set.
						if((currentTime - lastTime) < intervalTime){
							Log.i(TAG,"---------------drop广告未超出间隔时间！！！！！-------------");
							Log.i(TAG,lastTime+"  "+currentTime+"  "+intervalTime);
							intervalFlag = false;
						}
					}
					//是否需要在App重启后重新展示弹窗
					if(intervalFlag || preference.getBoolean("dropoutAdvertise_reshow_afte_rrestart")){
						haveAdv = true;
						SmartImageView advertiseImage = (SmartImageView) dropoutAdvertiseView.findViewById(R.id.dropout_advertise_imageview);
						// The preference writes and start() run only in the success callback. A
						// failed image download therefore neither uses up the one display nor
						// records a show time.
						advertiseImage.setImageUrl(dropoutAdvertiseEntity.getAdvertiseImageURL(), new SmartImageView.OnSuccessListener() {
							
							@Override
							public void onSuccess() {
								preference.putBoolean("dropoutAdvertise_restartclient", false);//首次显示后，之后不再负责显示，直至App重启
								preference.putString("dropoutAdvertise_show_time", String.valueOf(new Date().getTime()));
								dropoutAdvertiseView.start();
							}
						});
					} 
				}else if("BUTTON".equals(dropoutAdvertiseEntity.getAdvertiseContentType()) && !TextUtils.isEmpty(dropoutAdvertiseEntity.getAdvertiseImageURL())
						&& !TextUtils.isEmpty(dropoutAdvertiseEntity.getAdvertiseTargetURL())){//处理按钮类型的掉落广告
					buttonList.add(dropoutAdvertiseEntity);
				}
			}
			//处理按钮类型的掉落广告
			if(haveAdv){
				LinearLayout buttonLayout = (LinearLayout) dropoutAdvertiseView.findViewById(R.id.dropout_advertise_button_layout);
				// Clears buttons from an earlier call, so repeated advertisement refreshes do not
				// stack rows.
				buttonLayout.removeAllViews();
				if(buttonList.size()==1){
					final AdvertiseEntity buttonEntity = buttonList.get(0);
				    LinearLayout buttonItem = (LinearLayout) getLayoutInflater().inflate(R.layout.dropout_advertise_button_single_layout, null);
				    SmartImageView buttonImageView = (SmartImageView) buttonItem.findViewById(R.id.dropout_advertise_button_image1);
				    buttonImageView.setImageUrl(buttonEntity.getAdvertiseImageURL());
				    buttonImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Opens the button's target with a GET request and closes the overlay.
							// Each way out passes a different pair of flags to close: (true,false)
							// for a button, (false,true) for the close image and (true,true) for
							// the back key.
							IntentManager.generateIntentAndGo(MainActivity.this, buttonEntity.getAdvertiseTargetURL(), buttonEntity.getAdvertiseTitle(), false,"get");
							dropoutAdvertiseView.close(true,false);
						}
					});
				    buttonLayout.addView(buttonItem);
				}else if(buttonList.size()==2){
					final AdvertiseEntity buttonEntity1 = buttonList.get(0);
					final AdvertiseEntity buttonEntity2 = buttonList.get(1);
				    LinearLayout buttonItem = (LinearLayout) getLayoutInflater().inflate(R.layout.dropout_advertise_button_two_layout, null);
				    SmartImageView buttonImageView1 = (SmartImageView) buttonItem.findViewById(R.id.dropout_advertise_button_image1);
				    SmartImageView buttonImageView2 = (SmartImageView) buttonItem.findViewById(R.id.dropout_advertise_button_image2);
				    buttonImageView1.setImageUrl(buttonEntity1.getAdvertiseImageURL());
				    buttonImageView1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentManager.generateIntentAndGo(MainActivity.this, buttonEntity1.getAdvertiseTargetURL(), buttonEntity1.getAdvertiseTitle(), false,"get");
							dropoutAdvertiseView.close(true,false);
						}
					});
				    buttonImageView2.setImageUrl(buttonEntity2.getAdvertiseImageURL());
				    buttonImageView2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentManager.generateIntentAndGo(MainActivity.this, buttonEntity2.getAdvertiseTargetURL(), buttonEntity2.getAdvertiseTitle(), false,"get");
							dropoutAdvertiseView.close(true,false);
						}
					});
				    buttonLayout.addView(buttonItem);
				}else if(buttonList.size()==3){
					final AdvertiseEntity buttonEntity1 = buttonList.get(0);
					final AdvertiseEntity buttonEntity2 = buttonList.get(1);
					final AdvertiseEntity buttonEntity3 = buttonList.get(2);
				    LinearLayout buttonItem = (LinearLayout) getLayoutInflater().inflate(R.layout.dropout_advertise_button_three_layout, null);
				    SmartImageView buttonImageView1 = (SmartImageView) buttonItem.findViewById(R.id.dropout_advertise_button_image1);
				    SmartImageView buttonImageView2 = (SmartImageView) buttonItem.findViewById(R.id.dropout_advertise_button_image2);
				    SmartImageView buttonImageView3 = (SmartImageView) buttonItem.findViewById(R.id.dropout_advertise_button_image3);
				    buttonImageView1.setImageUrl(buttonEntity1.getAdvertiseImageURL());
				    buttonImageView1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentManager.generateIntentAndGo(MainActivity.this, buttonEntity1.getAdvertiseTargetURL(), buttonEntity1.getAdvertiseTitle(), false,"get");
							dropoutAdvertiseView.close(true,false);
						}
					});
				    buttonImageView2.setImageUrl(buttonEntity2.getAdvertiseImageURL());
				    buttonImageView2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentManager.generateIntentAndGo(MainActivity.this, buttonEntity2.getAdvertiseTargetURL(), buttonEntity2.getAdvertiseTitle(), false,"get");
							dropoutAdvertiseView.close(true,false);
						}
					});
				    buttonImageView3.setImageUrl(buttonEntity3.getAdvertiseImageURL());
				    buttonImageView3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentManager.generateIntentAndGo(MainActivity.this, buttonEntity3.getAdvertiseTargetURL(), buttonEntity3.getAdvertiseTitle(), false,"get");
							dropoutAdvertiseView.close(true,false);
						}
					});
				    buttonLayout.addView(buttonItem);
				}
			}
			// The close listener is replaced on every call, so only one listener is ever attached,
			// whatever the number of refreshes.
			dropoutClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dropoutAdvertiseView.close(false,true);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
			Log.e(TAG, "处理显示掉落广告报错：：：："+ex.getMessage());
		}
	}
	

	
	/**
	 * 收到附加值clear为"clear"的Intent时结束进程
	 * @param intent
	 */
	@Override
	protected void onNewIntent(android.content.Intent intent) {
		// finish() alone would leave the process running. killProcess right after it ends the
		// whole process, including the banner thread and any handler messages still pending.
		super.onNewIntent(intent);
		String tag = intent.getStringExtra("clear");
		if("clear".equals(tag)){
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		
	}


	/**
	 * Created by initHandler on the main thread. handleMessage therefore runs there, even though
	 * the banner thread is the one that sends to it.
	 */
	private Handler handler;
	private void initHandler(){
		 handler = new Handler(){
			 
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Only timerbannerupate is handled; messages with any other what value are
				// ignored.
				switch(msg.what){
					//定时更新广告返回的报文
					case HandlerWhatConst.timerbannerupate:
						// obj is the non-empty response string that the banner runnable put on the
						// message.
						String adStr = (String) msg.obj;
						Log.i("AdvertiseUpdate", "定时10分钟--更新Fragment广告位展示:"+adStr);
						// The data center is updated before the fragment notification and before
						// handleDropoutAdvertise, so both read the new rows; the same order is
						// used in loadAdvertiseData.
						advertiseDataCenter.updateAdvertiseData(adStr, userManager.getCurrentPhoneNumber());//数据库更新
						notifyFragmentSetChanged("Advertise");
						//显示掉落广告
						handleDropoutAdvertise();
						break;
				}
				
			}
				
		};
		
		
	}
	
	
	
	
	/**
	 * 主界面的活动跳转
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Lets another activity pick the tab to show on return. The field is set to null after
		// use, so the switch happens only once.
		if(!TextUtils.isEmpty(App.mainTagFromOtherActivity)){
			mTabHost.setCurrentTabByTag(App.mainTagFromOtherActivity);
			App.mainTagFromOtherActivity = null;
		}
		
		//判断app从后台回到前台时是否需要对当前Activity进行刷新 
        if(App.reLoadDefaultMenuData){//整个App的后台标识性重置，需要所有暴露出来的Activity都必须在回到前台时刷新加载数据的方法
        	ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        	// Asks for the single top task and compares its top activity's class name. The menu
        	// reload runs only when this activity is in front; otherwise the flag stays set.
        	ActivityManager.RunningTaskInfo topTask = am.getRunningTasks(1).get(0);  
        	String className = topTask.topActivity.getClassName();
        	if("com.melrolix.unicom.basic.ui.MainActivity".equals(className.trim())){
        		Log.i(TAG,"后台切换回前台，MainActivity开始重新下载默认导航数据......");
        		loadDefaultNavigationMenuData();
        		App.reLoadDefaultMenuData = false;//刷新后还原
        	}
        }
    
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handles only the first, non-repeated back press. A visible overlay is closed and the key
		// is consumed; otherwise exit() decides whether to quit and false is returned without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(dropoutAdvertiseView.isShown()){
				dropoutAdvertiseView.close(true,true);//点击界面的关闭，不再显示掉落广告
				return true;
			}else{
				exit();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void exit(){
		// Two presses within 2000 ms quit the app. Example: presses at 10,000 and 11,500 ms call
		// realExit. Presses at 10,000 and 12,500 ms only show the toast again and record 12,500.
		if((System.currentTimeMillis() - exitTime) > 2000){
			Toast.makeText(getApplicationContext(), "再按一次退出手机营业厅", Toast.LENGTH_SHORT).show();                                
			exitTime = System.currentTimeMillis();   
		}else{
			realExit();
		}
	}

	/**
	 * 退出
	 */
	private void realExit() {
		
		//清空cookie
		App.setLogined(false);
	    App.clearPersistentCookiesList();
		// createInstance must be called before CookieSyncManager.getInstance below, which throws
		// if no instance exists.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		
		//清除用户特有数据
		userManager.removeCurrentPhoneNumber();//清除当前登录用户的号码
		userManager.removeCurrentProvinceName();//清除当前登录用户的省份信息
		userManager.removeCurrentProvinceCode();//清除当前登录用户的省份信息
		userManager.removeCurrentCityCode();//清除当前登录用户的地市信息
		userManager.removeUserBindPhoneNumber();//清除当前登录用户的关联号码
		userManager.removeLoginType();
		userManager.removeCollectionOwner();
		
		//移除自动登录的缓存
		userManager.saveStartingModeByAutoLogin(false);
		finish();
		
	}
	
	

	
	/****
	 * 启动推送消息Service================Start
	 * */
	private void startPushService() {

		// Two first-run prompts can be shown here: one for notifications and one, independent of
		// it, for call marking and the SMS filter. Each first-run key is written only in the
		// matching dialog's onCancel, never in onClickOk or onClickCancel.
		if (!preference.getBoolean("push_firstsetup")) {
			CustomDialogManager.show(this, "温馨提示", "是否开启消息通知，接收最新优惠活动信息？", true,
					"取消", "开启", true,
					new CustomDialogManager.CustomeDialogListener() {

						@Override
						public void onShow() {
						}

						@Override
						public void onClickOk() {
							try {
								preference.putBoolean("isAllowNotification", true);
								if(preference.getBoolean("isAllowNotification")){
									Intent intent = new Intent(MainActivity.this,NoticeWakefulReceiver.class);
									// Request code 0 and the same target class are used as in the
									// else branch below. Both branches therefore build an equal
									// PendingIntent, and setRepeating replaces any earlier alarm
									// instead of adding a second one.
									PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this,0, intent,0);	
									AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
									// RTC_WAKEUP with a first trigger at the current time fires
									// NoticeWakefulReceiver at once, then every 10 × 60 × 1000 =
									// 600,000 ms, waking the device if it is asleep.
									am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),	10*60* 1000, sender);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onClickCancel() {

						}

						@Override
						public void onCancel() {
							preference.putBoolean("push_firstsetup", true);
						}

						@Override
						public void onBackKeyDown() {

						}
					});

		} else {
			if(preference.getBoolean("isAllowNotification")){
				Intent intent = new Intent(this,NoticeWakefulReceiver.class);
				PendingIntent sender = PendingIntent.getBroadcast(this,0, intent,0);	
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				// On later launches the alarm is re-armed only if notifications were allowed, with
				// a period of 30 × 60 × 1000 = 1,800,000 ms.
				am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),	30*60* 1000, sender);
			}
		}
		
		

		if (!preference.getBoolean("first_steup_for_laidian")) {
			CustomDialogManager.show(this, "温馨提示",
					"是否打开来去电标记和垃圾短信拦截功能？（可在我的联通->通讯管家中设置）", true, "取消",
					"开启", false, new CustomDialogManager.CustomeDialogListener() {

						@Override
						public void onShow() {
						}

						@Override
						public void onClickOk() {
							try {
								// The recognition service and the SMS filter are switched
								// together; if either call fails, the exception is printed and the
								// dialog flow continues.
								VelrotoWindowManager.getInstance().setEnableRecognizeService(true);
								SmsFilterPlug.setFilterSmsEnable(getApplicationContext(),true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onClickCancel() {
							try {
								VelrotoWindowManager.getInstance().setEnableRecognizeService(false);
								SmsFilterPlug.setFilterSmsEnable(getApplicationContext(),false);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onCancel() {
							preference.putBoolean("first_steup_for_laidian", true);

						}

						@Override
						public void onBackKeyDown() {
						}
					});
		} 
	}
	
	/****
	 * 启动推送消息Service================End
	 * */
	

	
	
	/**
	 * 加载默认导航菜单数据()
	 */
	private void loadDefaultNavigationMenuData(){
		// Sends device details with the version string so the server can say which default menu
		// version is current. When checkIsRequestUpdateData reports that the stored menu for owner
		// "0" is out of date, loadMenuData downloads the menu. A non-200 status, a menu that needs
		// no update, or a parse error only logs.
		RequestParams params = new RequestParams();
		params.put("version", getString(R.string.version_argument));
		params.put("deviceCode", DeviceHelper.getDeviceID(false));
		params.put("netWay", DeviceHelper.getNETType(getApplicationContext()));
		params.put("deviceBrand", DeviceHelper.getDeviceBrand());
		params.put("deviceModel", DeviceHelper.getDeviceModel());
		params.put("deviceOS", DeviceHelper.getDeviceOSVersion());
		AsyncHttpClient httpClient = App.getAsyncHttpClient();
		httpClient.get("http://m.client.carrier.example/mobileService/defaultSiteMap.htm", params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				DebugLog.i(TAG, "开始读取默认导航配置 URL=http://m.client.carrier.example/mobileService/defaultSiteMap.htm");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					if(statusCode == 200){
						JSONObject jsonObject = new JSONObject(content);
						
						// optString returns an empty string for a missing key. Absent fields
						// therefore reach checkIsRequestUpdateData and loadMenuData as empty
						// strings instead of throwing.
						String newVersion = jsonObject.optString("filename");
						String menuURL = jsonObject.optString("menuurl");
						boolean isRequestUpdateData = menuDataCenter.checkIsRequestUpdateData(newVersion, "0");
						if(isRequestUpdateData){
							DebugLog.i(TAG, "开始更新默认导航数据 URL="+menuURL);
							loadMenuData(newVersion,menuURL,"0");
							// Returning here skips the "no update" log line below, which otherwise
							// runs both for non-200 replies and when no update is needed.
							return;
						}
					}
					DebugLog.i(TAG, "更新默认导航--没有更新导航数据 原因可能是不需要更新或者请求接口失败  http返回状态码:"+statusCode);
				} catch (Exception e) {
					DebugLog.e(TAG, "更新默认导航--失败！---catch错误栈："+e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				DebugLog.e(TAG, "更新默认导航--失败！--onFailure触发，请求接口出现网络问题 请检查网络连接或者服务器接口！"+error.getMessage());
				super.onFinish();
			}
		});
	}

	//加载默认导航、个人菜单数据
	private void loadMenuData(final String newVersion,String menuURL, final String phoneNumber) {
		// Stores the downloaded body under phoneNumber with newVersion, then notifies the visible
		// fragment. Storing first lets the fragment read the new rows. Non-200 successes are
		// dropped without a log.
		AsyncHttpClient urlClient = App.getAsyncHttpClient();
		urlClient.get(menuURL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (statusCode == 200) {
					DebugLog.i(TAG, "导航下载完成入库! 当前号码(0为默认导航)："+phoneNumber);
					menuDataCenter.updateData(content, phoneNumber,newVersion);
					notifyFragmentSetChanged("Menu");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				DebugLog.e(TAG,"导航下载--失败！--onFailure触发 "+ error.getMessage());
				super.onFinish();
			}
		});
	}
	
	
	public void notifyFragmentSetChanged(String dataType){
		// Passes a Menu or Advertise refresh only to the current tab's fragment, and only while it
		// is visible. Advertise reaches the home fragment only; service and user react to Menu
		// only; the shop tab ignores both. Any other dataType value does nothing.
		if(Fragment_Home.equals(mTabHost.getCurrentTabTag())){
			HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(Fragment_Home);
			if(homeFragment!=null && homeFragment.isVisible()){
				if(dataType.equals("Menu")){
					homeFragment.notifyMenuDataSetChanged();
				}else if(dataType.equals("Advertise")){
					homeFragment.notifyAdvertiseDataSetChanged();
				}
			}
		}else if(Fragment_Service.equals(mTabHost.getCurrentTabTag())){
			ServiceFragment serviceFragment = (ServiceFragment) getSupportFragmentManager().findFragmentByTag(Fragment_Service);
			if(serviceFragment!=null && serviceFragment.isVisible()){
				if(dataType.equals("Menu"))
					serviceFragment.notifyMenuDataSetChanged();
			}
		}else if(Fragment_Shop.equals(mTabHost.getCurrentTabTag())){
			//商城页无需刷新
		}else if(Fragment_User.equals(mTabHost.getCurrentTabTag())){
			UserFragment userFragment = (UserFragment) getSupportFragmentManager().findFragmentByTag(Fragment_User);
			if(userFragment!=null && userFragment.isVisible()){
				if(dataType.equals("Menu"))
					userFragment.notifyMenuDataSetChanged();
			}
		}
	}

	/*************************************************************************/
	/*********************以上是activity方法，以下是触发器方法 ************************/
	@Override
	public void onHomeFragmentRefresh() {
		// Setting the flag makes loadAdvertiseData's onFinish complete the home refresh. The menu
		// check is repeated only when isExitsData reports no stored menu.
		pullRefreshOnHome = true;
		loadAdvertiseData();
		if(!menuDataCenter.isExitsData()){
			loadDefaultNavigationMenuData();//加载默认导航菜单数据()
		}
	}
	@Override
	public void onShopFragmentRefresh() {
		// Same pattern as the home refresh, but only advertisements are reloaded, and onFinish
		// completes the shop fragment's refresh.
		pullRefreshOnShop = true;
		loadAdvertiseData();
	}
	
	@Override
	public void onClickZiZhuFuWu() {	
		// Switching tabs fires the tab-change listener, which repaints the bottom bar. onClickMore
		// below goes to the same service tab.
		mTabHost.setCurrentTabByTag(Fragment_Service);
		
	}
	@Override
	public void onClickMore() {
		mTabHost.setCurrentTabByTag(Fragment_Service);
		
	}


	/**
	 * 加载广告数据
	 */
	private void loadAdvertiseData(){
		// The locate province and city are sent twice, under two key names each, together with the
		// build's version string, the pass-back value and a 14-digit yyyyMMddHHmmss timestamp of
		// the current local time.
		RequestParams params = new RequestParams();
		params.put("provinceCode", userManager.getLocateProvinceCode());
		params.put("cityCode", userManager.getLocateCityCode());
		params.put("provinceCode1", userManager.getLocateProvinceCode());
		params.put("cityCode1", userManager.getLocateCityCode());
		params.put("version", getString(R.string.version_argument));
		params.put("desmobile", userManager.getPassBackDesmobile());
		String formatDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		params.put("timestamp",formatDate );
		
		AsyncHttpClient httpClient = App.getAsyncHttpClient();
		httpClient.get("http://m.client.carrier.example/mobileService/activity/get_client_adv_a3.htm",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() { 
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode,
							String content) {
						super.onSuccess(statusCode, content);
						DebugLog.i(TAG, "启动客户端/下拉刷新-读取广告报文:"+content);
						// On 200 the same store, notify and overlay sequence as the handler's
						// timer path runs, so startup, pull-to-refresh and timed refreshes behave
						// alike.
						if (200 == statusCode) {
							advertiseDataCenter.updateAdvertiseData(content, userManager.getCurrentPhoneNumber());
							notifyFragmentSetChanged("Advertise");
							
							//显示掉落广告
							handleDropoutAdvertise();
							
						}
					}

					@Override
					public void onFailure(Throwable error,
							String content) {
						super.onFailure(error, content);
						error.printStackTrace();
						Log.e("AdvertiseUpdate", "加载广告数据失败:" + error.getMessage());
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so a refresh is completed
						// even when the request fails. A flag is cleared only when its fragment
						// was found; otherwise it stays set for the next request's onFinish.
						super.onFinish();
						if(pullRefreshOnHome){
							HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(Fragment_Home);
							if(homeFragment!=null){
								homeFragment.notifyPullRefreshComplete();
								pullRefreshOnHome = false;
							}
						}
						if(pullRefreshOnShop){
							ShopFragment shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag(Fragment_Shop);
							if(shopFragment!=null){
								shopFragment.notifyPullRefreshComplete();
								pullRefreshOnShop = false;
							}						
						}
	                    
					}
				});
	}
	
	/********************************for检查版本更新********************start****************/
	private int localVersion = 10000;
	private Thread bannerUpdateThread;
	/**
	 * The loop sleeps first, so the first timed refresh comes 600,000 ms (ten minutes) after
	 * start; loadAdvertiseData covers startup. Params are built fresh each round, so a location
	 * saved in the meantime is picked up.
	 */
	Runnable bannerUpdateTimerRunnable = new Runnable() {

	    @Override
	    public void run() {
	    	while(!Thread.currentThread().isInterrupted()){
		        try {
		            //每10分钟更新一次广告位
		            Thread.sleep(600000L);
		        } catch (InterruptedException e) {
		            return;
		        }
			   	Log.i("AdvertiseUpdate", "定时10分钟--开始更新广告");
				Map<String, String> params = new HashMap<String, String>();
				params.put("provinceCode", userManager.getLocateProvinceCode());
				params.put("cityCode", userManager.getLocateCityCode());
				params.put("provinceCode1", userManager.getLocateProvinceCode());
				params.put("cityCode1", userManager.getLocateCityCode());
				params.put("version", getString(R.string.version_argument));
				params.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				
				// Runs on this background thread, so the call blocks here. The result is handed to
				// the main-thread handler instead of touching data centers or views from this
				// thread.
				String result = advertiseManager.sendTimerBannerUpdateRequest("http://m.client.carrier.example/mobileService/activity/get_client_adv_a3.htm", params);
				// An empty result sends nothing. The interrupt check stops a result that arrives
				// after onDestroy from being queued.
				if(!"".equals(result) && !Thread.currentThread().isInterrupted()){
					Message msg = new Message();
					msg.what = HandlerWhatConst.timerbannerupate;
					msg.obj = result;
					handler.sendMessage(msg);
				}
	    	}
	    }
	};
	/**
	 * Shared by NetUpdateBroadcast and checkNetServiceUpdate, so at most one of their update
	 * dialogs appears per activity instance; nothing resets it.
	 */
	private boolean probeUpdateDialogShown = false;
	private UpdatePushUIInMainActivityBrodcast updatePushUIBrodcast;
	class UpdatePushUIInMainActivityBrodcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only for this action in onCreate; the check also rejects
			// any other action delivered to it.
			if(intent.getAction().equals("com.melrolix.unicom.basic.ui.pushmessagereciever")){
				notifyPushAndOnlineServiceUI();
			}
		}
		
	}
	  
	  
	private void checkVersionUpdate(){
		// Reads the object keyed by this build's version_argument string and stores its desc under
		// versionupdate_desc. Alert text, URL and type go to showUpdateDialog unless the type is
		// "0". A missing key makes getJSONObject or getString throw; the catch empties
		// versionupdate_desc and shows nothing.
		AsyncHttpClient client = App.getAsyncHttpClient();
		// The current-millisecond param makes each request URL different, so a cached copy of the
		// version file cannot be returned instead.
		RequestParams params = new RequestParams("time", String.valueOf(System.currentTimeMillis()));
		client.get("http://m.client.carrier.example/mobileService/templates/htm/andriod/version_control_3a.json", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				 Log.i(TAG,"开始检查版本更新");
			}
			
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if(statusCode == 200 && !TextUtils.isEmpty(content)){
					try{
						Log.i("WelcomeActivity", "检查版本返回报文："+content);
						JSONObject json = new JSONObject(content);
						JSONObject updateJO = json.getJSONObject(getString(R.string.version_argument));
						String updateType = updateJO.getString("type");
						String updateDesc = updateJO.getString("desc");
						String updateAlertDesc = updateJO.getString("alert_desc");
						String updateURL = updateJO.getString("url");
						
						preference.putString("versionupdate_desc", updateDesc);
						
						if("0".equals(updateType.trim())){
							//do nothing
						}else{
							showUpdateDialog(updateAlertDesc,updateURL, updateType);
						}
					
					}catch(Exception e){
						preference.putString("versionupdate_desc", "");
					}
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	
	/**
	 * Type "1" shows an optional prompt that the checkbox can silence for seven days. Type "2"
	 * shows a prompt that cannot be dismissed. Any other type shows nothing.
	 */
	private void showUpdateDialog(String alertDesc,final String url,String type){
		if("1".equals(type.trim())){//建议升级，勾选后一周内不再提示
			try{
				String time = preference.getString("checkUpateTime3.0");
				if(!TextUtils.isEmpty(time)){
					// 604,800,000 ms is 7 × 24 × 3600 × 1000. Example: a stored 1,000,000,000 with
					// now at 1,500,000,000 gives a gap of 500,000,000, so nothing is shown. At
					// 1,700,000,000 the gap exceeds the limit, the record is cleared and the
					// dialog appears.
					if(System.currentTimeMillis() - Long.parseLong(time) < 604800000){//七天
						return ;
					}else{
						preference.putString("checkUpateTime3.0", "");//超过间隔，清除记录
					}
				}
			}catch(Exception e){
				// A non-numeric stored time lands here and the dialog is shown anyway.
				e.printStackTrace();
			}
			CustomHintDialogManager.show(this, "升级提示", alertDesc, true, "以后再说", "体验新版", true, new CustomHintDialogManager.CustomeDialogListener() {
				
				@Override
				public void onShow() {
					
				}
				
				@Override
				public void onClickOk() {
					download(url);
				}
				
				@Override
				public void onClickCancel() {
					
				}
				
				@Override
				public void onCancel() {
					
				}
				
				@Override
				public void onBackKeyDown() {
					
				}

				@Override
				public void onCheckBoxStatusChanged(boolean isChecked) {
					// The key is written or cleared as soon as the box changes, so the box's state
					// when the dialog closes is what counts, whichever button is pressed.
					if(isChecked){
						preference.putString("checkUpateTime3.0", String.valueOf(System.currentTimeMillis()));
					}else{
						preference.putString("checkUpateTime3.0", "");
					}
				}
			});
		}else if("2".equals(type.trim())){//强制升级
			// No cancel text and false flags leave only the upgrade button. Pressing it opens the
			// download and then calls realExit, so the user is logged out and this activity
			// finishes.
			CustomDialogManager.show(this, "升级提示", alertDesc, false, "", "体验新版", false, new CustomDialogManager.CustomeDialogListener() {
				
				@Override
				public void onShow() {
					
				}
				
				@Override
				public void onClickOk() {
					download(url);
					realExit();
				}
				
				@Override
				public void onClickCancel() {
					
				}
				
				@Override
				public void onCancel() {
					
				}
				
				@Override
				public void onBackKeyDown() {
					
				}
			});
			
		}
	}
	
	private void download(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Html.fromHtml decodes HTML entities such as &amp; in the URL before Uri.parse, so an
		// escaped URL from the JSON becomes a usable address.
		Uri browserUri = Uri.parse(Html.fromHtml(url).toString());
		intent.setData(browserUri);
		// Sends the URL first to the named browser activity. Any exception from that launch falls
		// back to an implicit ACTION_VIEW intent with the component removed.
		intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
		try{
			startActivity(intent); 
		}catch(Exception e){
			//系统浏览器不可用时，交由系统选择打开方式
			intent.setComponent(null);
			startActivity(intent); 
		}
	}
	
	/********************************for检查版本更新********************end****************/


	/********************************for网络体验服务********************start****************/
	//for网络体验服务
	private NetUpdateBroadcast netUpdateBroadcast;
	private NetWorkChangedBroadcast networdChangedBroadcast;
	class NetUpdateBroadcast extends BroadcastReceiver{

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(NetUpdateAction)){
				try{
					String time = preference.getString("checkUpateTimeWLTYFW");
					if(!TextUtils.isEmpty(time)){
						if(System.currentTimeMillis() - Long.parseLong(time) < 604800000){//七天
							return ;
						}else{
							preference.putString("checkUpateTimeWLTYFW", "");//超过间隔，清除记录
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				if(!probeUpdateDialogShown){
					CustomHintDialogManager.show(MainActivity.this, "温馨提示", "网络体验服务有更新 确定更新吗？", true, "取消", "确定", true, new CustomHintDialogManager.CustomeDialogListener() {
						
						@Override
						public void onShow() {
							
						}
						
						@Override
						public void onClickOk() {
							Intent intent = new Intent("com.evlerel.viki.Disclaimers",Uri.parse("info://Upgrade"));
							intent.putExtra("action", "userUpgrade");
							startActivity(intent);
						}
						
						@Override
						public void onClickCancel() {
							
						}
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onBackKeyDown() {
							
						}

						@Override
						public void onCheckBoxStatusChanged(boolean isChecked) {
							if(isChecked){
								preference.putString("checkUpateTimeWLTYFW", String.valueOf(System.currentTimeMillis()));
							}else{
								preference.putString("checkUpateTimeWLTYFW", "");
							}
						}
					});
					// Set right after show, whatever the user picks, so a later broadcast or
					// checkNetServiceUpdate call will not open a second prompt.
					probeUpdateDialogShown = true;
				}
			}
		}
		
	}
	
	
	
	public void startNetService(){
		// Targets the service by an explicit component inside this app's own package name, so no
		// other app can answer the start.
		Intent serviceIntent = new Intent();
		serviceIntent.setComponent(new ComponentName(getPackageName(),
				   "com.evlerel.viki.service.EventLogService"));
		startService(serviceIntent);
	}
	
	public void checkNetServiceUpdate(){
		
		try {
			String time = preference.getString("checkUpateTimeWLTYFW2");
			if(!TextUtils.isEmpty(time)){
				if(System.currentTimeMillis() - Long.parseLong(time) < 604800000){//七天
					return ;
				}else{
					preference.putString("checkUpateTimeWLTYFW2", "");//超过间隔，清除记录
				}
			}
			// The bundled APK is copied first, because getPackageArchiveInfo reads an archive from
			// a file path.
			copyViki();
			String path = this.getFilesDir().getPath() + "/viki.apk";
			PackageManager pm = this.getPackageManager();
			PackageInfo pakinfo = pm.getPackageArchiveInfo(path,  PackageManager.GET_ACTIVITIES);
			int ownVersion = pakinfo.versionCode;
			List<PackageInfo> info = pm.getInstalledPackages(0);
			for (int i = 0; i < info.size(); i++) {
				PackageInfo pInfo = info.get(i);
				String pname=pInfo.packageName.trim();
				// Uses a substring match and the first hit wins, so any package whose name
				// contains this text counts as the installed service.
				if(pname.contains("com.evlerel.viki")){
					localVersion = pInfo.versionCode;
					break;
				}
			}
			if(ownVersion > localVersion){
				if(!probeUpdateDialogShown){
					CustomHintDialogManager.show(MainActivity.this, "温馨提示", "网络体验服务有更新 确定更新吗？", true, "取消", "确定", true, new CustomHintDialogManager.CustomeDialogListener() {
						
						@Override
						public void onShow() {
							
						}
						
						@Override
						public void onClickOk() {
							// Below version code 60 the bundled APK goes to the system installer,
							// the service is started again and the open broadcast is repeated. At
							// 60 or above, the installed package's Disclaimers activity handles
							// the upgrade instead.
							if(localVersion < 60){
								installNetAPK();
								startNetService();
								if(overlaySteupPreference.getBoolean("openPerception")){
									Intent perceptionBroadCastIntent = new Intent("b0753e4b3fa4485ca53d5cc96f84e634");
									perceptionBroadCastIntent.putExtra("operation","open");
									sendBroadcast(perceptionBroadCastIntent);
								}
							}else{
								Intent intent = new Intent("com.evlerel.viki.Disclaimers",Uri.parse("info://Upgrade"));
								intent.putExtra("action", "userUpgrade");
								startActivity(intent);
							}
						}
						
						@Override
						public void onClickCancel() {
							
						}
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onBackKeyDown() {
							
						}

						@Override
						public void onCheckBoxStatusChanged(boolean isChecked) {
							if(isChecked){
								preference.putString("checkUpateTimeWLTYFW2", String.valueOf(System.currentTimeMillis()));
							}else{
								preference.putString("checkUpateTimeWLTYFW2", "");
							}
						}
					});
					probeUpdateDialogShown = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	
	

	
	@SuppressWarnings("deprecation")
	public void installNetAPK() {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			File file = new File(this.getFilesDir().getPath() + "/viki.apk");
			if(!file.exists()){
				copyViki();
			}
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the classpath resource /assets/viki.apk and rewrites viki.apk in the files directory
	 * in 1,024-byte chunks, after deleteFile removes any earlier copy. World-readable mode lets
	 * the installer, a separate process, read the file. If the resource is absent,
	 * getResourceAsStream returns null and the first read throws into the catch.
	 */
	public void copyViki(){
		try {
			InputStream input = getClass().getResourceAsStream("/assets/viki.apk");
			this.deleteFile("viki.apk");
			FileOutputStream fos = this.openFileOutput("viki.apk", Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 only at end of stream, and only len bytes of each chunk are written,
			// so a short last chunk is not padded.
			while ((len = input.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			input.close();
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onRefreshAdvertiseByCityChanged(String proviceCode, String cityCode) {
		// The codes are saved before loadAdvertiseData, because that method reads them back from
		// userManager for its request params.
		userManager.saveLocateProvinceCode(proviceCode);
		userManager.saveLocateCityCode(cityCode);
		loadAdvertiseData();
		UnicomCookieManager.addLocationCookie();
	}

	private void notifyPushAndOnlineServiceUI(){
		// The badge is hidden only when the stored public push count is 0 or less and the unread
		// status is exactly "0". A count of 2, any other status, or a null status shows it, and an
		// exception leaves it as it was.
		try {
			UnreadMsgUtils unreadMsgUtils = new UnreadMsgUtils(getApplicationContext());
			String unreadMsgStatus = unreadMsgUtils.findRecordUnreadStatus(userManager.getCurrentPhoneNumber());
			int count = preference.getInt("publicPushMessageCount");
			if(count <= 0 && "0".equals(unreadMsgStatus)){
				userNoticeImage.setVisibility(View.INVISIBLE);
			}else{
				userNoticeImage.setVisibility(View.VISIBLE);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	
	
	
	@Override
	public void onReqeustUpdateNoticeUI() {
		// Lets a fragment ask for a badge refresh after it changes unread state; the push
		// broadcast receiver runs the same method.
		notifyPushAndOnlineServiceUI();
	}
	
	class NetWorkChangedBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				if(SystemServiceUtils.netIsAvailable()){
					HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(Fragment_Home);
					if(homeFragment!=null && homeFragment.isVisible()){
						//有网络则移除网络异常视图
						homeFragment.showNetIsAviable();
					}
					loadDefaultNavigationMenuData();
					loadAdvertiseData();
				}
			}
		}
		
	}
	
	
	
	
	
	
	
	
}
