/*
 * Plays a network video inside a floating window added through the WindowManager above other apps,
 * and logs playback milestones and the mobile data used. Command 0 adds or refreshes the window
 * and calls play(). play() resolves an address containing "youku" into a direct stream URL on a
 * background thread, then posts to the main-thread handler, which builds a MediaPlayer in
 * playVideo. Playback starts only after both onPrepared and onVideoSizeChanged have run, because
 * each sets one flag and whichever runs second calls startVideoPlayback. Boolean flags shared by
 * the callbacks, onDestroy and the TrafficStatsCount thread stop most milestones from logging
 * twice.
 */
package com.evlerel.viki.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.evlerel.task.TaskOperation;
import com.bravilor.viki.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartVideoService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		OnErrorListener, MediaPlayer.OnInfoListener {
	private static final String TAG = "StartVideoService";
	/**
	 * Static, so it outlives one service instance; onCreate inflates it, and viewAdded records
	 * whether it is currently attached to the WindowManager.
	 */
	private static View view;
	private WindowManager wm;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private MediaPlayer mMediaPlayer;
	private int mVideoHeight, mVideoWidth;
	private String path = "";
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	private WindowManager.LayoutParams params;
	private boolean viewAdded = false;
	public static boolean isPlaying = false;

	public boolean isDAD = false;
	public boolean isDAF = false;
	public static boolean canShow = true;
	private PowerManager pManager;
	private WakeLock mWakeLock;
	private boolean isShow = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * True between a buffering start and its end; logDCOMP closes an interval left open when
	 * playback finishes.
	 */
	private boolean isStartDSBS = false;
	private int auid;
	/**
	 * Mobile byte counters captured in onCreate; logDCOMP and the TrafficStatsCount loop measure
	 * totals against them.
	 */
	private long origRx;
	private long origTx;
	/**
	 * Set only in onCreate from isWiFiActive, which returns false, so every !wifiState guard
	 * passes.
	 */
	private boolean wifiState;
	private SimpleDateFormat formatter;
	private AlertDialog mProgressDialog;
	private long videoExecutetimeLong;
	private long startTime;
	private long endTime;
	private long count;
	private TrafficStatsCount trafficStatsCount;
	/**
	 * Rounds half away from zero, e.g. 47 dip at density 1.5 gives 70.5 + 0.5 = 71, and -3 dip
	 * gives -4.5 - 0.5 = -5.
	 */
	public static int convertdipTopx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + (dip >= 0 ? 0.5F : -0.5F));
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start the service, not bind to it.
		return null;
	}

	private boolean isDAA = false;
	private boolean isDREQ = false;
	private boolean isDAA2 = false;
	private boolean isDCOMP = false;

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		Log.i(TAG, "onCompletion");

		// A run already marked failed or done must not be counted again.
		if (isDAF || isDAD || wifiState) {
			return;
		}
		// Completion after the request milestone counts as a finished run; completion before it is
		// recorded as a failure.
		if (isDREQ) {
			logDCOMP();
			Log.i(TAG, "SetDCOMP 2");
			isDAD = true;
			Log.e(TAG, "SetDAD");
		} else {
			synchronized (this) {
				if (!isDAF) {
					isDAF = true;
				}
			}
		}
		Log.e(TAG, "==================================");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		android.util.Log.i(TAG, "onCreate");

		// Inflated with no parent; its size and position come from params when it is added to the
		// WindowManager.
		view = LayoutInflater.from(this).inflate(R.layout.video_layout, null);
		mPreview = (SurfaceView) view.findViewById(R.id.surfaceView1);
		holder = mPreview.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder,
					int format, int width, int height) {

			}

		});
		// Lets MediaPlayer push frames into the surface on older platform versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Compared with the video width in startVideoPlayback and command 3 to choose the surface
		// size.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		params = new WindowManager.LayoutParams();
		// 设置层级，使窗口显示在其它应用程序窗口之上
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		// Places the window above ordinary apps; the flags keep focus away from it and pass
		// touches outside it to the windows behind.
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		params.gravity = Gravity.TOP | Gravity.CENTER;
		params.y = convertdipTopx(StartVideoService.this, 47);

		wifiState = isWiFiActive();
		formatter = new SimpleDateFormat("HH:mm:ss");
		// Resets the milestone flags so each new instance starts a fresh run.
		isDAA = false;
		isDREQ = false;
		isDAA2 = false;
		isDCOMP = false;
		isDAD = false;
		isThreadStart = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> rp = am.getRunningAppProcesses();
		// auid ends as the uid of the last matching process and stays 0 if none matches.
		for (int i = 0; i < rp.size(); i++) {
			RunningAppProcessInfo rap = rp.get(i);
			if (rap.processName.equals("com.evlerel.viki")) {
				auid = rap.uid;
			}
		}
		origRx = TrafficStats.getMobileRxBytes();
		origTx = TrafficStats.getMobileTxBytes();

		pManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Keeps the screen bright while the service lives; onDestroy releases it.
		mWakeLock = pManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE,
				TAG);
		mWakeLock.acquire();

		if (canShow)
			showProgressDialog();
	};
	private boolean isThreadStart;

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		if (mWakeLock != null)
			mWakeLock.release();
		releaseMediaPlayer();
		doCleanUp();
		removeView();
		// Same outcome as onCompletion, for a service stopped before playback ended.
		if (!isDAF && !isDAD && !wifiState) {
			if (isDREQ) {
				logDCOMP();
				Log.i(TAG, "SetDCOMP 1");
				isDAD = true;
				Log.e(TAG, "SetDAD");
			} else {
				synchronized (this) {
					if (!isDAF) {
						isDAF = true;

					}
				}
			}
			Log.e(TAG, "=======================");
		}

		// Setting every flag true makes late player callbacks and the traffic loop skip their
		// logging.
		isDAA = true;
		isDREQ = true;
		isDAA2 = true;
		isDCOMP = true;
		isDAD = true;
		// The thread sees isStop only after its current one-second sleep, so it exits within about
		// a second.
		if (trafficStatsCount != null) {
			trafficStatsCount.setStop(true);
			trafficStatsCount.isStop = true;
			trafficStatsCount = null;
		}
		isPlaying = false;
	}

	@Override
	public boolean onError(MediaPlayer mediaplayer, int i, int j) {
		Log.i(TAG, "onError");
		synchronized (this) {
			if (!isDAF)
				isDAF = true;
		}
		// Returning false makes MediaPlayer also call onCompletion, which then returns at once
		// because isDAF is already true.
		stopSelf();
		return false;
	}

	int lastBuf = 0;
	int addCount = 0;
	boolean isBuf = false;

	@Override
	public boolean onInfo(MediaPlayer arg0, int what, int extra) {
		// Code 700 skips the log line but still reaches the switch.
		if (what != 700)
			Log.i(TAG, "onInfo " + what + " " + extra);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			break;
		// Buffering start and end open and close one interval; a second start while it is open
		// logs nothing.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (!isStartDSBS && !wifiState) {
				Log.e(TAG, "SetDSBS 1");
				isStartDSBS = true;
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (isStartDSBS && !wifiState) {
				Log.e(TAG, "SetDSBS 3");
				isStartDSBS = false;
			}
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.e(TAG, "服务器失效");
			addCount = 1;
			isBuf = false;
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			Log.e(TAG, "视频流无效");
			addCount = 1;
			isBuf = false;
			break;
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.e(TAG, "输入输出错误");
			addCount = 1;
			isBuf = false;
			break;

		}
		// Returning true reports every info code as handled.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
		if (canShow)
			dismissProgressDialog();
		// Handshake example: if onVideoSizeChanged(1280, 720) arrives first, the ready flag is
		// still false and nothing starts; onPrepared then sees both flags and starts playback.
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			if (isDAA && !wifiState) {
				Log.e(TAG, "SetDAC");
			}
			startTime = System.currentTimeMillis();
			if (!isDREQ && !wifiState) {
				Log.e(TAG, "SetDREQ");
				isDREQ = true;
			}
			startVideoPlayback();
		}
	}

	/**
	 * Current wall-clock time with a trailing space, e.g. "14:05:09 ".
	 */
	public String getTime() {
		Date currentTime = new Date();
		return formatter.format(currentTime) + " ";
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero dimension leaves mIsVideoSizeKnown false, so playback waits for a later callback
		// with real sizes.
		if (width == 0 || height == 0) {
			Log.e("StartVideoService", "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;

		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			if (isDAA && !wifiState) {
				Log.e(TAG, "SetDAC");
			}
			startTime = System.currentTimeMillis();
			if (!isDREQ && !wifiState) {
				Log.e(TAG, "SetDREQ");
				isDREQ = true;
			}
			startVideoPlayback();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A missing "command" extra defaults to 0, which opens the window and starts playback.
		path = intent.getStringExtra("VideoAddress");
		videoExecutetimeLong = intent.getLongExtra("ExecuteTime", 0);
		int command = intent.getIntExtra("command", 0);
		Log.i(TAG, "onStartCommand " + command + " isShow " + isShow);
		if (command == 0) {
			refresh();
			play();
		} else if (command == 1) {
			// 显示视频的按钮的操作
			if (wm == null || view == null) {
				Toast.makeText(StartVideoService.this, "视频源异常！",
						Toast.LENGTH_SHORT).show();
				stopSelf();
				return START_NOT_STICKY;
			}
			// Toggles between full width and a 1x1 window at the top-right; the player keeps
			// running either way.
			if (!isShow) {
				params.width = LayoutParams.FILL_PARENT;
				params.height = LayoutParams.WRAP_CONTENT;
				wm.updateViewLayout(view, params);
				isShow = true;
			} else {
				params.width = 1;
				params.height = 1;
				params.gravity = Gravity.TOP | Gravity.RIGHT;
				wm.updateViewLayout(view, params);
				isShow = false;
			}
		} else if (command == 2) {
			// 停止的操作
			releaseMediaPlayer();
			doCleanUp();
			removeView();
			stopSelf();
		} else if (command == 3) {
			// Forces the window visible; the surface takes the video's height when the video is
			// wider than the screen, otherwise 600 pixels.
			if (mVideoWidth > screenWidth)
				holder.setFixedSize(-1, mVideoHeight);
			else
				holder.setFixedSize(-1, 600);
			if (wm == null || view == null) {
				Toast.makeText(StartVideoService.this, "视频源异常！",
						Toast.LENGTH_SHORT).show();
				stopSelf();
				return START_NOT_STICKY;
			}
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			wm.updateViewLayout(view, params);
			isShow = true;
		} else if (command == 4) {
			// 隐藏
			if (wm == null || view == null) {
				Toast.makeText(StartVideoService.this, "视频源异常！",
						Toast.LENGTH_SHORT).show();
				stopSelf();
				return START_NOT_STICKY;
			}
			// Shrinks the window to one pixel so it stays attached while playback continues.
			params.width = 1;
			params.height = 1;
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			wm.updateViewLayout(view, params);
			isShow = false;
		}
		// The service is not recreated after being killed unless a new intent arrives.
		return START_NOT_STICKY;
	}

	private void dismissProgressDialog() {
	}

	/**
	 * Clears the handshake flags, so a new player must again receive both its prepared and size
	 * callbacks.
	 */
	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	/**
	 * Runs at most once, and only after the request milestone; e.g. origTx 1000 and a current
	 * counter of 1500 give upCount 500, and a counter that fell to 800 gives 200 after the sign
	 * flip.
	 */
	private void logDCOMP() {
		if(!isDREQ || isDCOMP || wifiState)
		return;
		endTime = System.currentTimeMillis();
		long upCount = TrafficStats.getMobileTxBytes() - origTx;
		long downCount = TrafficStats.getMobileRxBytes() - origRx;
		if(upCount<0){
			upCount = -upCount;
		}
		if(downCount<0){
			downCount = -downCount;
		}
		long totalCount = upCount+downCount;
		if (isStartDSBS) {
			Log.e(TAG, "SetDSBS 3");
			isStartDSBS = false;
		}
		isDCOMP = true;
		Log.e(TAG, "SetDCOMP");
	}

	private void play() {
		if (!isDAA && !wifiState) {
			Log.e(TAG, "SetDAA");
			isDAA = true;
		}
		// Resolution runs off the main thread because getContent does blocking network I/O.
		new Thread() {
			public void run() {
				super.run();
				try {
					if (path.indexOf("youku") != -1) {
						path = getVideoUrl(path);
						// A null result flags failure, stops the service and posts nothing; on
						// JSONException path keeps the page address and is still posted.
						if (path == null) {
							synchronized (this) {
								if (!isDAF) {
									isDAF = true;
								}
							}
							stopSelf();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (path != null)
					handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * Created while the service is constructed on the main thread, so playVideo runs there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				playVideo();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Any previous player is released first, and this service becomes every listener of the new
	 * one.
	 */
	private void playVideo() {
		releaseMediaPlayer();
		doCleanUp();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		// A Thread can be started only once, so isThreadStart keeps later calls from restarting
		// it.
		if (trafficStatsCount == null)
			trafficStatsCount = new TrafficStatsCount();
		trafficStatsCount.setStop(false);
		trafficStatsCount.isStop = false;
		trafficStatsCount.setRxAndTX(origRx, origTx);
		if (!isThreadStart) {
			trafficStatsCount.start();
			isThreadStart = true;
		}

		if (holder != null) {
			try {
				Log.i("StartVideoService",path);
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setDisplay(holder);
				// prepareAsync returns at once and onPrepared follows later; if an exception is
				// caught, the player is left unprepared and only a stack trace is printed.
				mMediaPlayer.prepareAsync();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mMediaPlayer.setAudioStreamType(3);
		} else {
			Toast.makeText(StartVideoService.this, "视频源异常！", Toast.LENGTH_SHORT)
					.show();

			stopSelf();
		}
	}

	/**
	 * Adds the window on the first call and only updates its layout afterwards; canShow then
	 * decides between full width and a 1x1 corner window.
	 */
	private void refresh() {
		if (wm == null || view == null) {
			Toast.makeText(StartVideoService.this, "视频源异常！", Toast.LENGTH_SHORT)
					.show();
			stopSelf();
		} else if (viewAdded) {
			wm.updateViewLayout(view, params);
		} else {
			wm.addView(view, params);
			viewAdded = true;
		}
		if (canShow) {
			params.width = LayoutParams.FILL_PARENT;
			params.height = LayoutParams.WRAP_CONTENT;
			isShow = true;
		} else {
			params.width = 1;
			params.height = 1;
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			isShow = false;
		}
		wm.updateViewLayout(view, params);

	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * viewAdded prevents a second removeView on a window that is no longer attached.
	 */
	private void removeView() {
		if (viewAdded) {

			if (wm != null && view != null)
				wm.removeView(view);
			viewAdded = false;
		}

	}

	private void showProgressDialog() {
	}

	/**
	 * With a 1080-pixel screen, a 1280x720 video keeps 1280x720, while 640x360 becomes 640x600.
	 */
	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback "+mVideoWidth+" "+mVideoHeight+" "+screenWidth+" "+screenHeight);

		if (mVideoWidth > screenWidth) {
			holder.setFixedSize(mVideoWidth, mVideoHeight);
		} else {
			holder.setFixedSize(mVideoWidth, 600);
		}
		mMediaPlayer.start();
		if (!isDAA2 && !wifiState) {
			Log.e(TAG, "SetDAA2");
			isDAA2 = true;
		}

	}

	/**
	 * Millisecond timestamp followed by a number in 1000..1998 and then one in 1000..9999.
	 */
	public static String genSid() {
		double rand1 = Math.floor(Math.random() * 999) + 1000l;
		double rand2 = Math.floor(Math.random() * 9000) + 1000l;
		return String.valueOf(System.currentTimeMillis()) + (int) rand1 + (int) rand2;
	}

	/**
	 * Lines are joined without line terminators; a malformed URL or I/O failure yields null, and
	 * an empty body yields "".
	 */
	public static String getContent(String path) {
		try {
			URL url = new URL(path);
			String currentLine;
			String totalString;
			InputStream inputStream = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			totalString = "";

			while ((currentLine = br.readLine()) != null) {
				totalString += currentLine;
			}

			br.close();
			return totalString;

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}

	public String getVideoUrl(String videoUrl) throws JSONException {
		// Takes the token between "id_" and ".html", e.g. "ABC123" from "id_ABC123.html"; with no
		// match xid stays empty.
		Pattern p = Pattern.compile(".*id_(\\w+)\\."+"html");
		Matcher m = p.matcher(videoUrl);
		String xid = "";
		if (m.find()) {
			xid = m.group(1);
		}
		System.out.println(xid);
		String path = "http://v.youku.com/player/getPlayList/VideoIDS/" + xid;

		String s = getContent(path);

		if (s == null || s.equals(""))
			return null;
		JSONObject jsobj = new JSONObject(s);
		JSONArray jsonarr = jsobj.getJSONArray("data");
		System.out.println(jsobj);
		// Only the first entry of the "data" array is used.
		JSONObject video = jsonarr.getJSONObject(0);

		String title = video.getString("title");
		double seed = video.getDouble("seed");
		JSONObject streamFileIds = video.getJSONObject("streamfileids");
		String flvid = null;
		String mp4id = streamFileIds.getString("mp4");
		// format is fixed to "mp4", so only the mp4 branch below runs.
		String format = "mp4";

		String realfileid = "";
		if (format.equals("mp4")) {
			realfileid = getFileID(mp4id, seed);
		} else {
			realfileid = getFileID(flvid, seed);
		}
		// Characters 8 and 9 of the file id are replaced by each segment's two-digit uppercase hex
		// index, e.g. segment 10 gives "0A".
		String idLeft = realfileid.substring(0, 8);
		String idRight = realfileid.substring(10);
		String sid = genSid();

		JSONObject segs = video.getJSONObject("segs");
		JSONArray mp4arr = segs.getJSONArray(format);

		String VideoUrl = "";
		// URLs for every segment are joined with '#', but only the first is returned.
		for (int i = 0; i < mp4arr.length(); i++) {
			JSONObject o = mp4arr.getJSONObject(i);
			String kk = o.getString("k");

			String url = "http://f.youku.com/player/getFlvPath" + "/sid/" + sid
					+ "_" + String.format("%1$02X", i) + "/st/" + format
					+ "/fileid/" + idLeft + String.format("%1$02X", i)
					+ idRight + "?K=" + kk;
			System.out.println(url);
			VideoUrl = VideoUrl + url + "#";
		}
		return VideoUrl.split("#")[0];
	}

	/**
	 * Builds a seed-determined permutation of the alphabet: each step advances the seed by (seed *
	 * 211 + 30031) % 65536 and takes a character from the remaining pool at that fraction. With
	 * seed 0 the new seed is 30031, giving floor(30031 / 65536 * 68) = 31, so 'F' is taken first.
	 */
	private static String getFileIDMixString(double seed) {
		StringBuilder mixed = new StringBuilder();
		StringBuilder source = new StringBuilder(
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ/\\:._-1234567890");
		int len = source.length();
		for (int i = 0; i < len; i++) {
			seed = (seed * 211 + 30031) % 65536;
			int index = (int) Math.floor(seed / 65536 * source.length());
			mixed.append(source.charAt(index));
			source.deleteCharAt(index);
		}
		return mixed.toString();
	}

	/**
	 * Each '*'-separated number indexes the mixed string, e.g. "3*0" yields its characters at 3
	 * and 0; a non-numeric piece throws NumberFormatException.
	 */
	private static String getFileID(String fileid, double seed) {
		String mixed = getFileIDMixString(seed);
		String[] ids = fileid.split("\\*");
		StringBuilder realId = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			int idx = Integer.parseInt(ids[i]);
			realId.append(mixed.charAt(idx));
		}
		return realId.toString();
	}

	public boolean isWiFiActive() {
		return false;
	}

	/**
	 * Inner thread that reads the outer flags and baselines directly and polls the mobile counters
	 * about once a second.
	 */
	class TrafficStatsCount extends Thread {
		private long costRxFirst;
		private long costTxFirst;
		public long rxBytes;
		public long txBytes;
		public boolean isStop;

		public boolean isStop() {
			return isStop;
		}

		/**
		 * Example: origRx 10000, snapshot 50000 and 52000 a second later give rx 2000 for that
		 * second and costRx 42000 since the baseline.
		 */
		public void run() {
			while (!isStop) {
				costRxFirst = TrafficStats.getMobileRxBytes();
				costTxFirst = TrafficStats.getMobileTxBytes();

				long costRx, costTx, rx, tx;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Asks the service to stop, but the loop goes on until isStop is set, which
				// happens in onDestroy.
				if (TaskOperation.isRun == false)
					stopSelf();
				costRx = TrafficStats.getMobileRxBytes() - origRx;
				costTx = TrafficStats.getMobileTxBytes() - origTx;
				rx = TrafficStats.getMobileRxBytes() - costRxFirst;
				tx = TrafficStats.getMobileTxBytes() - costTxFirst;
				// A rate is logged only between the request milestone and the end of the run, and
				// only when all four deltas are positive.
				if (isDAD || !isDREQ || wifiState || tx <= 0 || rx <= 0
						|| costTx <= 0 || costRx <= 0)
					continue;

				Log.e(TAG, "SetDRATE rx " + rx + " tx " + tx + " costRx " + costRx + " costTx " + costTx);
			}

			super.run();
		}

		/**
		 * These fields are stored but run reads the outer origRx and origTx instead.
		 */
		public void setRxAndTX(long rxByte, long txBytes) {
			this.rxBytes = rxByte;
			this.txBytes = txBytes;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}
	}

}
