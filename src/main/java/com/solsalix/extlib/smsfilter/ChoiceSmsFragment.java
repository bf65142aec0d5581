/*
 * Lists inbox messages loaded by InboxSmsLoader as a multiple-choice list. When the bottom button
 * is pressed, it adds the sender addresses of the checked messages to the black list or the white
 * list, according to the "black" intent extra. The first non-null load builds SmsAdapter, whose
 * item ids are positions, so ListView's checked ids index straight back into it. Each import
 * updates SmsFilterEngine if an instance exists and hands the collected entries to BlackListData
 * or WhiteListData. The activity then finishes with RESULT_OK.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.data.InboxSmsLoader;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.entity.EBlack;
import com.solsalix.extlib.smsfilter.entity.ESms;
import com.solsalix.extlib.smsfilter.entity.EWhite;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.util.ArrayList;
import java.util.List;

/**<li>从收件箱中导入选择黑/白名单的选择的界面Fragment
 * 1: ListView选择多项的状态模式
 * 2: ListView中的每个Item都对应着一条sms
 * */
public class ChoiceSmsFragment extends ListFragment implements OnItemClickListener,LoaderManager.LoaderCallbacks<List<ESms>>{
	/**
	 * Host activity, set in onActivityCreated before initLoader so that onCreateLoader and the
	 * adapter can use it.
	 */
	private Context mContext;
	private TextView mBackView;
	private Button mBottomBtn;
	private SmsAdapter mAdapter;
	private LoadingLayout mLoadingView;
	private LinearLayout mEmptyView;
	private RelativeLayout mFooterView;
	
