/*
 * Runs in the background during calls and shows overlay windows over the call screen that identify
 * a number and let the user tag it. Each start command carries a number, a direction flag and an
 * optional local number, and AppConfig.mCallState then decides whether to look the number up,
 * clear the overlay, offer tagging or upload pending tags. Numbers found in the phone or SIM
 * contacts are skipped. Other numbers are queried in a local store and, when online, on a remote
 * service, both on pool threads. Both results return to the main thread through handler, which
 * shows whichever arrives first. The current overlay is held in popupView and taken down through
 * removePopup.
 */
package com.velroto.reverselookup.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.recognition.lib.view.RoundedImageView;
import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.VelrotoWindowManager;
import com.velroto.reverselookup.adapter.SignGridAdapter;
import com.velroto.reverselookup.activity.ShopCorrectionActivity;
import com.velroto.reverselookup.anim.Animator;
import com.velroto.reverselookup.anim.AnimatorChain;
import com.velroto.reverselookup.anim.ObjectAnimator;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.IncomingEntity;
import com.velroto.reverselookup.entity.Tag;
import com.velroto.reverselookup.http.HttpRequestTask;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.http.RequestVo;
import com.velroto.reverselookup.parser.IncomingParser;
import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.ImageUtil;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.SPUtil;
import com.velroto.reverselookup.util.ThreadPoolManager;
import com.velroto.reverselookup.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Fields are written by onStartCommand and the show methods, then read later by handler and the
 * listeners on the main thread. The one exception is tags, which a pool thread fills; it is only
 * read after message 1 arrives.
 */
public class TelNumberPeggingService extends Service {
    protected static final String TAG = TelNumberPeggingService.class.getSimpleName();
    /**
     * current incoming number
     */
    String incomingNumber;
    /**
     * formatted phone number
     */
    String phoneNumber;
    /**
     * Taken from the localtel extra and may be null. It is sent to the remote lookup, together
     * with a calltype, only when it is non-empty.
     */
    private String localTel;
    /**
     * total recognition
     */
    Incoming incoming;
    /**
     * popup view
     */
    View popupView;
    /**
     * is outgoing call
     */
    private boolean isOutgoing = false;
    /**
     * whether the mark window may be shown for this number
     */
    private boolean needMark = false;
    /**
     * shared preference data
     */
    private SharedPreferences prefs;
    /**
     * window manager
     */
    WindowManager windowManager;
    /**
     * Shared settings object. It says whether each overlay kind is enabled and, for outgoing
     * calls, how long the result banner stays up.
     */
    private VelrotoWindowManager velrotoWindowManager;
    /**
     * layout params of the recognized popup
     */
    private WindowManager.LayoutParams popupLayoutParams;
    /**
     * recognized shown flag
     */
    boolean recognizedShown = false;
    /**
     * mark window shown flag
     */
    boolean markWindowShown = false;
    /**
     * local recognize finished
     */
    private boolean localLookupDone = false;
    /**
     * add mark popup
     */
    EditText markNameInput;
    /**
     * is the mark info submitted,
     * when submit, click events wont be triggered
     */
    boolean markSubmitted = false;
    /**
     * tag Adapter
     */
    private SignGridAdapter tagAdapter;
    /**
     * tags
     */
    List<Tag> tags;
    /**
     * mark popup grid view
     */
    private GridView tagGrid;
    /**
     * shop logo in recognized popup
     */
    private ImageView logoView;
    /**
     * close button in recognized popup
     */
    private ImageView closeView;
    /**
     * shop name textview
     */
    private TextView shopNameView;
    /**
     * shop logo
     */
    private Bitmap logoBitmap;
    /**
     * outter container of the dialog
     */
    private LinearLayout outerLayout;
    /**
     * content container of the dialog
     */
    private LinearLayout contentLayout;
    /**
     * recognize popup display duration in milli-seconds
     */
    private long displayDuration = 10000L;
    /**
     * pop is allowed?
     */
    private boolean popAllowed = false;
    /**
     * selected mark name
     */
    String markName;
    /**
     * api entry
     */
    TelNumberQueryApi queryApi;

