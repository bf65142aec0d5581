/*
 * Guide screen for recognizing unknown numbers. onCreate registers a receiver for the
 * "com.velroto.telcheck.reverse" broadcast and runs a chkupdate HTTP request on the thread pool,
 * which reports back through resultHandler. Tapping the button starts a blink animation and
 * RecognitionAsyncService. The broadcast then either opens StrangeCalllogActivity or resets the
 * button for another try, and onDestroy unregisters the receiver.
 */
package com.velroto.reverselookup.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.reverselookup.http.HttpRequestTask;
import com.velroto.reverselookup.http.RequestVo;
import com.velroto.reverselookup.parser.RecnumParser;
import com.velroto.reverselookup.service.RecognitionAsyncService;
import com.velroto.reverselookup.util.ThreadPoolManager;
import com.velroto.reverselookup.util.AppConfig;

import java.util.HashMap;

/**
 * 类描述：陌生号码识别引导界面
 */
public class DialGuideActivity extends Activity implements View.OnClickListener {

	private Button recognizeButton;

	private TextView recognizeNumberText;

	private ImageView recognizeAnimView;

	/**
	 * checkUpdate sends its request only while recognizeCount still equals this value.
	 */
	private static final long DEFAULT_RECOGNIZE_COUNT = 20000000000L;

	private long recognizeCount = DEFAULT_RECOGNIZE_COUNT;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_fragment_dial_guide"));
		initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velroto.telcheck.reverse");
        // Registered before the first tap, so a broadcast sent while recognition runs is not
        // missed. onDestroy removes it.
        registerReceiver(resultReceiver, intentFilter);
		checkUpdate();
	}

	private void initViews() {
		
		recognizeButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_bt_dail_recoginize"));
		recognizeNumberText = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_recoginize_number"));
		recognizeButton.setOnClickListener(this);
		recognizeButton.setTag(1);
		recognizeAnimView = (ImageView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_iv_recongize_anim"));
	}
	
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and can touch views directly.
     */
    @SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            Object obj = null;
            switch (msg.what) {
            // what 2 is expected to carry the Long total. A null leaves the text unchanged, and
            // 20000000000 shows as 200.00 followed by the unit.
            case 2:
                // Any non-Long obj here throws ClassCastException.
                obj = (Long) msg.obj;
            	if(obj!=null){
            		recognizeNumberText.setText(Html.fromHtml("共为用户累计识别陌生号码<B><font size=\"24px\" color=\"#fa9f00\">" + 
            				formatCount((Long) obj) + "</font></B>个"));
            	}
                
                break;
            // 12 only hides the animation. 4 also restores the button text that onClick checks, so
            // another tap is accepted.
            case 12:
            	recognizeAnimView.clearAnimation();
            	recognizeAnimView.setVisibility(View.GONE);
                break;
            case 4:
            	recognizeAnimView.clearAnimation();
            	recognizeAnimView.setVisibility(View.GONE);
                recognizeButton.setText("点击识别");
                break;

            default:
                break;
            }

        }
    };
	private void checkUpdate() {
		if (recognizeCount == DEFAULT_RECOGNIZE_COUNT) {
			RequestVo requestVo = new RequestVo();
			requestVo.context = getApplicationContext();
			requestVo.url = "http://apis.callinfo.example/".concat("chkupdate/");
			requestVo.parser = new RecnumParser();
			// uid comes from AppConfig.deviceId, which VelrotoWindowManager.init sets, so init
			// needs to have run for a device id to be sent.
			requestVo.params = buildRequestParams();
			requestVo.type = 1;
			requestVo.timeout = 50000;
			HttpRequestTask requestTask = new HttpRequestTask(getApplicationContext(), requestVo, resultHandler);
			ThreadPoolManager.getInstance().execute(requestTask);
		}

	}

	private static HashMap<String, String> buildRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", "com.velroto.yellowpage");
		params.put("ver", "4.0");
		params.put("uid", AppConfig.deviceId);
		params.put("sys", "a");
		return params;
	}

	/**
	 * Divides by 10^8 and keeps two decimals. For example, 20000000000 gives "200.00" followed by
	 * the unit. The decimal separator follows the default locale.
	 */
	protected static String formatCount(long updateCount) {
		return String.format("%.2f", updateCount / 100000000f) + "亿";
	}
	/**
	 * Fades between 0.1 and 1.0 alpha every 1000 ms, back and forth without end, until the handler
	 * or the receiver calls clearAnimation.
	 */
	private static void startBlinkAnimation(View animView){
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
		alphaAnim.setDuration(1000);
		alphaAnim.setRepeatMode(Animation.REVERSE);
		alphaAnim.setRepeatCount(Animation.INFINITE);
		animView.startAnimation(alphaAnim);
	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {

			// On success, the animation stops and this screen is replaced by
			// StrangeCalllogActivity. On failure, a toast is shown and the button is reset for a retry.
			if ("com.velroto.telcheck.reverse".equals(intent.getAction())) {
				// A broadcast without the "result" extra counts as a failure.
				final boolean success = intent.getBooleanExtra("result", false);
				if (success) {
	        		recognizeAnimView.clearAnimation();
	        		recognizeAnimView.setVisibility(View.GONE);
	        		Intent intentone = new Intent(getApplicationContext(),StrangeCalllogActivity.class);
	        		startActivity(intentone);
	        		finish();
				}else{
					Toast.makeText(getApplicationContext(), "反查失败,请检查网络", Toast.LENGTH_LONG)
           		 	.show();
					// Resets the animation and button through the handler's case 4, the same path
					// the handler uses elsewhere.
					resultHandler.sendEmptyMessage(4);
				}
			
			}

		}
    };
    
    @Override
    public void onClick(View v) {
        // Unboxes the tag, so only views tagged with an Integer may use this listener.
        switch ((Integer) v.getTag()) {

            case 1:
            	// The button text serves as the running state: taps are ignored while it reads
            	// "正在识别中", so the service is not started twice.
            	if( "点击识别".equals(recognizeButton.getText())){
                	recognizeAnimView.setVisibility(View.VISIBLE);
                	startBlinkAnimation(recognizeAnimView);
                	recognizeButton.setText("正在识别中");
                	startRecognizeService();
            	}
                break;
            default:
                break;
        }
    }
	
    private void startRecognizeService() {
		startService(new Intent(getApplicationContext(), RecognitionAsyncService.class));
	}
    private void registerResultReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velroto.telcheck.reverse");
        registerReceiver(resultReceiver, intentFilter);
    }
    private void unregisterResultReceiver(){
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }
	@Override
	protected void onDestroy() {

		super.onDestroy();
        // The receiver is registered once in onCreate and the field is never cleared, so this
        // unregister runs exactly once.
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
	}

}
