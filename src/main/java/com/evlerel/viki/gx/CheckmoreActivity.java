/*
 * Shows a fixed help screen about failed traffic-coin rewards and other notes. onCreate loads the
 * layout and plays a slide-in animation, and init looks up the TextViews. initview fills them by
 * posting four message codes from a background thread to mHandler, which sets each text on the
 * main thread. Tapping the root layout closes the screen.
 */
package com.evlerel.viki.gx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlerel.viki.R;

public class CheckmoreActivity extends Activity {
	/**
	 * Message codes for mHandler; each one fills a different TextView.
	 */
	private static final int TEXTCONTENT = 0;
	private static final int TEXTTITLE = 1;
	private static final int TEXTEND = 2;
	private static final int TEXTENDCONTENT = 3;
	private RelativeLayout mRelativeLayout;
	TextView mCheckmorecontent ;
	TextView mTextendcontent ;
	TextView mTextend ;
	TextView mTextTitle ;
	
	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case TEXTCONTENT:
					mCheckmorecontent
						.setText("1.没有打开数据网络：软件安装激活或进行测速时，手机不能使用AGPS定位功能，系统无法判断用户是否在广西境内； \n"+
								"2.网络不正确：号码未开通3G功能，不能登录联通3G网络（在联通2G网络或WLAN网络上进行测速为无效测速）；没有在广西联通2G/3G网络下进行流量币领取、兑换； \n"	
								+"3.测速结果未正确反馈：手机安装有“手机卫士”等安全软件，没有选择信任“联通网络体验”，"
								+"在“内存清理”时被清理，导致“联通网络体验”插件不能正常后台运行，最终测速结果没有反馈回系统、接收不到流量币提醒信息；\n"	
								+"4.软件安装不正确：安装的联通手机营业厅软件，不是最新版本。没有在指定的链接下载“联通网络体验”来安装。");
				break;
				case TEXTTITLE:
					mTextTitle.setText("一.流量币赠送不成功常见问题：");
				break;
				case TEXTEND:
					mTextend.setText("二.其他说明：");
				break;
				case TEXTENDCONTENT:
					mTextendcontent.setText("1.用户在广西联通2G或3G网络上，点击“流量币兑换”，即可以进行流量币查看和兑换操作；\n"+
							"2.在“联通网络体验”上进行“网络测速”操作产生的所有流量是免费的流量，不会占用用户的套餐和获赠流量；\n3."+
							"“联通网络体验”只采集网络参数、通话质量、上网速率、测试地点等网络质量相关数据，不会采集用户通话内容、短信内容等个人隐私数据。"	);
				break;
			}
		};
	};
	private void init() {
		mRelativeLayout = (RelativeLayout)findViewById(R.id.backparents);
		mCheckmorecontent = (TextView)findViewById(R.id.checkmorecontent);
		mTextendcontent = (TextView)findViewById(R.id.textendcontent);
		mTextend = (TextView)findViewById(R.id.textend);
		mTextTitle = (TextView)findViewById(R.id.texttitle);
	}

	private void initview() {
		// The four messages queue in the order sent, so the texts are set in that fixed order on
		// the main thread.
		new Thread(new Runnable() {
		    public void run() {
		    	mHandler.sendEmptyMessage(TEXTCONTENT);
		    	mHandler.sendEmptyMessage(TEXTTITLE);
		    	mHandler.sendEmptyMessage(TEXTEND);
		    	mHandler.sendEmptyMessage(TEXTENDCONTENT);
		               }
		}).start();
		// Tapping the background closes the screen with the reverse of the slide played in
		// onCreate.
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.page_out_left,R.anim.page_in_left);	
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagecheckmore);
		overridePendingTransition(R.anim.page_in_right,R.anim.page_out_right);	
		// init must run before initview, because the handler's messages use the TextViews that
		// init looks up.
		init();
		initview();
	}
	
}
