/*
 * An activity that shows a traffic-coin promotion screen and lets the user claim coins over the
 * mobile network. onCreate sets the layout, binds views in init(), then initview() fills in the
 * texts and wires four click handlers. The claim button checks the network state and then runs a
 * blocking claim request on a background thread. Results go back to mHandler as message codes,
 * which update mActive or show toasts on the main thread. A successful claim is first reported
 * through sendFlowBiSuccessMSG, which looks up a business server address before sending the
 * report.
 */
package com.evlerel.viki.gx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlerel.bean.IPset;
import com.evlerel.constant.Constant;
import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.viki.httpapi.Svrinfo;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.vikiApplication;

//广西
public class NotificationIntentActivity extends Activity {
	
	private RelativeLayout mReLayouttitle;
	private Button mFlowtchange;
	private Button mFlowtgwt;
	private TextView mTitle;
	private TextView mContent_title;
	private TextView mContent;
	TextView mActive;
	private TextView noti_title;
	private RelativeLayout mCheck_more;
	/**
	 * Written and read only on the claim worker thread, and holds the result of the latest claim
	 * request.
	 */
	receiveTrafficCurrencyBean mReceiveTrafficCurrencyBean;
	
	Context mContext;
	
	
	private static final int CONTE_TITLE = 1;
	private static final int CONTENT = 2;
	private static final int POINT = 3;
	private static final int ACTIVE = 4;	
	private static final int TITLE = 5;
	
