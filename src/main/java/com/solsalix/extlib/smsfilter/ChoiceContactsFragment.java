/*
 * Shows the phone's contacts as a multiple-choice list and, when the bottom button is pressed,
 * copies the checked contacts into the black list or the white list, chosen by the "black" intent
 * extra. ContactsLoader supplies the contacts through the loader callbacks. The first non-null
 * result builds ContactAdapter, whose item ids are positions, so the ids ListView reports as
 * checked index straight back into the adapter. The import only runs after a load has built the
 * adapter. The activity then finishes with RESULT_OK whether or not anything was added.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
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
import com.solsalix.extlib.smsfilter.data.ContactsLoader;
import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.entity.EBlack;
import com.solsalix.extlib.smsfilter.entity.EContact;
import com.solsalix.extlib.smsfilter.entity.EWhite;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.util.ArrayList;
import java.util.List;

/**
 *<li> 从联系人中导入黑/白名单的选择模板Fragment ;
 *<li> 根据{@link #mIsFromBlack}的真假值，将联系人导入到黑名单或者白名单中 ;
 */
public class ChoiceContactsFragment extends ListFragment implements OnItemClickListener,LoaderManager.LoaderCallbacks<List<EContact>>{
	/**
	 * Title text view that doubles as the back control: a click on it finishes the host activity.
	 */
	private TextView  mBackView;
	private Button mBottomBtn;
	/**
	 * Set to the host activity in onActivityCreated before initLoader runs; the loader and the
	 * adapter's inflater both depend on it.
	 */
	private Context mContext;
	/**  是否从黑名单面板传来的 ,false表明是从白名单那里传过来的 */
	private boolean mIsFromBlack;
	
