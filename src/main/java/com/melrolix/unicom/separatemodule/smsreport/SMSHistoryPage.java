/*
 * Shows a paged, expandable list of the user's reported SMS and lets each one be deleted. Pages
 * are read from SMSDao on one worker thread and deletes go through SMSReportServer on another, and
 * both workers only post messages to smsHistoryHandler. That handler updates the list, progress,
 * hint and timeout views on the thread that built the page. startLoad must be called first, since
 * it supplies the LoadListener the handler calls and resets paging, and later pages are fetched by
 * tapping the list footer. The fields tranId and currentPosition carry the chosen row from a
 * delete click to the worker and then back to the handler.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SMSHistoryPage {
	private Activity activityContext;
	private RelativeLayout contentView;
	
	private LinearLayout pbar;
	private LinearLayout hintLayout;
	private LinearLayout timeoutLayout;
	
	/**
	 * Index into smsList of the row being deleted, set on the delete click and removed when
	 * message 21 reports success.
	 */
	private int currentPosition;
	private String currentReportSMSReceiveTime;
	private String currentReportPhone;
	private String currentReportContent;
	/**
	 * Transaction id of the row being deleted, read by deleteRunnable.
	 */
	private String tranId;
	private ProgressDialog pd;
	
	private ListView smsListView;
	private LinearLayout smsListViewFooter;
	private List<SMSEntity> smsList;
	private SMSAdapter smsAdapter;
	
	private SMSDao smsDao;

	private Handler smsHistoryHandler;
	/**
	 * Guards the footer against starting a second page load while one is still running.
	 */
	private boolean loading=false;
	private boolean firstLoad=true;
	private LoadListener loadListener;
	private SharePreferenceUtil preference;
	private UserManager userManager;

	/**
	 * Offset passed to SMSDao.getHistorySMS; it starts at 1 in startLoad, grows by pageCount per
	 * page and shrinks by one per delete.
	 */
	private int startIndex;
	private int pageCount=15;
	
	public SMSHistoryPage(Activity activityContext) {
		super();
		this.activityContext = activityContext;
		preference=App.getSharePreferenceUtil();
		userManager=new UserManager(activityContext.getApplicationContext());
		contentView=(RelativeLayout)this.activityContext.getLayoutInflater().inflate(R.layout.sms_historylist, null);
		pd = new ProgressDialog(activityContext);
		pd.setCancelable(false);
		smsDao=new SMSDao(activityContext);
		pbar=(LinearLayout)contentView.findViewById(R.id.sms_history_progressbar);
		hintLayout=(LinearLayout)contentView.findViewById(R.id.sms_history_hint_layout);
		timeoutLayout=(LinearLayout)contentView.findViewById(R.id.sms_history_timeout_layout);
		smsList=new ArrayList<SMSEntity>();//数据源
		smsListView=(ListView)contentView.findViewById(R.id.sms_history_listview);
		smsListViewFooter=(LinearLayout)this.activityContext.getLayoutInflater().inflate(R.layout.sms_historylist_footer, null);
		smsAdapter=new SMSAdapter();
		// On older Android versions a footer must be added before setAdapter, so it is added and
		// then removed here. The handler can then add it back later, only when more rows may
		// exist.
		smsListView.addFooterView(smsListViewFooter);
		smsListView.setAdapter(smsAdapter);
		smsListView.removeFooterView(smsListViewFooter);
		// Created without a Looper argument, so it runs on the constructing thread, which must
		// have one; every view and smsList change happens here.
		smsHistoryHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 15:{//历史短信读取完成
						loadListener.onLoadSuccess();
						pbar.setVisibility(View.GONE);
						@SuppressWarnings("unchecked")
						List<SMSEntity> pageList=(List<SMSEntity>)msg.obj;
						if(pageList.size()>0){
							smsList.addAll(pageList);
						}
						
						smsListView.removeFooterView(smsListViewFooter);
						if(smsList.size()>0){
							// Example: after two full pages, startIndex goes 1, 16, 31, which is
							// the offset for the third request.
							startIndex+=pageCount;
							int tempCount=msg.arg1;
							smsAdapter.notifyDataSetChanged();
							// A page of at least pageCount rows means more may remain, so the
							// footer comes back; with 15 rows it is added, and with 9 it stays
							// hidden.
							if(tempCount>=pageCount){
								smsListView.addFooterView(smsListViewFooter);
							}
						}else{
							hintLayout.setVisibility(View.VISIBLE);
						}
						
						// loading is set true when a load starts and cleared only here, so footer
						// taps during a load are ignored.
						loading=false;
					}
						break;
					case 16:{//历史短信读取失败
						pbar.setVisibility(View.GONE);
						// When rows are already shown, a toast leaves them visible; an empty list
						// switches to the timeout layout instead.
						if(smsList.size()>0){
							Toast.makeText(activityContext, "亲，网络不给力啊。请检查一下您的网络，重试一次吧！", Integer.MAX_VALUE).show();
						}else{
							timeoutLayout.setVisibility(View.VISIBLE);
						}

						loadListener.onLoadFailed("查询我的举报失败 请重试");
						loading=false;
					}
						break;
					case 21:{//删除请求返回
						try{
							String result=(String)msg.obj;
							JSONObject jo=new JSONObject(result);
							String repCode= jo.optString("repCode");
							String repContent=jo.optString("repContent");
							// Only a repCode of "00" after trimming counts as success; any other
							// code shows the server's repContent.
							if("00".equals(repCode.trim())){
								/*smsList长度减1 */
								smsList.remove(currentPosition);
								
								// One fewer row on the server shifts later rows back by one, so
								// the next page offset is moved back by one to match; the check
								// keeps it from going below zero.
								if(startIndex>0){
									startIndex-=1;
								}
								
								smsAdapter.notifyDataSetChanged();
								loadListener.onDeleteSuccess();
								Toast.makeText(activityContext, "删除成功", Integer.MAX_VALUE).show();
							}else{
								Toast.makeText(activityContext, "删除举报信息出现错误  请重试"+repContent, Integer.MAX_VALUE).show();
							}
						} catch (Exception e) {
							// A null result or unparsable JSON lands here, and finally closes the
							// progress dialog in every case.
							e.printStackTrace();
							Log.e("SMSHistoryPage", ""+e.getMessage());
							Toast.makeText(activityContext, "删除举报信息出现错误  请重试", Integer.MAX_VALUE).show();
						} finally {
							pd.cancel();
						}
					}
						break;
					case 22://删除请求失败
						pd.cancel();
						break;
					default:
						break;
				}
			}
		};
		// Only reachable after a page came back full, since the footer is otherwise off the list;
		// it loads the next page from the current startIndex.
		smsListViewFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!loading){
					pbar.setVisibility(View.VISIBLE);//进度条
					hintLayout.setVisibility(View.GONE);
					timeoutLayout.setVisibility(View.GONE);
					loading=true;
					new Thread(historySMSRunnable).start();
				}
			}
		});
	}
	
	public View getContentView() {
		return contentView;
	}
	
	/**
	 * Starts over from the first page by replacing smsList with a new list. SMSAdapter reads the
	 * field on each call, so it sees the new list without being set again.
	 */
	public void startLoad(LoadListener loadListener) {
		this.loadListener=loadListener;
		this.startIndex=1;
		firstLoad=true;
		smsList=new ArrayList<SMSEntity>();//数据源
		
		smsListView.removeFooterView(smsListViewFooter);
		pbar.setVisibility(View.VISIBLE);
		hintLayout.setVisibility(View.GONE);
		timeoutLayout.setVisibility(View.GONE);
		new Thread(historySMSRunnable).start();
	}
	
	/**
	 * Any exception from the DAO is reported as message 16. Message 15 carries this page's rows
	 * and their count.
	 */
	Runnable historySMSRunnable=new Runnable() {
		@Override
		public void run() {
			try {
				// Also set here so that a load begun by startLoad blocks footer taps until the
				// handler clears it.
				loading=true;
				List<SMSEntity> tempList=smsDao.getHistorySMS(startIndex,pageCount);
				int tempListCount=tempList.size();
				
				Message msg=new Message();
				msg.what=15;
				msg.obj=tempList;
				msg.arg1=tempListCount;
				smsHistoryHandler.sendMessage(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SMSHistoryPage", "读取历史短信"+e.getMessage());
				Message msg=new Message();
				msg.what=16;
				smsHistoryHandler.sendMessage(msg);
			}
		}
	};
	
	
	/**
	 * Draws rows from smsList; getCount follows the field, so adding rows or replacing the list
	 * takes effect after notifyDataSetChanged.
	 */
	class SMSAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler vh=null;

			// A new row inflates the layout and caches its views in a ViewHodler tag. A recycled
			// row is reset to the collapsed state with empty text, since it may have been left
			// expanded for another entry.
			if (convertView==null) {
				vh=new ViewHodler();
				
				convertView=(LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.sms_historylist_item, null);

				vh.microLayout=(LinearLayout)convertView.findViewById(R.id.sms_item_micro_layout);
				vh.microPhoneTextView=(TextView)convertView.findViewById(R.id.sms_item_micro_phone_textview);
				vh.microContentTextView=(TextView)convertView.findViewById(R.id.sms_item_micro_content_textview);
				vh.microStatusTextView=(TextView)convertView.findViewById(R.id.sms_item_micro_status_textview);

				vh.fullLayout=(LinearLayout)convertView.findViewById(R.id.sms_item_full_layout);
				vh.fullPhoneTextView=(TextView)convertView.findViewById(R.id.sms_item_full_phone_textview);
				vh.fullContentTextView=(TextView)convertView.findViewById(R.id.sms_item_full_content_textview);
				vh.fullDeleteButton=(Button)convertView.findViewById(R.id.sms_item_full_delete_button);
				vh.fullStatusTextView=(TextView)convertView.findViewById(R.id.sms_item_full_status_textview);
				convertView.setTag(vh);
			}else{
				vh=(ViewHodler)convertView.getTag();
				vh.microLayout.setVisibility(View.VISIBLE);
				vh.microPhoneTextView.setText(null);
				vh.microContentTextView.setText(null);
				vh.microStatusTextView.setText(null);
				
				vh.fullLayout.setVisibility(View.GONE);
				vh.fullPhoneTextView.setText(null);
				vh.fullContentTextView.setText(null);
				vh.fullStatusTextView.setText(null);
			}

			final SMSEntity smsEntity=smsList.get(position);
			vh.microPhoneTextView.setText(smsEntity.getSmsAddress());
			vh.microContentTextView.setText(smsEntity.getSmsBody());
			vh.microStatusTextView.setText(smsEntity.getSmsStatus());
			// Listeners are set again on every call so they capture this position and entity
			// rather than those of the row's earlier use.
			vh.fullDeleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tranId=smsEntity.getSmsTranid();
					currentPosition=position;
					
					// The worker is started before the dialog is shown, and the dialog is
					// cancelled by message 21 or 22.
					new Thread(deleteRunnable).start();
					pd.setMessage("正在执行 请稍后...");
					pd.show();
				}
			});
			
			final ViewHodler hodler=vh;
			// Tapping the collapsed part expands the row and fills the full views; tapping the
			// full part collapses it again.
			vh.microLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hodler.microLayout.setVisibility(View.GONE);
					hodler.fullLayout.setVisibility(View.VISIBLE);
					hodler.fullPhoneTextView.setText(smsEntity.getSmsAddress());
					hodler.fullContentTextView.setText(smsEntity.getSmsBody());
					hodler.fullStatusTextView.setText(smsEntity.getSmsStatus());
				}
			});
			
			vh.fullLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hodler.microLayout.setVisibility(View.VISIBLE);
					hodler.fullLayout.setVisibility(View.GONE);
				}
			});
			return convertView;
		}
	}

	class ViewHodler{
		//收缩态
		private LinearLayout microLayout=null;
		private TextView microPhoneTextView=null;
		private TextView microContentTextView=null;
		private TextView microStatusTextView=null;
		
		//展开态
		private LinearLayout fullLayout=null;
		private TextView fullPhoneTextView=null;
		private TextView fullContentTextView=null;
		private Button fullDeleteButton=null;
		private TextView fullStatusTextView=null;
	}
	
	/**
	 * Sends tranid, desmobile and version to the removal service and posts the raw response as
	 * message 21, or message 22 on any exception. It reads the tranId set by the delete click.
	 */
	Runnable deleteRunnable=new Runnable() {
		@Override
		public void run() {
			try {
				Map<String,String> params=new HashMap<String, String>();
				params.put("tranid", tranId);
				params.put("desmobile",userManager.getPassBackDesmobile());
				params.put("version",activityContext.getString(R.string.version_argument));
				
				String result=SMSReportServer.delete(activityContext, "http://api.example/mobileService/customerService/removeReport.htm",params);
				
				Message msg= new Message();
				msg.what=21;
				msg.obj=result;
				smsHistoryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SMSHistoryPage", "删除垃圾短信"+e.getMessage());
				Message msg= new Message();
				msg.what=22;
				smsHistoryHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Callbacks fired from smsHistoryHandler for the success and failure of a page load and for a
	 * confirmed delete.
	 */
	public interface LoadListener{
		void onLoadSuccess();
		void onLoadFailed(String message);
		void onDeleteSuccess();
	}
}