	/** 是不是从黑名单当中传进来的 */
	private boolean mIsFromBlack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as true, so the black list is the target unless the caller passes
		// false.
		mIsFromBlack = getActivity().getIntent().getBooleanExtra("black", true);//黑名单的默认状态设置
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comon_fragment_choicesms, container, false);
		mBackView = (TextView) view.findViewById(R.id.sms_title);
		mBackView.setText(getResources().getString(R.string.comon_add_from_inbox));
		// The title bar's extra button is hidden; the title itself acts as the back control.
		View v = view.findViewById(R.id.sms_btn);
		v.setVisibility(View.GONE);
		mFooterView = (RelativeLayout) view.findViewById(R.id.sms_footer);
		mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
		mBottomBtn = (Button) view.findViewById(R.id.bottom_btn);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mEmptyView.setVisibility(View.GONE);
		ListView listview = getListView();
		// ListView keeps the checked rows itself; the import methods read them back with
		// getCheckItemIds.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setOnItemClickListener(this);
		// Loader id 0 with no arguments; onCreateLoader ignores both.
		getLoaderManager().initLoader(0, null, this);
		
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		
		mBottomBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mIsFromBlack){
					readytoImportBlack();
				}else{
					readytoImportWhite();
				}
				// RESULT_OK is set even if nothing was imported or no load had finished.
				getActivity().setResult(getActivity().RESULT_OK);
				getActivity().finish();
			}
		});
	}

	
	
	/** 选中的某个条目单击的监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
		
	}

	@Override
	public Loader<List<ESms>> onCreateLoader(int id, Bundle args) {
		return new InboxSmsLoader(mContext);
	}

	@Override
	public void onLoadFinished(Loader<List<ESms>> loader,List<ESms> data) {
		// A null result keeps the current list but still hides the loading view.
		if(data != null){
			// The adapter is built once from the first list; later loads only call
			// notifyDataSetChanged on that same adapter.
			if(mAdapter == null){
				mAdapter = new SmsAdapter(data);
				setListAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
			// Only one of footer and empty view is visible: 0 messages shows the empty view, any
			// other count shows the footer.
			if(mAdapter.getCount() <= 0){
				mFooterView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}else{
				mFooterView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}
		}
		mLoadingView.setVisibility(View.GONE);
	}
	

	@Override
	public void onLoaderReset(Loader<List<ESms>> loader) {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将已选择的SMS选项加入到黑名单中
	 */
	private void readytoImportBlack(){
		// No adapter means no load has finished yet, so there is nothing checked to import.
		if(mAdapter == null)
			return;
		ListView listView = getListView();
		// SmsAdapter returns the position as the item id, so each id is a row index usable with
		// getItem.
		long[] ids = listView.getCheckItemIds();
		int len = ids.length;
		List<EBlack> listBlack = null;
		if(len > 0){
			// Sized for every checked row; skipped addresses leave it shorter.
			listBlack = new ArrayList<EBlack>(len);
			ESms item = null;
			EBlack black = null;
			SmsFilterEngine filterEngine = null;
			String numberAddr = null;
			// The engine is used only if an instance already exists. Without one, no check is
			// made, so picking two messages from the same sender adds that address twice, and
			// hasAdd stays false so no toast is shown.
			if(SmsFilterEngine.isHasExistInstance())
				filterEngine = SmsFilterEngine.getInstance(mContext);
			boolean hasAdd = false;
			for(int i=0;i<len;i++){
				item = mAdapter.getItem((int)ids[i]);
				black = new EBlack();
				String name = item.getName();
				if(name == null)
					name = "";
				black.setName(name);
				// The address is taken as it is, with no empty check, unlike the contact import.
				numberAddr = item.getAddr(); // 添加号码地址
				if(filterEngine != null){  // 已在黑/白名单中的号码跳过
					if(!filterEngine.isExistBlackList(numberAddr) && !filterEngine.isExistWhiteList(numberAddr)){
						// The engine receives an empty name, while the stored EBlack keeps the
						// message's name.
						filterEngine.addBlack(numberAddr, "");
						hasAdd = true;
					}else{
						continue;
					}
				}
				black.setPhone(numberAddr);
				listBlack.add(black);
			}
			
			BlackListData blackData = new BlackListData();
			// Runs even when every address was skipped, passing an empty list.
			blackData.addBlacks(mContext, listBlack);
			
			if(hasAdd){
				SmsUnicomToast.create(mContext, R.string.comon_toast_msg_has_add_black_ok, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 将已选择的SMS选项加入到白名单中
	 */
	private void readytoImportWhite(){
		if(mAdapter == null )
			return;
		ListView listView = getListView();
		long[] ids = listView.getCheckItemIds();
		int len = ids.length;
		List<EWhite> listWhite = null;
		if(len > 0){
			listWhite = new ArrayList<EWhite>(len);
			ESms item = null;
			EWhite white = null;
			SmsFilterEngine filterEngine = null;
			String numberAddr = null;
			if(SmsFilterEngine.isHasExistInstance())
				filterEngine = SmsFilterEngine.getInstance(mContext);
			boolean hasAdd = false;
			for(int i=0;i<len;i++){
				item = mAdapter.getItem((int)ids[i]);
				white = new EWhite();
				String name = item.getName();
				if(name == null)
					name = "";
				white.setName(name);
				numberAddr = item.getAddr(); // 添加号码地址
				if(filterEngine != null){  // 已在黑/白名单中的号码跳过
					// Both lists are checked before adding, as on the black path, so an address
					// that is already blacklisted cannot be whitelisted here.
					if(!filterEngine.isExistBlackList(numberAddr) && !filterEngine.isExistWhiteList(numberAddr)){
						filterEngine.addWhite(numberAddr);
						hasAdd = true;
					}else{
						continue;
					}
				}
				white.setPhone(numberAddr);
				listWhite.add(white);
			}
			
			WhiteListData whiteData = new WhiteListData();
			whiteData.addWhites(mContext, listWhite);
			if(hasAdd){
				SmsUnicomToast.create(mContext, R.string.comon_toast_msg_has_add_white_ok, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
	
	/**
	 * Read-only adapter over the loaded messages; the item id is the position, which the import
	 * methods depend on.
	 */
	private class SmsAdapter extends BaseAdapter{
		private List<ESms> listSms;
		
		public  SmsAdapter(List<ESms> data){
			listSms = data;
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
			return position;
		}

		/**
		 * Despite the field names, numberView shows the message body and nameView shows the sender
		 * address; recycled rows reuse their CacheItem from the tag.
		 */
		@Override
		public View getView(int position, View conertView, ViewGroup parent) {
			CacheItem cache = null;
			if(conertView == null){
				LayoutInflater inflater =  LayoutInflater.from(mContext);
				conertView = inflater.inflate(R.layout.comon_layout_choicesms_item, parent,false);
				cache = new CacheItem();
				cache.numberView = (TextView) conertView.findViewById(R.id.body);
				cache.nameView = (TextView) conertView.findViewById(R.id.name);
				conertView.setTag(cache);
			}else{
				cache = (CacheItem) conertView.getTag();
			}
			ESms esms = getItem(position);
			cache.numberView.setText(esms.getBody());
			cache.nameView.setText(esms.getAddr());
			return conertView;
		}
	}
	
	/**
	 * Row holder kept in each list row's tag.
	 */
	private static class CacheItem{
		TextView numberView;
		TextView nameView;
	}
	
}
