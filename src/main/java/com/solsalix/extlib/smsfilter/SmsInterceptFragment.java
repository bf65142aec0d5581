/*
 * Shows the intercepted SMS records kept by the filter and lets the user act on each one from an
 * options dialog. A cursor loader supplies the rows to SmsAdapter, which turns them into list
 * items and into ESms objects. Each time a load finishes, the footer, the empty view and the clear
 * button label are set to match the row count. An item's actions can delete the record, add its
 * number to the black or white list, restore it to the system inbox, or send a spam report from a
 * background task and store the result locally. After every data change the adapter's cursor is
 * re-queried, so the list and the counts refresh in place.
 */
package com.solsalix.extlib.smsfilter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.ReportRecordData;
import com.solsalix.extlib.smsfilter.data.SmsFilterListData;
import com.solsalix.extlib.smsfilter.data.SmsFilterLoader;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.entity.ReportSmsResultBean;
import com.solsalix.extlib.smsfilter.net.ReportSms;
import com.solsalix.extlib.smsfilter.net.ReportedSmsRequest;
import com.solsalix.extlib.smsfilter.net.RequestNetworkUtil;
import com.solsalix.extlib.smsfilter.net.Request_CMD;
import com.solsalix.extlib.smsfilter.util.SettingUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.widget.CommonLoadDlg;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.OperFrameDialog;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Serves as its own list click listener and loader callbacks, so loader id 0 always reports back
 * to this instance.
 */
