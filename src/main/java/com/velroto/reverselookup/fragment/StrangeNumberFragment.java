/*
 * Lists the phone numbers in the call log that are not saved contacts and are not in the lookup
 * cache's recognized or marked sets, and lets the user add a number to contacts or tag it with a
 * mark. DataLoadTask runs on the TaskExecutor pool and fills the recognized and marked maps, then
 * the contact map, and then filters the call log against all three. Results go back to
 * LoadResultHandler as messages 16 (records) and 17 (mark tags), and that handler updates the
 * records and signs lists that the adapters display. Row clicks open an option menu, and the menu
 * can open the mark dialog. Both menu and dialog reuse one PopupWindow, whose content view is
 * replaced on each call. Content observers and a broadcast receiver are registered while the
 * fragment lives and released in onDestroy.
 */
package com.velroto.reverselookup.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.ResourceUtil;
import com.velroto.reverselookup.CallMarkStore;
import com.velroto.reverselookup.adapter.OptionListAdapter;
import com.velroto.reverselookup.adapter.SignGridAdapter;
import com.velroto.reverselookup.animation.AnimatorBuilder;
import com.velroto.reverselookup.animation.AnimatorFactory;
import com.velroto.reverselookup.cache.LookupCache;
import com.velroto.reverselookup.comparator.CallLogComparator;
import com.velroto.reverselookup.model.LookupTarget;
import com.velroto.reverselookup.model.MarkTag;
import com.velroto.reverselookup.model.PhoneRecord;
import com.velroto.reverselookup.util.AppConstants;
import com.velroto.reverselookup.util.Logger2;
import com.velroto.reverselookup.util.NumberFormatter;
import com.velroto.reverselookup.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StrangeNumberFragment extends Fragment{
	
	static final String TAG = StrangeNumberFragment.class
			.getSimpleName();
	/**
	 * Filled in initViews; both popups use it as the anchor for showAtLocation.
	 */
	ListView listView;
	/**
	 * The adapter is built on this same list instance, so case 16 clears and refills it in place
	 * rather than replacing it.
	 */
	List<PhoneRecord> records = new ArrayList<PhoneRecord>();
	/**
	 * Mark tags shown by the grid in the type 2 dialog. They are replaced only when a non-empty
	 * tag list arrives.
	 */
	List<MarkTag> signs = new ArrayList<MarkTag>();
	StrangeNumberAdapter recordAdapter;
	/**
	 * Created lazily by whichever popup opens first and then shared: the option menu and the sign
	 * dialog each swap in their own content view.
	 */
	PopupWindow popupWindow;
	boolean popupShowing = false;
	String pendingNumber;
	/**
	 * Normalized number to name, copied from the lookup cache's recognized set. It is used only to
	 * exclude numbers in loadCallLog.
	 */
	private Map<String, String> recognizedNames = new ConcurrentHashMap<String, String>(
			16);
	/**
	 * Normalized numbers already marked. Like the other maps, it is an exclusion set for
	 * loadCallLog.
	 */
	private Map<String, String> markedNumbers = new ConcurrentHashMap<String, String>(
			64);
	/**
	 * Cached marked records keyed by normalized number. loadCallLog copies location, mark count
	 * and tag from here when a key matches.
	 */
	private Map<String, PhoneRecord> recordCache = new ConcurrentHashMap<String, PhoneRecord>(
			64);
	/**
	 * Normalized contact number to display name, rebuilt by loadContacts on every load.
	 */
	private Map<String, String> contactNames = new ConcurrentHashMap<String, String>(
			128);
	/**
	 * Created with Handler's no-argument constructor, so it is bound to the looper of the thread
	 * that constructs the fragment. Messages sent from executor threads are handled there.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoadResultHandler(this);


	InputMethodManager inputMethodManager;
	private Runnable refreshTask = new StrangeNumberFragment$8(this);

	CallMarkStore markManager;
	private CallLogComparator comparator;
	/**
	 * Releases what onCreate and initData registered. When the fragment is already detached,
	 * getActivity is null and nothing is unregistered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMarkReceiver();
		if (getActivity() != null) {
			if (callLogObserver != null) {
				getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
			}
			if (contactsObserver != null) {
				getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
			}
		}
	}

	private LookupCache lookupCache;
	/**
	 * Removing any queued refreshTask before posting means several quick calls leave only one
	 * pending run.
	 */
	public void refresh() {
		handler.removeCallbacks(refreshTask);
		handler.post(refreshTask);
	}

	private CallLogObserver callLogObserver;
	private ContactsObserver contactsObserver;

	/**
	 * Watches the call log and contacts providers, including descendant URIs (notifyForDescendants
	 * is true), for the whole life of the fragment. The matching unregister is in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(getActivity() == null) {
            return;
        }
		callLogObserver = new CallLogObserver(this);
		getActivity().getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, callLogObserver);
		contactsObserver = new ContactsObserver(this);
		getActivity().getContentResolver().registerContentObserver(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true,
				contactsObserver);
	}
	
	private BroadcastReceiver receiver = new StrangeNumberFragment$9(this);
	/**
	 * The order matters: initViews must set listView before setListeners attaches to it. initData
	 * then starts loading, and its results use that list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceUtil.getId(getActivity(),
				"velroto_recognition_activity_strange_number"), null);
		initViews(rootView);
		setListeners();
		initData();
		return rootView;
	}

	/**
	 * The info TextView becomes the list's empty view, so it shows whenever records is empty.
	 */
	protected void initViews(View v) {
        if(getActivity() == null) {
            return;
        }
		listView = (ListView) v.findViewById(ResourceUtil.getViewId(
				getActivity(), "velroto_recognition_lv_strange"));
		TextView tv = (TextView) v.findViewById(ResourceUtil.getViewId(
				getActivity(), "velroto_recognition_tv_info"));
		listView.setEmptyView(tv);
	}

	/**
	 * The lookup for the number runs on the shared executor, not on the calling thread.
	 */
	protected void loadNumberInfo(String number, String tag) {
		TaskExecutor.getInstance().execute(new StrangeNumberFragment$6(this, number));
	}

	EditText editText = null;
	/**
	 * Type 1 builds the add-sign view with cancel and confirm buttons, and type 2 builds the mark
	 * view with a tag grid and action rows. The chosen view then goes into the shared popup,
	 * centered over listView. If the fragment is detached, the method returns before anything is
	 * shown.
	 */
	void showSignDialog( int type, final PhoneRecord record) {
		View view = null;
		StrangeNumberFragment$15 listener = new StrangeNumberFragment$15(this, record);
		if (type == 1) {
			if(getActivity()==null){
				return;
			}
			view = View.inflate(getActivity(), ResourceUtil.getId(
					getActivity(), "velroto_recognition_add_sign"), null);
			TextView tv_tel = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_tel"));
			TextView tv_mark = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_flag"));
			TextView tv_location = (TextView) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_tv_location"));
			TextView tv_tag = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_mark"));
			editText = (EditText) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_et_info"));
			Button bt_cancel = (Button) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_bt_cancel"));
			Button bt_ok = (Button) view.findViewById(ResourceUtil.getViewId(
					getActivity(), "velroto_recognition_bt_dial"));
			tv_tel.setText(record.getNumber());
			// Example: a mark count of 3 with tag T gives the count, the fixed phrase, then T.
			// With no tag the whole line is hidden.
			if (record.getTag()!= null
					&& record.getTag().length() > 0) {
				tv_mark.setText(new StringBuilder(String.valueOf(record.getMarkCount()))
						.append("人标记为").append(record.getTag()).toString());
			} else {
                tv_mark.setVisibility(View.GONE);
			}
			if (record.getLocation() != null
					&& record.getLocation().length() > 0) {
				tv_location.setText(record.getLocation());
			} else {
                tv_location.setVisibility(View.GONE);
			}
			bt_cancel.setOnClickListener(new StrangeNumberFragment$2(this));
			bt_ok.setOnClickListener(new StrangeNumberFragment$3(this, tv_tag, record));
		} else if (type == 2) {
			if(getActivity()==null){
				return;
			}
			view = View.inflate(getActivity(),ResourceUtil.getId(getActivity(), "velroto_recognition_mark"), null);
			TextView tv_tel = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_tel"));
			TextView tv_mark = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_flag"));
			TextView tv_location = (TextView) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_tv_location"));
			TextView tv_tag = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_mark"));
			RelativeLayout rl_know_shop = (RelativeLayout) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_rl_know_shop"));
			RelativeLayout rl_add_to_contact = (RelativeLayout) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_rl_add_to_contact"));
			RelativeLayout rl_cancel = (RelativeLayout) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_rl_cancel"));
			tv_tel.setText(record.getNumber());
			if (record.getTag()!= null
					&& record.getTag().length() > 0) {
				tv_mark.setText(new StringBuilder(String.valueOf(record.getMarkCount()))
						.append("人标记为").append(record.getTag()).toString());
			} else {
                tv_mark.setVisibility(View.GONE);
			}
			if (record.getLocation() != null
					&& record.getLocation().length() > 0) {
				tv_location.setText(record.getLocation());
			} else {
                tv_location.setVisibility(View.GONE);
			}
			
			// the tag tells the shared click listener which action was chosen
			rl_cancel.setOnClickListener(listener);
			rl_cancel.setTag(1);
			rl_add_to_contact.setOnClickListener(listener);
			rl_add_to_contact.setTag(3);
			rl_know_shop.setOnClickListener(listener);
			rl_know_shop.setTag(5);
			GridView grid_sign = (GridView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_lv_sign"));
			// A new grid adapter is built on the shared signs list each time the dialog opens.
			mGridAdapter = new SignGridAdapter(getActivity(), signs);
			grid_sign.setAdapter(mGridAdapter);
			grid_sign.setOnItemClickListener(new StrangeNumberFragment$4(this, record, tv_tag));

		}
		
		// For any type other than 1 or 2, view stays null and no touch listener is set.
		if ( view != null ) {
			view.setOnTouchListener(new StrangeNumberFragment$5(this));
		}
		// The window settings are applied only when the popup is first created. Later calls reuse
		// them and change only the content.
		if(popupWindow == null) {
			if(getActivity()==null){
				return;
			}
			popupWindow = new PopupWindow(this.getActivity());
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The popup covers the screen.
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Focusable with input needed lets the EditText in the type 1 view take the soft
			// keyboard. ADJUST_RESIZE shrinks the popup instead of letting the keyboard cover it.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
		}
		// Replacing the content of the single shared window means only one of the two popups can
		// show at a time.
		popupWindow.setContentView(view);
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	/**
	 * Alpha steps 0.5 to 0.75 to 1 while both scales go 1.3 to 1 to 0.8, all together over 800 ms.
	 */
	void animateTextView(TextView tv) {
		AnimatorBuilder ab = new AnimatorBuilder();
		ab.playTogether(AnimatorFactory.ofFloat(tv, "alpha", new float[] { 0.5f, 0.75f, 1f }),
				AnimatorFactory.ofFloat(tv, "scaleX", new float[] { 1.3f, 1f, 0.8f }),
				AnimatorFactory.ofFloat(tv, "scaleY", new float[] { 1.3f, 1f, 0.8f }));
		ab.addListener(new StrangeNumberFragment$7(this, tv));
		ab.setDuration(800L).start();
	}
	/**
	 * Reassigned on every type 2 dialog.
	 */
	private SignGridAdapter mGridAdapter;

	/**
	 * The menu rows come from AppConstants.OPTION_ITEMS. OptionItemClickListener maps row 0 to
	 * adding a contact and row 1 to the mark dialog.
	 */
	void showOptionMenu(final PhoneRecord record) {
		if(getActivity()!=null){
			View view = null;
			view = View.inflate(getActivity(), ResourceUtil.getId(
					getActivity(), "velroto_recognition_option_popup_menu"),
					null);
			TextView tv_number = (TextView) view
					.findViewById(ResourceUtil.getViewId(getActivity(),
							"velroto_recognition_tv_number"));
			TextView tv_loc = (TextView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_tv_loc"));
			// A null or empty location or number is shown as an empty string rather than left at
			// the layout's text.
			if (record.getLocation() == null
					|| record.getLocation().length() <= 0) {
				tv_loc.setText("");
			} else {
				tv_loc.setText(record.getLocation());
			}
			if (record.getNumber() == null
					|| record.getNumber().length() <= 0) {
				tv_number.setText("");
			} else {
				tv_number.setText(record.getNumber());
			}
			ListView menulv = (ListView) view.findViewById(ResourceUtil
					.getViewId(getActivity(), "velroto_recognition_mListView"));
			OptionListAdapter adapter = new OptionListAdapter(getActivity(),
					AppConstants.OPTION_ITEMS);
			
			menulv.setAdapter(adapter);
			menulv.setOnItemClickListener(new OptionItemClickListener(this, record));
			if (view != null) {
				view.setOnTouchListener(new MenuTouchDismissListener(this));
			}
			// Same lazy creation and settings as in showSignDialog, so it does not matter which
			// popup opens first.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(getActivity());
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(false);
			}
			popupWindow.setContentView(view);
			popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
			popupWindow.update();
		}
	
	}

	protected void setListeners() {
		listView.setOnItemClickListener(new RecordClickListener(this));

	}

	/**
	 * markManager and comparator are assigned before loadData starts the background task, which
	 * needs both in loadCallLog.
	 */
	protected void initData() {
        if(getActivity() == null) {
            return;
        }
		lookupCache = LookupCache.getInstance();
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		markManager = new CallMarkStore(getActivity());
		comparator = new CallLogComparator();
		// The receiver is registered before loading begins.
		registerMarkReceiver();
		loadData();
	}
	/**
	 * Adding the mark runs on the executor. MarkNumberTask then broadcasts on success.
	 */
	void markNumber(final LookupTarget info, final String keyword){
		TaskExecutor.getInstance().execute(new MarkNumberTask(this, info, keyword));
	}

	/**
	 * Each call queues a new DataLoadTask, so two calls may run at the same time on the executor.
	 */
	final void loadData() {
		Runnable task = new DataLoadTask(this);
		TaskExecutor.getInstance().execute(task);
	}
	// collects call log numbers that are neither contacts nor recognized or marked numbers
	final void loadCallLog() {

		Logger2.debug(TAG, "loadCalllog");

		// The projection order fixes the column indexes read below: 0 id, 1 type, 2 cached name, 3
		// number, 4 date.
		Cursor c = null;
		String[] numberAndTags = new String[] { CallLog.Calls._ID,
				CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.NUMBER, CallLog.Calls.DATE };
		// Records are gathered in a set, so duplicates are governed by PhoneRecord's equality.
		Set<PhoneRecord> recordSet = new HashSet<PhoneRecord>();
		try {
			if(getActivity() == null) {
				return;
			}
			c = getActivity().getContentResolver().query(
					CallLog.Calls.CONTENT_URI, numberAndTags, null, null,
					CallLog.Calls.DEFAULT_SORT_ORDER);
			// The rows come in the provider's default order, newest call first.
			while ((c != null) && (c.moveToNext())) {
				int id = c.getInt(0);
				int type = c.getInt(1);
				String name = c.getString(2);
				String number = c.getString(3);
				// The date column is read as text and parsed as epoch milliseconds. A parse
				// failure throws into the catch, which ends the loop, but the records gathered so
				// far are still sent below.
				Date date = new Date(Long.parseLong(c.getString(4)));
				// Contacts and the cache maps use the same normalization, so lookups match only
				// through this key.
				String key = NumberFormatter.normalize(number);
				if (key == null || "".equals(key)) {
					Logger2.debug(TAG, "number is null,continue");
				} else {
					// A number is listed only if it appears in none of the three exclusion maps,
					// so loadRecognizeData and loadContacts must have run first.
					if ((!this.contactNames.containsKey(key))
							&& (!this.recognizedNames.containsKey(key))
							&& (!this.markedNumbers.containsKey(key))) {
						PhoneRecord record = new PhoneRecord();
						record.setId(id);
						record.setNumber(key);
						// The probe record carries only id and number. If an equal record is
						// already in the set, this row is skipped and the first row read is kept.
						if (!recordSet.contains(record)) {
							record.setName(name);
							record.setDate(date);
							record.setCallType(type);
							// Location, mark count and tag come only from the marked-record cache.
							// Numbers missing from it keep the record's defaults.
							if (this.recordCache.containsKey(key)) {
								PhoneRecord cachedRecord = recordCache
										.get(key);
								record.setLocation(cachedRecord
										.getLocation());
								record.setMarkCount(cachedRecord
										.getMarkCount());
								record.setTag(cachedRecord
										.getTag());
							}
							recordSet.add(record);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// The set is copied to a list because the comparator order can only be applied to a list.
		List<PhoneRecord> recordList = new ArrayList<PhoneRecord>();
		recordList.addAll(recordSet);
		Collections.sort(recordList, this.comparator);
		// Message 16 carries the sorted records to the handler thread, which owns records and the
		// adapter.
		Message msg = handler.obtainMessage();
		msg.what = 16;
		msg.obj = recordList;
		handler.sendMessage(msg);

		// The mark tags for the grid are read on this background thread and sent as message 17.
		List<MarkTag> tagList = markManager.getMarkTags();

		Message signMsg = handler.obtainMessage();
		signMsg.what = 17;
		signMsg.obj = tagList;
		handler.sendMessage(signMsg);

		recordSet.clear();
	}
	/**
	 * Clears and then refills the three cache-backed maps from the lookup cache's current
	 * recognized and marked data.
	 */
	final void loadRecognizeData(){
		Logger2.debug(TAG, "loadRecognizeData");
		this.recognizedNames.clear();
		this.markedNumbers.clear();
		this.recordCache.clear();
		this.recognizedNames.putAll(lookupCache.recognized.getNames());
		this.markedNumbers.putAll(lookupCache.marked.getMarks());
		this.recordCache.putAll(lookupCache.marked.getRecords());
	}
	/**
	 * Clears the map first, so a detached fragment (early return) or a failed query leaves it
	 * empty or partly filled.
	 */
	final void loadContacts() {
		
		this.contactNames.clear();
		Cursor c = null;
		try {
			if(getActivity() == null) {
				return;
			}
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
			c = getActivity().getContentResolver().query(uri,
					projection, null, null, null);
			while ((c != null) && (c.moveToNext())) {
				String number = c.getString(0);
				String name = c.getString(1);
				// A row with a null normalized number or a null name is skipped.
				String key = NumberFormatter.normalize(number);
				if (key == null || name == null) {
					Log.e(TAG, "contacts name or number is null,continue");
				} else {
					this.contactNames.put(key, name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		Logger2.debug(TAG,
				"loadContactsNumber size="
						+ this.contactNames.size());
	
	}
	/**
	 * Listens for the same mark action that MarkNumberTask sends. On devices whose
	 * Build.MANUFACTURER matches the literal below, a second action is also accepted.
	 */
	private void registerMarkReceiver() {
		if(getActivity()==null){
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velroto.telcheck.mark");
		if ("Meizu".equals(Build.MANUFACTURER)) {
			filter.addAction("com.velroto.telcheck.single");
		}
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Unregisters only while attached.
	 */
	private void unregisterMarkReceiver() {
		if (receiver != null && getActivity()!=null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Runs on the looper the fragment was created on and applies background results to the
	 * fragment's fields and views.
	 */
	static class LoadResultHandler extends Handler {
		final StrangeNumberFragment owner;

		LoadResultHandler(final StrangeNumberFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 14 closes the shared popup. This case does not check whether popupWindow has
			// been created.
			case 14:
				owner.popupWindow.dismiss();
				owner.popupShowing = false;
				break;
			case 16: {
				if(owner.getActivity() == null) {
					return;
				}
				List<PhoneRecord> result = (List<PhoneRecord>) msg.obj;
				// The list is cleared even when the result is null or empty, so the empty view
				// then shows.
				owner.records.clear();
				if (result != null && result.size() > 0) {
					owner.records.addAll(result);
				}
				// The adapter is created on the first result and only notified afterwards. Because
				// it wraps the same records list, notification is enough.
				if (owner.recordAdapter == null && owner.getActivity() != null) {
					owner.recordAdapter = new StrangeNumberAdapter(owner,
							owner.getActivity(), owner.records);
					owner.listView.setAdapter(owner.recordAdapter);
				} else {
					owner.recordAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 17: {
				List<MarkTag> result = (List<MarkTag>) msg.obj;
				// An empty or null tag list keeps the previous tags.
				if (result != null && result.size() > 0) {
					owner.signs.clear();
					owner.signs.addAll(result);
				}
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}

	/**
	 * Opens the option menu for the tapped row. The position indexes records, the list the adapter
	 * displays.
	 */
	static class RecordClickListener implements AdapterView.OnItemClickListener {
		final StrangeNumberFragment owner;

		RecordClickListener(final StrangeNumberFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PhoneRecord record = owner.records.get(position);
			owner.showOptionMenu(record);
		}
	}

	/**
	 * The order is required: loadCallLog filters against the maps that the two earlier calls fill.
	 */
	static class DataLoadTask implements Runnable {
		final StrangeNumberFragment owner;

		DataLoadTask(final StrangeNumberFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.loadRecognizeData();
			owner.loadContacts();
			owner.loadCallLog();
		}

	}

	/**
	 * Adds a mark for the target's key off the main thread.
	 */
	static class MarkNumberTask implements Runnable {
		final StrangeNumberFragment owner;
		private final LookupTarget info;
		private final String keyword;

		MarkNumberTask(final StrangeNumberFragment owner, final LookupTarget info,
				final String keyword) {
			super();
			this.owner = owner;
			this.info = info;
			this.keyword = keyword;
		}

		@Override
		public void run() {
			// The broadcast is sent only when addMark succeeds and the fragment is still attached.
			// registerMarkReceiver listens for the same action.
			boolean success = owner.markManager.addMark(info.getKey(),
					keyword);
			if (success) {
				if (owner.getActivity() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setAction("com.velroto.telcheck.mark");
				owner.getActivity().sendBroadcast(intent);
			}
		}
	}

	/**
	 * Handles taps on the option menu rows. The popup is dismissed before any action, and nothing
	 * more happens once the fragment is detached.
	 */
	static class OptionItemClickListener implements AdapterView.OnItemClickListener {
		final StrangeNumberFragment owner;
		private final PhoneRecord record;

		OptionItemClickListener(final StrangeNumberFragment owner,
				final PhoneRecord record) {
			super();
			this.owner = owner;
			this.record = record;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (owner.popupWindow != null) {
				if (owner.popupWindow.isShowing() == true) {
					owner.popupWindow.dismiss();
				}
			}
			if (owner.getActivity() == null) {
				return;
			}
			switch (position) {
			case 0: {
				// Opens the system insert-or-edit contact screen, prefilled with the number as a
				// work phone. NEW_TASK is added to the flags.
				Intent intent2 = new Intent(
						Intent.ACTION_INSERT_OR_EDIT);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Sets the MIME type
				intent2.setType("vnd.android.cursor.item/person");
				// Each setType replaces the previous one, so the intent is sent with the raw
				// contact item type.
				intent2.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				intent2.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
				// Add data
				intent2.putExtra(ContactsContract.Intents.Insert.PHONE,
						record.getNumber());
				intent2.putExtra(
						ContactsContract.Intents.Insert.PHONE_TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				// If no activity can handle the intent, the exception is caught and a short toast
				// is shown instead.
				try {
					owner.getActivity().startActivity(intent2);
				} catch (Exception e) {
					Toast.makeText(
							owner.getActivity(),
							ResourceUtil
									.getStringId(
											owner.getActivity(),
											"velroto_recognition_intent_not_found"),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			}
			// Reuses the same popup window, now showing the type 2 mark view.
			case 1:
				owner.showSignDialog(2, record);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any touch on the menu's root view closes the popup.
	 */
	static class MenuTouchDismissListener implements View.OnTouchListener {
		final StrangeNumberFragment owner;

		MenuTouchDismissListener(final StrangeNumberFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			owner.popupWindow.dismiss();
			// Returning false leaves the touch unconsumed, so it keeps propagating after the
			// dismiss.
			return false;
		}
	}
}
