/*
 * Lists phone numbers from the call log that carry a mark, either a local mark or a cached mark
 * record, and lets the user act on each one through popup menus. A load runs in three fixed steps
 * through TaskExecutor: contacts, then cached marks and details, then the call log. The last step
 * merges them into one list and posts it as message 13 to the fragment's handler, which filters
 * it, sorts it and shows it. Content observers on the call log and contacts, and a broadcast
 * receiver for the mark action, are registered in onCreate and released in onDestroy. Tapping a
 * row opens an option popup whose choices lead to the contact editor, shop screens, a mark popup
 * or a mark broadcast, and every popup shares one PopupWindow instance.
 */
package com.velroto.reverselookup.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.velroto.reverselookup.activity.ShopDetailActivity;
import com.velroto.reverselookup.activity.ShopCorrectionActivity;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as the click listener for its own list, so the row position indexes straight into
 * recognizedNumbers.
 */
public class RecognitionNumberFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    static final String TAG = RecognitionNumberFragment.class.getSimpleName();
    /**
     * Rows backing the list adapter. Only the handler rebuilds them, on message 13, so they hold
     * only records with a call date, sorted by comparator.
     */
    List<PhoneRecord> recognizedNumbers = new ArrayList<>();
    /**
     * Reset to false when the handler receives message 14 and dismisses the popup.
     */
    boolean dismissing = false;
    /**
     * Built by the first popup and then reused; each later popup only swaps in new content.
     */
    PopupWindow popupWindow;
    /**
     * Assigned only by the type 1 popup, to its text field.
     */
    EditText infoEdit;

    InputMethodManager inputMethodManager;

    List<MarkTag> signList = new ArrayList<>();
    private LookupCache lookupRepository;
    private TextView emptyView;
    private ListView listView;
    private CallLogObserver callLogObserver;
    private ContactsObserver contactsObserver;
    /**
     * Mark records keyed by formatted number. Each load refills them from markDao, then prunes
     * them to numbers that are in the call log and have no local mark.
     */
    private Map<String, PhoneRecord> marksByNumber = new ConcurrentHashMap<>(16);
    /**
     * Local mark records keyed by formatted number; during a load, entries whose number is absent
     * from the call log are dropped.
     */
    private Map<String, PhoneRecord> localMarksByNumber = new ConcurrentHashMap<>(32);
    /**
     * Lookup details that supply the mark name and tag of mark records not shadowed by a local
     * mark.
     */
    private Map<String, LookupTarget> detailsByNumber = new ConcurrentHashMap<>(32);
    /**
     * Maps each formatted contact number to its display name; any number found here has both kinds
     * of mark deleted during the call log pass.
     */
    private Map<String, String> contactNumbers = new ConcurrentHashMap<>(128);
    /**
     * Formatted numbers in call log order, duplicates kept. Each contains check on it is a linear
     * scan.
     */
    private List<String> callLogNumbers = new ArrayList<>();
    /**
     * True until the first load result is handled. onStart shows the loading view and starts a
     * load only while it is true.
     */
    boolean firstLoad = true;
    /**
     * Receives load results and dismiss requests. It keeps a reference to this fragment and drops
     * results once the fragment has no activity.
     */
    Handler handler = new LoadResultHandler(this);
    private SignGridAdapter signAdapter;
    NumberListAdapter adapter;
    CallLogComparator comparator;
    String number;
    RelativeLayout loadingView;
    CallMarkStore callMarkStore;
    /**
     * Posted through the handler by refresh.
     */
    private Runnable loadTask = new RecognitionNumberFragment$8(this);

    /**
     * Binds the list, empty view and loading view by resource name. The list shows the empty view
     * whenever the adapter has no rows, and the loading view stays hidden until onStart shows it
     * on the first load.
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_lv_recognize"));
        emptyView = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_no_recognize"));
        listView.setEmptyView(emptyView);
        adapter = new NumberListAdapter(this, recognizedNumbers, getActivity());
        listView.setAdapter(adapter);
        loadingView = (RelativeLayout) view.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_view_loading"));
        loadingView.setVisibility(View.GONE);

        listView.setOnItemClickListener(this);

    }

    /**
     * 识别到的号码呼出的动画
     */
    private void animateView(final TextView view) {
        // Fades from half to full opacity while scaling from 1.3 down to 0.8 on both axes, all
        // within 800 ms; the listener is given the same view.
        AnimatorBuilder builder = new AnimatorBuilder();
        builder.playTogether(AnimatorFactory.ofFloat(view, "alpha", new float[]{0.5F, 0.75F, 1.0F}),
                AnimatorFactory.ofFloat(view, "scaleX", new float[]{1.3F, 1.0F, 0.8F}),
                AnimatorFactory.ofFloat(view, "scaleY", new float[]{1.3F, 1.0F, 0.8F}));
        builder.addListener(new RecognitionNumberFragment$7(this, view));
        builder.setDuration(800L).start();
    }

    /**
     * 点击列表弹出的选择框
     */
    private void showOptionPopup(final PhoneRecord record) {
        // Without an activity no views can be inflated, so nothing is shown.
        if (getActivity() == null) return;
        View popupWindowView = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "velroto_recognition_option_popup_menu"), null);
        TextView number = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_number"));
        TextView location = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_loc"));
        // A missing location clears the text instead of hiding the view, unlike the mark popups.
        if (record.getLocation() != null && record.getLocation().length() > 0) {
            location.setText(record.getLocation());
        } else {
            location.setText("");
        }
        // The title prefers the shop name, then the number, else stays blank.
        if (record.getShopName() != null && record.getShopName().length() > 0) {
            number.setText(record.getShopName());
        } else if (record.getNumber() != null && record.getNumber().length() > 0) {
            number.setText(record.getNumber());
        } else {
            number.setText("");
        }
        ListView operateListView = (ListView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_mListView"));
        OptionListAdapter optionListAdapter = null;
        // A shop id decides first, then a tag name, else the default set applies.
        // OptionItemClickListener reads positions 0 to 3 against whichever set is shown.
        if (record.getShopId() != null && record.getShopId().length() > 0) {  //shopId
            optionListAdapter = new OptionListAdapter(getActivity(), AppConstants.SHOP_OPTIONS);
        } else {
            if (record.getTagName() != null && record.getTagName().length() > 0) {
                optionListAdapter = new OptionListAdapter(getActivity(), AppConstants.TAGGED_OPTIONS);
            } else {
                optionListAdapter = new OptionListAdapter(getActivity(), AppConstants.DEFAULT_OPTIONS);
            }
        }
        operateListView.setAdapter(optionListAdapter);
        operateListView
                .setOnItemClickListener(new OptionItemClickListener(this, record));
        if (popupWindowView != null) {
            popupWindowView.setOnTouchListener(new RecognitionNumberFragment$12(this));
        }
        // These settings are applied only when the window is first built, and they then hold for
        // every later popup from this fragment. Full-screen size, focus and the needed input mode
        // let text fields get the keyboard, and outside touches do not dismiss it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
        }
        // Anchoring on the list centres the full-screen popup over the fragment's window.
        popupWindow.setContentView(popupWindowView);
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }

    /**
     * These static bridges let the helper classes reach the private animateView and reportMark.
     */
    static void callAnimateView(RecognitionNumberFragment fragment, TextView view) {
        fragment.animateView(view);
    }

    static void callReportMark(RecognitionNumberFragment fragment, String number) {
        fragment.reportMark(number);
    }

    /**
     * 打开标记
     */

    private void reportMark(String number) {
        // Records the number through markDao, then broadcasts the mark action, which is the same
        // action markReceiver is registered for.
        if (getActivity() == null || getActivity() == null) return;
        lookupRepository.markDao.markNumber(number);
        Intent mIntent = new Intent();
        mIntent.setAction("com.velroto.telcheck.mark");
        getActivity().sendBroadcast(mIntent);
    }

    /**
     * 按类型显示标记弹窗
     */
    final void showPopupWindow(int type, final PhoneRecord record) {
        Log.d("dev", "showPopupWindow ***");
        View popupWindowView = null;
        //弹窗点击事件监听
        RecognitionNumberFragment$13 listener = new RecognitionNumberFragment$13(this, record);

        if (getActivity() == null) return;
        // Type 1 builds the add-sign layout with a text field and cancel and dial buttons. Type 2
        // builds the mark layout with option rows and a tag grid. Any other type leaves the
        // content view null.
        switch (type) {
            case 1:
                popupWindowView = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "velroto_recognition_add_sign"), null);
                TextView tvTel = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_tel"));
                TextView tvFlag = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_flag"));
                TextView location = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_location"));
                final TextView mark = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_mark"));
                infoEdit = (EditText) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_et_info"));
                Button cancel = (Button) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_bt_cancel"));
                Button dial = (Button) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_bt_dial"));

                tvTel.setText(record.getNumber());
                if (record.getMarkName() != null && record.getMarkName().length() > 0) {

                    // Shows the mark count followed by the mark name; for example, count 12 with
                    // name X gives "12人标记为X". Without a mark name the line is hidden.
                    tvFlag.setText(record.getMarkCount() + "人标记为" + record.getMarkName());
                } else {
                    tvFlag.setVisibility(View.GONE);
                }
                if (record.getLocation() != null && record.getLocation().length() > 0) {
                    location.setText(record.getLocation());
                } else {
                    location.setVisibility(View.GONE);
                }

                cancel.setOnClickListener(new RecognitionNumberFragment$14(this));
                // The dial button's listener receives the mark view and the record.
                dial.setOnClickListener(new RecognitionNumberFragment$15(this, mark, record));
                break;
            case 2:
                popupWindowView = View.inflate(getActivity(), ResourceUtil.getLayoutId(getActivity(), "velroto_recognition_mark"), null);
                TextView tel = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_tel"));
                TextView flag = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_flag"));
                TextView loc = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_location"));
                TextView name = (TextView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_tv_mark"));
                RelativeLayout knowShop = (RelativeLayout) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_rl_know_shop"));
                RelativeLayout addContact = (RelativeLayout) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_rl_add_to_contact"));
                RelativeLayout cancelLayout = (RelativeLayout) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_rl_cancel"));

                tel.setText(record.getNumber());
                if (record.getMarkName() != null && record.getMarkName().length() > 0) {
                    flag.setText(record.getMarkCount() + "人标记为" + record.getMarkName());
                } else {
                    flag.setVisibility(View.GONE);
                }

                if (record.getLocation() != null && record.getLocation().length() > 0) {
                    loc.setText(record.getLocation());
                } else {
                    loc.setVisibility(View.GONE);
                }
                cancelLayout.setOnClickListener(listener);
                cancelLayout.setTag(1);
                addContact.setOnClickListener(listener);
                addContact.setTag(3);
                knowShop.setOnClickListener(listener);
                knowShop.setTag(5);
                // Each type 2 popup gets a fresh adapter over signList. The grid's click listener
                // receives the record and the mark name view.
                GridView gvSignList = (GridView) popupWindowView.findViewById(ResourceUtil.getId(getActivity(), "velroto_recognition_lv_sign"));
                signAdapter = new SignGridAdapter(getActivity(), signList);
                gvSignList.setAdapter(signAdapter);
                gvSignList.setOnItemClickListener(new RecognitionNumberFragment$2(this, record, name));
                break;
        }
        if (popupWindowView != null) {
            popupWindowView.setOnTouchListener(new RecognitionNumberFragment$3(this));
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
        }
        popupWindow.setContentView(popupWindowView);
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
        popupWindow.update();

    }


    /**
     * 在后台加载联系人、标记和通话记录
     */

    final void scheduleDataLoad() {
        // Runs the contacts, marks and call log steps in that order through DataLoadTask, because
        // the call log step depends on the maps filled by the first two.
        Runnable task = new DataLoadTask(this);
        TaskExecutor.getInstance().execute(task);
    }

    final void loadContacts() {
        // The map is cleared before the activity check, so with no activity it stays empty.
        contactNumbers.clear();
        if (getActivity() == null) return;
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                String name = cursor.getString(1);
                // Numbers are normalized before being used as keys, so they match call log
                // numbers, which go through the same formatter.
                number = NumberFormatter.format(number);
                // Rows are skipped when the name is null or the formatter returns null. A number
                // listed under two contacts keeps the name from the later row.
                if (number != null && name != null) {
                    contactNumbers.put(number, name);
                } else {
                    Log.e(TAG, "contacts name or number is null,continue");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger2.debug(TAG, "loadContactsNumber size=" + contactNumbers.size());
    }

    /**
     * 从缓存加载标记数据
     */
    final void loadRecognizeData() {
        Logger2.debug(TAG, "loadRecognizeData");
        // All three maps are replaced wholesale from the cache on every load.
        marksByNumber.clear();
        localMarksByNumber.clear();
        detailsByNumber.clear();
        marksByNumber.putAll(lookupRepository.markDao.getAll());
        localMarksByNumber.putAll(lookupRepository.lookupDao.getLocalMarks());
        detailsByNumber.putAll(lookupRepository.lookupDao.getDetails());

    }

    final void loadCallLog() {
        Logger2.debug(TAG, "loadCalllog");
        Cursor cursor = null;
        // The column order fixes the indices read below: 0 is the type, 1 the number, 2 the date.
        String[] columns = new String[]{CallLog.Calls.TYPE,
                CallLog.Calls.NUMBER, CallLog.Calls.DATE};
        callLogNumbers.clear();
        try {
            if (getActivity() == null) return;
            ContentResolver cr = getActivity().getContentResolver();
            if (cr != null) {
                // DEFAULT_SORT_ORDER lists newest calls first, so the first row seen for a number
                // is its latest call.
                cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, null,
                        null, CallLog.Calls.DEFAULT_SORT_ORDER);
            } else {
                Logger2.info(TAG, "ContentResolver is null");
                return;
            }

            while (cursor != null && cursor.moveToNext()) {
                int callType = cursor.getInt(0);
                String number = cursor.getString(1);
                // The date column is read as a string and parsed as epoch milliseconds.
                Date date = new Date(Long.parseLong(cursor.getString(2)));
                number = NumberFormatter.format(number);
                if (number == null || "".equals(number)) {
                    Logger2.debug(TAG, "number is null,continue");
                    continue;
                }
                // 双向删除标记
                if (contactNumbers.containsKey(number)) {
                    // A number saved as a contact loses both kinds of mark, in the store and in
                    // the maps, so contacts never reach the recognized list.
                    if (localMarksByNumber.containsKey(number)) {
                        callMarkStore.deleteLocalMark(number);
                        localMarksByNumber.remove(number);
                    }
                    if (marksByNumber.containsKey(number)) {
                        callMarkStore.deleteMark(number);
                        marksByNumber.remove(number);
                    }
                }

                // Only the first, newest row sets the date and type; older rows leave them alone.
                // For example, calls at 10:00 and 09:00 leave the record at 10:00.
                if (marksByNumber.containsKey(number)) {
                    PhoneRecord record = marksByNumber.get(number);
                    if (record.getCallDate() == null) {
                        record.setCallDate(date);
                        record.setCallType(callType);
                    }
                }

                if (localMarksByNumber.containsKey(number)) {
                    if (localMarksByNumber.get(number).getCallDate() == null) {
                        Logger2.debug(TAG, "number=" + number);
                        localMarksByNumber.get(number).setCallDate(date);
                        localMarksByNumber.get(number).setCallType(callType);
                    }
                }
                // Every formatted number is kept, whether or not it is a contact, duplicates
                // included.
                callLogNumbers.add(number);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<PhoneRecord> recogizedList = new ArrayList<PhoneRecord>();
        // Local marks whose number no longer appears in the call log are dropped.
        // ConcurrentHashMap permits removal while its key set is being iterated.
        for (String number : localMarksByNumber.keySet()) {
            if (!callLogNumbers.contains(number)) {
                localMarksByNumber.remove(number);
                Logger2.debug(TAG, "通话记录被删除:" + number);
            }
        }

        // Local records enter the result list ahead of mark records.
        if (!localMarksByNumber.isEmpty()) {
            recogizedList.addAll(localMarksByNumber.values());
            Logger2.debug(TAG, "添加识别号码");
        }

        // Where a number has both kinds of mark, the local record takes the mark record's tag
        // name. Other mark records get their mark name from the details, plus the tag name and id
        // when tag info exists.
        for (String number : marksByNumber.keySet()) {
            if (localMarksByNumber.containsKey(number)) {
                localMarksByNumber.get(number).setTagName(
                        marksByNumber.get(number).getTagName());
                continue;
            }

            if (detailsByNumber.containsKey(number)) {
                LookupTarget target = detailsByNumber.get(number);
                marksByNumber.get(number).setMarkName(target.getMarkName());
                if (target.getTagInfo() != null) {
                    marksByNumber.get(number).setTagName(
                            target.getTagInfo().getName());
                    marksByNumber.get(number).setTagId(
                            target.getTagInfo().getId());
                }
            }
        }
        // Worked case: marks A, B and C, a local mark for B, and call log A and B. The local B
        // record takes B's tag; mark B is then removed because the local mark wins, and mark C
        // because it is not in the log. The result is local B followed by mark A.
        for (String number : marksByNumber.keySet()) {
            if (localMarksByNumber.containsKey(number)) {
                marksByNumber.remove(number);
            }

            if (!callLogNumbers.contains(number)) {
                marksByNumber.remove(number);
            }
        }
        if (!marksByNumber.isEmpty()) {
            recogizedList.addAll(marksByNumber.values());
        }

        // Message 13 carries the merged list to the handler, which filters and sorts it on its own
        // thread.
        Message message = Message.obtain();
        message.what = 13;
        message.obj = recogizedList;
        handler.sendMessage(message);
        Logger2.info(TAG, "recogizedList size="
                + recogizedList.size() + ",mark size=" + marksByNumber.size());
    }


    private BroadcastReceiver markReceiver = new RecognitionNumberFragment$9(this);

    private void registerCallReceiver() {
        // Subscribes to the mark action. When Build.MANUFACTURER equals one specific value, a
        // second action is added. onDestroy pairs this with unregisterCallReceiver.
        if (getActivity() == null) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velroto.telcheck.mark");
        if ("Meizu".equals(Build.MANUFACTURER)) {
            filter.addAction("com.velroto.telcheck.single");
        }
        getActivity().registerReceiver(markReceiver, filter);
    }

    private void unregisterCallReceiver() {
        // Unregistering needs an activity to call through.
        if (markReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(markReceiver);
        }
    }


    /**
     * Called from onCreate, apart from the data load that onStart schedules on first start.
     */
    private void scheduleInitialLoad() {
        Runnable taskLoading = new RecognitionNumberFragment$5(this);
        TaskExecutor.getInstance().execute(taskLoading);
    }

    public void refresh() {
        // Removing a pending loadTask first means repeated calls made before it runs produce a
        // single run.
        handler.removeCallbacks(loadTask);
        handler.post(loadTask);
    }


	/*
     *去修正页面
	 */

    protected void openShopCorrection(int i, PhoneRecord record) {
        // Passes the shop id and the caller's type code; the option menu passes code 4.
        Intent mIntent = new Intent(getActivity(), ShopCorrectionActivity.class);
        mIntent.putExtra("shopId", record.getShopId());
        mIntent.putExtra("type", i);
        startActivity(mIntent);
    }

    protected void submitNumberDetail(LookupTarget target, String num) {
        // The task is handed to TaskExecutor with the target and number it needs.
        Runnable task = new RecognitionNumberFragment$6(this, target, num);
        TaskExecutor.getInstance().execute(task);
    }


    protected void submitFeedback(final String mNumber, final String orderNo) {
        // The task is handed to TaskExecutor with the number and order number.
        Runnable task = new RecognitionNumberFragment$4(this, mNumber, orderNo);
        TaskExecutor.getInstance().execute(task);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no activity the method returns before any setup and leaves the observers null;
        // onDestroy checks for that.
        if (getActivity() == null) return;
        lookupRepository = LookupCache.getInstance();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        comparator = new CallLogComparator();
        callMarkStore = new CallMarkStore(getActivity());
        callLogObserver = new CallLogObserver(this);
        // Passing true makes the observer also fire for changes under descendant URIs.
        getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        contactsObserver = new ContactsObserver(this);
        getActivity().getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsObserver);
        scheduleInitialLoad();
        registerCallReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; initViews must run before onStart, which uses the loading and
        // empty views.
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "velroto_recognition_fragment_dial_list"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate registered: the receiver and both content observers.
        unregisterCallReceiver();
        if (getActivity() != null && callLogObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
        }
        if (getActivity() != null && contactsObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes recognizedNumbers, the same list the adapter shows.
        showOptionPopup(recognizedNumbers.get(position));
    }

    @Override
    public void onStart() {
        // Only the first start shows the loader and starts a load; later starts do not reload
        // here.
        if (firstLoad) {
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            scheduleDataLoad();
        }

        super.onStart();
    }

    /**
     * Handles two messages: 13 delivers a load result and 14 dismisses the popup.
     */
    static class LoadResultHandler extends Handler {
        final RecognitionNumberFragment fragment;

        LoadResultHandler(RecognitionNumberFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    // A result that arrives after the fragment has lost its activity is dropped.
                    if (fragment.getActivity() == null) return;
                    List<PhoneRecord> recogizedList = (List<PhoneRecord>) msg.obj;
                    fragment.recognizedNumbers.clear();
                    for (PhoneRecord record : recogizedList) {
                        // Records never matched to a call keep a null date and are left out.
                        if (record.getCallDate() != null) {
                            fragment.recognizedNumbers.add(record);
                        }
                    }
                    // Sorted in place, so the adapter sharing this list sees the new order.
                    Collections.sort(fragment.recognizedNumbers, fragment.comparator);
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.adapter = new NumberListAdapter(fragment, fragment.recognizedNumbers, fragment.getActivity());
                    }
                    //标记重新加载时不改变show的状态
                    fragment.firstLoad = false;
                    // The loader is hidden once the first result has been shown.
                    if (fragment.loadingView.getVisibility() == View.VISIBLE) {
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                    break;
                case 14:
                    // Requires that a popup was shown earlier, because popupWindow is only created
                    // at that point.
                    fragment.popupWindow.dismiss();
                    fragment.dismissing = false;
                    break;
            }
        }
    }

    /**
     * The order is required: contacts come first so the call log pass can delete marks on contact
     * numbers, and marks come second so that pass has maps to date and merge.
     */
    static class DataLoadTask implements Runnable {
        final RecognitionNumberFragment fragment;

        DataLoadTask(RecognitionNumberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // 读取联系人信息
            fragment.loadContacts();
            // 获取手机标记信息
            fragment.loadRecognizeData();
            // 加载通话记录
            fragment.loadCallLog();
        }
    }

    /**
     * Positions match the option sets chosen in showOptionPopup for the same record.
     */
    static class OptionItemClickListener implements AdapterView.OnItemClickListener {
        final RecognitionNumberFragment fragment;
        private final PhoneRecord record;

        OptionItemClickListener(RecognitionNumberFragment fragment, PhoneRecord record) {
            this.fragment = fragment;
            this.record = record;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The option popup closes before any action, so a following popup can reuse the
            // window.
            if (fragment.popupWindow != null) {
                if (fragment.popupWindow.isShowing()) {
                    fragment.popupWindow.dismiss();
                }
            }

            if (fragment.getActivity() == null || fragment.getActivity() == null) {
                return;
            }

            switch (position) {
                case 0:
                    Intent intent = new Intent(
                            Intent.ACTION_INSERT_OR_EDIT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Each setType replaces the previous value, so the intent carries the raw
                    // contact type.
                    intent.setType("vnd.android.cursor.item/person");
                    intent.setType("vnd.android.cursor.item/contact");
                    intent.setType("vnd.android.cursor.item/raw_contact");

                    // Pre-fills the record's number as a work phone.
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, record.getNumber());
                    intent.putExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    // If no activity can handle the intent, a short toast is shown instead.
                    try {
                        fragment.getActivity().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(fragment.getActivity(), ResourceUtil.getStringId(fragment.getActivity(), "velroto_recognition_intent_not_found"), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // A shop record opens its detail screen with the shop id, dialled number and
                    // category. Any other record opens the type 2 mark popup.
                    if (record.getShopId() != null && record.getShopId().length() > 0) {
                        Intent sIntent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                        sIntent.putExtra("shopId", record.getShopId());
                        sIntent.putExtra("dialnum", record.getNumber());
                        sIntent.putExtra("cat_id", record.getCategoryId());
                        fragment.startActivity(sIntent);
                    } else {
                        fragment.showPopupWindow(2, record);
                    }
                    break;
                case 2:
                    // A shop record opens correction with code 4; otherwise the number is marked
                    // and the mark action is broadcast.
                    if (record.getShopId() != null && record.getShopId().length() > 0) {//修正电话
                        fragment.openShopCorrection(4, record);
                    } else {
                        RecognitionNumberFragment.callReportMark(fragment, record.getNumber());//反馈标记
                    }


                    break;
                case 3: {
                    // Opens the partner page in a viewer, passing the API key as a query
                    // parameter.
                    Intent sIntent = new Intent();
                    sIntent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri
                            .parse("https://mp.lookup.example/bizctr/mobile.php/Index/partner?apikey="
                                    + AppConstants.API_KEY);
                    sIntent.setData(uri);
                    fragment.startActivity(sIntent);
                }
                break;

            }
        }
    }
}