public class SmsInterceptFragment extends ListFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The host activity, captured in onCreate; every data, toast and dialog call uses it,
     * including the callbacks of the report task.
     */
    private Context mContext;
    /**
     * Created only when the first non-null cursor arrives, so it stays null until then; this is
     * why the later null checks exist.
     */
    private SmsAdapter mAdapter;
    private RelativeLayout mFooterView;
    private LinearLayout mEmptyView;
    private Button mBottomBtn;
    private LoadingLayout mLoadingView;
    /**
     * Kept from onCreateLoader so that content-change watching can be turned on once results
     * arrive; null before the loader exists.
     */
    private SmsFilterLoader mFilterLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Opening this list counts as seeing the intercepted messages, so the unread count goes to
        // zero and the filter notification is removed.
        ConfigPreferences.getInstance(mContext).setUnReadCount(0);
        FilterSmsNotify.removeNotify(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comon_intercept_layout, container, false);
        mFooterView = (RelativeLayout) view.findViewById(R.id.sms_footer);
        mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
        mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
        mBottomBtn = (Button) view.findViewById(R.id.sms_footer_btn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view stays hidden until the first load shows whether any rows exist, so it
        // does not appear under the loading view.
        mEmptyView.setVisibility(View.GONE);
        ListView listview = getListView();
        listview.setOnItemClickListener(this);
        // initLoader reuses an existing loader with id 0 when there is one; onCreateLoader runs
        // only when none exists yet.
        getLoaderManager().initLoader(0, null, this);
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                SmsInterceptFragment.this.confirmClear();         
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mFilterLoader = new SmsFilterLoader(mContext);
        return mFilterLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Content-change watching is switched on every time results are delivered, not once at
        // setup.
        onRegister();
        if (cursor != null) {
            // The first cursor creates and attaches the adapter; later cursors are swapped into
            // the same adapter.
            if (mAdapter == null) {
                mAdapter = new SmsAdapter(getActivity(), cursor);
                setListAdapter(mAdapter);
            } else {
                mAdapter.swapCursor(cursor);
            }
            
            // The count chooses the layout: with 0 rows the footer is hidden and the empty view
            // shown; with 3 rows the footer is shown and the button label is built with 3.
            int count = mAdapter.getCount();
            if (count <= 0) {
                mFooterView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mFooterView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
            updateBottomBtn(count);
        }
        // The loading view is hidden even when the cursor is null.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the adapter's reference to the cursor when the loader resets, so the adapter
        // stops using a cursor the loader no longer provides.
        if(mAdapter != null)
            mAdapter.swapCursor(null);
    }

    /**
     * With a positive count, formats the count into the clear button label. With zero it hides the
     * footer. It never shows the footer, so callers that need the footer visible must set that
     * themselves.
     */
    private void updateBottomBtn(int count) {
        if (count <= 0) {
            mFooterView.setVisibility(View.GONE);
        } else {
            String btnStr = String.format(getResources().getString(R.string.comon_clear_record), count);
            mBottomBtn.setText(btnStr);
        }
    }

    private void onRegister() {
        if (mFilterLoader != null) {
            mFilterLoader.registerContentChanged();
        }
    }

    private void onUnRegister() {
        if (mFilterLoader != null) {
            mFilterLoader.unregisterContentChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            // Moves the adapter's cursor to the tapped row and builds a new ESms from it.
            final ESms sms = mAdapter.getItem(position);
            if (sms != null) {
                // The report status chooses which options array the dialog shows, and so it also
                // decides what position 3 does below.
                final int rstatus = sms.getReportStatus();
                final OperFrameDialog operDlg = new OperFrameDialog(mContext);
                operDlg.setTitle(sms.getAddr());
                ListView listView = operDlg.getListView();

                String[] panels;
                if (rstatus == SmsFilterEngine.ReportStatus.STATUS_REPORTED) {
                    panels = getResources().getStringArray(
                            R.array.comon_intercept_record_operation2);
                } else {
                    panels = getResources().getStringArray(
                            R.array.comon_intercept_record_operation);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.comon_list_item, R.id.TextView01,
                        panels);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
                        // Positions map to actions: 0 deletes the record, 1 adds the number to the
                        // black list, 2 adds it to the white list and restores the message, 3
                        // restores or reports depending on status, and 4 restores.
                        switch (position) {
                            case 0: {
                                SmsFilterListData filterData = new SmsFilterListData();
                                filterData.deleteFilterSms(mContext, sms.getId());
                                // The button label is updated only when requery reports that the
                                // cursor was refreshed.
                                if (mAdapter.getCursor().requery()) {
                                    updateBottomBtn(mAdapter.getCount());
                                }
                                FilterSmsNotify.removeNotify(mContext);
                                SmsUnicomToast.create(mContext, R.string.comon_toast_msg_delete_ok, Toast.LENGTH_SHORT)
                                        .show();
                            }
                                break;
                            case 1: {
                                // If an engine instance already exists, its lists are checked
                                // first. A number already on either list stops the action with a
                                // toast. contactsIsExist closes the dialog itself, because the
                                // return skips the dismiss at the end.
                                if (SmsFilterEngine.isHasExistInstance()) {
                                    // 真正拦截到的信息列表映射的黑名单
                                    String number = sms.getAddr();
                                    SmsFilterEngine engine = SmsFilterEngine.getInstance(mContext);
                                    if (engine.isExistBlackList(number)) {
                                        contactsIsExist(R.string.comon_msg_black_exist, operDlg);
                                        return;
                                    } else if (engine.isExistWhiteList(number)) {
                                        contactsIsExist(R.string.comon_filter_msg_white_exist,
                                                operDlg);
                                        return;
                                    }
                                    engine.addBlack(number, "");
                                }
                                // The database write happens whether or not an engine instance
                                // exists.
                                BlackListData blackData = new BlackListData();
                                blackData.addBlack(mContext, sms.getName(), sms.getAddr());
                                SmsUnicomToast.create(mContext, R.string.comon_toast_msg_add_black_ok, Toast.LENGTH_SHORT)
                                        .show();
                                UActionEngine.actionEvent(mContext,getString(R.string.comon_uaction_filter_add_black));
                                break;
                            }
                            case 2: {
                                if (SmsFilterEngine.isHasExistInstance()) {
                                    // 真正拦截到的信息列表映射的白名单
                                    String numbr = sms.getAddr();
                                    SmsFilterEngine engine = SmsFilterEngine.getInstance(mContext);
                                    if (engine.isExistBlackList(numbr)) {
                                        contactsIsExist(R.string.comon_filter_msg_black_exist,
                                                operDlg);
                                        return;
                                    } else if (engine.isExistWhiteList(numbr)) {
                                        contactsIsExist(R.string.comon_msg_white_exist, operDlg);
                                        return;
                                    }
                                    engine.addWhite(numbr);
                                }
                                // Whitelisting also puts the message back into the inbox and
                                // removes it from this list through resumeSms.
                                WhiteListData whiteData = new WhiteListData();
                                whiteData.addWhite(mContext, sms.getName(), sms.getAddr());
                                resumeSms(sms);
                                SmsUnicomToast.create(mContext, R.string.comon_filter_recover_succeed, Toast.LENGTH_SHORT)
                                        .show();
                                UActionEngine.actionEvent(mContext,getString(R.string.comon_uaction_filter_add_white));
                                break;
                            }
                            case 3:
                                // A message that was already reported is restored at position 3
                                // instead of being reported again.
                                if (rstatus == SmsFilterEngine.ReportStatus.STATUS_REPORTED) {
                                    smstoInbox(sms);
                                } else {
                                    UActionEngine.actionEvent(mContext,getString(R.string.comon_uaction_filter_report));
                                    // 举报
                                    if (!Request_CMD.haveNetwork(mContext)) {
                                        SmsUnicomToast.create(mContext, "网络未连接，请开通网络", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The request parameters come from ReportSms.toReport, which
                                    // runs on the UI thread before execute. The loading dialog is
                                    // shown first, the request runs in the background, and the
                                    // response is parsed back on the UI thread.
                                    new AsyncTask<HashMap<String, String>, Integer, String>() {
                                        // Built when the task object is constructed, using the
                                        // activity that is current at that moment.
                                        CommonLoadDlg loading = new CommonLoadDlg(getActivity());
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            loading.show();
                                        }
                                      
                                        @Override
                                        protected String doInBackground(HashMap<String, String>... params) {
                                            RequestNetworkUtil util = new RequestNetworkUtil(mContext);
                                            // Stays null if load_CMD throws; onPostExecute treats
                                            // that as an empty result.
                                            String respone = null;
                                            try {
                                                respone = util.load_CMD("http://203.0.113.10/spamreport/spamService/report_spam_submit.htm",params[0]);
                                            } catch (Exception e) {
                                                SmsFilterLog.debugLog("intercept sms error: "+e.toString());
                                            }
                                            return respone;
                                        }
                                       
                                        @Override
                                        protected void onPostExecute(String result) {
                                            super.onPostExecute(result);
                                            // If the fragment has lost its activity while the
                                            // request ran, the method returns before touching the
                                            // dialog or showing messages.
                                            if (getActivity() == null )
                                                return;
                                            loading.dismiss();
                                            if(TextUtils.isEmpty(result)){
                                                SmsUnicomToast.create(mContext, "获取数据失败，返回数据为空",Toast.LENGTH_SHORT).show();
                                                return ;
                                            }
                                            Request_CMD cmd = new Request_CMD();
                                            ReportSmsResultBean resultBean = cmd.getJsonToBean(mContext, result, ReportSmsResultBean.class);
                                            if(resultBean == null){
                                                SmsUnicomToast.create(mContext, "json data 解析失败",Toast.LENGTH_SHORT).show();
                                            }else{
                                                // Both "success" and "duplicate" mark the message as
                                                // reported locally. "nologin" opens the login
                                                // screen. Any other code shows only the failure
                                                // message.
                                                if("success".equals(resultBean.getRepCode())){//success:举报成功，duplicate：已经举报过，nologin：未登录
                                                    insertDataToDB(sms);
                                                    showMessage(R.string.comon_toast_msg_sms_has_report_succeed);
                                                }else if("duplicate".equals(resultBean.getRepCode())){
                                                    insertDataToDB(sms);
                                                    showMessage(R.string.comon_toast_msg_report_repeat);
                                                }else if("nologin".equals(resultBean.getRepCode())){
                                                    SettingUtil.startLogin(mContext);
                                                    showMessage(R.string.comon_toast_msg_unlogin);
                                                }else{
                                                    showMessage(R.string.comon_toast_msg_report_failed);
                                                }
                                                // Runs for every response that was parsed, whatever
                                                // its code, but not when parsing failed.
                                                ReportedSmsRequest reportLocal=new ReportedSmsRequest(mContext);
                                                reportLocal.toAsyncRequest(sms.getAddr(), sms.getBody());
                                            }
                                            
                                        }
                                    }.execute(new ReportSms(mContext).toReport(sms, mContext));
                                }
                                break;
                            case 4:
                                smstoInbox(sms);
                                break;
                            default:
                                break;
                        }
                        // Reached only through a break; every return above leaves this dismiss
                        // out.
                        operDlg.dismiss();
                    }
                });
                operDlg.show();
            }
        }
    }

    /**
     * Stores the report with the current time and marks the row as reported. On the next tap the
     * row then gets the second options array, and it is labelled as reported. The requery then
     * redraws the list.
     */
    private void insertDataToDB(ESms sms){
        ReportRecordData rrdata = new ReportRecordData();
        rrdata.addReport(mContext, sms.getAddr(), sms.getBody(), System.currentTimeMillis());
        SmsFilterListData.updateReportStatus(mContext, sms.getId(), SmsFilterEngine.ReportStatus.STATUS_REPORTED);
        if(mAdapter != null){
            mAdapter.getCursor().requery();
        }
    }
    
    private void showMessage(int msgId){
        SmsUnicomToast.create(mContext, msgId, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * resumeSms already re-queries when an adapter exists; this method then re-queries again and
     * shows the restore toast.
     */
    private void smstoInbox(ESms sms) {
        resumeSms(sms);
        mAdapter.getCursor().requery();
        SmsUnicomToast.create(mContext, R.string.comon_toast_msg_resume_sms, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the reason as a toast and closes the given dialog, for action paths that return before
     * the shared dismiss.
     */
    private void contactsIsExist(int messageId, Dialog dialog) {
        SmsUnicomToast.create(mContext, messageId, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    /**
     * Inserts a new row into the system SMS inbox with the original address, body and date, marked
     * read, and then deletes the filter record. Because the insert comes first, an exception from
     * it leaves the record in the list.
     */
    private void resumeSms(ESms sms) {
        ContentValues cv = new ContentValues();
        cv.put("address", sms.getAddr());
        cv.put("protocol", "0");
        cv.put("read", "1");
        cv.put("status", "-1");
        cv.put("body", sms.getBody());
        cv.put("date", sms.getDate());
        mContext.getContentResolver().insert(Uri.parse("content://sms/inbox"), cv);

        SmsFilterListData filterData = new SmsFilterListData();
        filterData.deleteFilterSms(mContext, sms.getId());
        if (mAdapter != null) {
            mAdapter.getCursor().requery();
            updateBottomBtn(mAdapter.getCount());
        }
    }

    /**
     * Asks for confirmation before deleting every intercepted record. Cancel only closes the
     * dialog.
     */
    private void confirmClear() {
        FrameDialog dlg = new FrameDialog(mContext);
        dlg.setTitle(R.string.comon_filter_clear_intercept);
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
                R.layout.comon_layout_dlg_confirm, null);
        tv.setText(R.string.comon_filter_clear_msg);
        dlg.setCustomView(tv);
        dlg.setLeftButton(R.string.comon_cancle, new FrameDialog.OnCommBtnClickListener() {
            public void onClick(FrameDialog dlg) {
                dlg.dismiss();
            }
        });
        dlg.setRightButton(R.string.comon_confirm, new FrameDialog.OnCommBtnClickListener() {
            public void onClick(FrameDialog dlg) {
                SmsFilterListData filterData = new SmsFilterListData();
                // Clears the whole filter list. The footer is then hidden directly, and the
                // notification is removed because no intercepted messages remain.
                filterData.clearFilterSms(mContext);
                if (mAdapter != null) {
                    mAdapter.getCursor().requery();
                }
                mFooterView.setVisibility(View.GONE);
                dlg.dismiss();
                SmsUnicomToast.create(mContext, R.string.comon_filter_has_clear, Toast.LENGTH_SHORT)
                        .show();
                FilterSmsNotify.removeNotify(mContext);
            }
        });
        dlg.show();
    }

    /**
     * View holder that newView stores in each row's tag and bindView reads back, so the child
     * views are looked up once per row view rather than on every bind.
     */
    private static class CacheItem {
        TextView mAddrView;
        TextView mContentView;
        TextView mDateView;
        TextView mStatusView;
    }

    /**
     * Binds filter records to rows and also converts them to ESms for the click handler.
     */
    private class SmsAdapter extends CursorAdapter {
        String dateFormat;

        public SmsAdapter(Context context, Cursor c) {
            super(context, c);
            // The date pattern is read from resources once and reused for every row.
            dateFormat = context.getResources().getString(R.string.comon_date_format);
        }

        @Override
        public ESms getItem(int position) {
            ESms sms = null;
            Cursor c = getCursor();
            if (c != null) {
                c.moveToPosition(position);
                long id = c.getLong(c.getColumnIndex("_id"));
                String addr = c.getString(c.getColumnIndex("address"));
                String body = c.getString(c.getColumnIndex("body"));
                int reportStatus = c.getInt(c.getColumnIndex("rstatus"));
                sms = new ESms();
                sms.setId(id);
                sms.setAddr(addr);
                sms.setBody(body);
                sms.setDate(c.getLong(c.getColumnIndex("date")));
                sms.setReportStatus(reportStatus);
            }
            return sms;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            CacheItem cache = (CacheItem) view.getTag();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            // Falls back to the address when the stored name is null or empty.
            if (TextUtils.isEmpty(name)) {
                name = cursor.getString(cursor.getColumnIndex("address"));
            }
            String body = cursor.getString(cursor.getColumnIndex("body"));
            long dateLong = cursor.getLong(cursor.getColumnIndex("date"));
            int rstatus = cursor.getInt(cursor.getColumnIndex("rstatus"));
            cache.mAddrView.setText(name);
            cache.mContentView.setText(body);
            // Formats the stored millisecond timestamp with the pattern loaded in the constructor.
            String dates = DateFormat.format(dateFormat, dateLong).toString();
            cache.mDateView.setText(dates);

            // Only reported rows get a status label; all other rows are cleared so that recycled
            // views do not keep an old label.
            if (rstatus == SmsFilterEngine.ReportStatus.STATUS_REPORTED) {
                cache.mStatusView.setText(R.string.comon_has_reported);
            } else {
                cache.mStatusView.setText("");
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.comon_unintercept_layout_item, parent, false);

            CacheItem cache = new CacheItem();
            cache.mAddrView = (TextView) view.findViewById(R.id.sms_phone_number);
            cache.mContentView = (TextView) view.findViewById(R.id.sms_content);
            cache.mDateView = (TextView) view.findViewById(R.id.sms_date);
            cache.mStatusView = (TextView) view.findViewById(R.id.sms_state);
            view.setTag(cache);
            return view;
        }
    }
    /**
     * Returns the MD5 digest of the input with a fixed suffix appended, encoded as UTF-8 and
     * written as 32 lowercase hex characters.
     */
    public String setHash(String hash){
    	StringBuffer result = null;
		try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");  
	        String param = hash + "HASH_SALT_PLACEHOLDER";
	        if (SmsFilterLog.DEBUG)
	        	SmsFilterLog.debugLog("hash: "+hash); 
	        byte[] strBytes = param.getBytes("UTF-8");   
	  
	        byte[] md5Bytes = md5.digest(strBytes);  
              result = new StringBuffer();  
	        for (byte b : md5Bytes){  
	            // Each byte is written as exactly two digits, high nibble first. The mask stops
	            // sign extension: byte -1 (0xFF) becomes 15 and 15, giving "ff", and byte 0x0A
	            // becomes "0a", so the leading zero that Integer.toHexString(b) would drop is
	            // kept.
	            result.append(Integer.toHexString((b&0xf0)>>>4));  
	            result.append(Integer.toHexString(b&0xf));  
	        }  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return result.toString();
	}
   
}
