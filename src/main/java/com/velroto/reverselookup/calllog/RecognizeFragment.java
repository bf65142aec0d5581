/*
 * Shows the device call log narrowed to numbers held in the app's incoming store or mark store,
 * and lets the user act on each entry through popup menus. Loading runs on a pool thread. reload
 * reads phone contacts, then the mark and incoming stores, then the call log. It merges these into
 * one list and posts it to the handler as message 13, which refills the shared calllogs list on
 * the main thread, sorts it and updates the adapter. Content observers on the call log and
 * contacts, a broadcast receiver for the mark action, and every locally saved mark all funnel into
 * refresh, which collapses pending reloads into one. Marking a number saves it locally, uploads it
 * when a network is present, animates the label, then closes the popup through message 14.
 */
package com.velroto.reverselookup.calllog;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.recognition.lib.view.RoundedImageView;
import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.adapter.OptionAdapter;
import com.velroto.reverselookup.adapter.SignGridAdapter;
import com.velroto.reverselookup.activity.ShopCorrectionActivity;
import com.velroto.reverselookup.activity.ShopDetailActivity;
import com.velroto.reverselookup.anim.Animator;
import com.velroto.reverselookup.anim.AnimatorChain;
import com.velroto.reverselookup.anim.ObjectAnimator;
import com.velroto.reverselookup.app.ApplicationContext;
import com.velroto.reverselookup.business.CalllogComparator;
import com.velroto.reverselookup.entity.CalllogBean;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.Tag;
import com.velroto.reverselookup.http.NetUtil;
import com.velroto.reverselookup.util.ImageUtil;
import com.velroto.reverselookup.util.LogUtil;
import com.velroto.reverselookup.util.ReverseLookupConstants;
import com.velroto.reverselookup.util.ThreadPoolManager;
import com.velroto.reverselookup.util.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Fragment hosting the list of matched call-log entries; it is also the list's item-click
 * listener, so a tap opens the option popup for the tapped entry.
 */
public class RecognizeFragment extends Fragment implements OnItemClickListener {

