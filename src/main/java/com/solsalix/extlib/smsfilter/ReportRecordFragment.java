/*
 * Shows the user's submitted spam reports as a paged list and lets each one be deleted. Requests
 * go through Request_CMD with a Bundle holding "URL", "Param" and "Load_Code". doInBackground
 * performs the network call and stores the reply under "ResponeData". doInUI then parses it on the
 * UI thread and branches on Load_Code. Query replies append rows to infos and advance pageIndex,
 * while delete replies remove the row at itemPositon. The loading view, empty view and list footer
 * are switched according to these results.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.entity.DeleteParams;
import com.solsalix.extlib.smsfilter.entity.DeleteReportResultBean;
import com.solsalix.extlib.smsfilter.entity.ReportAdapter;
import com.solsalix.extlib.smsfilter.entity.ReportQueryHis;
import com.solsalix.extlib.smsfilter.entity.ReportQueryParams;
import com.solsalix.extlib.smsfilter.net.LoadListener;
import com.solsalix.extlib.smsfilter.net.RequestNetworkUtil;
import com.solsalix.extlib.smsfilter.net.Request_CMD;
import com.solsalix.extlib.smsfilter.util.SettingUtil;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.MListView;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.util.ArrayList;

public class ReportRecordFragment extends Fragment implements MListView.IXListViewListener,
		LoadListener{

	private MListView mListView;
	
	private ReportAdapter mAdapter;
	
	/**
	 * Accumulates every row received so far. It is created on the first query reply and handed
	 * whole to the adapter, and delete positions index into it.
	 */
	private ArrayList<ReportQueryHis.ReportInfo> infos;
	
	private Context mContext;
	
	/**
	 * Replaced with a new instance on every page query; delete requests reuse the latest one.
	 */
	private Request_CMD loader;
	
	private LinearLayout mEmptyView;
	
	private LoadingLayout mLoadingView;
	
	private TextView mBackView;
	
	private String refreshTime;
	
	private static final int CODE_QUERY = 1;
	
	private static final int CODE_DELETE = 2;
	
	/**
	 * 当前页
	 */
	private int pageIndex = 1;
	/*
	 * 分页每页条数
	 */
	private int pageCount  = 10;
	
	/**
	 * Set in doInBackground and cleared in doInUI, so onLoadMore does not start a second query
	 * while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * 选择删除的项的位置
	 */
	private int itemPositon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.comon_fragment_reportrecord,
				container, false);
		
		mBackView = (TextView) view.findViewById(R.id.sms_title);
		mBackView.setText(getResources().getString(R.string.comon_my_report_record));
		
        ( (ImageView)view.findViewById(R.id.sms_btn)).setVisibility(View.GONE);
        
        mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
        mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
        
		mListView = (MListView) view.findViewById(R.id.list);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mEmptyView.setVisibility(View.GONE);
		// Both pull gestures start disabled; load more is enabled only after a page returns rows.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		
		mBackView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
		
		// Starts with no data; setDataSource supplies infos once the first page arrives.
		mAdapter = new ReportAdapter(mContext, null);
		mListView.setAdapter(mAdapter);
		
		mAdapter.setDeleteListener(new ReportAdapter.DeleteListener() {
			
			@Override
			public void deleteClick(ReportQueryHis.ReportInfo bean, int positon) {
				itemPositon = positon;
				DeleteParams param = new DeleteParams(bean.getId(), mContext);
				Bundle mBundle = new Bundle();
				mBundle.putString("URL", "http://203.0.113.58/spamreport/spamService/remove_report.htm?");
				mBundle.putInt("Load_Code", CODE_DELETE);//标识加载的类型
				mBundle.putSerializable("Param", param);
				
				try {
					// loader is set by the loadData call at the end of onActivityCreated, before
					// any row exists to click. A false return means the request was not started,
					// so the empty view is shown.
					if (!loader.loadData(getActivity(), mBundle, true)) {
						mLoadingView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// First page request; with the defaults this asks for page "1" with "10" rows.
		loadData(pageIndex + "", pageCount + "");
	}
	
	private void loadData(String page, String rows) {
		loader = new Request_CMD(this);
		Bundle mBundle = new Bundle();
		mBundle.putString("URL", "http://203.0.113.58/spamreport/spamService/query_spam_reports.htm?");
		ReportQueryParams param = new ReportQueryParams(page, rows, mContext);
		mBundle.putSerializable("Param", param);
		mBundle.putInt("Load_Code", CODE_QUERY);//标识加载的类型
		try {
			if (!loader.loadData(getActivity(), mBundle, false)) {
				mLoadingView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			SmsFilterLog.debugLog("report fragment error: " + e.toString());
		}
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			// Requests pageIndex, which already points past the last page received.
			loadData(pageIndex + "", pageCount + "");
		}
	}
	
	/**
	 * Ends both list indicators after any reply, whether it succeeded or not.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(refreshTime);
	}

	@Override
	public Bundle doInBackground(Bundle data) {
		isLoading = true;
		String pathUrl = data.getString("URL");
		String resultStr = null;
		RequestNetworkUtil util = new RequestNetworkUtil(getActivity());
		try {
			
			// On an exception resultStr stays null, and doInUI treats that the same as an empty
			// reply.
			resultStr = util.load_CMD(pathUrl, data
					.getSerializable("Param"));
		} 
		catch (Exception e) {
			SmsFilterLog.debugLog("load_cmd: " + e.toString());
		}
		
		data.putString("ResponeData", resultStr);
		return data;
	}

	@Override
	public void doInUI(Bundle data) {
		// The reply can arrive after the fragment has been detached; with no activity, nothing is
		// updated.
		if(getActivity() == null)
			return;
		isLoading = false;
		String result = data.getString("ResponeData");
		// An empty reply keeps any rows already shown; the empty view appears only when the
		// adapter holds nothing.
		if (TextUtils.isEmpty(result)) {
			SmsUnicomToast.create(getActivity(),
					"获取数据失败，返回数据为空", Toast.LENGTH_SHORT).show();
			mLoadingView.setVisibility(View.GONE);
			//数据为空
			if (mAdapter.getCount() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			}
			onLoad();
			return;
		}
		
		switch (data.getInt("Load_Code")) {
		case CODE_QUERY:
			{
				if (infos == null) {
					infos = new ArrayList<ReportQueryHis.ReportInfo>();
				}
				ReportQueryHis history = loader.getJsonToBean(mContext, result, 
						ReportQueryHis.class);
				
				// A reply that does not parse leaves pageIndex unchanged, so the next load more
				// retries the same page.
				if (history == null) {
					mLoadingView.setVisibility(View.GONE);
					onLoad();
					return;
				}
				
				if ("success".equals(history.getRepCode())) {
					pageIndex++;
					if(history.getRows() != null && history.getRows().size() > 0){
						infos.addAll(history.getRows());
						mAdapter.setDataSource(infos);
						mListView.setPullLoadEnable(true);
					}
					// Fewer rows than pageCount marks the last page. For example, 3 rows out of 10
					// turns load more off and hides the footer.
					if(history.getRows() == null || history.getRows().size() < pageCount){
			    		mListView.setPullLoadEnable(false);
			    		mListView.goneMore();
			    	}
					
					// The total arrives as a string and is parsed here. With total "20", the
					// second full page of 10 brings infos to 20 and stops paging, which the
					// row-count check alone would not do.
					if (infos.size() >= Integer.valueOf(history.getTotal())) {
						mListView.setPullLoadEnable(false);
						mListView.goneMore();
					}
					
					if (mAdapter.getCount() <= 0) {
						mEmptyView.setVisibility(View.VISIBLE);
					}else {
						mEmptyView.setVisibility(View.GONE);
					}
				} else if ("nologin".equals(history.getRepCode())) {
					//用户未登录
					SettingUtil.startLogin(mContext);
					SmsUnicomToast.create(
							getActivity(),
							getResources().getString(
									R.string.comon_toast_msg_unlogin),
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other reply code shows the server's repContent text as the message.
					SmsUnicomToast.create(mContext, history.getRepContent(),
							Toast.LENGTH_SHORT).show();
				}
				
				mLoadingView.setVisibility(View.GONE);
				onLoad();
			}
			break;
		case CODE_DELETE:
			DeleteReportResultBean deleteBean =  loader.getJsonToBean(
					getActivity(), result, DeleteReportResultBean.class);
			if (deleteBean != null) {
				if ("success".equals(deleteBean.getRepCode())) {
					if (SmsFilterLog.DEBUG) {
						SmsFilterLog.debugLog("click item: "+itemPositon);
					}
					// Removes by the stored position, so infos must still be in the same order as
					// when the row was clicked.
					infos.remove(itemPositon);
					mAdapter.setDataSource(infos);
					if (infos.size() <= 0) {
						mEmptyView.setVisibility(View.VISIBLE);
					}
					SmsUnicomToast.create(
							getActivity(),
							getResources().getString(R.string.comon_toast_msg_delete_ok),
							Toast.LENGTH_SHORT).show();
				}else if ("nologin".equals(deleteBean.getRepCode())) { 
					//用户未登录
					SettingUtil.startLogin(mContext);
					SmsUnicomToast.create(
							getActivity(),
							getResources().getString(
									R.string.comon_toast_msg_unlogin),
							Toast.LENGTH_SHORT).show();
				} else {
					SmsUnicomToast.create(mContext, deleteBean.getRepContent(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
