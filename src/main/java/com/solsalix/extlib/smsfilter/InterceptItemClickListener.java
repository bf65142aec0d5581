/*
 * Runs the option picked from the list dialog for one intercepted message: 0 deletes it, 1
 * blacklists the sender, 2 whitelists the sender and hands the message to dispatchDeleteResumeMsg,
 * 3 reports it as spam, and 4 shows its detail. List changes go to the filter engine when it is
 * initialized and to the database tables in every case. A report starts an InterceptReportTask,
 * which reads the fragment field to update the UI. The dialog is dismissed at the end unless a
 * case returns early.
 */
package com.solsalix.extlib.smsfilter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.model.ReportedSms;
import com.solsalix.extlib.smsfilter.database.BlacklistDao;
import com.solsalix.extlib.smsfilter.database.FilterConfig;
import com.solsalix.extlib.smsfilter.database.FilterDeleter;
import com.solsalix.extlib.smsfilter.database.WhitelistDao;
import com.solsalix.extlib.smsfilter.api.ApiRequest;
import com.solsalix.extlib.smsfilter.api.RequestParams2;
import com.solsalix.extlib.smsfilter.widget.ListDialog;
import com.solsalix.extlib.smsfilter.widget.ToastUtil;

import java.util.HashMap;

final class InterceptItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * A mode of 1 turns the report option into showing the detail.
	 */
	private final int mode;
	private final ListDialog dialog;
	private final ReportedSms item;
	/**
	 * Package-visible so InterceptReportTask can reach the fragment's context and UI once the
	 * request ends.
	 */
	SmsInterceptFragment fragment;
	
    InterceptItemClickListener(SmsInterceptFragment context, ReportedSms smsContact, ListDialog dialog, int mode) {
		this.fragment = context;
		this.item = smsContact;
        this.dialog = dialog;
        this.mode = mode;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
        // 删除
        case 0: {
            new FilterDeleter();
			FilterDeleter.deleteFilter(fragment.context, item.getId());
            // The delete button is re-checked only after a successful requery, using the refreshed
            // row count.
            if (fragment.adapter.getCursor().requery()) {
                fragment.checkToShowDeleteButton(fragment.adapter.getCount());
            }
            SmsHelper.cancelFilterNotification(fragment.context);
            ToastUtil.makeText(fragment.context, R.string.comon_toast_msg_delete_ok, Toast.LENGTH_SHORT).show();
            break;
        }

        // 添加到黑名单
        case 1: {
            String number = item.getPhone();
            // When the engine is not initialized, the number goes straight to the blacklist table
            // with no duplicate or whitelist check.
            if (SmsFilterEngine.isInitialized()) {
            	SmsFilterEngine smsFilter = SmsFilterEngine.getInstance(fragment.context);
            	// A number already on either list gets a bottom toast instead, and the return
            	// skips the table insert and the dialog dismissal.
            	if (smsFilter.isBlackNumber(number)) {
    				fragment.showBottomToast(R.string.comon_msg_black_exist, dialog);
    				return;
    			}
            	if (smsFilter.isWhiteNumber(number)) {
    				fragment.showBottomToast(R.string.comon_filter_msg_white_exist, dialog);
    				return;
    			}
            	smsFilter.addBlackNumber(number, "");
            }
            
            new BlacklistDao();
			// This table write happens whether or not the engine accepted the number.
			BlacklistDao.insertBlacklist(fragment.context, null, item.getPhone());
            ToastUtil.makeText(fragment.context, R.string.comon_toast_msg_add_black_ok, Toast.LENGTH_SHORT).show();
            SmsHelper.runInBackground(fragment.context,
                    fragment.getString(R.string.comon_uaction_filter_add_black));
            break;
        }

        // 添加到白名单
        case 2: {
            String number = item.getPhone();
            if (SmsFilterEngine.isInitialized()) {
            	SmsFilterEngine smsFilter = SmsFilterEngine.getInstance(fragment.context);
            	if (smsFilter.isBlackNumber(number)) {
            		fragment.showBottomToast(R.string.comon_filter_msg_black_exist, dialog);
    				return;
    			}
            	if (smsFilter.isWhiteNumber(number)) {
    				fragment.showBottomToast(R.string.comon_msg_white_exist, dialog);
    				return;
    			}
            	smsFilter.addWhiteNumber(number);
            }
            
            new WhitelistDao();
            WhitelistDao.insertContact(fragment.context, null, item.getPhone());
            fragment.dispatchDeleteResumeMsg(item);
            ToastUtil.makeText(fragment.context, R.string.comon_filter_recover_succeed, Toast.LENGTH_SHORT).show();
            SmsHelper.runInBackground(fragment.context,
                    fragment.getString(R.string.comon_uaction_filter_add_white));
            break;
        }

        // 举报骚扰信息；mode 为 1 时继续执行下一项
        case 3: {
            // With mode 1 this block is skipped, and because case 3 has no break outside it,
            // control falls into case 4.
            if (mode != 1) {
                SmsHelper.runInBackground(fragment.context, fragment.getString(R.string.comon_uaction_filter_report));
                // This check comes after the runInBackground call, so that call is made even when
                // offline; going offline returns without dismissing the dialog.
                if (!ApiRequest.isNetworkAvailable(fragment.context)) {
                    ToastUtil.makeText(fragment.context, "网络未连接，请开通网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty stored token opens the login screen; break then dismisses the dialog
                // without sending a report.
                if (TextUtils.isEmpty(FilterConfig.getInstance(
                        fragment.getActivity().getApplicationContext()).getToken())) {
                    SmsHelper.openLogin(fragment.context);
                    break;
                }

                InterceptReportTask reportTask = new InterceptReportTask(this, item);
                // execute takes varargs, so the single parameter map is wrapped in a one-element
                // array; postReport reads only index 0.
                HashMap[] params = new HashMap[1];
                new RequestParams2(fragment.context);
                params[0] = RequestParams2.buildParams(item, fragment.context);
                reportTask.execute(params);
                break;
            }
        }

        case 4:
        	fragment.showSmsDetail(item);
            break;
        }
        dialog.dismiss();
    }
}
