/*
 * Builds the local-SMS report page: a list of unreported inbox messages, a progress bar while they
 * load, and a hint when none remain. Work runs on plain threads, and every result comes back as a
 * message to the handler, which is the only place that touches the views and smsList. Each row's
 * button runs report, which first asks the server whether the message was already reported and
 * submits it only if not. Either way the id is saved locally and the row leaves the list.
 * startLoad must be called before any message arrives, because the handler uses loadListener
 * without a null check.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * “本机短信”页：列出收件箱中未举报的短信；举报前先向服务端检查是否已举报过，未举报过的提交举报
 */
public class SMSReportPage {
	public static final String CHECK_URL = "http://sms-report.example/mobileService/customerService/checkSpamReport.htm";
	public static final String REPORT_URL = "http://sms-report.example/mobileService/customerService/reportSpam.htm";

	private final Activity activityContext;
	private final RelativeLayout contentView;
	private final LinearLayout pbar;
	private final LinearLayout hintLayout;
	private final SMSDao smsDao;
	private final UserManager userManager;
	private final ProgressDialog pd;
	/**
	 * Reads smsList on each call, so replacing that field is enough to change what the list shows.
	 */
	private final SMSAdapter smsAdapter = new SMSAdapter();
	private List<SMSEntity> smsList = new ArrayList<SMSEntity>();
	private LoadListener loadListener;

	/**
	 * Message codes: 1 load done, 2 load failed, 3 reported now, 4 already reported, 5 report
	 * failed. obj holds the SMS list, an error text or the SMSEntity.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 本机短信读取完成
				// The list is replaced rather than filled; the adapter picks up the new list
				// through smsList.
				smsList = (List<SMSEntity>) msg.obj;
				pbar.setVisibility(View.GONE);
				hintLayout.setVisibility(smsList.isEmpty() ? View.VISIBLE : View.GONE);
				smsAdapter.notifyDataSetChanged();
				loadListener.onLoadSuccess(smsList.size());
				break;
			case 2: // 本机短信读取失败
				pbar.setVisibility(View.GONE);
				loadListener.onLoadFailed((String) msg.obj);
				break;
			case 3: // 举报成功
			case 4: // 该短信此前已举报
				pd.cancel();
				// remove(Object) drops the SMSEntity instance that report was given, so the row
				// that was tapped disappears.
				smsList.remove(msg.obj);
				smsAdapter.notifyDataSetChanged();
				hintLayout.setVisibility(smsList.isEmpty() ? View.VISIBLE : View.GONE);
				// Runs for both codes 3 and 4 so listeners can refresh their records;
				// onReportSuccess follows only for a new report.
				loadListener.onRecordReportStatus();
				if (msg.what == 3) {
					Toast.makeText(activityContext, "举报成功", Toast.LENGTH_SHORT).show();
					loadListener.onReportSuccess();
				} else {
					Toast.makeText(activityContext, "该短信已举报", Toast.LENGTH_SHORT).show();
				}
				break;
			case 5: // 举报失败
				// Nothing is saved and the row stays, so the user can retry.
				pd.cancel();
				Toast.makeText(activityContext, "举报失败 请重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public SMSReportPage(Activity activityContext) {
		this.activityContext = activityContext;
		smsDao = new SMSDao(activityContext);
		userManager = new UserManager(activityContext.getApplicationContext());
		pd = new ProgressDialog(activityContext);
		// Not cancelable, so the dialog stays until the report thread's message cancels it.
		pd.setCancelable(false);
		contentView = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.sms_reportlist, null);
		pbar = (LinearLayout) contentView.findViewById(R.id.sms_report_progressbar);
		hintLayout = (LinearLayout) contentView.findViewById(R.id.sms_report_hint_layout);
		((ListView) contentView.findViewById(R.id.sms_report_listview)).setAdapter(smsAdapter);
	}

	public View getContentView() {
		return contentView;
	}

	/** 在后台读取本机短信，结果交给loadListener */
	public void startLoad(LoadListener loadListener) {
		this.loadListener = loadListener;
		pbar.setVisibility(View.VISIBLE);
		// The hint is hidden while loading, so it cannot flash before the result decides whether
		// the list is empty.
		hintLayout.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reading the inbox and the local table happens off the main thread; the list
					// travels in the message.
					handler.obtainMessage(1, smsDao.getLocalSMS()).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(2, "读取本机短信失败").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Shows the blocking dialog on the calling thread before the network thread starts.
	 */
	private void report(final SMSEntity sms) {
		pd.setMessage("正在举报 请稍后...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("desmobile", userManager.getPassBackDesmobile());
					params.put("version", activityContext.getString(R.string.version_argument));
					params.put("phone", sms.getSmsAddress());
					params.put("content", sms.getSmsBody());
					params.put("receiveTime", sms.getSmsDate());
					JSONObject check = new JSONObject(SMSReportServer.CheckReportStatus(activityContext, CHECK_URL, params));
					// Only a successful check that says reported "1" skips the submission; a
					// failed check or any other value goes on to submit the report.
					if ("00".equals(check.optString("repCode")) && "1".equals(check.optString("reported"))) {
						// The local record is written before the message is sent, so any reload
						// started afterwards already leaves this SMS out.
						smsDao.saveReportRecord(sms.getSmsID());
						handler.obtainMessage(4, sms).sendToTarget();
						return;
					}
					// The same params, with phone, content and receive time, are posted to the
					// report endpoint.
					JSONObject result = new JSONObject(SMSReportServer.reportSMS(activityContext, REPORT_URL, params));
					if ("00".equals(result.optString("repCode"))) {
						smsDao.saveReportRecord(sms.getSmsID());
						handler.obtainMessage(3, sms).sendToTarget();
					} else {
						// No SMSEntity is attached, so the list stays as it is.
						handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network or JSON errors from either call end the same way as a refused
					// report.
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	class SMSAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered.
				convertView = activityContext.getLayoutInflater().inflate(R.layout.sms_reportlist_item, parent, false);
			}
			final SMSEntity sms = smsList.get(position);
			((TextView) convertView.findViewById(R.id.sms_report_item_phone_textview)).setText(sms.getSmsAddress());
			((TextView) convertView.findViewById(R.id.sms_report_item_date_textview)).setText(sms.getSmsSDFDate());
			((TextView) convertView.findViewById(R.id.sms_report_item_content_textview)).setText(sms.getSmsBody());
			((Button) convertView.findViewById(R.id.sms_report_item_report_button)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is set again on every getView, so a recycled row reports the
					// message it currently shows.
					report(sms);
				}
			});
			return convertView;
		}
	}

	public interface LoadListener {
		/**
		 * Called on the main thread with the number of unreported inbox messages.
		 */
		void onLoadSuccess(int smsCount);

		void onLoadFailed(String exceptionMessage);

		void onReportSuccess();

		void onRecordReportStatus();
	}
}