	/**
	 * Built during construction on the main thread, so it binds to the main looper and lets the
	 * worker thread change views safely. The codes are 0 for success, 1 for a rejected claim, -1
	 * for Wi-Fi, -2 for no connection and -3 for a claim in progress.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				mActive.setText("领取失败，流量币已领取或流量币领取时限过期");
			}
			if(msg.what == 0){
				mActive.setText("领取流量币成功,您可以马上兑换流量币了");
			}
			if(msg.what == -1){
				
				Toast.makeText(mContext, "请使用2G／3G网络领取流量币", Toast.LENGTH_SHORT).show();	
			}
			if(msg.what == -2){
				
				Toast.makeText(mContext, "请打开2G／3G网络领取流量币", Toast.LENGTH_SHORT).show();	
			}
			
			if(msg.what == -3){
				
				Toast.makeText(mContext, "流量币领取中...", Toast.LENGTH_SHORT).show();	
			}
	
		}	
	};
	
	private void init() {
		// Bound by a raw resource id rather than an R constant; this view acts as the title bar
		// that closes the screen.
		mReLayouttitle = (RelativeLayout) findViewById(2131492869);
		mCheck_more = (RelativeLayout) findViewById(R.id.check_more);
		mFlowtchange = (Button) findViewById(R.id.flowb_change);
		mFlowtgwt = (Button) findViewById(R.id.flowb_receive);
		mTitle = (TextView) findViewById(R.id.noti_title);
		mContent_title = (TextView) findViewById(R.id.content_title);
		mContent = (TextView) findViewById(R.id.content);
		mActive = (TextView) findViewById(R.id.active);
		noti_title = (TextView) findViewById(R.id.noti_title);
	}

	private void initview() {
		mTitle.setText("赚免费流量神器，200M流量等你拿");
		mContent_title.setText("赠流量币条件:");
		mContent.setText("一、活动规则\n 1.用户范围：（1）必须是使用Android系统WCDMA手机；（2）必须是广西联通3G用户或可以登录3G网络的2G用户,暂不支持4G用户和非Android手机的用户；\n" +
				"2.必须安装最新版本的“联通网络体验”插件（下载地址；http://downloads.example/down/usergz）\n" +
				"3.必须在广西联通3G网络下完成测速，不支持WiFi网络、不能在广西境外测速；\n" +
				"4.每天测速次数不限，但每天只有1次测速可以获赠流量币，成功测速后一次性赠送5个流量币；每月最多获赠150个流量币。\n" +
				"5.测速成功后，一般会在3个小时后会有流量币赠送提示，用户必须在当月完成所赠送的流量币领取。\n" +
				"二、流量兑换规则\n" +
				"1.1个流量币可兑换1M广西省内流量，仅提供50M和10M两个兑换等级，积累至10及50的整数倍的流量币后，即可进行兑换；\n" +
				"2.每月最多可兑换2次50M及10次10M省内流量，每月最多可获得200M省内流量；\n" +
				"3.流量币不清零，可累计。已兑换的流量只能在广西境内和当月使用，未用完流量次月清零。\n" +
				"4.“用手厅 测网速 赚流量 ”、“赚流量神器”、“广西联通流量玩家”、“流量达人”为同期开展的活动。每月通过上述四个活动最多可获得200M省内流量，参与上述四个活动获得超过200M的流量将不予赠送。\n" +
				"5.用户必须在广西联通2G/3G网络下进行流量币领取、兑换操作。\n" +
				"6.活动所有流量币均不调换且不得兑换现金，只能兑换联通2G/3G上网流量。");

		// The count is read once when the screen is built and is not refreshed after a claim.
		mActive.setText("广西联通提醒您，您有"+vikiApplication.getFlowBiNum+"次流量币尚未领取，请及时领取，以免过期！");
	
		noti_title.setText("用手厅,测网速,赚流量");
		mFlowtgwt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Wi-Fi is rejected first, and only then is the connection state checked, so a
				// Wi-Fi user always gets the -1 toast.
				if(PhoneStateManager.getInstance(mContext).netName.equals("WIFI"))
				{
					mHandler.sendEmptyMessage(-1);
				}else{
					if(!PhoneStateManager.getInstance(mContext).netState.equals("CONNECTED"))
					{
						mHandler.sendEmptyMessage(-2);
					}else{
						// The in-progress toast is queued before the thread starts, so it appears
						// before any result.
						mHandler.sendEmptyMessage(-3);
						
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								
								mReceiveTrafficCurrencyBean = HttpApiV1.receiveFlowBi(mContext);
						
								// A null result is only logged; no message is sent, so mActive
								// keeps its earlier text.
								if(mReceiveTrafficCurrencyBean == null)
								{
									PhoneUtils.saveTraceToFile("广西提示：流量币领取结果返回为空", mContext);
									Log.d("text", "mReceiveTrafficCurrencyBean为空");
								}else{
									if(mReceiveTrafficCurrencyBean.success == true)
									{
										//领取流量币成功后上报服务器
										sendFlowBiSuccessMSG();
										// The success report runs synchronously on this thread
										// first, so the success text appears only after that
										// report returns.
										mHandler.sendEmptyMessage(0);
									}else{
										mHandler.sendEmptyMessage(1);
									}
								}
								
							}
						}).start();
					}
				}
				
			}
		});

		
		mReLayouttitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Replaces the default exit transition of the finished activity.
				overridePendingTransition(2130968579, 2130968580);

			}
		});
		
		mCheck_more.setOnClickListener(new View.OnClickListener() {			
			
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(mContext,CheckmoreActivity.class);
				startActivity(intent);
			}
		});
		
		mFlowtchange.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://203.0.113.10:8999/jf/index.action");
				// Hands the address to whatever app handles ACTION_VIEW, usually a browser.
				Intent intent  = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

	
	}
	
	/**
	 * Runs on the claim worker thread. It loads settings through CUntil, uses their FTP address to
	 * fetch the business server info, and exits with a trace entry when the info or its ipaddr is
	 * null.
	 */
	final void sendFlowBiSuccessMSG(){
		CUntil.init(mContext);
		Setting mSetting = CUntil.settingInfo;
		IPset logip = Constant.logIPset;
		
		String bizOrgUrl = mSetting.getFtpAddress();
		Svrinfo mFlowbBusinessinfo = com.evlerel.viki.httpapi.HttpApiV1.getBussinessServer(mContext, bizOrgUrl);
		
		if(mFlowbBusinessinfo==null || mFlowbBusinessinfo.ipaddr==null)
		{
			PhoneUtils.saveTraceToFile("sendFlowBiSuccessMSG svrinfo is null", mContext);
			return ;
		}
		HttpApiV1.receiveFlowBiSuccess(mContext, mFlowbBusinessinfo.ipaddr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_iten);
		// mContext must be set before initview, because the click handlers and the Handler read
		// it.
		mContext = this;
    	 
    	// Called after setContentView and before the views are bound, to set the entry transition
    	// of this screen.
    	overridePendingTransition(R.anim.push_buttom_in_notifiaction, R.anim.push_buttom_out_notification);
		init();
		initview();

		
	}
	
	
	
}