    /**
     * Sets up the preferences, the settings singleton, the query API and the system WindowManager.
     * Every later start command adds its overlays through these.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = SPUtil.getSharedPreferences(getApplicationContext());
        velrotoWindowManager = VelrotoWindowManager.getInstance();
        queryApi = new TelNumberQueryApi(getApplicationContext());
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
    }

    /**
     * A null intent does nothing and still returns START_STICKY, which the platform uses when it
     * restarts the service. For incoming calls, state 0 offers tagging, 1 runs the lookup, and 2
     * clears the overlay and uploads pending tags. For outgoing calls, 0 clears and 1 looks up.
     * Any other state value is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
			// These are reset on every new intent so that display state left from the previous
			// call cannot suppress this call's result or let an old timeout remove it.
			localLookupDone = false;
			recognizedShown = false;
			markWindowShown = false;
			// The extras read are incomingNumber, isout (default false) and localtel (possibly
			// null).
			incomingNumber = intent.getStringExtra("incomingNumber");
			isOutgoing = intent.getBooleanExtra("isout", false);
			localTel = intent.getStringExtra("localtel");

			// If trimming yields null, the rest is skipped. The raw number and flags set just
			// above keep their new values anyway.
			phoneNumber = Utils.trimTelNum(incomingNumber);

			if (phoneNumber == null) {
				return START_STICKY;
			}

		}
		
		if(intent != null) {
			if (!isOutgoing) {// receive phone call
				switch (AppConfig.mCallState) {
					case 0:
						showMarkWindow();
						break;
					case 1:
						lookupNumber();
						break;
					case 2:
						// The overlay is removed only when isIncomingWindowDismissIdle returns
						// false. Otherwise it stays on screen after this state change.
						if(!velrotoWindowManager.isIncomingWindowDismissIdle()) {
							clearPopup();
						}
						// Pending tags are retried here, after the overlay has been handled.
						uploadUnpostedMarks();
						break;
				}
			} else { // make phone call
				if (isOutgoing) {
					switch (AppConfig.mCallState) {
						case 0:
							clearPopup();
							break;
						case 1:
							lookupNumber();
							break;
					}
				} 
			}
		} 

        return START_STICKY;
    }

    /**
     * upload unposted marks
     */
    private void uploadUnpostedMarks() {
        // Offline, nothing is attempted. Each entry maps a number to its tag name and goes to
        // uploadMark as its own pool task, so this method returns before any upload finishes.
        if (!NetUtil.hasNetwork(getApplicationContext())) {
            return;
        }

        Map<String, String> marks = queryApi.getUnpostNumbers();
        if (!marks.isEmpty()) {
            for (Map.Entry<String, String> entry : marks.entrySet()) {
                System.out.println("key:" + entry.getKey() + " value" + entry.getValue());
                uploadMark(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * check and show mark window
     */
    private void showMarkWindow() {
        // clear popup
        clearPopup();

		// The tagging overlay appears only if an earlier recognized banner found no shop name
		// (which set needMark), the settings enable it, and the number has no local tag yet.
		// needMark is a field that onStartCommand never resets, so its value carries over between
		// start commands.
		if (phoneNumber == null || !needMark || !velrotoWindowManager.isShowMarkWindow()) {
			return;
		}

		// if marked
		if (queryApi.isTelnumberMarked(phoneNumber)) {
			return;
		}

		// mark flag to false
		needMark = false;

		// show sign window
		LogUtil.i(TAG, getPackageName() + " show sign view");
		// needMark was already cleared above, so a throttled call still uses up its one chance to
		// show this overlay. popAllowed is the value computed by the most recent lookupNumber.
		if (!popAllowed) {
			LogUtil.i(TAG, getPackageName() + " is not poped");
			return;
		}

		LogUtil.i(TAG, getPackageName() + " is poped");
		// recognizedShown is cleared here and markWindowShown is set later, so timeout message 8
		// treats this overlay as the one to remove.
		recognizedShown = false;
		// -- popup window
		popupView = View.inflate(getApplicationContext(), VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_mark"), null);
		TextView tel = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_tel"));
		TextView flag = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_flag"));
		TextView telloc = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_location"));
		final TextView markHint = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_mark"));
		RelativeLayout knowShopBtn = (RelativeLayout) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_know_shop"));
		RelativeLayout addNameBtn = (RelativeLayout) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_add_to_contact"));
		RelativeLayout cancelBtn = (RelativeLayout) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_cancel"));
		// Kept in a field because the adapter is attached only later, when handler message 1
		// reports that the tags were loaded.
		tagGrid = (GridView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_lv_sign"));

		// set data
		if (incomingNumber != null) {
			tel.setText(incomingNumber);
		}

		// incoming holds whichever lookup result arrived last, local or remote. When it is null,
		// the labels keep their layout defaults.
		if (incoming != null) {
			if (incoming.getFlag() != null && incoming.getFlag().getType() != null && incoming.getFlag().getType().length() > 0) {
				// Example: a flag with num 12 and type X produces the text 12, then the marked-as
				// label, then X.
				flag.setText(incoming.getFlag().getNum() + "人标记为" + incoming.getFlag().getType());
			} else {
				flag.setVisibility(View.GONE);
			}

			if (incoming.getTelloc() != null && incoming.getTelloc().length() > 0) {

				telloc.setText(incoming.getTelloc());
			} else {
				telloc.setVisibility(View.GONE);
			}
		}

		// mark item click event
		tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a tag is chosen, markSubmitted blocks further clicks until handler message
				// 14 removes the overlay. That happens about 1400 ms later: 800 ms of animation
				// plus a 600 ms delay.
				if (markSubmitted)
					return;
				// The last grid entry opens the custom tag window instead of tagging. With 5 tags,
				// position 4 opens it and positions 0 to 3 tag the number directly.
				if (position == tags.size() - 1) {
					removePopup();
					showAddMarkWindow();
				} else {
					markSubmitted = true;
					// The hint is hidden before the animation starts; the animation's start
					// callback makes it visible again showing the chosen tag name.
					if (markHint.getVisibility() != View.GONE) {
						markHint.setVisibility(View.GONE);
					}

					// mark this number
					markHint.setText(tags.get(position).getName());
					playHintAnimation(markHint);
					markName = tags.get(position).getName();
					// insert new mark
					queryApi.insertMarkedTelnumber(phoneNumber, markName);
					// The local insert comes first, and the broadcast tells other receivers that a
					// tag was stored. The upload is tried only when a network is present;
					// otherwise only the local copy exists.
					Intent it = new Intent();
					it.setAction("com.velroto.telcheck.mark");
					sendBroadcast(it);

					// upload mark
					if (NetUtil.hasNetwork(getApplicationContext())) {
						uploadMark(phoneNumber, markName);
					}
				}
			}
		});

		// fetch tags
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Runs on a pool thread. tags reaches the main thread only through message 1,
				// which builds the grid adapter.
				tags = queryApi.getLocalTags();
				handler.sendEmptyMessage(1);
			}
		});

		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch that reaches the overlay's root view closes it through message 10.
				// Returning false leaves the event unconsumed.
				handler.sendEmptyMessage(10);
				return false;
			}
		});

		// set button click event
		cancelBtn.setOnClickListener(clickListener);
		addNameBtn.setOnClickListener(clickListener);
		knowShopBtn.setOnClickListener(clickListener);

		// set button tag
		cancelBtn.setTag(1);
		// These tags are the codes clickListener switches on: 1 closes, 2 opens shop correction, 3
		// opens the contact insert screen.
		knowShopBtn.setTag(2);
		addNameBtn.setTag(3);

		// show window
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Unlike the result banner, this window fills the screen and is focusable, so it takes
		// touches and key input while shown.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.setTitle("号码标记");
		windowManager.addView(popupView, layoutParams); // 显示 popupView
		markWindowShown = true;
		// Any pending timeout from an earlier overlay is cancelled, so this one gets the full
		// displayDuration. That value may still hold an outgoing duration stored by
		// showRecognizedWindow.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, displayDuration);
    }

    private void clearPopup() {
        // Used at call state changes; it simply removes the current overlay.
        removePopup();
    }

    /**
     * lookup number and pop result
     */
    private void lookupNumber() {
		// check whether pop view allowed
		popAllowed = checkPopThrottle();
		// check system contacts
		String number = this.phoneNumber;
		// The throttle is checked once per lookup, so popAllowed governs every overlay until the
		// next lookup. A number found in the phone contacts, or failing that on the SIM, gets no
		// lookup and is never offered for tagging.
		boolean isInContact;

		String[] projection = null;
		projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };
		// PhoneLookup uses the platform's phone number matching, not exact string equality as the
		// SIM check does.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			String phone = "";
			// Only the last row's number survives the loop; all that matters is whether it is
			// empty.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int phoneCol = cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
				phone = cursor.getString(phoneCol);
			}
			cursor.close();

			if (phone == null || "".equals(phone)) {
				if (isInSimCard(getApplicationContext(), number)) {
					isInContact = true;
				} else {
					isInContact = false;
				}
			} else {
				isInContact = true;
			}
		} else {
			// A null contacts cursor counts as not in contacts, and the SIM is not checked in that
			// case.
			isInContact = false;
		}

		// The local and remote lookups both run asynchronously and race. handler shows whichever
		// result arrives first while no overlay is up.
		if (!isInContact) {
			fetchLocalRecognized(phoneNumber);
			if (NetUtil.hasNetwork(getApplicationContext())) {
				requestNumberInfo(phoneNumber, localTel);
			} 
		} else {
			this.needMark = false;
		}

		// (every 7 days) clear history cache periodically
		if (Utils.isOut7thDays(prefs.getLong("lastCleanTime", 0L), System.currentTimeMillis())) {
			Runnable cacheCleaner = new Runnable() {
				public void run() {
					String imageCacheDir = ImageUtil.getCacheImgPath(getApplicationContext());
					File cacheDir = new File(imageCacheDir);
					if (cacheDir.exists()) {
						LogUtil.e("Cleaner", "cacheDir=" + cacheDir.getPath());
						Utils.deleteFile(cacheDir);
						handler.sendEmptyMessage(100);
					}
				}
			};
			ThreadPoolManager.getInstance().execute(cacheCleaner);
		}
    }

    /**
     * check if number is in SIM card contacts
     */
    private static boolean isInSimCard(Context context, String phoneNum) {
		// Scans the SIM phonebook provider and compares each stored number to phoneNum by exact
		// string equality. Spaces or a country prefix in one form but not the other therefore
		// prevent a match. A null cursor returns false, and the cursor is closed on every path.
		Uri uri = Uri.parse("content://icc/adn");
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				int phoneCol = cursor.getColumnIndex("number");
				String number = cursor.getString(phoneCol);
				if (phoneNum.equals(number)) {
					return true;
				}
			}
		} finally {
			cursor.close();
		}
		return false;
    }

    /**
     * pop recognized result window
     *
     */
    private void showRecognizedWindow(Incoming resultIncome) {
        // The current overlay is removed first, even when the method then returns without showing
        // anything. It returns early when the settings disable overlays for this call direction or
        // the throttle refused.
        this.removePopup();

		if (!velrotoWindowManager.isShowIncomingCallWindow() && !isOutgoing) {
			return;
		}

		if (!velrotoWindowManager.isShowOutCallWindow() && isOutgoing) {
			return;
		}

		if (!popAllowed) {
			return;
		}

		// pop view
		recognizedShown = true;
		// recognizedShown lets timeout message 8 remove this banner.
		popupView = View.inflate(getApplicationContext(), VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_recognized"), null);
		shopNameView = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_shop_name"));
		TextView tel = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_tel"));
		TextView desc = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_desc"));
		TextView flag = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_flag"));
		TextView telloc = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_location"));
		ImageView closeView = (ImageView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_iv_close"));

		logoView = (RoundedImageView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_iv_icon"));
		// recognized window set data
		closeView.setOnClickListener(clickListener);
		// Tag 6 routes the close icon through clickListener to message 10.
		closeView.setTag(6);
		// A non-empty name marks the number as a known shop, which rules out tagging. An empty
		// name shows the number with its location and flags, and sets needMark so a later state-0
		// start can offer tagging.
		if (resultIncome.getName() != null && !"".equals(resultIncome.getName())) {

			needMark = false;
			String logoUrl = resultIncome.getLogo();
			// The logo file path is the cache image path plus the MD5 of the URL, so one URL
			// always maps to one file. The literal text null counts as no logo.
			if (logoUrl != null && !"".equals(logoUrl) && logoUrl != null && logoUrl.length() > 0 && !"null".equals(logoUrl.trim())) {

				String imagePath = ImageUtil.getCacheImgPath(this);
				imagePath = imagePath.concat(Utils.md5(logoUrl));
				logoView.setTag(imagePath);
				// A bitmap returned right away is shown now. Otherwise the logo is set later, when
				// imageCallback is handed one.
				Bitmap logo = ImageUtil.loadImage(imagePath, logoUrl, imageCallback);
				if (logo != null) {
					logoView.setImageBitmap(logo);
				}
			}

			if (resultIncome.getTelloc() != null && resultIncome.getTelloc().length() > 0) {

				telloc.setText(resultIncome.getTelloc());
			} else {
				telloc.setVisibility(View.GONE);
			}

			// The name, number and description are filled in only when the record has an id.
			if (resultIncome.getId() != null) {
				shopNameView.setText(resultIncome.getName());
				tel.setText(resultIncome.getTelnum());
				if (!"电话".equals(resultIncome.getTeldesc())) {
					desc.setText(resultIncome.getTeldesc());
				} else {
					desc.setVisibility(View.VISIBLE);
				}
			}

		} else {

			needMark = true;
			if ("2".equals(phoneNumber)) {// private number
				tel.setText("私人号码");
			} else {
				tel.setText(incomingNumber);
			}

			if (resultIncome.getTelloc() != null && resultIncome.getTelloc().length() > 0) {

				telloc.setText(resultIncome.getTelloc());
				telloc.setVisibility(View.VISIBLE);
			} else {
				telloc.setVisibility(View.GONE);
			}

			shopNameView.setVisibility(View.GONE);
			desc.setVisibility(View.GONE);
			// The user's own local tag takes precedence over the crowd flag and is shown with the
			// tag icon.
			if (queryApi.isTelnumberMarked(phoneNumber)) {
				logoView.setImageResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_recognition_icon_mark_number"));
				Tag tag = queryApi.getLocalMarkedTelByNumber(phoneNumber);
				flag.setVisibility(View.VISIBLE);
				flag.setText("已标记：" + tag.getName());

			} else {
				if (resultIncome.getFlag() != null && resultIncome.getFlag().getType() != null && resultIncome.getFlag().getType().length() > 0) {
					flag.setVisibility(View.VISIBLE);
					flag.setText(resultIncome.getFlag().getNum() + "人标记为" + resultIncome.getFlag().getType());
					logoView.setImageResource(VelrotoResourceMap.getDrawableId(getApplicationContext(), "velroto_recognition_icon_mark_number"));
				} else {
					flag.setVisibility(View.GONE);
				}
			}
		}

		popupLayoutParams = new WindowManager.LayoutParams();
		popupLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		popupLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		popupLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_FOCUSABLE leaves key input with the window below while this banner sits at the
		// top of the screen.
		popupLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		popupLayoutParams.format = PixelFormat.TRANSLUCENT;
		popupLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		popupLayoutParams.setTitle("电话帮");

		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// click to hide dialog
				removePopup();
				// Returning true consumes the touch, so any touch dismisses the banner.
				return true;
			}
		});
		// end pop view
		windowManager.addView(popupView, popupLayoutParams); // 显示 popupView

		// result display duration
		if (isOutgoing) {
			// Only outgoing calls get a timeout here. An incoming banner stays until a later state
			// change clears it or the user touches it. The outgoing duration stays in
			// displayDuration and is reused by later tagging overlays.
			displayDuration = velrotoWindowManager.getOutWindowDuration();
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, displayDuration);
			LogUtil.i(TAG, "total time = " + displayDuration);
		}
    }

    /**
     * show popup window with mark prompt
     */
    private void showMarkWindowPrompt() {
        // Builds the same tagging overlay as showMarkWindow but checks only the throttle, not
        // needMark, the settings or existing tags. popupView is overwritten, so the caller must
        // remove any current overlay first.
        LogUtil.i(TAG, getPackageName() + " show sign view");
		if (!popAllowed) {
			LogUtil.i(TAG, getPackageName() + " is not poped");
			return;
		}

		LogUtil.i(TAG, getPackageName() + " is poped");
		recognizedShown = false;
		// popup window
		popupView = View.inflate(getApplicationContext(),VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_mark"), null);
		TextView tel = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_tel"));
		TextView flag = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_flag"));
		TextView telloc = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_location"));
		final TextView markHint = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_mark"));
		RelativeLayout knowShopBtn = (RelativeLayout) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_know_shop"));
		RelativeLayout addNameBtn = (RelativeLayout) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_add_to_contact"));
		RelativeLayout cancelBtn = (RelativeLayout) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_cancel"));
		tagGrid = (GridView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_lv_sign"));
		// set data
		if (incomingNumber != null) {
			tel.setText(incomingNumber);
		}

		if (incoming != null) {
			if (incoming.getFlag() != null && incoming.getFlag().getType() != null && incoming.getFlag().getType().length() > 0) {
				flag.setText(incoming.getFlag().getNum() + "人标记为" + incoming.getFlag().getType());
			} else {
				flag.setVisibility(View.GONE);
			}

			if (incoming.getTelloc() != null && incoming.getTelloc().length() > 0) {

				telloc.setText(incoming.getTelloc());
			} else {
				telloc.setVisibility(View.GONE);
			}
		}
		// mark item click event
		tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same one-shot guard and last-entry rule as in showMarkWindow.
				if (markSubmitted)
					return;
				if (position == tags.size() - 1) {
					removePopup();
					showAddMarkWindow();
				} else {
					markSubmitted = true;
					if (markHint.getVisibility() != View.GONE) {
						markHint.setVisibility(View.GONE);
					}

					// mark this number
					markHint.setText(tags.get(position).getName());
					playHintAnimation(markHint);
					markName = tags.get(position).getName();
					// insert new mark
					queryApi.insertMarkedTelnumber(phoneNumber, markName);
					Intent it = new Intent();
					it.setAction("com.velroto.telcheck.mark");
					sendBroadcast(it);

					// upload mark
					if (NetUtil.hasNetwork(getApplicationContext())) {
						uploadMark(phoneNumber, markName);
					}
				}
			}
		});

		// fetch tags
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Loaded off the main thread and handed over through message 1.
				tags = queryApi.getLocalTags();
				handler.sendEmptyMessage(1);
			}
		});

		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// click to hide dialog
				handler.sendEmptyMessage(10);
				return false;
			}
		});
		// set button click event
		cancelBtn.setOnClickListener(clickListener);
		addNameBtn.setOnClickListener(clickListener);
		knowShopBtn.setOnClickListener(clickListener);

		// set button tag
		cancelBtn.setTag(1);
		knowShopBtn.setTag(2);
		addNameBtn.setTag(3);

		// show window
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.setTitle("号码标记");
		windowManager.addView(popupView, layoutParams); // 显示 popupView
		markWindowShown = true;
		handler.removeCallbacks(hideRunnable);
		// Starts a fresh displayDuration timeout; message 8 removes this overlay because
		// markWindowShown is now true.
		handler.postDelayed(hideRunnable, displayDuration);
	}

    /**
     * pop view of add mark
     */
    private void showAddMarkWindow() {
        // Both flags are cleared so a pending message 8 from the tagging overlay leaves this
        // window alone. It has no timeout of its own and closes through cancel, a touch, or
        // message 14 after submission.
        recognizedShown = false;
        markWindowShown = false;

		// popup window
		popupView = View.inflate(getApplicationContext(),VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_add_sign"), null);
		TextView tel = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_tel"));
		TextView flag = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_flag"));
		TextView telloc = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_location"));
		final TextView markHint = (TextView) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_mark"));

		// Stored in a field so the commit listener reads the current text at click time.
		markNameInput = (EditText) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_et_info"));
		Button cancelBtn = (Button) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_bt_cancel"));
		Button commitBtn = (Button) popupView.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_bt_dial"));
		// set data
		markHint.setVisibility(View.GONE);
		tel.setText(incomingNumber);

		if (incoming != null) {
			if (incoming.getFlag() != null && incoming.getFlag().getType() != null && incoming.getFlag().getType().length() > 0) {
				flag.setText(incoming.getFlag().getNum() + "人标记为" + incoming.getFlag().getType());
			} else {
				flag.setVisibility(View.GONE);
			}

			if (incoming.getTelloc() != null && incoming.getTelloc().length() > 0) {

				telloc.setText(incoming.getTelloc());
			} else {
				telloc.setVisibility(View.GONE);
			}
		}

		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// click to hide dialog
				handler.sendEmptyMessage(10);
				return false;
			}
		});
		// set button click event
		cancelBtn.setOnClickListener(clickListener);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (markSubmitted)
					return;
				// Blank or whitespace-only names are refused with a toast and do not set
				// markSubmitted, so the user can try again. The stored name is the untrimmed text.
				if (markNameInput.getText().toString() == null || markNameInput.getText().toString().trim().length() <= 0) {
					Toast.makeText(getApplicationContext(), "标记名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				markSubmitted = true;
				if (markHint.getVisibility() != View.GONE) {
					markHint.setVisibility(View.GONE);
				}

				// mark this number
				playHintAnimation(markHint);
				markName = markNameInput.getText().toString();
				// insert new mark
				queryApi.insertMarkedTelnumber(phoneNumber, markName);
				Intent it = new Intent();
				it.setAction("com.velroto.telcheck.mark");
				sendBroadcast(it);

				// upload mark
				if (NetUtil.hasNetwork(getApplicationContext())) {
					uploadMark(phoneNumber, markName);
				}
			}
		});
		// set button tag
		cancelBtn.setTag(4);

		// show window
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// FLAG_NOT_TOUCH_MODAL passes touches outside the window to windows behind it. Without
		// FLAG_NOT_FOCUSABLE, the text field can receive keyboard input.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.setTitle("添加标记");
		windowManager.addView(popupView, layoutParams); // 显示 popupView
	}

    /**
     * if show dialog is allowed, if show dialog happened 5 seconds before, it's
     * not allowed
     *
     * @return true or false
     */
    private boolean checkPopThrottle() {
		// 从文件中读取上次弹出时间（毫秒），若距今小于5000毫秒则为false，否则为true，并写入当前时间
		boolean flag = true;
		// With no external storage the check is skipped and popping is allowed. The time of the
		// last allowed pop is kept in pop.dat on external storage, so every check that reads this
		// file shares one throttle.
		if (Utils.isExternalStorageAvailable()) {
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			filePath += "/velroto/yulorepegging_sdk/";
			File fileDir = new File(filePath);

			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			filePath += "pop.dat";
			File f = new File(filePath);
			if (f.exists()) {
				BufferedReader br = null;
				BufferedWriter bw = null;
				try {
					LogUtil.i(TAG, getPackageName() + " read pop.dat");
					InputStreamReader isr = new InputStreamReader(new FileInputStream(f));
					br = new BufferedReader(isr);
					String readLine = br.readLine();
					if (null != readLine) {
						// 上次弹出时间
						long timeSpace = Long.valueOf(readLine);
						LogUtil.i(TAG, "last time pop window:" + timeSpace);
						// Example: a stored 1000000 and a current 1003000 differ by 3000, which is
						// below 5000, so the result is false and the file keeps 1000000. At
						// 1006000 the gap is 6000, so the result is true and 1006000 is written. A
						// refused check never moves the stored time forward.
						if (System.currentTimeMillis() - timeSpace < 5000) {
							flag = false;
						}
					}
					// Closed before the file is reopened for writing; closing it again in finally
					// has no further effect.
					br.close();
					isr.close();

					// 允许弹出时记录当前时间
					if (flag) {
						// FileOutputStream truncates the file, so it always holds a single
						// timestamp.
						FileOutputStream os = new FileOutputStream(f);
						OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
						bw = new BufferedWriter(osw);
						bw.write(String.valueOf(System.currentTimeMillis()));
						bw.flush();
						bw.close();
					}
					LogUtil.i(TAG, getPackageName() + " close pop.dat flag=" + flag);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (br != null) {
							br.close();
						}

						if (bw != null) {
							bw.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// 第一次写入时间
				BufferedWriter bw = null;
				// A missing file means no earlier pop, so flag stays true and the current time
				// becomes the first record.
				try {
					FileOutputStream fos = new FileOutputStream(f);
					OutputStreamWriter os = new OutputStreamWriter(fos, "utf-8");
					bw = new BufferedWriter(os);
					bw.write(String.valueOf(System.currentTimeMillis()));
					bw.flush();
					bw.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (bw != null) {
						try {
							bw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

        return flag;
    }

    /**
     * play mark success animation
     *
     * @param hint text to be marked
     */
    private void playHintAnimation(final TextView hint) {
        // The hint fades in from half opacity while shrinking from 1.3 to 0.8 scale over 800 ms.
        // The start callback shows it, and the end callback schedules message 14 600 ms later,
        // which removes the overlay and clears markSubmitted.
        AnimatorChain animChain = new AnimatorChain();
		animChain.playTogether(ObjectAnimator.ofFloat(hint, "alpha", 0.5f,0.75f, 1.0f),
				ObjectAnimator.ofFloat(hint, "scaleX", 1.3f, 1.0f, 0.8f),
				ObjectAnimator.ofFloat(hint, "scaleY", 1.3f, 1.0f, 0.8f));
		animChain.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel() {
			}

			@Override
			public void onAnimationEnd(Animator player) {
				// delay after show mark name
				handler.sendEmptyMessageDelayed(14, 600);
			}

			@Override
			public void onAnimationRepeat() {
			}

			@Override
			public void onAnimationStart(Animator player) {
				hint.setVisibility(View.VISIBLE);
			}
		});
		animChain.setDuration(800L).start();
    }

    private void fetchLocalRecognized(final String number) {
        // Queries the local store on a pool thread and posts the result as message 6. The result
        // may be null, and handler ignores a null result.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
				Message msg = Message.obtain();
				msg.what = 6;
				msg.obj = queryApi.getLocalRecognizedTelByNumber(number);
				handler.sendMessage(msg);
			}
		});
    }

    private void saveIncoming(final Incoming incoming) {
        // Writes the record on a pool thread so the main-thread handler never waits on storage.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                queryApi.insertNewIncoming(incoming);
            }
        });
    }

    /**
     * check if number is in contacts
     */
    private boolean isInContacts(String number) {
        // check system contacts
        boolean isInContact = false;

		// Performs the same contact check, with SIM fallback, that lookupNumber does inline.
		// Returns true when either source holds the number.
		String[] projection = null;
		projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			String phone = "";
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int phoneCol = cursor.getColumnIndex(ContactsContract.PhoneLookup.NUMBER);
				phone = cursor.getString(phoneCol);
			}
			cursor.close();

			if (phone == null || "".equals(phone)) {
				// check SIM card
				Uri simUri = Uri.parse("content://icc/adn");
				Cursor simCursor = getApplicationContext().getContentResolver().query(simUri, null, null, null, null);

				while (simCursor.moveToNext()) {
					int phoneCol = simCursor.getColumnIndex("number");
					phone = simCursor.getString(phoneCol);
					if (number.equals(phone)) {
						isInContact = true;
						break;
					}
				}
			} else {
				isInContact = true;
			}
		} else {
			isInContact = false;
		}

        return isInContact;
    }

    /**
     * get incoming info from remote server
     *
     */
    private void requestNumberInfo(String number, String localTel) {
		// Nothing is sent unless both the API key and the signature are configured. The signature
		// must hold at least 27 characters for the substring below.
		if("".equals(AppConfig.apiKey) || 
				"".equals(AppConfig.signature)) {
			Log.e("reverselookup", "apikey or password is null");
			return;
		}
		String password = AppConfig.signature.substring(0, 27);
		RequestVo vo = new RequestVo();
		vo.context = getApplicationContext();
		String uid = AppConfig.deviceId;
		
		StringBuffer param = new StringBuffer();
		String m1 = number;
		String m2 = AppConfig.apiKey;
		
		// Each insert offset grows by the lengths already inserted, so the gaps between password
		// pieces stay fixed. The result is password[0..6) + uid + password[6..13) + number +
		// password[13..17) + uid + password[17..21) + apiKey + password[21..27) + number. Example:
		// with a 4-character uid and a 3-character number, the offsets are 6, 17, 24 and 32. The
		// final length argument is evaluated after those inserts, so the number is appended at the
		// end.
		param.append(password).insert(6, uid).insert(13+uid.length(), m1).insert(17+uid.length()+m1.length(), uid)
		.insert(21+uid.length()*2+m1.length(), m2).insert(param.toString().length(), m1);
		String sign = Utils.md5(param.toString());
		// Characters 5 to 36 of the hash form the sig parameter, so the hash string must be at
		// least 37 characters long.
		String signsub = sign.substring(5, 37);
		StringBuffer url = new StringBuffer("https://api.lookup.example/");
		url.append("resolvetel/");
		// Only the number is URL-encoded; uid and the API key are appended unchanged.
		url.append("?tel=").append(Uri.encode(m1));
		url.append("&uid=").append(uid);
		url.append("&apikey=").append(m2);
		url.append("&sig=").append(signsub);
		
		// calltype is sent only together with localtel: 1 for outgoing calls, 2 for incoming
		// calls.
		if(localTel != null && localTel.length() > 0) {
			url.append("&localtel=").append(localTel);
			if(isOutgoing) {
				url.append("&calltype=").append("1");
			} else {
				url.append("&calltype=").append("2");
			}
		}
		
		vo.url = url.toString();
		vo.parser = new IncomingParser();
		// The response is parsed by IncomingParser and delivered to handler, whose case 2 expects
		// an IncomingEntity in msg.obj.
		HttpRequestTask request = new HttpRequestTask(getApplicationContext(), vo, handler);
		ThreadPoolManager.getInstance().execute(request);
	}

	/**
	 * upload mark info
	 */
    final void uploadMark(final String number, final String tagName) {
		// Runs on a pool thread. updateMarkToPost is called only when markTelNumber returns true;
		// on false or an exception, which is only printed, that step is skipped.
		ThreadPoolManager.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				try {
					if(queryApi.markTelNumber(number, tagName)) {
						queryApi.updateMarkToPost(number);
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		});
    }

    private void cleanCacheIfExpired() {
        // Performs the same seven-day image cache cleanup as the end of lookupNumber, with message
        // 100 recording the time of the cleanup.
        if (Utils.isOut7thDays(prefs.getLong("lastCleanTime", 0L), System.currentTimeMillis())) {
            Runnable cacheCleaner = new Runnable() {
                public void run() {
                    String imageCacheDir = ImageUtil.getCacheImgPath(getApplicationContext());
                    File cacheDir = new File(imageCacheDir);
                    if (cacheDir.exists()) {
                        LogUtil.e("Cleaner", "cacheDir=" + cacheDir.getPath());
                        Utils.deleteFile(cacheDir);
                        handler.sendEmptyMessage(100);
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(cacheCleaner);
        }
    }

    /**
     * remove popup window
     */
    final void removePopup() {
        // Only the view held in popupView is removed. The field is then set to null, so repeated
        // calls do nothing and handler's popupView == null checks see that no overlay is up.
        if (popupView != null) {
            windowManager.removeView(popupView);
            popupView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    /**
     * android handler
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Created while the service is constructed, so it handles messages on the main thread.
        // Every overlay change happens here, and pool tasks reach the UI only through these
        // message codes.
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // tags loaded
                    // Message 1: the tags loaded by the pool task become the grid adapter of the
                    // tagging overlay built most recently.
                    tagAdapter = new SignGridAdapter(getApplicationContext(), tags);
                    tagGrid.setAdapter(tagAdapter);
                    break;
                case 2:// parse success
                    IncomingEntity entity = null;
                    // Message 2, the remote result. It is saved when it has an id or a location.
                    // It is shown only if no overlay is up, mCallState is still 1, and the local
                    // result has not already been shown.
                    if (msg.obj != null && msg.obj instanceof IncomingEntity) {
                        entity = (IncomingEntity) msg.obj;
                    } else {
                        return;
                    }
                    incoming = entity.incoming;
                    if (incoming == null) {
                        return;
                    }
                    // The record gets the trimmed number before it is saved or shown.
                    incoming.setTelnum(phoneNumber);
                    if (incoming.getId() != null || incoming.getTelloc() != null) {
                        saveIncoming(incoming);
                    }
                    LogUtil.i(TAG, "reverse success");
                    if (popupView == null && AppConfig.mCallState == 1 && (!localLookupDone)) {
                        showRecognizedWindow(incoming);
                    }
                    break;
                case 6: // local recognize result
                    // Message 6 comes from fetchLocalRecognized. Setting localLookupDone stops a
                    // later remote answer from being shown, although that answer is still saved.
                    incoming = (Incoming) msg.obj;
                    if (incoming == null) {
                        return;
                    }
                    if (popupView == null && AppConfig.mCallState == 1) {
                        localLookupDone = true;
                        showRecognizedWindow(incoming);
                    }
                    break;
                case 7: // show shop logo
                    // Message 7: with a bitmap, the logo and the close icon are shown. Without
                    // one, the shop name is centred and the banner's window layout is refreshed.
                    if (logoBitmap != null) {
                        logoView.setImageBitmap(logoBitmap);
                        logoView.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout.LayoutParams shopParam = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        shopParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                        shopNameView.setLayoutParams(shopParam);
                        outerLayout.setGravity(Gravity.CENTER);
                        contentLayout.setGravity(Gravity.CENTER);
                        if (popupView != null) {
                            windowManager.updateViewLayout(popupView, popupLayoutParams);
                        }
                    }
                    break;
                case 8: // display timeout
                    // Message 8 comes from hideRunnable and removes the overlay only when it is a
                    // result banner or a tagging overlay. The custom tag window clears both flags,
                    // so it ignores this message.
                    if (recognizedShown) {
                        removePopup();
                    }
                    if (markWindowShown) {
                        removePopup();
                    }
                    break;
                case 10: // hide popup
                    removePopup();
                    break;
                case 14: // hide popup after mark submitted
                    // Message 14 ends a submission: the overlay is removed and markSubmitted is
                    // cleared, so the next overlay accepts clicks again.
                    removePopup();
                    markSubmitted = false;
                    break;
                case 100:
                    //同时记录清理日志,下次未到清理事件不清理
                    SharedPreferences.Editor editor = prefs.edit();
                    // Message 100: the cleanup time is saved with commit, which writes
                    // synchronously on the main thread.
                    editor.putLong("lastCleanTime", System.currentTimeMillis());
                    editor.commit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * handler after logo image cached
     */
    private ImageUtil.ImageLoadCallback imageCallback = new ImageUtil.ImageLoadCallback() {

        @Override
        public void onImageLoaded(Bitmap image) {
            // logoView is the icon from the most recent result banner, and a null check covers the
            // case where no banner was built yet.
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setImageBitmap(image);
            }
        }
    };

    /**
     * popup dialog display timeout runnable
     */
    Runnable hideRunnable = new Runnable() {
        public final void run() {
            // Scheduled through handler.postDelayed and cancelled with removeCallbacks before each
            // new schedule. It turns the timeout into message 8.
            handler.sendEmptyMessage(8);
        }
    };

    /**
     * popup dialog button event listener
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public final void onClick(View paramView) {
            // Every view that uses this listener must carry an Integer tag. Codes 1, 4 and 6 only
            // close. Code 2 opens shop correction for phoneNumber. Code 3 opens the contacts
            // insert screen with phoneNumber as a work number.
            switch ((Integer) paramView.getTag()) {
                case 1: // 取消, remove popup
                case 4:
                case 6:
                    handler.sendEmptyMessage(10);
                    break;
                case 2: // shop correction
                    Intent shopCorrect = new Intent(getApplicationContext(), ShopCorrectionActivity.class);
                    shopCorrect.putExtra("type", 9);
                    shopCorrect.putExtra("ref", "detail");
                    shopCorrect.putExtra("telnum", phoneNumber);
                    // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    shopCorrect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shopCorrect);
                    handler.sendEmptyMessage(10);
                    break;
                case 3: // 添加到联系人
                    handler.sendEmptyMessage(10); //隐藏弹出窗
                    try {
                        Intent add = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        add.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        add.setType("vnd.android.cursor.item/person");
                        add.setType("vnd.android.cursor.item/contact");
                        // Each setType replaces the previous one, so the intent carries the
                        // raw_contact item type.
                        add.setType("vnd.android.cursor.item/raw_contact");

                        add.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                        add.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        startActivity(add);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
