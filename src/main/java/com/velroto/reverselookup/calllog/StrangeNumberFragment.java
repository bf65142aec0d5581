/*
 * Lists recent call-log numbers that are in neither the device contacts nor the app's recognized
 * or marked sets, so the user can add them to contacts or tag them with a mark. A worker-thread
 * reload fills three lookup maps from the app's DAOs and a contact map from the contacts provider,
 * then queries the call log and filters rows against those maps. The results reach the UI thread
 * through the handler as message 16, and the local tag list as message 17. Content observers and a
 * broadcast receiver start the same reload whenever the call log, the contacts or a saved mark
 * changes. One shared PopupWindow shows the action menu and both marking dialogs, and the
 * isMarking flag blocks input while a mark animation plays.
 */
package com.velroto.reverselookup.calllog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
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
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.adapter.OptionAdapter;
import com.velroto.reverselookup.adapter.SignGridAdapter;
import com.velroto.reverselookup.anim.Animator;
import com.velroto.reverselookup.anim.Animator.AnimatorListener;
import com.velroto.reverselookup.anim.AnimatorChain;
import com.velroto.reverselookup.anim.ObjectAnimator;
import com.velroto.reverselookup.app.ApplicationContext;
import com.velroto.reverselookup.business.CalllogComparator;
import com.velroto.reverselookup.activity.ShopCorrectionActivity;
import com.velroto.reverselookup.entity.CalllogBean;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.Tag;
import com.velroto.reverselookup.http.NetUtil;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Fragment showing filtered call-log entries; its state is split between fields written on worker
 * threads (the lookup maps) and fields touched only through the handler or UI callbacks (callLogs,
 * tags, the popup).
 */
@SuppressLint("ClickableViewAccessibility")
public class StrangeNumberFragment extends Fragment {
	private static final String TAG = StrangeNumberFragment.class.getSimpleName();

	/**
	 * Rebound on each onCreateView, so an adapter that outlives one view must be attached again to
	 * the new ListView.
	 */
	ListView listView;
	/**
	 * Backing list shared by reference with callLogAdapter; the handler clears and refills it in
	 * place instead of replacing it, which keeps the adapter in sync.
	 */
	List<CalllogBean> callLogs = new ArrayList<>();
	/**
	 * Tags shown in the marking grid; SignGridAdapter receives this same list, so its last entry
	 * is the cell that opens free-text marking.
	 */
	List<Tag> tags = new ArrayList<>();
	/**
	 * Single popup reused for the option menu and both mark dialogs; each call swaps its content
	 * view rather than creating a new window.
	 */
	PopupWindow popupWindow;
	/**
	 * Last chosen mark text; markNumber's background task reads this field when it runs, not when
	 * it is queued.
	 */
	String markText;
	/**
	 * Set once a mark is submitted and cleared only by message 14, so taps on the popup are
	 * ignored until the confirmation animation has finished.
	 */
	boolean isMarking = false;

	private CalllogComparator comparator;
	private ApplicationContext appContext;
	private CallLogObserver callLogObserver;
	private ContactObserver contactObserver;

	SignGridAdapter tagAdapter;
	CallLogAdapter callLogAdapter;
	InputMethodManager inputMethodManager;

	TelNumberQueryApi queryApi;

	/**
	 * Numbers the app already recognized, keyed by trimmed number; a hit here excludes the
	 * call-log row.
	 */
	private Map<String, String> recognizedNames = new ConcurrentHashMap<>(16);
	/**
	 * Numbers the user has already marked; after a successful mark the reload refills this map,
	 * which drops that number from the list.
	 */
	private Map<String, String> markedNumbers = new ConcurrentHashMap<>(64);
	/**
	 * Recognition details for unresolved numbers, copied onto matching call-log beans for location
	 * and mark count and type.
	 */
	private Map<String, CalllogBean> recognizedBeans = new ConcurrentHashMap<>(64);
	/**
	 * Trimmed contact numbers mapped to display names; only the keys are used, to hide calls from
	 * known contacts.
	 */
	private Map<String, String> contactNames = new ConcurrentHashMap<>(16 << 3);

