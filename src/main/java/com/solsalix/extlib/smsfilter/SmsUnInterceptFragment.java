/*
 * Shows received messages that were not intercepted and lets the user report any of them as spam.
 * A loader supplies the messages to the inner adapter. Each row's report button starts an
 * asynchronous upload. A success or duplicate answer stores the message id in preferences and
 * flips its status, so the row is redrawn as reported and disabled. The number of checked rows
 * drives the label and enabled state of the footer button.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.UnFilterSmsLoader;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.entity.ReportSmsResultBean;
import com.solsalix.extlib.smsfilter.net.ReportSms;
import com.solsalix.extlib.smsfilter.net.ReportedSmsRequest;
import com.solsalix.extlib.smsfilter.net.RequestNetworkUtil;
import com.solsalix.extlib.smsfilter.net.Request_CMD;
import com.solsalix.extlib.smsfilter.util.SettingUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.widget.CommonLoadDlg;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SmsUnInterceptFragment extends ListFragment implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<ESms>> {

	private ListView listview;
	private Context mContext;
	private Button mClearBtn;
	private LinearLayout mEmptyView;
	private LoadingLayout mLoadingView;
	private RelativeLayout mFooterView;
	private List<String> listPhone;

	private SmsAdapter mAdapter;
	private UnFilterSmsLoader mUnFilterLoader;

	/**
	 * Set to true on the background thread while a report request runs, and cleared in
	 * onPostExecute after the activity check.
	 */
	public boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.comon_intercept_layout,
				container, false);

		mFooterView = (RelativeLayout) view.findViewById(R.id.sms_footer);
		mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
		mClearBtn = (Button) view.findViewById(R.id.sms_footer_btn);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();

		// Kept hidden until onLoadFinished decides whether the delivered list is empty.
		mEmptyView.setVisibility(View.GONE);
		listview = getListView();
		// Multiple choice lets several rows stay checked; onItemClick reads the checked count
		// after each tap to update the footer.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setOnItemClickListener(this);
		// Syncs the footer with the rows checked right now, normally none, which leaves it
		// disabled with the plain label.
		setButtonText(listview.getCheckItemIds().length);

		// Loader id 0 is the only one used; on reattachment initLoader reuses an existing loader
		// and redelivers its last result instead of creating a new one.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<ESms>> onCreateLoader(int id, Bundle args) {
		// A new UnFilterSmsLoader is built only when the manager has no loader for id 0.
		mUnFilterLoader = new UnFilterSmsLoader(mContext);
		return mUnFilterLoader;
	}

	@Override
	public void onLoadFinished(Loader<List<ESms>> loader, List<ESms> sms) {

		// A null result leaves the current rows as they are, but the loading indicator below is
		// still hidden.
		if (sms != null) {
			if (mAdapter == null) {
				mAdapter = new SmsAdapter(sms);
				setListAdapter(mAdapter);
			} else {
				// Later loads swap the adapter's list reference, so setListAdapter is called only
				// once.
				mAdapter.listSms = sms;
				mAdapter.notifyDataSetChanged();
			}

			// The empty view appears only for a non-null list with zero messages.
			if (mAdapter.getCount() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}
		}

		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<List<ESms>> loader) {
		if (mAdapter != null) {
			// Clears, in place, the list the adapter holds, which is the same object the loader
			// last delivered.
			mAdapter.clearData();
		}
	}

	/**
	 * Linear exact-string match against listPhone; returns false whenever listPhone is null, and a
	 * null number throws if the list has entries.
	 */
	public boolean isInPhoneList(String number) {
		if (listPhone != null) {
			for (String str : listPhone) {
				if (number.equals(str)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns epoch milliseconds for now moved back three calendar months; Calendar.add clamps the
	 * day of month when the target month is shorter, so the span is not a fixed number of days.
	 */
	public long isNearThreeMonths() {
		Date date = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, -3);
		Date temp_date = calendar.getTime();
		return temp_date.getTime();
	}

	/**
	 * Deletes spaces, dashes and colons, then parses the remaining digits, so "12-34 5:6" becomes
	 * 123456. Null or empty input gives 0, and any other non-digit character makes Long.parseLong
	 * throw NumberFormatException.
	 */
	private long getlongtime(String time) {
		long date = 0;
		if (time != null && !"".equals(time)) {
			if (time.contains(" "))
				time = time.replaceAll(" ", "");
			if (time.contains("-"))
				time = time.replaceAll("-", "");
			if (time.contains(":"))
				time = time.replaceAll(":", "");
			date = Long.parseLong(time);
		}
		return date;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		setButtonText(listview.getCheckItemIds().length);

	}

	/**
	 * With nothing checked, footer and button are disabled and show the bare label. Otherwise the
	 * count is appended, so three checked rows give the label followed by " (3)".
	 */
	private void setButtonText(int size) {
		if (size <= 0) {
			mFooterView.setEnabled(false);
			mClearBtn.setEnabled(false);
			mClearBtn.setText(R.string.comon_report);
		} else {
			mFooterView.setEnabled(true);
			mClearBtn.setEnabled(true);
			String str = getString(R.string.comon_report) + " (" + size + ")";
			mClearBtn.setText(str);
		}
	}

	/**
	 * Persists only the message id through ConfigPreferences, then marks the in-memory ESms as
	 * reported and refreshes the adapter, so getView hides its button and isEnabled disables its
	 * row.
	 */
	private void insertDataToDB(ESms sms) {
		ConfigPreferences config = ConfigPreferences.getInstance(mContext);
		String idstr = String.valueOf(sms.getId());
		config.setReportedIds(idstr);

		sms.setReportStatus(SmsFilterEngine.ReportStatus.STATUS_REPORTED);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void submitSms(final ESms sms) {
		// The usage event is recorded before the network check, so taps made while offline are
		// counted too.
		UActionEngine.actionEvent(mContext,
				getString(R.string.comon_uaction_unfilter_report));

		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {

			// The parameter map comes from ReportSms.toReport, evaluated on the calling UI thread
			// before the task starts; doInBackground sends only the first map.
			new AsyncTask<HashMap<String, String>, Integer, String>() {
				CommonLoadDlg loading = new CommonLoadDlg(getActivity());

				@Override
				protected void onPreExecute() {
					loading.show();
				}

				@Override
				protected String doInBackground(HashMap<String, String>... params) {
					isLoading = true;
					String respone = null;
					RequestNetworkUtil netutil = new RequestNetworkUtil(
							mContext);
					final String reportUrl = "http://203.0.113.58/spamreport/spamService/report_spam_submit.htm";
					try {
						// Any exception is logged and leaves respone null, which onPostExecute
						// treats as an empty result.
						respone = netutil.load_CMD(reportUrl, params[0]);
					} catch (Exception e) {
						SmsFilterLog.debugLog("unintercept sms error:  "
								+ e.toString());
					}
					return respone;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (getActivity() == null) {
						return;
					}
					loading.dismiss();
					isLoading = false;
					// A null or empty body shows a failure toast and sends no follow-up request.
					if (TextUtils.isEmpty(result)) {
						SmsUnicomToast.create(mContext, "获取数据失败，返回数据为空",
								Toast.LENGTH_SHORT).show();
					} else {
						Request_CMD cmd = new Request_CMD();
						ReportSmsResultBean resultBean = cmd
								.getJsonToBean(mContext, result,
										ReportSmsResultBean.class);
						// Unparseable JSON also returns before the follow-up request below.
						if (resultBean == null) {
							SmsUnicomToast.create(mContext,
									"json data 解析失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Both "success" and "duplicate" mark the message reported locally, so a
						// message the server already had stops offering a report button.
						if ("success".equals(resultBean.getRepCode())) {
							insertDataToDB(sms);
							showMessage(R.string.comon_toast_msg_sms_has_report_succeed);
						} else if ("duplicate".equals(resultBean.getRepCode())) {
							insertDataToDB(sms);
							showMessage(R.string.comon_toast_msg_report_repeat);
						} else if ("nologin".equals(resultBean.getRepCode())) {
							SettingUtil.startLogin(mContext);
							showMessage(R.string.comon_toast_msg_unlogin);
						} else {
							showMessage(R.string.comon_toast_msg_report_failed);
						}

						// Runs for every parsed response whatever its repCode, sending the message
						// address and body through ReportedSmsRequest.
						ReportedSmsRequest report = new ReportedSmsRequest(
								mContext);
						report.toAsyncRequest(sms.getAddr(), sms.getBody());
					}
				}

			}.execute(new ReportSms(mContext).toReport(sms, mContext));
		} else {
			SmsUnicomToast
					.create(mContext, "网络未连接，请开通网络", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void showMessage(int msgId) {
		SmsUnicomToast.create(getActivity(), msgId, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Holds a row's child views in the row's tag, so getView skips findViewById when a view is
	 * recycled.
	 */
	private static class CacheItem {
		TextView mAddrView;
		TextView mContentView;
		TextView mDateView;
		TextView mReportview;
		Button mButton;
	}

	private class SmsAdapter extends BaseAdapter {

		private List<ESms> listSms;
		/**
		 * Date pattern read once from resources and applied in getView to each message's
		 * millisecond timestamp.
		 */
		private String df;

		public SmsAdapter(List<ESms> sms) {
			listSms = sms;
			df = mContext.getResources().getString(R.string.comon_date_format);
		}

		public void clearData() {
			if (listSms != null) {
				listSms.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listSms.size();
		}

		@Override
		public ESms getItem(int position) {
			return listSms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so the checked ids counted by setButtonText refer to positions,
			// not to messages.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Reported messages give disabled rows, which ignore clicks and so cannot be checked
			// by tapping.
			ESms item = listSms.get(position);
			if (item.getReportStatus() == SmsFilterEngine.ReportStatus.STATUS_REPORTED)
				return false;
			return true;
		}

		@Override
		public View getView(int position, View conertView, ViewGroup parent) {

			CacheItem item = null;
			if (conertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				conertView = inflater.inflate(R.layout.comon_unintercept_item,
						parent, false);
				item = new CacheItem();
				item.mAddrView = (TextView) conertView
						.findViewById(R.id.sms_phone_number);
				item.mContentView = (TextView) conertView
						.findViewById(R.id.sms_content);
				item.mDateView = (TextView) conertView
						.findViewById(R.id.sms_date);
				item.mReportview = (TextView) conertView
						.findViewById(R.id.sms_state);
				item.mButton = (Button) conertView
						.findViewById(R.id.sms_btn_report);
				conertView.setTag(item);
			} else {
				item = (CacheItem) conertView.getTag();
			}

			final ESms sms = getItem(position);
			item.mAddrView.setText(sms.getAddr());
			item.mContentView.setText(sms.getBody());
			long datetime = sms.getDate();
			String dates = DateFormat.format(df, datetime).toString();
			item.mDateView.setText(dates);
			// Both branches must reset the recycled row: reported rows hide the button and show
			// the reported label; others show the button and clear the label.
			if (sms.getReportStatus() == SmsFilterEngine.ReportStatus.STATUS_REPORTED) {
				item.mButton.setVisibility(View.GONE);
				item.mReportview.setText(R.string.comon_has_reported);
			} else {
				item.mButton.setVisibility(View.VISIBLE);
				item.mReportview.setText("");
			}

			// A new listener is bound on every call because a recycled view may have shown a
			// different message; each listener captures that call's sms.
			item.mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submitSms(sms);
				}

			});

			return conertView;
		}

	}

}