	private static final String TAG = RecognizeFragment.class.getSimpleName();
	ApplicationContext appContext;
	TelNumberQueryApi queryApi;
	private CalllogObserver calllogObserver;
	private ContactObserver contactObserver;
	/**
	 * Backing list for the adapter, shared by reference with CalllogAdapter; it is cleared and
	 * refilled in place only in handler message 13 on the main thread, so the adapter never needs
	 * replacing.
	 */
	private List<CalllogBean> calllogs = new ArrayList<CalllogBean>();
	private CalllogAdapter adapter;
	private RelativeLayout loadingView;
	ListView listView;
	PopupWindow popupWindow;
	private TextView emptyView;
	private CalllogComparator comparator;
	InputMethodManager inputMethodManager;
	EditText infoEdit;
	String markText;
	/**
	 * Set true once a mark is submitted and reset by message 14; while true, popup taps and
	 * touches are ignored so one mark cannot be submitted twice or cut short mid-animation.
	 */
	boolean marking = false;
	/**
	 * Tag choices for the sign grid, filled on a pool thread in onCreate; the grid treats the last
	 * element as the entry that opens the free-text mark form.
	 */
	List<Tag> tags = new ArrayList<Tag>();
	SignGridAdapter signAdapter;
	/**
	 * Marked entries keyed by trimmed number, rebuilt by loadMaps and then pruned and stamped with
	 * call dates by loadCalllog.
	 */
	private Map<String, CalllogBean> markedBeans = new ConcurrentHashMap<String, CalllogBean>(
			16);
	/**
	 * Entries from the incoming store keyed by trimmed number; loadCalllog drops any whose number
	 * no longer appears in the call log.
	 */
	private Map<String, CalllogBean> incomingBeans = new ConcurrentHashMap<String, CalllogBean>(
			32);
	/**
	 * Flagged incoming records used only to copy location and crowd-flag count and type onto
	 * marked entries that have no incoming entry of their own.
	 */
	private Map<String, Incoming> incomingMap = new ConcurrentHashMap<String, Incoming>(
			32);
	/**
	 * Maps trimmed phone number to contact display name; only the keys are read, to spot numbers
	 * already saved as contacts.
	 */
	private Map<String, String> contacts = new ConcurrentHashMap<String, String>(
			128);
	/**
	 * Every trimmed non-empty number read from the call log, duplicates kept; used afterwards to
	 * prune entries whose calls were deleted.
	 */
	private List<String> numbers = new ArrayList<String>();
	/**
	 * True until the first list reaches the handler; onStart shows the spinner and reloads only
	 * while it is true, and afterwards the observers and receiver keep the list current.
	 */
	private boolean needsRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an attached activity nothing is registered, and onDestroy sees a null
		// calllogObserver and skips unregistering.
		if (getActivity() == null) {
			return;
		}
		appContext = ApplicationContext.getInstance();
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		comparator = new CalllogComparator();
		queryApi = new TelNumberQueryApi(getActivity());
		calllogObserver = new CalllogObserver();
		// notifyForDescendants is true so changes to single call-log rows under the content URI
		// also reach the observer.
		getActivity()
				.getContentResolver()
				.registerContentObserver(CallLog.Calls.CONTENT_URI, true,
						calllogObserver);
		contactObserver = new ContactObserver();
		getActivity()
				.getContentResolver()
				.registerContentObserver(Phone.CONTENT_URI, true,
						contactObserver);
		// The local tag query runs on a pool thread so the database read stays off the main
		// thread.
		Runnable tagTask = new Runnable() {

			@Override
			public void run() {
				tags.addAll(queryApi.getLocalTags());
			}
		};
		ThreadPoolManager.getInstance().execute(tagTask);
		// Registered here and released in onDestroy, so mark broadcasts cause reloads for the
		// whole life of the fragment.
		registerMarkReceiver();
	}

	@Override
	public void onStart() {
		// loadingView and emptyView are non-null here because onCreateView runs before onStart;
		// the empty view is hidden so it does not flash while the first load runs.
		if (needsRefresh) {
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			reload();
		}
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(
						VelrotoResourceMap.getLayoutId(getActivity(),
								"velroto_recognition_fragment_dial_list"), null);
		listView = (ListView) view
				.findViewById(VelrotoResourceMap.getViewId(getActivity(),
						"velroto_recognition_lv_recognize"));
		emptyView = (TextView) view.findViewById(VelrotoResourceMap.getViewId(
				getActivity(), "velroto_recognition_tv_no_recognize"));
		// The list shows emptyView by itself whenever the adapter reports zero rows.
		listView.setEmptyView(emptyView);
		// The adapter wraps the same calllogs instance that the handler refills, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new CalllogAdapter(calllogs, getActivity());
		listView.setAdapter(adapter);
		loadingView = (RelativeLayout) view
				.findViewById(VelrotoResourceMap.getViewId(getActivity(),
						"velroto_recognition_view_loading"));
		// The spinner starts hidden; onStart decides whether a load is needed and shows it.
		loadingView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMarkReceiver();
		// A non-null calllogObserver means onCreate got past its activity check and registered
		// both observers, so both are released together.
		if (getActivity() != null && calllogObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(calllogObserver);
			getActivity().getContentResolver().unregisterContentObserver(contactObserver);
		}
	}

	private void bindViews(View view) {
		listView = (ListView) view
				.findViewById(VelrotoResourceMap.getViewId(getActivity(),
						"velroto_recognition_lv_recognize"));
		emptyView = (TextView) view.findViewById(VelrotoResourceMap.getViewId(
				getActivity(), "velroto_recognition_tv_no_recognize"));
		listView.setEmptyView(emptyView);
		adapter = new CalllogAdapter(calllogs, getActivity());
		listView.setAdapter(adapter);
		loadingView = (RelativeLayout) view
				.findViewById(VelrotoResourceMap.getViewId(getActivity(),
						"velroto_recognition_view_loading"));
		loadingView.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes calllogs directly because the list has no header rows.
		final CalllogBean bean = calllogs.get(position);
		if (getActivity() == null)
			return;
		View contentView = View
				.inflate(
						getActivity(),
						VelrotoResourceMap
								.getLayoutId(getActivity(),
										"velroto_recognition_option_popup_menu"),
						null);
		TextView numberView = (TextView) contentView
				.findViewById(VelrotoResourceMap.getViewId(getActivity(),
						"velroto_recognition_tv_number"));
		TextView locView = (TextView) contentView.findViewById(VelrotoResourceMap
				.getViewId(getActivity(), "velroto_recognition_tv_loc"));
		// The header shows the location when present, and the query name in preference to the raw
		// number.
		if(bean.getTelloc()!=null && bean.getTelloc().length()>0){
			locView.setText(bean.getTelloc());
		}else{
			locView.setText("");
		}
		if (bean.getQueryName() != null && bean.getQueryName().length() > 0) {
			numberView.setText(bean.getQueryName());
		} else if (bean.getNumber() != null && bean.getNumber().length() > 0) {
			numberView.setText(bean.getNumber());
		} else {
			numberView.setText("");
		}
		ListView mListView = (ListView) contentView
				.findViewById(VelrotoResourceMap.getViewId(getActivity(),
						"velroto_recognition_mListView"));
		OptionAdapter menuAdapter;
		// The menu set depends on the entry: a resolved shop id gives the known-number menu, else
		// a mark tag gives the marked-number menu, else the unmarked menu. The click handler below
		// reads positions 1 and 2 differently for these cases.
		if (bean.getResolveId() != null && bean.getResolveId().length() > 0) {
			menuAdapter = new OptionAdapter(getActivity(),
					ReverseLookupConstants.KNOWN_NUMBER_MENU);
		} else if (bean.getMarktag() != null && bean.getMarktag().length() > 0) {
			menuAdapter = new OptionAdapter(getActivity(),
					ReverseLookupConstants.MARKED_NUMBER_MENU);
		} else {
			menuAdapter = new OptionAdapter(getActivity(),
					ReverseLookupConstants.UNMARKED_NUMBER_MENU);
		}
		mListView.setAdapter(menuAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (getActivity() == null) {
					return;
				}
				Intent intent;
				// Position 0 adds the number to contacts; position 1 opens shop details when
				// resolved, else the tag popup (type 2); position 2 opens the shop correction
				// screen when resolved, else removes the user's mark.
				switch (position) {
				case 0:
					intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setType("vnd.android.cursor.item/person");
					intent.setType("vnd.android.cursor.item/contact");
					intent.setType("vnd.android.cursor.item/raw_contact");
					intent.putExtra(ContactsContract.Intents.Insert.PHONE,
							bean.getNumber());
					intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
					// startActivity throws when no installed app handles the insert-or-edit
					// intent; the toast reports this instead of crashing.
					try {
						RecognizeFragment.this.getActivity()
								.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(
								getActivity(),
								VelrotoResourceMap.getStringId(getActivity(),
										"velroto_recognition_intent_not_found"),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				case 1:
					if (bean.getResolveId() != null
							&& bean.getResolveId().length() > 0) {
						intent = new Intent(getActivity(),
								ShopDetailActivity.class);
						intent.putExtra("shopId", bean.getResolveId());
						intent.putExtra("dialnum", bean.getNumber());
						intent.putExtra("cat_id", bean.getCatids());
						startActivity(intent);
					} else {
						// Type 2 is the tag-grid popup; it replaces this menu's content in the
						// same reused window.
						showPopup(2, bean);
					}
					break;
				case 2:
					if (bean.getResolveId() != null
							&& bean.getResolveId().length() > 0) {
						openShopCorrection(bean);
					} else {
						// Removal leads to a reload through the mark broadcast sent by
						// removeMarkAndNotify.
						removeMarkAndNotify(bean.getNumber());
					}
					break;
				default:
					break;
				}

			}
		});
		if (contentView != null) {
			// A touch that reaches the popup's root view, outside any child that consumes it,
			// closes the popup; returning false leaves the event unconsumed.
			contentView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					return false;
				}
			});
		}
		// One PopupWindow is created lazily and reused by every popup in this fragment; only its
		// content view is replaced each time.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getActivity());
			// A background drawable is set because on older platforms a PopupWindow without one
			// does not react to the back key.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// The window needs input-method support and resize mode because the type 1 popup
			// contains an EditText shown in this same window.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
		}
		popupWindow.setContentView(contentView);
		// Shown full screen and centred, anchored to listView only to obtain a window token.
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Binds each CalllogBean to a row: number, location or description, crowd or own mark text,
	 * shop logo, call time and a call-direction icon, plus a dial button per row.
	 */
	public final class CalllogAdapter extends BaseAdapter {

		private List<CalllogBean> calllogs;
		private LayoutInflater inflater;
		private SimpleDateFormat dateFormat;
		/**
		 * Holds the holder of the row currently being bound; it is reassigned on every getView
		 * call, so it is valid only inside that call.
		 */
		private ViewHolder holder;

		public CalllogAdapter(List<CalllogBean> calllogs, Context context) {
			this.calllogs = calllogs;
			dateFormat = new SimpleDateFormat("yyyy MM-dd HH:mm");
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return calllogs.size();
		}

		@Override
		public Object getItem(int position) {
			return calllogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and their child views cached in a ViewHolder tag; recycled
			// rows reuse the cached views.
			if (convertView == null) {
				convertView = inflater
						.inflate(
								VelrotoResourceMap
										.getLayoutId(getActivity(),
												"velroto_recognition_list_strange_item"),
								null);
				holder = new ViewHolder();
				holder.dialIcon = (ImageView) convertView
						.findViewById(VelrotoResourceMap.getViewId(
								getActivity(), "velroto_recognition_iv_dial"));
				holder.shopIcon = (RoundedImageView) convertView
						.findViewById(VelrotoResourceMap
								.getViewId(getActivity(),
										"velroto_recognition_iv_shop_icon"));
				holder.locationText = (TextView) convertView
						.findViewById(VelrotoResourceMap.getViewId(
								getActivity(), "velroto_recognition_tv_loc"));
				holder.numberText = (TextView) convertView
						.findViewById(VelrotoResourceMap.getViewId(
								getActivity(),
								"velroto_recognition_tv_dial_number"));
				holder.timeText = (TextView) convertView
						.findViewById(VelrotoResourceMap.getViewId(
								getActivity(), "velroto_recognition_tv_time"));
				holder.flagText = (TextView) convertView
						.findViewById(VelrotoResourceMap.getViewId(
								getActivity(), "velroto_recognition_tv_flag"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CalllogBean clb = calllogs.get(position);
			LogUtil.i(TAG, "clb = " + clb.toString());
			holder.numberText.setText(clb.getNumber());
			// An empty or null resolve id means no shop matched, so the row shows location and
			// marks; otherwise it shows the shop name, description and logo.
			if (clb.getResolveId() == null || "".equals(clb.getResolveId())) {
				if(clb.getTelloc()!=null && clb.getTelloc().length()>0){
					holder.locationText.setText(clb.getTelloc());
				}else{
					holder.locationText.setText("");
				}
				// Text and icon are reset first because a recycled row may still show a previous
				// entry's mark.
				holder.flagText.setText("");
				holder.shopIcon.setImageResource(VelrotoResourceMap.getDrawableId(
						getActivity(), "velroto_recognition_licon_dhb"));
				// Crowd flag: the text shows the marker count followed by the flag type in orange,
				// and the marked-number icon replaces the default.
				if (clb.getFlag_type() != null
						&& clb.getFlag_type().length() > 0) {
					holder.shopIcon
							.setImageResource(VelrotoResourceMap
									.getDrawableId(
											getActivity(),
											"velroto_recognition_icon_mark_number"));
					holder.flagText.setText(Html
							.fromHtml(clb.getFlag_num()
									+ "人标记为:"
									+ "<font color=#ff7800>"
									+ clb.getFlag_type()
									+ "</font>"));
				}
				// The user's own mark is applied after the crowd flag, so when both exist the row
				// shows the user's tag, e.g. a flag count of 12 with type X and own tag Y displays
				// only Y.
				if (clb.getMarktag() != null && clb.getMarktag().length() > 0) {
					holder.shopIcon
							.setImageResource(VelrotoResourceMap
									.getDrawableId(
											getActivity(),
											"velroto_recognition_icon_mark_number"));
					holder.flagText.setText(Html
							.fromHtml("您标记为:" + "<font color=#ff7800>"
									+ clb.getMarktag() + "</font>"));
				}
			} else {
				holder.flagText.setText(clb.getQueryName());
				// The description is preferred over the location unless it is empty or equals one
				// fixed generic word, in which case the location is used.
				if(clb.getTeldesc()!=null && clb.getTeldesc().length()>0 && !"电话".equals(clb.getTeldesc())){
					holder.locationText.setText(clb.getTeldesc());
				}else if(clb.getTelloc()!=null && clb.getTelloc().length()>0){
					holder.locationText.setText(clb.getTelloc());
				}else{
					holder.locationText.setText("");
				}
				holder.shopIcon.setImageResource(VelrotoResourceMap.getDrawableId(
						getActivity(), "velroto_recognition_licon_dhb"));
				String logo = clb.getLogo();
				if (logo != null && !"".equals(logo)) {
					// Logo names without an http prefix are treated as relative and joined to a
					// fixed base address.
					if (!logo.startsWith("http")) {
						logo = "http://logo.example/logo/100/".concat(logo);
					}
					// The cache file name is the MD5 of the full logo URL inside the image cache
					// directory, so rows sharing a logo share one cached file.
					String cacheLogo = ImageUtil.getCacheImgPath(getActivity())
							.concat(Utils.md5(logo));
					ImageUtil.loadImage(holder.shopIcon, cacheLogo, logo);
				} else {
					holder.shopIcon.setImageResource(VelrotoResourceMap
							.getDrawableId(getActivity(),
									"velroto_recognition_licon_dhb"));
				}
			}
			// The listener is reattached on every bind so a recycled row dials the number of the
			// entry it now shows, captured as clb.
			holder.dialIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + clb.getNumber()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(
								getActivity(),
								VelrotoResourceMap.getStringId(getActivity(),
										"velroto_recognition_intent_not_found"),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
			// getDt is non-null here because handler message 13 keeps only beans with a date.
			holder.timeText.setText(dateFormat.format(clb.getDt()));
			// Types 1, 2 and 3 match CallLog.Calls incoming, outgoing and missed, each shown as a
			// right-side icon on the time text.
			if (clb.getType() == 1) {
				holder.timeText.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						getResources().getDrawable(
								VelrotoResourceMap.getDrawableId(getActivity(),
										"velroto_recognition_dial_in")), null);
			} else if (clb.getType() == 2) {
				holder.timeText.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						getResources().getDrawable(
								VelrotoResourceMap.getDrawableId(getActivity(),
										"velroto_recognition_dial_out")), null);
			} else if (clb.getType() == 3) {
				holder.timeText.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						getResources().getDrawable(
								VelrotoResourceMap.getDrawableId(getActivity(),
										"velroto_recognition_dial_in_no")), null);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so getView skips repeated findViewById lookups.
		 */
		final class ViewHolder {
			RoundedImageView shopIcon;
			ImageView dialIcon;
			TextView locationText;
			TextView numberText;
			TextView timeText;
			TextView flagText;
		}
	}

	/**
	 * Removing any queued refreshTask before posting collapses bursts: several observer or
	 * broadcast events arriving before the main loop runs produce a single reload. It can be
	 * called from any thread, since the handler posts to its own thread.
	 */
	public final void refresh() {
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}

	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			LogUtil.e(TAG, "updateTask execute");
			reload();
		}
	};

	/**
	 * Order inside the task matters: contacts first so loadCalllog can drop marks and incoming
	 * records for saved contacts, and the store maps before the call log so date stamping and
	 * merging see fresh data.
	 */
	private void reload() {
		Runnable recognizeTask = new Runnable() {

			@Override
			public void run() {
				loadContacts();
				loadMaps();
				loadCalllog();
			}
		};
		ThreadPoolManager.getInstance().execute(recognizeTask);
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the fragment;
	 * messages 13 and 14 touch views and must run there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// recognized call log list loaded
			case 13:
				if (getActivity() == null) {
					return;
				}
				// The list is freshly built by loadCalllog for each message, so the main thread
				// owns it once received.
				List<CalllogBean> putList = (List<CalllogBean>) msg.obj;
				calllogs.clear();
				for (CalllogBean calllogBean : putList) {
					// Beans without a date are dropped because the adapter formats getDt
					// unconditionally.
					if (calllogBean.getDt() != null) {
						calllogs.add(calllogBean);
					}
				}
				// CalllogComparator sets the display order after each full refill.
				Collections.sort(calllogs, comparator);
				if (adapter == null) {
					adapter = new CalllogAdapter(calllogs, getActivity());
				} else {
					adapter.notifyDataSetChanged();
				}
				// After the first delivered list, onStart no longer forces a reload.
				needsRefresh = false;
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.setVisibility(View.GONE);
				}
				break;
			// close the popup after marking
			case 14:
				popupWindow.dismiss();
				marking = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the contacts map from the phone-number data table, keyed by trimmed number.
	 */
	private void loadContacts() {
		// Cleared before the activity check, so a detached fragment yields an empty map and
		// loadCalllog then removes nothing for contacts.
		contacts.clear();
		if (getActivity() == null) {
			return;
		}
		Cursor cursor = null;
		try {
			Uri uri = Phone.CONTENT_URI;
			String[] projection = new String[] { Phone.NUMBER,
					Phone.DISPLAY_NAME };
			cursor = getActivity().getContentResolver().query(uri, projection,
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(0);
				String name = cursor.getString(1);
				// Numbers are trimmed with the same Utils.trimTelNum used on call-log numbers so
				// the keys match; when two rows share a number, the later row's name wins.
				number = Utils.trimTelNum(number);
				if (number != null && name != null) {
					contacts.put(number, name);
				} else {
					Log.e(TAG, "contacts name or number is null,continue");
					continue;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtil.i(TAG, "loadContactsNumber size=" + contacts.size());
	}

	/**
	 * Replaces the three shared maps with fresh snapshots from the mark and incoming DAOs;
	 * clearing first drops entries deleted since the last load.
	 */
	private void loadMaps() {
		LogUtil.i(TAG, "loadRecognizeData");
		markedBeans.clear();
		incomingBeans.clear();
		incomingMap.clear();
		markedBeans.putAll(appContext.markDao.getCalllogMap());
		incomingBeans.putAll(appContext.incomingDao.queryCalllogMap());
		incomingMap.putAll(appContext.incomingDao.queryFlaggedIncomingMap());
	}

	/**
	 * Walks the call log once to stamp dates and types onto marked and incoming beans and collect
	 * every number, then prunes, merges and posts the result as message 13.
	 */
	private void loadCalllog() {
		LogUtil.i(TAG, "loadCalllog");
		Cursor cursor = null;
		String[] projection = new String[] { CallLog.Calls.TYPE,
				CallLog.Calls.NUMBER, CallLog.Calls.DATE };
		numbers.clear();
		try {
			String number;
			if (getActivity() == null) {
				return;
			}
			ContentResolver cr = getActivity().getContentResolver();
			if (cr == null) {
				LogUtil.e(TAG, "ContentResolver is null");
				return;
			}
			// Rows come newest first, so the first row seen for a number sets its date; the getDt
			// null checks below keep that most recent call. Example: calls at 10:00 and 09:00
			// stamp 10:00, and the 09:00 row changes nothing.
			cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, null,
					null, "date DESC");
			while (cursor != null && cursor.moveToNext()) {
				int type = cursor.getInt(0);
				number = cursor.getString(1);
				// The DATE column holds epoch milliseconds, read as text and parsed to build the
				// Date.
				Date date = new Date(Long.parseLong(cursor.getString(2)));
				number = Utils.trimTelNum(number);
				if (number == null || "".equals(number)) {
					LogUtil.i(TAG, "number is null,continue");
					continue;
				}
				// 如果联系人中包含该号码，删除该号码标记，删除来电提醒中该号码
				if (contacts.containsKey(number)) {
					if (incomingBeans.containsKey(number)) {
						queryApi.deleteIncoming(number);
						incomingBeans.remove(number);
					}
					if (markedBeans.containsKey(number)) {
						queryApi.deleteMarkedTelnumber(number);
						markedBeans.remove(number);
					}
				}
				// Only a bean still undated is stamped, so later, older rows for the same number
				// leave it unchanged.
				if (markedBeans.containsKey(number)) {
					CalllogBean clb = markedBeans.get(number);
					if (clb.getDt() == null) {
						clb.setDt(date);
						clb.setType(type);
					}
				}
				if (incomingBeans.containsKey(number)) {
					if (incomingBeans.get(number).getDt() == null) {
						LogUtil.i(TAG, "number=" + number);
						incomingBeans.get(number).setDt(date);
						incomingBeans.get(number).setType(type);
					}
				}
				// Every non-empty number is recorded, marked or not, so the pruning below can test
				// whether a stored entry still has any call.
				numbers.add(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		List<CalllogBean> recognizedList = new ArrayList<CalllogBean>();
		String key;
		// Incoming entries whose number has no remaining call are dropped; a ConcurrentHashMap key
		// iterator tolerates removal while iterating.
		Iterator<String> keys = incomingBeans.keySet().iterator();
		while (keys.hasNext()) {
			key = keys.next();
			if (!numbers.contains(key)) {
				incomingBeans.remove(key);
				LogUtil.i(TAG, "通话记录被删除:" + key);
			}
		}
		if (!incomingBeans.isEmpty()) {
			recognizedList.addAll(incomingBeans.values());
			LogUtil.i(TAG, "添加识别号码");
		}
		// A marked number that is also incoming gets its tag copied onto the incoming bean;
		// otherwise the marked bean is enriched from the flagged incoming record when one exists.
		for (String markedNumber : markedBeans.keySet()) {
			if (incomingBeans.containsKey(markedNumber)) {
				incomingBeans.get(markedNumber).setMarktag(
						markedBeans.get(markedNumber).getMarktag());
			} else {
				if (incomingMap.containsKey(markedNumber)) {
					Incoming incoming = incomingMap.get(markedNumber);
					markedBeans.get(markedNumber)
							.setTelloc(incoming.getTelloc());
					if (incoming.getFlag() != null) {
						markedBeans.get(markedNumber).setFlag_num(
								incoming.getFlag().getNum());
						markedBeans.get(markedNumber).setFlag_type(
								incoming.getFlag().getType());
					}
				}
			}
		}
		// Marked beans are removed when an incoming bean already represents the number, or when no
		// call remains, so each number appears at most once in the final list. Example: A both
		// incoming and marked, B marked but with no call log row; both leave markedBeans and only
		// A's incoming bean is shown.
		Iterator<String> iterator = markedBeans.keySet().iterator();
		while (iterator.hasNext()) {
			String number = iterator.next();
			if (incomingBeans.containsKey(number)) {
				markedBeans.remove(number);
			}
			if (!numbers.contains(number)) {
				markedBeans.remove(number);
			}
		}
		if (!markedBeans.isEmpty()) {
			recognizedList.addAll(markedBeans.values());
		}
		// Handing the list to the handler moves all changes to calllogs onto the main thread.
		Message msg = Message.obtain();
		msg.what = 13;
		msg.obj = recognizedList;
		handler.sendMessage(msg);
		LogUtil.e(TAG, "recogizedList size=" + recognizedList.size()
				+ ",mark size=" + markedBeans.size());
	}

	private void showOptionMenu(CalllogBean bean) {
		if (getActivity() == null)
			return;
		View contentView = View.inflate(getActivity(),
				VelrotoResourceMap.getLayoutId(getActivity(),
						"velroto_recognition_option_popup_menu"), null);
		TextView numberView = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(
				getActivity(), "velroto_recognition_tv_number"));
		TextView locView = (TextView) contentView.findViewById(VelrotoResourceMap
				.getViewId(getActivity(), "velroto_recognition_tv_loc"));
		if(bean.getTelloc()!=null && bean.getTelloc().length()>0){
			locView.setText(bean.getTelloc());
		}else{
			locView.setText("");
		}
		if (bean.getQueryName() != null && bean.getQueryName().length() > 0) {
			numberView.setText(bean.getQueryName());
		} else if (bean.getNumber() != null && bean.getNumber().length() > 0) {
			numberView.setText(bean.getNumber());
		} else {
			numberView.setText("");
		}
		ListView mListView = (ListView) contentView.findViewById(VelrotoResourceMap
				.getViewId(getActivity(), "velroto_recognition_mListView"));
		OptionAdapter menuAdapter;
		if (bean.getResolveId() != null && bean.getResolveId().length() > 0) {
			menuAdapter = new OptionAdapter(getActivity(),
					ReverseLookupConstants.KNOWN_NUMBER_MENU);
		} else if (bean.getMarktag() != null && bean.getMarktag().length() > 0) {
			menuAdapter = new OptionAdapter(getActivity(),
					ReverseLookupConstants.MARKED_NUMBER_MENU);
		} else {
			menuAdapter = new OptionAdapter(getActivity(),
					ReverseLookupConstants.UNMARKED_NUMBER_MENU);
		}
		mListView.setAdapter(menuAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (getActivity() == null) {
					return;
				}
				Intent intent;
				switch (position) {
				case 0:
					intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setType("vnd.android.cursor.item/person");
					intent.setType("vnd.android.cursor.item/contact");
					intent.setType("vnd.android.cursor.item/raw_contact");
					intent.putExtra(ContactsContract.Intents.Insert.PHONE,
							bean.getNumber());
					intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
					try {
						RecognizeFragment.this.getActivity()
								.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(
								getActivity(),
								VelrotoResourceMap.getStringId(getActivity(),
										"velroto_recognition_intent_not_found"),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					break;
				case 1:
					if (bean.getResolveId() != null
							&& bean.getResolveId().length() > 0) {
						intent = new Intent(getActivity(),
								ShopDetailActivity.class);
						intent.putExtra("shopId", bean.getResolveId());
						intent.putExtra("dialnum", bean.getNumber());
						intent.putExtra("cat_id", bean.getCatids());
						startActivity(intent);
					} else {
						showPopup(2, bean);
					}
					break;
				case 2:
					if (bean.getResolveId() != null
							&& bean.getResolveId().length() > 0) {
						openShopCorrection(bean);
					} else {
						removeMarkAndNotify(bean.getNumber());
					}
					break;

				default:
					break;
				}

			}
		});
		if (contentView != null) {
			contentView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					return false;
				}
			});
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getActivity());
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
		}
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Builds one of two popups into the shared window: type 1 is the free-text mark form, type 2
	 * the tag grid with contact and correction actions.
	 */
	private void showPopup(final int type, final CalllogBean bean) {
		View contentView = null;
		View.OnClickListener itemClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				// Each clickable layout carries an Integer tag chosen below (1 cancel, 3 add to
				// contacts, 5 correction) and this switch dispatches on it.
				int type = (Integer) v.getTag();
				switch (type) {
				case 1: // 取消
					if (!marking) {
						popupWindow.dismiss();
					}
					break;
				case 2:
					if (!marking) {
						popupWindow.dismiss();
						showPopup(1, bean);
					}
					break;
				case 3: // 添加到联系人
					if (!marking) {
						// Message 14 closes the popup and clears marking before the contact editor
						// opens.
						handler.sendEmptyMessage(14);
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setType("vnd.android.cursor.item/person");
						intent.setType("vnd.android.cursor.item/contact");
						intent.setType("vnd.android.cursor.item/raw_contact");
						intent.putExtra(ContactsContract.Intents.Insert.PHONE,
								bean.getNumber());
						intent.putExtra(
								ContactsContract.Intents.Insert.PHONE_TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
						try {
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(
									getActivity(),
									VelrotoResourceMap
											.getStringId(
													getActivity(),
													"velroto_recognition_intent_not_found"),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
					break;
				case 5: // 您可能知道这是什么号码
					if (!marking) {
						Intent intent = new Intent(getActivity(),
								ShopCorrectionActivity.class);
						// The correction screen gets type 9 with the number, while
						// openShopCorrection uses type 4 with a shop id.
						intent.putExtra("type", 9);
						intent.putExtra("ref", "detail");
						intent.putExtra("telnum", bean.getNumber());
						startActivity(intent);
						handler.sendEmptyMessage(14);
					}
					break;
				default:
					break;
				}
			}
		};
		if (getActivity() == null)
			return;
		if (type == 1) {// 设定分类
			contentView = View.inflate(getActivity(),
					VelrotoResourceMap.getLayoutId(getActivity(),
							"velroto_recognition_add_sign"), null);
			TextView telView = (TextView) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_tv_tel"));
			TextView flagView = (TextView) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_tv_flag"));
			TextView locationView = (TextView) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_tv_location"));
			final TextView markView = (TextView) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_tv_mark"));
			infoEdit = (EditText) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_et_info"));
			Button cancelButton = (Button) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_bt_cancel"));
			Button dialButton = (Button) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_bt_dial"));

			telView.setText(bean.getNumber());
			if (bean.getFlag_type() != null && bean.getFlag_type().length() > 0) {
				flagView.setText(bean.getFlag_num() + "人标记为"
						+ bean.getFlag_type());
			} else {
				flagView.setVisibility(View.GONE);
			}
			if (bean.getTelloc()!=null && bean.getTelloc().length() > 0) {
				locationView.setText(bean.getTelloc());
			} else {
				locationView.setVisibility(View.GONE);
			}
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The keyboard is hidden before dismissing so it does not stay open over the
					// list.
					inputMethodManager.hideSoftInputFromWindow(
							infoEdit.getWindowToken(), 0);
					popupWindow.dismiss();
				}
			});
			dialButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (!marking) {
						// The text is trimmed, so input made only of spaces counts as empty and
						// shows the empty-mark toast.
						markText = infoEdit.getText().toString().trim();
						if (markText != null && markText.length() > 0) {
							marking = true;
							if (markView.getVisibility() != View.GONE) {
								markView.setVisibility(View.GONE);
							}
							// animateMark shows the mark text and, when the animation ends, closes
							// the popup through a delayed message 14.
							animateMark(markView);
							Incoming incoming = new Incoming();
							incoming.setTelnum(bean.getNumber());
							incoming.setTelloc(bean.getTelloc());
							// The mark is saved locally in every case and uploaded only when a
							// network is present; the local save then triggers a reload.
							saveMarkLocally(incoming, markText);
							if (NetUtil.hasNetwork(getActivity())) {
								uploadMark(bean.getNumber(), markText);
							}
							inputMethodManager.hideSoftInputFromWindow(
									infoEdit.getWindowToken(), 0);
						} else {
							Toast.makeText(
									getActivity(),
									VelrotoResourceMap
											.getStringId(getActivity(),
													"velroto_recognition_mark_is_null"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} else if (type == 2) {// 标记为何人
			contentView = View
					.inflate(
							getActivity(),
							VelrotoResourceMap
									.getLayoutId(getActivity(),
											"velroto_recognition_mark"), null);
			TextView telView = (TextView) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_tv_tel"));
			TextView flagView = (TextView) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_tv_flag"));
			TextView locationView = (TextView) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_tv_location"));
			final TextView markView = (TextView) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_tv_mark"));
			RelativeLayout knowShopLayout = (RelativeLayout) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_rl_know_shop"));
			RelativeLayout addToContactLayout = (RelativeLayout) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_rl_add_to_contact"));
			RelativeLayout cancelLayout = (RelativeLayout) contentView
					.findViewById(VelrotoResourceMap.getViewId(getActivity(),
							"velroto_recognition_rl_cancel"));
			telView.setText(bean.getNumber());
			if (bean.getFlag_type() != null && bean.getFlag_type().length() > 0) {
				flagView.setText(bean.getFlag_num() + "人标记为"
						+ bean.getFlag_type());
			} else {
				flagView.setVisibility(View.GONE);
			}
			if (bean.getTelloc()!=null && bean.getTelloc().length() > 0) {
				locationView.setText(bean.getTelloc());
			} else {
				locationView.setVisibility(View.GONE);
			}

			// Tags are set as Integer because itemClickListener casts getTag to Integer when it
			// dispatches.
			cancelLayout.setOnClickListener(itemClickListener);
			cancelLayout.setTag(1);
			addToContactLayout.setOnClickListener(itemClickListener);
			addToContactLayout.setTag(3);
			knowShopLayout.setOnClickListener(itemClickListener);
			knowShopLayout.setTag(5);

			GridView signGrid = (GridView) contentView.findViewById(VelrotoResourceMap
					.getViewId(getActivity(), "velroto_recognition_lv_sign"));
			// A new adapter is built on each type 2 popup from the current tags list.
			signAdapter = new SignGridAdapter(getActivity(), tags);
			signGrid.setAdapter(signAdapter);
			signGrid.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!marking) {
						// the last tag opens the free-text mark popup
						if (position == tags.size() - 1) {
							popupWindow.dismiss();
							showPopup(1, bean);
						} else {
							marking = true;
							if (markView.getVisibility() != View.GONE) {
								markView.setVisibility(View.GONE);
							}
							// The chosen tag name is shown on markView and reused as the mark text
							// to save and upload.
							markView.setText(tags.get(position).getName());
							animateMark(markView);
							markText = tags.get(position).getName();
							Incoming incoming = new Incoming();
							incoming.setTelnum(bean.getNumber());
							incoming.setTelloc(bean.getTelloc());
							saveMarkLocally(incoming, markText);
							if (NetUtil.hasNetwork(getActivity())) {
								uploadMark(bean.getNumber(), markText);
							}
						}
					}

				}
			});

		}
		if (contentView != null) {
			contentView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// While a mark is in progress, touches do not dismiss; message 14 closes the
					// popup after the animation.
					if (!marking) {
						popupWindow.dismiss();
					}
					return false;
				}
			});
		}
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getActivity());
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
		}
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Calls refresh on each call-log change; the Handler given to super is created on the thread
	 * that builds the observer, the main thread in onCreate, so onChange runs there.
	 */
	private final class CalllogObserver extends ContentObserver {

		public CalllogObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			LogUtil.d(TAG, "calllog changed");
			refresh();
			super.onChange(selfChange);
		}
	}

	/**
	 * Same as CalllogObserver but for phone-number rows in contacts, so adding a contact can drop
	 * that number's marks on the next reload.
	 */
	private final class ContactObserver extends ContentObserver {

		public ContactObserver() {
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			LogUtil.d(TAG, "contact changed");
			refresh();
			super.onChange(selfChange);
		}
	}

	/**
	 * Uploads a mark on a pool thread; when markTelNumber returns true the number is then flagged
	 * through updateMarkToPost. Network and parse failures are logged only, and the local mark is
	 * kept.
	 */
	protected final void uploadMark(final String number, final String markText) {
		Runnable markTask = new Runnable() {

			@Override
			public void run() {
				try {
					boolean isMySelf = queryApi.markTelNumber(number, markText);
					if (isMySelf) {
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
		};
		ThreadPoolManager.getInstance().execute(markTask);
	}

	/**
	 * Reloads whenever the mark action is broadcast, including the broadcast sent by
	 * removeMarkAndNotify.
	 */
	private BroadcastReceiver markReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.velroto.telcheck.mark".equals(intent.getAction())) {
				refresh();
			}
		}
	};

	/**
	 * Registered on the host activity with the mark action, plus a second action on some devices;
	 * unregisterMarkReceiver undoes it in onDestroy.
	 */
	private void registerMarkReceiver() {
		if (getActivity() != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.velroto.telcheck.mark");
			if ("Meizu".equals(Build.MANUFACTURER)) {
				intentFilter
						.addAction("com.velroto.telcheck.single");
			}
			getActivity().registerReceiver(markReceiver, intentFilter);
		}
	}

	private void unregisterMarkReceiver() {
		if (markReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(markReceiver);
		}
	}

	private void loadTags() {
		Runnable tagTask = new Runnable() {

			@Override
			public void run() {
				tags.addAll(queryApi.getLocalTags());
			}
		};
		ThreadPoolManager.getInstance().execute(tagTask);
	}

	/**
	 * Deletes the mark through the DAO on the calling thread, then broadcasts the mark action so
	 * markReceiver reloads the list.
	 */
	private void removeMarkAndNotify(String number) {
		if (getActivity() == null) {
			return;
		}
		appContext.markDao.deleteMark(number);
		Intent intent = new Intent();
		intent.setAction("com.velroto.telcheck.mark");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * type is the mark text; only the incoming's number is used. The insert runs on a pool thread
	 * and refresh follows it, so the reload sees the new mark.
	 */
	protected final void saveMarkLocally(final Incoming incoming,
			final String type) {
		Runnable saveMarkTask = new Runnable() {

			@Override
			public void run() {
				queryApi.insertMarkedTelnumber(incoming.getTelnum(), type);
				refresh();
			}
		};
		ThreadPoolManager.getInstance().execute(saveMarkTask);
	}

	/**
	 * Opens the correction screen with type 4 for the bean's resolved shop id.
	 */
	protected final void openShopCorrection(CalllogBean bean) {
		Intent intent = new Intent(getActivity(), ShopCorrectionActivity.class);
		intent.putExtra("shopId", bean.getResolveId());
		intent.putExtra("type", 4);
		startActivity(intent);
	}

	/**
	 * Plays fade from 0.5 to 1 and scale from 1.3 to 0.8 together over 800 ms; the view becomes
	 * visible at the start, and 600 ms after the end message 14 closes the popup, about 1.4 s
	 * after the tap.
	 */
	private void animateMark(final TextView markView) {
		AnimatorChain chain = new AnimatorChain();
		chain.playTogether(
				ObjectAnimator.ofFloat(markView, "alpha", new float[] { 0.5F,
						0.75F, 1.0F }),
				ObjectAnimator.ofFloat(markView, "scaleX", new float[] { 1.3F,
						1.0F, 0.8F }),
				ObjectAnimator.ofFloat(markView, "scaleY", new float[] { 1.3F,
						1.0F, 0.8F }));
		chain.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationRepeat() {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				handler.sendEmptyMessageDelayed(14, 600L);
			}

			@Override
			public void onAnimationCancel() {

			}

			@Override
			public void onAnimationStart(Animator animation) {
				markView.setVisibility(View.VISIBLE);
			}
		});
		chain.setDuration(800L).start();
	}
}