	/**
	 * Bound to the looper of the thread that constructs the fragment; worker tasks post results
	 * here so that lists and views change only on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 14: // 关闭弹窗
				popupWindow.dismiss();
				isMarking = false;
				break;

			case 16: // 通话记录加载完成
				if (getActivity() != null) {
					List<CalllogBean> list = (List<CalllogBean>) msg.obj;
					// Clearing before addAll means a null or empty result leaves an empty list,
					// and the empty view set in bindViews takes over.
					callLogs.clear();
					if (list != null && list.size() > 0) {
						callLogs.addAll(list);
					}
					if (callLogAdapter == null) {
						if (getActivity() == null)
							return;
						callLogAdapter = new CallLogAdapter(getActivity(),
								callLogs);
						listView.setAdapter(callLogAdapter);
					} else {
						// After the view is recreated, a new ListView exists while the old adapter
						// survives, so it is attached again before the refresh.
						if (listView.getAdapter() != callLogAdapter) {
							listView.setAdapter(callLogAdapter);
						}
						callLogAdapter.notifyDataSetChanged();
					}
				} else {
					return;
				}

				break;
			case 17: // 标签加载完成
				List<Tag> list = (List<Tag>) msg.obj;
				// Tags are replaced only when the new list is non-empty, so a failed or empty
				// lookup keeps the previous tags.
				if (list != null && list.size() > 0) {
					tags.clear();
					tags.addAll(list);
				}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Shared Runnable instance, so reload can cancel a pending copy by identity before posting
	 * again.
	 */
	private Runnable reloadTask = new Runnable() {
		@Override
		public void run() {
			LogUtil.e(TAG, "updateTask execute");
			loadAllData();
		}
	};