	private ContactAdapter mAdapter;
	private LoadingLayout mLoadingView;
	private LinearLayout mEmptyView;
	/**
	 * Shown only when the loaded list has at least one row, and hidden again when it is empty.
	 */
	private RelativeLayout mFooterView;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields true, so the screen imports into the black list unless the caller
		// passes false explicitly.
		mIsFromBlack = getActivity().getIntent().getBooleanExtra("black", true);//黑名单的默认状态设置
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comon_fragment_choicecontacts, container , false);
		mBackView = (TextView) view.findViewById(R.id.sms_title);
		mBackView.setText(getResources().getString(R.string.comon_add_from_contact));
		// The shared title bar's extra button has no use on this screen, so it is hidden.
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
		// Stays hidden until onLoadFinished chooses between it and the footer, so an empty message
		// is never shown before a load completes.
		mEmptyView.setVisibility(View.GONE);
		ListView listview = getListView();
		// Multiple choice lets ListView track the checked rows itself; the import methods read
		// them back later with getCheckItemIds.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setOnItemClickListener(this);
		// Loader id 0 with no arguments; onCreateLoader ignores both and always builds a
		// ContactsLoader.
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
				// RESULT_OK is set even when the adapter was missing or every checked number was
				// skipped.
				getActivity().setResult(getActivity().RESULT_OK);
				getActivity().finish();
			}
		});
	}

	
	@Override
	public Loader<List<EContact>> onCreateLoader(int id, Bundle args) {
		return new ContactsLoader(mContext);
	}

	@Override
	public void onLoadFinished(Loader<List<EContact>> loader,List<EContact> data) {
		// A null result leaves the list untouched but still hides the loading view below.
		if(data != null){
			// The adapter wraps the first list it receives; later results only call
			// notifyDataSetChanged, so the adapter keeps reading that first list object.
			if(mAdapter == null){
				mAdapter = new ContactAdapter(data);
				setListAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
			
			// Exactly one of footer and empty view ends up visible: 0 contacts shows the empty
			// view, 3 contacts shows the footer.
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
	public void onLoaderReset(Loader<List<EContact>> loader) {
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Left empty because in multiple choice mode ListView toggles the row's checked state on its
	 * own, and the import reads that state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

	}
	
	
	/** 将选中的联系人 转换为EBlack 并加入到黑名单中*/
	private void readytoImportBlack(){
		// Without an adapter no load has finished, so there are no rows to map the checked ids
		// onto.
		if(mAdapter == null)
			return;
		ListView listview = getListView();
		// ContactAdapter.getItemId returns the position, so each id here is a row index, which is
		// why it can be cast to int and passed to getItem.
		long[] ids = listview.getCheckItemIds();
		int len = ids.length;
		List<EBlack> listBlack = null;
		boolean hasAdd = false;
		if(len > 0){
			listBlack = new ArrayList<EBlack>();
			EContact item = null;
			SmsFilterEngine filterEngine = null;
			// The engine is only used if an instance already exists. When none does, no duplicate
			// check is made, every non-empty number goes into the list, and hasAdd stays false so
			// no toast appears.
			if(SmsFilterEngine.isHasExistInstance())
				filterEngine = SmsFilterEngine.getInstance(mContext);
			for(int i=0;i<len;i++){
				item = mAdapter.getItem((int) ids[i]);
				String numberAddr = item.getPhone(); // 添加号码地址
				// Contacts without a phone number are dropped.
				if(!TextUtils.isEmpty(numberAddr)){
					if(filterEngine != null){  // 已在黑/白名单中的号码跳过
						if(!filterEngine.isExistBlackList(numberAddr) && !filterEngine.isExistWhiteList(numberAddr)){
							filterEngine.addBlack(numberAddr, item.getName());
							hasAdd = true;
						}else{
							// A number already in either list is left out of both the engine and
							// the stored list.
							continue;
						}
					}
					
					EBlack black = new EBlack();
					String name = item.getName();
					// The stored entry gets an empty string instead of a null name.
					if(name == null)
						name = "";
					black.setName(name);
					black.setPhone(numberAddr);
					listBlack.add(black);
				}
			}
			BlackListData blackData = new BlackListData();
			// Runs even when every checked number was skipped, in which case the list passed is
			// empty.
			blackData.addBlacks(mContext, listBlack);
			
			if(hasAdd){
				SmsUnicomToast.create(mContext, R.string.comon_toast_msg_has_add_black_ok, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/** 将选中的联系人 转换为EWhite 并加入到白名单中*/
	private void readytoImportWhite(){
		if(mAdapter == null )
			return;
		ListView listview = getListView();
		long[] ids = listview.getCheckItemIds();
		int len = ids.length;
		List<EWhite> listWhite = null;
		boolean hasAdd = false;
		if(len > 0){
			listWhite = new ArrayList<EWhite>();
			EContact item = null;
			SmsFilterEngine filterEngine = null;
			if(SmsFilterEngine.isHasExistInstance())
				filterEngine = SmsFilterEngine.getInstance(mContext);
			for(int i=0;i<len;i++){
				item = mAdapter.getItem((int) ids[i]);
				String numberAddr = item.getPhone(); // 添加号码地址
				if(!TextUtils.isEmpty(numberAddr)){
					if(filterEngine != null){  // 已在黑/白名单中的号码跳过
						// Same flow as the black import, except addWhite takes only the number and
						// the white list is tested first; a number found in either list is still
						// skipped.
						if(!filterEngine.isExistWhiteList(numberAddr) && !filterEngine.isExistBlackList(numberAddr)){
							filterEngine.addWhite(numberAddr);
							hasAdd = true;
						}else{
							continue;
						}
					}
					EWhite  white = new EWhite();
					String name = item.getName();
					if(name == null)
						name = "";
					white.setName(name);
					white.setPhone(numberAddr);
					listWhite.add(white);
				}
			}
			
			WhiteListData whiteData = new WhiteListData();
			whiteData.addWhites(mContext, listWhite);
			if(hasAdd){
				SmsUnicomToast.create(mContext, R.string.comon_toast_msg_has_add_white_ok, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Read-only adapter over the loaded contacts; it uses the position as the item id, and the
	 * import methods rely on that to turn checked ids into indexes.
	 */
	private class ContactAdapter extends BaseAdapter{
		private List<EContact> mcontacts;
		public ContactAdapter(List<EContact> contacts){
			mcontacts = contacts;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return mcontacts.size();
		}

		@Override
		public EContact getItem(int position) {
			return mcontacts.get(position);
		}

		/**
		 * Recycled rows keep their CacheItem in the view tag, which saves the findViewById calls;
		 * the phone number goes to the body view and the name goes to the name view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CacheItem cache = null;
			if(convertView == null){
				LayoutInflater inflater =  LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.comon_layout_choice_contact_item, parent,false);
				cache = new CacheItem();
				cache.numberView = (TextView) convertView.findViewById(R.id.body);
				cache.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(cache);
			}else{
				cache = (CacheItem) convertView.getTag();
			}
			
			EContact contact = getItem(position);
			cache.numberView.setText(contact.getPhone());
			cache.nameView.setText(contact.getName());
			return convertView;
		}
	}
	
	/**
	 * Row holder stored in each list row's tag.
	 */
	private static class CacheItem{
		TextView numberView;
		TextView nameView;
	}

}
