/*
 * Runs a one-shot voice search screen. onCreate prepares the recognizer, the sound pool and the
 * views, then calls doStart. The recognizer listener collects partial transcriptions into
 * mRecognizerResult and, on the last one, passes the full text to searchOnBackground. That method
 * posts the text and then opens a single target, shows a reply text, or forwards the raw response
 * to SearchMainActivity. Views move between listening (animated side images), waiting (progress
 * bar) and finished (dark icons with a tap-to-restart layout), and every restart goes back through
 * doStart.
 */
package com.melrolix.unicom.separatemodule.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuYinSearchMainActivity extends BaseActivity{
	/** 关闭按钮 **/
	private ImageButton closeButton;
	
	private TextView hintTextView;
	private TextView detailTextView;
	/**
	 * Side images whose backgrounds are swapped among three animation drawables by volume band;
	 * they are hidden whenever listening ends.
	 */
	private ImageView leftVoiceImage;
	private ImageView rightVoiceImage;
	private ImageView completeImageView;
	private ProgressBar waitingPB;
	private RelativeLayout completeLayout;
	/**
	 * huatongImage shows the light icon while listening or waiting and the dark icon once a
	 * session has ended; huatongLayout stops listening only while doStart's click listener is
	 * attached.
	 */
	private ImageView huatongImage;
	private LinearLayout huatongLayout;
	
	private final String TAG = "YuYinMainActivity";
	
	private SpeechRecognizer mIat;
	/**
	 * Holds every partial transcription of the current session; doStart resets it to empty so a
	 * restart never appends to the previous query.
	 */
	private String mRecognizerResult;
	private SoundPool sp;
	private int soundId_short;
	private int soundId_2;
	private int soundId_3;
	private int soundId_login;
	private int soundId_redirect;
	/**
	 * Last volume band applied to the side images (1 for 0–3, 2 for 4–5, 3 for 6–30). It starts at
	 * 1 to match the band-1 drawables set on focus, so onVolumeChanged only swaps backgrounds when
	 * the band changes.
	 */
	private int volumeLevel = 1;
	private SearchHistoryDao dao;
	
	/** 播放开始版的提示音，只播放一次 **/
	private boolean playFlag;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyin_main);
		
		// A non-zero init code is reported by mInitListener. doStart below still runs either way,
		// and a failing startListening shows its own toast.
		mIat = SpeechRecognizer.createRecognizer(YuYinSearchMainActivity.this, mInitListener);
		dao = new SearchHistoryDao(this);
		//初始化并进行语音提示音的加载
		sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    	// soundId_short marks the start of listening and soundId_2 the end of speech. soundId_3
    	// plays before the result list, and soundId_login or soundId_redirect plays before a
    	// target opens, chosen by App.hasLogined().
    	soundId_short	 = sp.load(YuYinSearchMainActivity.this, R.raw.begin_sound2, 1); 
    	soundId_2	 = sp.load(YuYinSearchMainActivity.this, R.raw.end_sound2, 1);
    	soundId_3	 = sp.load(YuYinSearchMainActivity.this, R.raw.c, 1);
    	soundId_login = sp.load(YuYinSearchMainActivity.this, R.raw.cca, 1);
    	soundId_redirect = sp.load(YuYinSearchMainActivity.this, R.raw.ccb, 1);
        
    	closeButton =(ImageButton) findViewById(R.id.yuyin_close_imagebutton);
    	detailTextView = (TextView) findViewById(R.id.yuyin_content_textview);
    	hintTextView = (TextView) findViewById(R.id.yuyin_hint_textview);
    	leftVoiceImage = (ImageView) findViewById(R.id.yuyin_voice_image_left);
    	rightVoiceImage = (ImageView) findViewById(R.id.yuyin_voice_image_right);
    	completeImageView = (ImageView) findViewById(R.id.yuyin_circle_image);
    	waitingPB = (ProgressBar) findViewById(R.id.yuyin_progressbar);
    	completeLayout = (RelativeLayout) findViewById(R.id.yuyin_click_layout);
    	huatongImage = (ImageView) findViewById(R.id.yuyin_huatong_image);
    	huatongLayout = (LinearLayout) findViewById(R.id.yuyin_huatong_layout);
    	
    	//注册关闭事件
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// While playFlag is true, doStart skips the start sound so that onWindowFocusChanged can
		// play it once on first focus. After that call clears the flag, every restart through
		// doStart plays the sound itself.
		playFlag = true;
		doStart();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		
		// Each time focus returns, the band-1 drawables are reinstalled and both animations
		// restart. AnimationDrawable.start needs an attached window, so it runs here rather than
		// in onCreate.
		if(hasFocus){
			try {
				leftVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_left);
				rightVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_right);
				
				AnimationDrawable ad1 = (AnimationDrawable)leftVoiceImage.getBackground();
				ad1.start();
				
				AnimationDrawable ad2 = (AnimationDrawable)rightVoiceImage.getBackground();
				ad2.start();
				
				if(playFlag) {
					sp.play(soundId_short, 2, 2, 0, 0, 1);
					playFlag = false;	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Called from doStart before every startListening, so each restart uses these same settings.
	 */
	@SuppressLint("SdCardPath")
	public void setParam(){
		//设置语言
		mIat.setParameter("language", "zh_cn");
		
		//设置语言区域
		mIat.setParameter("accent", "mandarin");
		
		//设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");
		
		//设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1000");
		
		//设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels any running session before destroying the recognizer. Failures are only logged
		// because the activity is closing.
		try {
			mIat.cancel();
			mIat.destroy();
			
			sp.unload(soundId_short);
			sp.unload(soundId_2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private InitListener mInitListener = new InitListener() {
		
		@Override
		public void onInit(int code) {
			Log.i(TAG, "SpeechRecognizer init() code = " + code);
			
			// A non-zero code only shows a toast; it does not stop doStart from trying to listen.
			if(code != 0){
				
				Toast.makeText(YuYinSearchMainActivity.this, "语音搜索初始化失败 请退出重试", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * 开始听写,识别结果保存到mRecognizerResult变量中
	 */
	private void doStart(){
		// Must be cleared here because onResult appends with +=.
		mRecognizerResult = "";
		
		//播放开始版提示音
		if(!playFlag) sp.play(soundId_short, 2, 2, 0, 0, 1);
		setParam();
		
		int ret = mIat.startListening(recognizerListener);
		// A non-zero return only shows a toast; the views below are still switched to the
		// listening state.
		if (ret != 0) {
			Toast.makeText(YuYinSearchMainActivity.this, "语音搜索初始化失败 请退出重试", Toast.LENGTH_LONG).show();
		}
		
		//初始化界面
		detailTextView.setText("试试说：查话费、套餐余量");
		detailTextView.setTextColor(0xff666666);
		hintTextView.setText("");
		completeLayout.setVisibility(View.GONE);
	
		huatongImage.setImageResource(R.drawable.yuyin_huatong_light_icon);
		
		leftVoiceImage.setVisibility(View.VISIBLE);
		rightVoiceImage.setVisibility(View.VISIBLE);
		
		// Reattached on every start because onEndOfSpeech removes it. Tapping the microphone area
		// asks the recognizer to stop recording.
		huatongLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIat.stopListening();
			}
		});
	}
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume) {
			// The drawable is replaced only when the band differs from volumeLevel. For example,
			// volume 2 followed by 3 keeps the same drawable, and values below 0 or above 30
			// change nothing.
			if ((volume 	>= 0) && (volume 	<= 	3) && (volumeLevel != 1)) {
				leftVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_left);
				rightVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_right);
			} else if ((volume > 3) && (volume <= 5) && (volumeLevel != 2)) {
				leftVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_left_2);
				rightVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_right_2);
			} else if ((volume > 5) && (volume <= 30) && (volumeLevel != 3)) {
				leftVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_left_3);
				rightVoiceImage.setBackgroundResource(R.drawable.yuyin_voice_animation_right_3);
			}
			
			// Both animations are started on every volume callback, whether or not the drawable
			// changed.
			AnimationDrawable ad1 = (AnimationDrawable)leftVoiceImage.getBackground();
			ad1.start();
			
			AnimationDrawable ad2 = (AnimationDrawable)rightVoiceImage.getBackground();
			ad2.start();
			
			// Recorded after the swap so the next callback compares against it. For example,
			// volume 4 sets level 2, and a following volume 5 then skips the swap.
			if ((volume >= 0) && (volume <= 3)) {
				volumeLevel = 1;
			}else if ((volume > 3) && (volume <= 5)) {
				volumeLevel = 2;	
			}else if ((volume > 5) && (volume <= 30)) {
				volumeLevel = 3;	
			}
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each callback carries one chunk, turned into text by JsonParser.parseIatResult, and
			// chunks are concatenated until isLast.
			String text = JsonParser.parseIatResult(results.getResultString());
			mRecognizerResult += text;
			
			// Switches to the waiting state and searches, even when the accumulated text is empty.
			if(isLast){   //最后结果
				detailTextView.setText(mRecognizerResult);
				detailTextView.setTextColor(0xfffe7f05);
				hintTextView.setText("正在为您搜索\"" + mRecognizerResult + "\"");
				
				completeLayout.setVisibility(View.VISIBLE);
         		completeImageView.setVisibility(View.GONE);		
         		huatongImage.setImageResource(R.drawable.yuyin_huatong_light_icon);
         		waitingPB.setVisibility(View.VISIBLE);
         		
         		leftVoiceImage.setVisibility(View.INVISIBLE);
				rightVoiceImage.setVisibility(View.INVISIBLE);
         		
         	
         		searchOnBackground(mRecognizerResult);
         		
			}
		}
		
		@Override
		public void onError(SpeechError error) {
			
			Log.i(TAG, "语音识别错误 onError调用 error: " + error.getErrorDescription() + " " + error.getErrorCode());
			
			// Code 10114 alone gets the network-failure message; every other code gets the generic
			// cannot-recognize message.
			if (error.getErrorCode() == 10114 ) {
				detailTextView.setText("网络连接失败");
			}else {
				detailTextView.setText("哎呀，无法识别");
			}
			detailTextView.setTextColor(0xff666666);
			hintTextView.setText("轻触话筒 重新开始");
			completeLayout.setVisibility(View.VISIBLE);
			completeImageView.setImageResource(R.drawable.yuyin_circle_dark_icon);
         	completeImageView.setVisibility(View.VISIBLE);		
         	waitingPB.setVisibility(View.GONE);
         	huatongImage.setImageResource(R.drawable.yuyin_huatong_dark_icon);
         	
         	leftVoiceImage.setVisibility(View.INVISIBLE);
			rightVoiceImage.setVisibility(View.INVISIBLE);
			
			// Tapping the finished layout restarts through doStart, which clears the previous text
			// and the listening views.
			completeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doStart();
				}
			});
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
			
		}

		@Override
		public void onBeginOfSpeech() {
			
		}

		// Switches to the waiting state and removes both click listeners, so no stop or restart
		// can happen until onError or the search's onFinish attaches one again.
		@Override
		public void onEndOfSpeech() {
			try {
				sp.play(soundId_2, 2, 2, 0, 0, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			detailTextView.setText("识别中...");
			detailTextView.setTextColor(0xfffe7f05);
			hintTextView.setText("");
			completeLayout.setVisibility(View.VISIBLE);
			completeImageView.setVisibility(View.GONE);
         	huatongImage.setImageResource(R.drawable.yuyin_huatong_light_icon);
         	waitingPB.setVisibility(View.VISIBLE);
         	
         	leftVoiceImage.setVisibility(View.INVISIBLE);
			rightVoiceImage.setVisibility(View.INVISIBLE);
			
			huatongLayout.setOnClickListener(null);
			completeLayout.setOnClickListener(null);
		}
	};
	
	
    private void searchOnBackground(String key) {
		
		// Starts from SearchUtils' common parameters and adds method=keyword plus the recognized
		// text as the search value.
		RequestParams params = new RequestParams(SearchUtils.getSearchCommonParams());
		params.put("method", "keyword");
		params.put("search", key);
		// onFinish runs after both success and failure and reattaches restart on the finished
		// layout, even if onSuccess has already finished the activity.
		App.getAsyncHttpClient().post("http://search.example/search/api.do", params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();

			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
				completeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doStart();
					}
				});
			}
			
			// Tries three readings in order, each in its own try: the first toResult entry, then
			// the first tag entry's additionBody, then the keyword result list. Any exception in a
			// step, including a missing key, falls through to the next step.
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				Log.i("YuYinMainActivity", "搜索报文："+content);

				/**1.查看是否是快捷搜索**/
				try{
					JSONObject json = new JSONObject(content);
					JSONArray toResultArray  = json.getJSONArray("toResult");
					JSONObject toResultObject = toResultArray.getJSONObject(0);
					String toResulstName = toResultObject.getString("name");
					String toResulstURL = toResultObject.getString("url");
					// needLogin defaults to "1" when absent, so the target opens with the login
					// flag true unless the response sends another value.
					String toResulstIsNeedLogin = toResultObject.optString("needLogin","1");
					if (!TextUtils.isEmpty(toResulstName) && !TextUtils.isEmpty(toResulstURL)){
						// The sound depends on the current login state and is independent of
						// needLogin.
						if (App.hasLogined()) {
							sp.play(soundId_redirect, 2, 2, 0, 0, 1);
						}else {
							sp.play(soundId_login, 2, 2, 0, 0, 1);
						}
						
						
						if(toResulstIsNeedLogin.equals("1")) {
							IntentManager.generateIntentAndGo(YuYinSearchMainActivity.this,toResulstURL, toResulstName, true,"post");
						}else {
							IntentManager.generateIntentAndGo(YuYinSearchMainActivity.this,toResulstURL, toResulstName, false,"post");
						}
						// After launching the target, finish closes this screen and return skips
						// steps 2 and 3.
						finish();
						return;
					}
				}catch(Exception e){
					Log.e(TAG, "解析语音搜索返回报文:" + e.getMessage() + "  找不到快捷搜索结果");
					e.printStackTrace();
				}
				/**2.查看是否有生活类回复语**/
				try{
					JSONObject json = new JSONObject(content);
					JSONArray tagArray = json.getJSONArray("tag");
					JSONObject tagObject = tagArray.getJSONObject(0);
					String additionBody = tagObject.getString("additionBody");
					// An empty reply is turned into an exception, so control falls into step 3
					// just as it would for a missing key.
					if (TextUtils.isEmpty(additionBody)){
						throw new RuntimeException("回复语内容为空");
					}
					detailTextView.setText(additionBody);
					detailTextView.setTextColor(0xfffe7f05);
					hintTextView.setText("轻触话筒 重新开始");
					completeLayout.setVisibility(View.VISIBLE);
             		completeImageView.setImageResource(R.drawable.yuyin_circle_dark_icon);
             		completeImageView.setVisibility(View.VISIBLE);
             		waitingPB.setVisibility(View.GONE);
             		huatongImage.setImageResource(R.drawable.yuyin_huatong_dark_icon);	  
             		
             		leftVoiceImage.setVisibility(View.INVISIBLE);
         			rightVoiceImage.setVisibility(View.INVISIBLE);
					// Leaves the activity open in the finished state; onFinish then makes the
					// layout restart listening.
					return;
				}catch (Exception e) {
					Log.e(TAG, "解析语音搜索返回报文:" + e.getMessage() + "  找不到生活类回复语");
				}
				
				/**3.查看是否有业务类搜索结果**/
				try {
					ArrayList<SearchResult> searchResultList = SearchJsonUtils.changeJsonStringToSearchResultList("keyword", content);
					// Exactly one result is opened directly and stored through dao.insert. Zero or
					// several results go to SearchMainActivity together with the raw response and
					// the spoken key.
					if (searchResultList.size() == 1) {
						SearchResult result = searchResultList.get(0);
						// An empty URL throws into the catch below, which shows not-found without
						// storing anything.
						if(TextUtils.isEmpty(result.getUrl())){
							throw new RuntimeException("搜索业务结果URL为空");
						}
						dao.insert(result);
						if (App.hasLogined()) {
							sp.play(soundId_redirect, 2, 2, 0, 0, 1);
						}else {
							sp.play(soundId_login, 2, 2, 0, 0, 1);
						}
						
						if(result.getNeedLogin().equals("1")) {
							IntentManager.generateIntentAndGo(YuYinSearchMainActivity.this,result.getUrl(), result.getName(), true,"post");
						}else {
							IntentManager.generateIntentAndGo(YuYinSearchMainActivity.this,result.getUrl(), result.getName(), false,"post");
						}
						finish();
					}else {
						sp.play(soundId_3, 2, 2, 0, 0, 1);
						
						Intent searchResultMainIntent = new Intent(YuYinSearchMainActivity.this, SearchMainActivity.class);
						searchResultMainIntent.putExtra("fromYuYin", "fromYuYin");//表明来自于语音搜索 
						searchResultMainIntent.putExtra("yuyinSearchContent", content);//表明语音搜索报文
						searchResultMainIntent.putExtra("yuyinSearchKey", key);//表明语音搜索的key
						YuYinSearchMainActivity.this.startActivity(searchResultMainIntent);
						finish();
					}
				} catch (Exception e) {
					// Reached on a parse failure or an empty single URL. It shows the not-found
					// state and relies on the restart listener that onFinish installs.
					Log.e(TAG, "解析语音搜索返回报文:" + e.getMessage() + "  找不到业务类结果");
					detailTextView.setText("哎呀，未找到相关内容哦");
					detailTextView.setTextColor(0xff666666);
					hintTextView.setText("轻触话筒 重新开始");
					completeLayout.setVisibility(View.VISIBLE);
             		completeImageView.setImageResource(R.drawable.yuyin_circle_dark_icon);
             		completeImageView.setVisibility(View.VISIBLE);
             		waitingPB.setVisibility(View.GONE);
             		huatongImage.setImageResource(R.drawable.yuyin_huatong_dark_icon);	
             		
             		leftVoiceImage.setVisibility(View.INVISIBLE);
         			rightVoiceImage.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				
				detailTextView.setText("哎呀，未找到相关内容哦");
				detailTextView.setTextColor(0xff666666);
				hintTextView.setText("轻触话筒 重新开始");
				completeLayout.setVisibility(View.VISIBLE);
         		completeImageView.setImageResource(R.drawable.yuyin_circle_dark_icon);
         		completeImageView.setVisibility(View.VISIBLE);
         		waitingPB.setVisibility(View.GONE);
         		huatongImage.setImageResource(R.drawable.yuyin_huatong_dark_icon);	     
         		
         		leftVoiceImage.setVisibility(View.INVISIBLE);
     			rightVoiceImage.setVisibility(View.INVISIBLE);
			}

		});
	}
}