	/**
	 * Observer whose onChange triggers a coalesced reload; the contact observer below does the
	 * same for the phone-number table.
	 */
	private final class CallLogObserver extends ContentObserver {
		public CallLogObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtil.d(TAG, "calllog changed");
			reload();
			super.onChange(selfChange);
		}
	}

	private final class ContactObserver extends ContentObserver {
		public ContactObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			LogUtil.d(TAG, "contact changed");
			reload();
			super.onChange(selfChange);
		}
	}

	/**
	 * Removing any queued reloadTask before posting collapses a burst of change notifications into
	 * a single pending reload.
	 */
	public final void reload() {
		handler.removeCallbacks(reloadTask);
		handler.post(reloadTask);
	}

	/**
	 * Observers are registered with descendant notification so changes to any individual row also
	 * trigger a reload; they stay registered until onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			callLogObserver = new CallLogObserver();
			getActivity().getContentResolver().registerContentObserver(Calls.CONTENT_URI, true, callLogObserver);

			contactObserver = new ContactObserver();
			getActivity().getContentResolver().registerContentObserver(Phone.CONTENT_URI, true, contactObserver);
		}
	}
		
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: bindViews sets listView, which setupItemClick and the handler's adapter
		// code both depend on, and initComponents then starts the first load.
		View rootView = inflater.inflate(VelrotoResourceMap.getLayoutId(getActivity(), "velroto_recognition_activity_strange_number"), null);
		bindViews(rootView);
		setupItemClick();
		initComponents();
		return rootView;
	}

	/**
	 * Undoes the receiver and observer registrations; they are skipped when the fragment is no
	 * longer attached, because no content resolver is reachable then.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMarkReceiver();
		if (getActivity() != null) {
			if (callLogObserver != null) {
				getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
			}
			if (contactObserver != null) {
				getActivity().getContentResolver().unregisterContentObserver(contactObserver);
			}
		}
	}

	private void bindViews(View parentView) {
		if (getActivity() != null) {
			listView = (ListView) parentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_lv_strange"));
			TextView info = (TextView) parentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_info"));
			// Shows the info text whenever the adapter is absent or has no rows.
			listView.setEmptyView(info);
		}
	}

	private void setupItemClick() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps directly into callLogs because the adapter is backed by that same
				// list.
				showPopupMenu(callLogs.get(position));
			}
		});
	}

	/**
	 * Creates the query API and comparator before loadAllData, because the background load uses
	 * both; it also registers the mark receiver.
	 */
	private void initComponents() {
		if (getActivity() != null) {
			appContext = ApplicationContext.getInstance();
			inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			queryApi = new TelNumberQueryApi(getActivity());
			comparator = new CalllogComparator();
			registerMarkReceiver();
			loadAllData();
		}
	}

	/**
	 * Runs the three loads on the thread pool, in order: recognized data and contacts must be in
	 * place before loadCalllog filters against them.
	 */
	private void loadAllData() {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				loadRecognizeData();
				loadContacts();
				loadCalllog();
			}
		};

		ThreadPoolManager.getInstance().execute(task);
	}

	/**
	 * Reads the whole call log, keeps only numbers absent from the contact, recognized and marked
	 * maps, removes duplicates, sorts the rest, then posts them as message 16 and the local tags
	 * as message 17. If the fragment is detached, the return inside try exits without posting
	 * anything.
	 */
	private void loadCalllog() {
		LogUtil.i(TAG, "loadCalllog");
		String[] projection = { Calls._ID, Calls.TYPE, Calls.CACHED_NAME,
				Calls.NUMBER, Calls.DATE };
		Set<CalllogBean> calllogSet = new HashSet<>();
		Cursor c = null;
		try {
			if (getActivity() == null)
				return;
			c = getActivity().getContentResolver().query(Calls.CONTENT_URI, projection,
					null, null, Calls.DEFAULT_SORT_ORDER);
			while (c != null && c.moveToNext()) {
				int id = c.getInt(0);
				int type = c.getInt(1);
				String contactName = c.getString(2);
				String telnum = c.getString(3);
				// A date that is not numeric throws here; the outer catch ends the loop, and the
				// rows collected so far are still sorted and posted.
				Date dt = new Date(Long.parseLong(c.getString(4)));

				// Numbers are trimmed with the same helper used for contacts, so keys from both
				// providers match in the map lookups.
				telnum = Utils.trimTelNum(telnum);

				if (telnum == null || "".equals(telnum)) {
					LogUtil.i(TAG, "number is null,continue");
					continue;
				}

				if (contactNames.containsKey(telnum)
						|| recognizedNames.containsKey(telnum)
						|| markedNumbers.containsKey(telnum)) {
					continue;
				}

				// Only id and number are set before the set lookup, so duplicate detection depends
				// on how CalllogBean's equals and hashCode use those two fields.
				CalllogBean bean = new CalllogBean();
				bean.setId(id);
				bean.setNumber(telnum);
				if (calllogSet.contains(bean)) {
					continue;
				}

				bean.setContactName(contactName);
				bean.setDt(dt);
				bean.setType(type);

				// Enriches the row from recognition data, so the list and dialogs can show
				// location and mark counts for that number.
				if (recognizedBeans.containsKey(telnum)) {
					CalllogBean recongBean = recognizedBeans.get(telnum);
					bean.setTelloc(recongBean.getTelloc());
					bean.setFlag_num(recongBean.getFlag_num());
					bean.setFlag_type(recongBean.getFlag_type());
				}

				calllogSet.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		List<CalllogBean> list = new ArrayList<>();
		list.addAll(calllogSet);
		// HashSet iteration order is undefined, so sorting with CalllogComparator is what gives
		// the list its display order.
		Collections.sort(list, comparator);

		Message msg = handler.obtainMessage();
		msg.what = 16;
		msg.obj = list;
		handler.sendMessage(msg);

		// Tags are fetched on this worker thread after the call-log message is queued, so the
		// handler always receives message 16 before message 17.
		List<Tag> tmpTags = queryApi.getLocalTags();
		Message tagMsg = handler.obtainMessage();
		tagMsg.what = 17;
		tagMsg.obj = tmpTags;
		handler.sendMessage(tagMsg);

		calllogSet.clear();
	}

	/**
	 * Clears and refills the three recognition maps from the DAOs; lookups made while a refill is
	 * in progress may see partial data.
	 */
	private void loadRecognizeData() {
		LogUtil.i(TAG, "loadRecognizeData");

		recognizedNames.clear();
		markedNumbers.clear();
		recognizedBeans.clear();

		recognizedNames.putAll(appContext.incomingDao.queryTelnumberMap());
		markedNumbers.putAll(appContext.markDao.getAllTelNumbers());
		recognizedBeans.putAll(appContext.incomingDao.queryUnresolvedCalllogMap());
	}

	/**
	 * 加载联系人数据
	 */
	private void loadContacts() {
		// Clears first, so contacts deleted since the last load no longer hide their numbers.
		contactNames.clear();
		String[] projection = { Phone.NUMBER, Phone.DISPLAY_NAME };
		Cursor c = null;
		try {
			if (getActivity() == null)
				return;
			c = getActivity().getContentResolver().query(Phone.CONTENT_URI, projection, null,
					null, null);
			while (c != null && c.moveToNext()) {
				String number = c.getString(0);
				String name = c.getString(1);
				number = Utils.trimTelNum(number);
				// Rows whose trimmed number or name is null are skipped; a number listed under
				// several contacts keeps the last name read.
				if (number == null || name == null) {
					Log.e(TAG, "contacts name or number is null,continue");
					continue;
				}
				contactNames.put(number, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		LogUtil.i(TAG, "loadContactsNumber size=" + contactNames.size());
	}

	/**
	 * Writes the mark locally on a worker thread; on success it broadcasts the mark action, which
	 * markReceiver turns into a full reload that removes the number from the list.
	 */
	private void saveMark(final Incoming incoming, final String text) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = queryApi.insertMarkedTelnumber(
						incoming.getTelnum(), text);

				if (isSuccess) {
					if (getActivity() != null) {
						Intent intent = new Intent();
						intent.setAction("com.velroto.telcheck.mark");
						getActivity().sendBroadcast(intent);
					}
				}
			}
		};

		ThreadPoolManager.getInstance().execute(task);
	}

	/**
	 * Subscribes to the same action that saveMark broadcasts; on one manufacturer's devices a
	 * second action is also registered.
	 */
	private void registerMarkReceiver() {
		if (getActivity() != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.velroto.telcheck.mark");
			if ("Meizu".equals(Build.MANUFACTURER)) {
				intentFilter.addAction("com.velroto.telcheck.single");
			}
			getActivity().registerReceiver(markReceiver, intentFilter);
		}
	}

	/**
	 * Unregisters the receiver through the current activity; this is skipped when the fragment is
	 * already detached.
	 */
	private void unregisterMarkReceiver() {
		if (markReceiver != null) {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(markReceiver);
			}
		}
	}
	/**
	 * 标记收到的广播
	 */
	private BroadcastReceiver markReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the mark action triggers a reload; any other action delivered to this receiver
			// is ignored.
			if ("com.velroto.telcheck.mark".equals(intent.getAction())) {
				loadAllData();
			}
		}
	};

	/**
	 * Builds the first-level menu for a tapped row, showing its number and location (or blank
	 * text), and offers two actions: add to contacts, or open the tag-marking dialog
	 * (showMarkDialog with 2).
	 */
	private void showPopupMenu(final CalllogBean bean) {
		if (getActivity() == null) {
			return;
		}
		View contentView = View.inflate(getActivity(), VelrotoResourceMap.getLayoutId(getActivity(), "velroto_recognition_option_popup_menu"),
				null);
		TextView tv_number = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_number"));
		TextView tv_loc = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_loc"));

		if (bean.getTelloc() != null && bean.getTelloc().length() > 0) {
			tv_loc.setText(bean.getTelloc());
		} else {
			tv_loc.setText("");
		}

		if (bean.getNumber() != null && bean.getNumber().length() > 0) {
			tv_number.setText(bean.getNumber());
		} else {
			tv_number.setText("");
		}

		ListView menuListView = (ListView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_mListView"));
		// Menu entries come from a constant array; the switch below depends on its order, with
		// position 0 for add-to-contact and 1 for marking.
		menuListView.setAdapter(new OptionAdapter(getActivity(), ReverseLookupConstants.UNMARKED_NUMBER_MENU));
		menuListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (getActivity() != null) {
					switch (position) {
					case 0: // 加入通讯录
						// Opens the system insert-or-edit contact screen with this number
						// prefilled as a work phone; if no activity can handle it, a toast is
						// shown instead of crashing.
						Intent nintent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						nintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						nintent.setType("vnd.android.cursor.item/person");
						nintent.setType("vnd.android.cursor.item/contact");
						nintent.setType("vnd.android.cursor.item/raw_contact");
						nintent.putExtra("phone", bean.getNumber());
						nintent.putExtra("phone_type", Phone.TYPE_WORK);
						try {
							getActivity().startActivity(nintent);
						} catch (Exception e) {
							Toast.makeText(getActivity(), VelrotoResourceMap.getStringId(getActivity(), "velroto_recognition_intent_not_found"),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						break;
					case 1:
						showMarkDialog(2, bean);
						break;
					default:
						break;
					}
				}
			}
		});

		if (contentView != null) {
			// Any touch on the full-screen content dismisses the menu; returning false still lets
			// the touch reach child views such as the list items.
			contentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					return false;
				}
			});
		}

		// The window is configured only the first time; it fills the screen, takes focus and
		// allows the soft keyboard for the mark text field.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getActivity());
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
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
	 * Field rather than local, so the cancel and confirm listeners can hide the keyboard for
	 * whichever text-entry dialog was built last.
	 */
	EditText markEditText = null;
	
	/**
	 * Shows a marking dialog in the shared popup: which 1 builds the free-text entry form, which 2
	 * builds the tag grid with cancel, add-to-contact and correction actions. Any other value
	 * leaves the content view null.
	 */
	private void showMarkDialog(int which, final CalllogBean bean) {
		View contentView = null;

		// One listener serves several buttons; it dispatches on the integer stored with setTag, so
		// the tags set in the which 2 branch must match the cases here.
		OnClickListener clickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();
				// Ignores every button while a mark is animating, so a second action cannot start
				// until message 14 clears isMarking.
				if (!isMarking && getActivity() != null) {
					switch (tag) {
					case 1: // 取消
						popupWindow.dismiss();
						break;
					case 2: // 标记
						popupWindow.dismiss();
						showMarkDialog(1, bean);
						break;
					case 3: // 加入通讯录
						// Message 14 is sent before the contact screen starts, so the popup closes
						// and isMarking resets even if the intent fails.
						handler.sendEmptyMessage(14);
						Intent intent = new Intent(
								Intent.ACTION_INSERT_OR_EDIT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setType("vnd.android.cursor.item/person");
						intent.setType("vnd.android.cursor.item/contact");
						intent.setType("vnd.android.cursor.item/raw_contact");
						intent.putExtra("phone", bean.getNumber());
						intent.putExtra("phone_type", Phone.TYPE_WORK);
						try {
							getActivity().startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getActivity(), VelrotoResourceMap.getStringId(getActivity(), "velroto_recognition_intent_not_found"),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						break;

					case 5: // 修正商品信息
						Intent correctionIntent = new Intent(getActivity(),
								ShopCorrectionActivity.class);
						// Opens the correction screen for this number, with fixed type and ref
						// extras that ShopCorrectionActivity reads.
						correctionIntent.putExtra("type", 9);
						correctionIntent.putExtra("ref", "detail");
						correctionIntent.putExtra("telnum", bean.getNumber());
						startActivity(correctionIntent);

						handler.sendEmptyMessage(14);
						break;
					default:
						break;
					}
				}
			}
		};
		
		// Free-text form: it fills the number, mark summary and location, hides the summary and
		// location rows when those values are empty, and wires the cancel and confirm buttons.
		if (which == 1) {
			if (getActivity() == null) {
				return;
			}
			contentView = View.inflate(getActivity(), VelrotoResourceMap.getLayoutId(getActivity(), "velroto_recognition_add_sign"),
					null);
			TextView num = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_tel"));
			TextView info = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_flag"));
			TextView loc = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_location"));
			final TextView markView = (TextView) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_mark"));
			markEditText = (EditText) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_et_info"));
			Button btn_cancel = (Button) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_bt_cancel"));
			Button btn_confirm = (Button) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_bt_dial"));

			num.setText(bean.getNumber());
			if (bean.getFlag_type() != null
					&& bean.getFlag_type().length() > 0) {
				// The summary line is the recognizer's mark count followed by a fixed phrase and
				// the mark type, shown only when a type exists.
				info.setText(bean.getFlag_num() + "人标记为"
						+ bean.getFlag_type());
			} else {
				info.setVisibility(View.GONE);
			}
			if (bean.getTelloc() != null && bean.getTelloc().length() > 0) {
				loc.setText(bean.getTelloc());
			} else {
				loc.setVisibility(View.GONE);
			}

			// Hides the keyboard before dismissing, so the input method does not stay open over
			// the list.
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					inputMethodManager.hideSoftInputFromWindow(markEditText.getWindowToken(), 0);
					popupWindow.dismiss();
				}
			});

			btn_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isMarking) {
						// Blank input, after trimming, shows a toast and leaves isMarking unset,
						// so the user can type again.
						markText = markEditText.getText().toString().trim();
						if (markText != null && markText.length() > 0) {
							if (getActivity() == null)
								return;
							// The flag is set before the save work starts, so repeated taps on
							// confirm are ignored until the animation's delayed message 14.
							isMarking = true;
							// The mark view is hidden first so that animateIn's start callback
							// makes it visible again as the animation begins.
							if (markView.getVisibility() != View.GONE) {
								markView.setVisibility(View.GONE);
							}

							animateIn(markView);
							callLogAdapter.notifyDataSetChanged();

							// 启动线程添加本地标记
							Incoming incoming = new Incoming();
							incoming.setTelnum(bean.getNumber());
							incoming.setTelloc(bean.getTelloc());
							saveMark(incoming, markText);

							// 网络标记
							if (NetUtil.hasNetwork(getActivity())) {
								// Remote marking is attempted only when the device reports a
								// network; the local save above runs in either case.
								markNumber(bean.getNumber());
								}

							inputMethodManager.hideSoftInputFromWindow(markEditText.getWindowToken(), 0);
						} else {
							if (getActivity() == null)
								return;
							Toast.makeText(
									getActivity(),
									VelrotoResourceMap.getStringId(getActivity(), "velroto_recognition_mark_is_null"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

		} else if (which == 2) {
			// Tag-grid form: it shows the same header fields, links the three action rows to
			// clickListener by tag, and binds the grid to the shared tags list.
			if (getActivity() == null) {
				return;
			}
			contentView = View.inflate(getActivity(), VelrotoResourceMap.getLayoutId(getActivity(), "velroto_recognition_mark"),null);
			TextView tv_tel = (TextView) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_tel"));
			TextView tv_flag = (TextView) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_flag"));
			TextView tv_location = (TextView) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_location"));
			final TextView tv_mark = (TextView) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_mark"));

			RelativeLayout rl_know_shop = (RelativeLayout) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_rl_know_shop"));
			RelativeLayout rl_add_to_contact = (RelativeLayout) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_rl_add_to_contact"));
			RelativeLayout rl_mark_cancel = (RelativeLayout) contentView.findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_rl_cancel"));

			tv_tel.setText(bean.getNumber());
			if (bean.getFlag_type() != null
					&& bean.getFlag_type().length() > 0) {
				tv_flag.setText(bean.getFlag_num() + "人标记为"
						+ bean.getFlag_type());
			} else {
				tv_flag.setVisibility(View.GONE);
			}
			if (bean.getTelloc() != null && bean.getTelloc().length() > 0) {
				tv_location.setText(bean.getTelloc());
			} else {
				tv_location.setVisibility(View.GONE);
			}

			// Tag values 1, 3 and 5 select the cancel, add-to-contact and correction cases in
			// clickListener.
			rl_mark_cancel.setOnClickListener(clickListener);
			rl_mark_cancel.setTag(1);

			rl_add_to_contact.setOnClickListener(clickListener);
			rl_add_to_contact.setTag(3);

			rl_know_shop.setOnClickListener(clickListener);
			rl_know_shop.setTag(5);

			GridView lv_mark = (GridView) contentView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_lv_sign"));
			// A new adapter each time over the live tags list, so tags that arrived through
			// message 17 appear the next time the dialog opens.
			tagAdapter = new SignGridAdapter(getActivity(), tags);
			lv_mark.setAdapter(tagAdapter);

			lv_mark.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (isMarking) {
						return;
					}

					// The last grid cell opens free-text marking instead of applying a tag; with 6
					// tags, position 5 opens it and positions 0 to 4 apply a tag.
					if (position == tags.size() - 1) {
						popupWindow.dismiss();
						showMarkDialog(1, bean);
					} else {
						// Locks the popup first; if the fragment was detached in the meantime, the
						// popup is simply dismissed.
						isMarking = true;

						if (getActivity() == null) {
							popupWindow.dismiss();
							return;
						}

						if (tv_mark.getVisibility() != View.GONE) {
							tv_mark.setVisibility(View.GONE);
						}

						// The chosen tag name is shown in the animated label and stored in
						// markText before saveMark and markNumber read it.
						tv_mark.setText(tags.get(position).getName());
						animateIn(tv_mark);
						markText = tags.get(position).getName();
						callLogAdapter.notifyDataSetChanged();

						// 启动线程添加本地标记
						Incoming incoming = new Incoming();
						incoming.setTelnum(bean.getNumber());
						incoming.setTelloc(bean.getTelloc());
						saveMark(incoming, markText);

						// Network marking is skipped offline; the local mark and the reload it
						// triggers still happen.
						if (NetUtil.hasNetwork(getActivity())) {
							markNumber(bean.getNumber());
						}
					}
				}
			});
		}

		if (contentView != null) {
			// An outside-content tap closes the dialog only while no mark is in progress, so the
			// confirmation animation is not cut short.
			contentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!isMarking) {
						popupWindow.dismiss();
					}

					return false;
				}
			});
		}

		// Same lazy window setup as showPopupMenu, so whichever method runs first creates the
		// shared window.
		if (popupWindow == null) {
			if (getActivity() == null) {
				return;
			}
			popupWindow = new PopupWindow(getActivity());
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(false);
		}

		// Replacing the content view and showing the window again reuses the same popup, even when
		// it was just dismissed by the tapped menu.
		popupWindow.setContentView(contentView);
		popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * Sends the mark to the remote service on a worker thread; failures are only printed, with no
	 * retry and no message to the UI.
	 */
	protected final void markNumber(final String telnum) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// markText is read when the task runs, so it holds whatever value the field
					// has at that moment.
					queryApi.markTelNumber(telnum, markText);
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

		ThreadPoolManager.getInstance().execute(task);
	}

	/**
	 * Plays a confirmation pulse on the mark label; its end schedules message 14, which closes the
	 * popup and clears isMarking.
	 */
	private void animateIn(final TextView view) {
		AnimatorChain animSet = new AnimatorChain();
		// Runs together: alpha 0.5 to 1 while scale shrinks from 1.3 to 0.8 on both axes, so the
		// label fades in as it settles.
		animSet.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 0.5f, 0.75f, 1f),
				ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1.0f, 0.8f),
				ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1.0f, 0.8f));
		animSet.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				// The label was set GONE before the call, so it becomes visible only once the
				// animation actually starts.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat() {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// With the 800 ms duration set below, the popup closes about 1400 ms after the
				// animation starts.
				handler.sendEmptyMessageDelayed(
						14, 600);
			}

			@Override
			public void onAnimationCancel() {
			}
		});
		animSet.setDuration(800).start();
	}

	/**
	 * Row adapter for the filtered call log; items is the fragment's callLogs list, so the
	 * handler's refills show up after notifyDataSetChanged.
	 */
	@SuppressLint("SimpleDateFormat")
	final class CallLogAdapter extends BaseAdapter  {
		private SimpleDateFormat simpleDateFormat;
		private LayoutInflater inflater;
		private List<CalllogBean> items;
		private ViewHolder holder;

		CallLogAdapter(Context context, List<CalllogBean> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
			// Formats the call time as year, then month-day, then 24-hour hour and minute.
			this.simpleDateFormat = new SimpleDateFormat("yyyy MM-dd HH:mm");
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; nothing here relies on ids staying stable across
			// reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view recycling: child views are looked up once per inflated row and cached
			// in a ViewHolder stored as the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(getActivity(), "velroto_recognition_strangenumber_item"), null);
				holder = new ViewHolder();
				holder.numberView = (TextView) convertView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_shopTel"));
				holder.locView = (TextView) convertView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_shopLoc"));
				holder.timeView = (TextView) convertView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_tv_shopTime"));
				holder.dialView = (ImageView) convertView .findViewById(VelrotoResourceMap.getViewId(getActivity(), "velroto_recognition_iv_dial"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// getNumber is used without a null check, which relies on loadCalllog dropping null
			// and empty numbers.
			final CalllogBean bean = items.get(position);

			holder.numberView.setText(bean.getNumber());

			// A number equal to "2" is shown with a fixed label instead of the digits.
			if (bean.getNumber().equals("2")) {
				holder.numberView.setText("私人号码");
			}

			// Visibility is set in both branches so that a recycled row does not keep the previous
			// row's location state.
			if (bean.getTelloc() != null && bean.getTelloc().length() > 0) {
				holder.locView.setVisibility(View.VISIBLE);
				holder.locView.setText(bean.getTelloc());
			} else {
				holder.locView.setVisibility(View.GONE);
			}

			holder.timeView
					.setText(simpleDateFormat.format(bean.getDt()));

			// Right-side icon by call direction: incoming, outgoing or missed; rows of any other
			// type keep whatever icon their recycled view had.
			if (bean.getType() == Calls.INCOMING_TYPE) {
				holder.timeView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								VelrotoResourceMap.getDrawableId(getActivity(), "velroto_recognition_dial_in")),
						null);
			} else if (bean.getType() == Calls.OUTGOING_TYPE) {
				holder.timeView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								VelrotoResourceMap.getDrawableId(getActivity(), "velroto_recognition_dial_out")),
						null);
			} else if (bean.getType() == Calls.MISSED_TYPE) {
				holder.timeView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								VelrotoResourceMap.getDrawableId(getActivity(), "velroto_recognition_dial_in_no")),
						null);
			}

			// 拨号
			holder.dialView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call; a missing dialer results in a toast.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + bean.getNumber()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						getActivity().startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(), VelrotoResourceMap.getStringId(getActivity(), "velroto_recognition_intent_not_found"),
								Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the four row child views so getView avoids repeated findViewById calls on recycled
	 * rows.
	 */
	final class ViewHolder {
		TextView numberView;
		TextView locView;
		TextView timeView;
		ImageView dialView;
	}
}
