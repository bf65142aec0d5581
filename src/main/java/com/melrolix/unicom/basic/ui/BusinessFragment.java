/*
 * Drives a three-tab business menu screen with a dismissible advertisement banner above a list.
 * Choosing a tab, and each resume, calls notifyMenuDataSetChanged. That method records the tab as
 * currentTag, reloads dataList for the current phone number, rebuilds indexMappingList and
 * refreshes BusinessListAdapter, so the mapping matches the list the adapter reads. The adapter
 * draws group entries as header rows and packs children two per row, using the mapping to find
 * each child's index and its group's size. The banner shows the first advertisement for the
 * located province and city unless a stored preference says it was closed.
 */
package com.melrolix.unicom.basic.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the banner views registered in onCreateView; the tab clicks use their own
 * anonymous listeners set in initTabClickListener.
 */
public class BusinessFragment extends Fragment implements OnClickListener{
	private FragmentActivity activityContext;
	private UserManager userManager;
	private ListView listView;
	/**
	 * Flat list of menu entries for the current tab, group headers followed by their children;
	 * each reload replaces it with a new list.
	 */
	private List<MenuEntity> dataList;
	private BusinessListAdapter adapter;
	private MenuDataCenter menuDataCenter;
	private AdvertiseDataCenter advertiseDataCenter;
	
	private RelativeLayout textBannerLayout;
	private RelativeLayout imageBannerLayout;
	private LinearLayout textBannerCloseLayout;
	private LinearLayout imageBannerCloseLayout;
	private SmartImageView imageBannerImageView;
	private TextView textBannerTextView;
	private SharePreferenceUtil preference;
	private TextView adShadowLayout;
	
	/**
	 * 列表位置与组内位置、所属组的映射
	 */
	class IndexMapping{
		/**
		 * Position of this child in dataList, which is also its list row position.
		 */
		public int initIndex;
		/**
		 * Position in dataList of the nearest group header above the child, or 0 if no header
		 * precedes it.
		 */
		public int groupIndex;
		/**
		 * Zero-based order of the child within its group.
		 */
		public int childIndex;
	}
	/**
	 * One entry per child entry of dataList, in list order; headers get none. Rebuilt by
	 * prepareIndexMapping and read by getView, so it must be built before the adapter draws any
	 * row.
	 */
	private List<IndexMapping> indexMappingList;
	
	
	/**
	 * UI信息
	 */
	private LinearLayout queryLayout;
	private LinearLayout fillLayout;
	private LinearLayout handleLayout;
	
	private LinearLayout tabLine;
	
	private LinearLayout queryBottomIconLayout;
	private LinearLayout fillBottomIconLayout;
	private LinearLayout handleBottomIconLayout;
	
	private ImageView queryImageView;
	private ImageView fillImageView;
	private ImageView handleImageView;
	
	private TextView queryTextView;
	private TextView fillTextView;
	private TextView handleTextView;

	
	/**
	 * 顶部的标签
	 */
	private final String Business_Query = "query";
	/**
	 * Tags passed to MenuDataCenter to choose which tab's menu to load; Business_Pay is the one
	 * loaded by the fill tab.
	 */
	private final String Business_Pay = "pay";
	private final String Business_Handle = "handle";
	
	
	/**
	 * Tag of the tab whose menu is shown; getView reads it to colour group icons.
	 */
	private String currentTag = Business_Query;//初始化标签是查询标签
	
	
	
	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public BusinessFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		            
        activityContext = getActivity();	
        preference = App.getSharePreferenceUtil();
        menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
        advertiseDataCenter = new AdvertiseDataCenter(activityContext.getApplicationContext());
        userManager = new UserManager(activityContext.getApplicationContext());
        
        // dataList starts empty, so the adapter reports zero rows and getView, which needs
        // indexMappingList, is not called before the first reload.
        dataList = new ArrayList<MenuEntity>();
        adapter = new BusinessListAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		 View v = inflater.inflate(R.layout.business,container,false);
		 
		 queryLayout = (LinearLayout)v.findViewById(R.id.business_tab_query_layout);
		 fillLayout = (LinearLayout)v.findViewById(R.id.business_tab_fill_layout);
		 handleLayout = (LinearLayout)v.findViewById(R.id.business_tab_handle_layout);
		 
		 tabLine = (LinearLayout)v.findViewById(R.id.business_tab_line);
		 
		 queryBottomIconLayout = (LinearLayout)v.findViewById(R.id.business_tab_query_bottomicon_layout);
		 fillBottomIconLayout = (LinearLayout)v.findViewById(R.id.business_tab_fill_bottomicon_layout);
		 handleBottomIconLayout = (LinearLayout)v.findViewById(R.id.business_tab_handle_bottomicon_layout);
		 
		 queryImageView = (ImageView)v.findViewById(R.id.business_tab_query_imageview);
		 fillImageView = (ImageView)v.findViewById(R.id.business_tab_fill_imageview);
		 handleImageView = (ImageView)v.findViewById(R.id.business_tab_handle_imageview);
		 
		 queryTextView = (TextView)v.findViewById(R.id.business_tab_query_textview);
		 fillTextView = (TextView)v.findViewById(R.id.business_tab_fill_textview);
		 handleTextView = (TextView)v.findViewById(R.id.business_tab_handle_textview);
		
		 
		 // Both close buttons and both banner bodies route to this fragment's onClick, but only
		 // the close buttons have a case there.
		 textBannerCloseLayout= (LinearLayout)v.findViewById(R.id.business_bannerfortext_close_layout);
		 textBannerCloseLayout.setOnClickListener(this);
		 
		 imageBannerCloseLayout = (LinearLayout)v.findViewById(R.id.business_bannerforimage_close_layout);
		 imageBannerCloseLayout.setOnClickListener(this);
		 
		 
		 textBannerLayout = (RelativeLayout)v.findViewById(R.id.business_bannerfortext_layout);
		 textBannerLayout.setOnClickListener(this);
		 
		 imageBannerLayout = (RelativeLayout)v.findViewById(R.id.business_bannerforimage_layout);
		 imageBannerLayout.setOnClickListener(this);
		 
		 imageBannerImageView = (SmartImageView)v.findViewById(R.id.business_bannerforimage_imageView);
		 
		 textBannerTextView = (TextView)v.findViewById(R.id.business_bannerfortext_textview);
		 
		 adShadowLayout = (TextView)v.findViewById(R.id.ad_shadow_layout);
		 
		 listView = (ListView)v.findViewById(R.id.business_content_listview);
		 
		
		 // The tab listeners use the tab views found above, so this runs after all lookups.
		 initTabClickListener();
		 return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// At this point dataList is still empty, so the list stays empty until onResume loads the
		// menu.
		listView.setAdapter(adapter);
		
		
		// Resets the tab to query, so the onResume that follows a fresh view loads the query menu.
		currentTag = Business_Query;//初始化标签是查询标签
		
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
 
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//界面每次显示到前台时都要通知Menu和Advertise进行变化
		notifyMenuDataSetChanged(currentTag);
		// Once a close button has set this flag, the banner stays hidden on every later resume and
		// the advertisement reload is skipped.
		if(preference.getBoolean("closeBannerInBusinessFragment") == true){
			textBannerLayout.setVisibility(View.GONE);
	    	imageBannerLayout.setVisibility(View.GONE);
	    	adShadowLayout.setVisibility(View.GONE);
		}else{
			notifyAdavertiseDataSetChanged();
		}
		
	}
	/**
	 * 通知广告栏变化
	 */
	private List<AdvertiseEntity> advertiseList;
	/**
	 * Loads top_adv advertisements for the location key made by joining the province code and the
	 * city code, and shows only the first. Content type "0" shows the image banner and "1" the
	 * text banner; any other type leaves banner visibility as it was. A null or empty result hides
	 * both banners and the shadow.
	 */
	public void notifyAdavertiseDataSetChanged(){

		// Checked again here because the method is public and can be called without going through
		// onResume.
		if(preference.getBoolean("closeBannerInBusinessFragment") == true){
			return;
		}
		advertiseList = advertiseDataCenter.getAdvertiseData(userManager.getLocateProvinceCode() +userManager.getLocateCityCode(), "top_adv");
		if(advertiseList!=null && advertiseList.size()>0){
			final AdvertiseEntity advertiseEntity = advertiseList.get(0);//默认显示1条广告
			if("0".equals(advertiseEntity.getAdvertiseContentType())){
				//图片广告
		    	textBannerLayout.setVisibility(View.GONE);
		    	imageBannerLayout.setVisibility(View.VISIBLE);
		    	adShadowLayout.setVisibility(View.VISIBLE);
		    	imageBannerImageView.setImageUrl(advertiseEntity.getAdvertiseImageURL());
				// The listener captures this advertiseEntity; a later refresh sets a new listener.
				// A click does nothing when the target URL is null or empty.
				imageBannerImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(advertiseEntity.getAdvertiseTargetURL()==null || advertiseEntity.getAdvertiseTargetURL().equals("")){
							return;
						}
						IntentManager.generateAdvertiseIntentAndGo(activityContext, advertiseEntity, "get");
					}
				});
			}else if("1".equals(advertiseEntity.getAdvertiseContentType())){
				//文本广告
				textBannerLayout.setVisibility(View.VISIBLE);
				adShadowLayout.setVisibility(View.VISIBLE);
		    	imageBannerLayout.setVisibility(View.GONE);
		    	textBannerTextView.setText(advertiseEntity.getAdvertiseImageURL());
		    	textBannerTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(advertiseEntity.getAdvertiseTargetURL()==null || advertiseEntity.getAdvertiseTargetURL().equals("")){
							return;
						}
						IntentManager.generateAdvertiseIntentAndGo(activityContext, advertiseEntity, "get");
					}
				});
			}
		}else{
			textBannerLayout.setVisibility(View.GONE);
	    	imageBannerLayout.setVisibility(View.GONE);
	    	adShadowLayout.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * 恢复到初始化状态
	 */
	private void clearUIStatus(){
		// Every tab listener calls this and then styles the selected tab, so the other two tabs
		// end with their plain background, hidden bottom icon, plain icon and own text colour.
		queryLayout.setBackgroundResource(R.drawable.business_tab_bg);
		fillLayout.setBackgroundResource(R.drawable.business_tab_bg);
		handleLayout.setBackgroundResource(R.drawable.business_tab_bg);
		
		queryBottomIconLayout.setVisibility(View.INVISIBLE);
		fillBottomIconLayout.setVisibility(View.INVISIBLE);
		handleBottomIconLayout.setVisibility(View.INVISIBLE);
		
		queryImageView.setImageResource(R.drawable.business_tab_query_icon);
		fillImageView.setImageResource(R.drawable.business_tab_fill_icon);
		handleImageView.setImageResource(R.drawable.business_tab_handle_icon);
		
		// Unselected text colours; query and fill match the tabLine colour set when that tab is
		// selected, while the handle tab's line uses a different shade.
		queryTextView.setTextColor(Color.rgb(140, 191, 26));
		fillTextView.setTextColor(Color.rgb(44, 128, 188));
		handleTextView.setTextColor(Color.rgb(221, 123, 178));
	}
	
	private void initTabClickListener(){
		// Each tab handler reloads the menu first, which sets currentTag, then restyles: the
		// selected tab gets its own background, the _s icon, white text and a visible bottom icon,
		// and tabLine takes that tab's colour.
		queryLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				notifyMenuDataSetChanged(Business_Query);
				clearUIStatus();

				queryLayout.setBackgroundResource(R.drawable.business_tab_query_bg);
				fillLayout.setBackgroundResource(R.drawable.business_tab_bg);
				handleLayout.setBackgroundResource(R.drawable.business_tab_bg);

				tabLine.setBackgroundColor(Color.rgb(140, 191, 26));
				
				queryBottomIconLayout.setVisibility(View.VISIBLE);
				fillBottomIconLayout.setVisibility(View.INVISIBLE);
				handleBottomIconLayout.setVisibility(View.INVISIBLE);
				
				queryImageView.setImageResource(R.drawable.business_tab_query_icon_s);
				fillImageView.setImageResource(R.drawable.business_tab_fill_icon);
				handleImageView.setImageResource(R.drawable.business_tab_handle_icon);
				
				queryTextView.setTextColor(Color.rgb(255, 255, 255));
				fillTextView.setTextColor(Color.rgb(44, 128, 188));
				handleTextView.setTextColor(Color.rgb(221, 123, 178));
			}
			
		});
		
		fillLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The fill tab loads the Business_Pay menu.
				notifyMenuDataSetChanged(Business_Pay);
				clearUIStatus();

				queryLayout.setBackgroundResource(R.drawable.business_tab_bg);
				fillLayout.setBackgroundResource(R.drawable.business_tab_fill_bg);
				handleLayout.setBackgroundResource(R.drawable.business_tab_bg);
				
				tabLine.setBackgroundColor(Color.rgb(44, 128, 188));

				queryBottomIconLayout.setVisibility(View.INVISIBLE);
				fillBottomIconLayout.setVisibility(View.VISIBLE);
				handleBottomIconLayout.setVisibility(View.INVISIBLE);
				
				queryImageView.setImageResource(R.drawable.business_tab_query_icon);
				fillImageView.setImageResource(R.drawable.business_tab_fill_icon_s);
				handleImageView.setImageResource(R.drawable.business_tab_handle_icon);
				
				queryTextView.setTextColor(Color.rgb(140, 191, 26));
				fillTextView.setTextColor(Color.rgb(255, 255, 255));
				handleTextView.setTextColor(Color.rgb(221, 123, 178));
			}
			
		});
		
		handleLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				notifyMenuDataSetChanged(Business_Handle);
				clearUIStatus();

				queryLayout.setBackgroundResource(R.drawable.business_tab_bg);
				fillLayout.setBackgroundResource(R.drawable.business_tab_bg);
				handleLayout.setBackgroundResource(R.drawable.business_tab_handle_bg);
				
				tabLine.setBackgroundColor(Color.rgb(215, 46, 139));
				

				queryBottomIconLayout.setVisibility(View.INVISIBLE);
				fillBottomIconLayout.setVisibility(View.INVISIBLE);
				handleBottomIconLayout.setVisibility(View.VISIBLE);
				
				queryImageView.setImageResource(R.drawable.business_tab_query_icon);
				fillImageView.setImageResource(R.drawable.business_tab_fill_icon);
				handleImageView.setImageResource(R.drawable.business_tab_handle_icon_s);
				
				queryTextView.setTextColor(Color.rgb(140, 191, 26));
				fillTextView.setTextColor(Color.rgb(44, 128, 188));
				handleTextView.setTextColor(Color.rgb(255, 255, 255));
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks on the banner bodies match no case and do nothing here. Closing hides the banner
		// and shadow at once and stores the flag that onResume and notifyAdavertiseDataSetChanged
		// check.
		switch(v.getId()){
		case R.id.business_bannerfortext_close_layout:
			textBannerLayout.setVisibility(View.GONE);
			adShadowLayout.setVisibility(View.GONE);
			preference.putBoolean("closeBannerInBusinessFragment", true);
			break;
		case R.id.business_bannerforimage_close_layout:
			imageBannerLayout.setVisibility(View.GONE);
			adShadowLayout.setVisibility(View.GONE);
			preference.putBoolean("closeBannerInBusinessFragment", true);
			break;
		}
	}
	
	
	class BusinessListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Every entry, header or child, takes one list position, including children drawn as
			// empty placeholder rows.
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads dataList directly by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			/**
			 * 获得正确的index
			 */
			int childIndex = 0;
			// The first loop finds this row's mapping. For a header nothing matches and both
			// indexes stay 0, which does no harm because header rows return before the indexes are
			// used.
			int groupIndex = 0;
			int childCount = 0;
			for(int i = 0;i<indexMappingList.size();i++){
				IndexMapping indexMapping = indexMappingList.get(i);
				if(indexMapping.initIndex == position){
					childIndex = indexMapping.childIndex;
					groupIndex = indexMapping.groupIndex;
					break;
				}
			}
			//统计所在组的子项数量
			for(int i = 0;i<indexMappingList.size();i++){
				// childCount counts all children sharing groupIndex; with groupIndex 0 this also
				// counts children placed before any header.
				IndexMapping indexMapping = indexMappingList.get(i);
				if(indexMapping.groupIndex == groupIndex){
					childCount++;
				}
			}
			
			// Traced on [G0, a, b, c, G4, d, e]: G0 holds a, b, c with childIndex 0, 1, 2 and
			// childCount 3. a (even) draws the pair a+b, b (odd) draws an empty row, and c, the
			// last child of an odd-sized group, draws alone. G4 holds d, e with count 2: d draws
			// d+e and e draws empty. convertView is never reused; each call inflates a new layout.
			final MenuEntity entity = dataList.get(position);
			//分组样式
			if(entity.isGroup()){
				// Header row; its icon colour follows currentTag, so headers are recoloured for
				// the new tab once the adapter refreshes.
				LinearLayout itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.business_listitem_group, null);
				
				TextView groupIconTextView = (TextView)itemLayout.findViewById(R.id.business_listitem_groupicon_textview);
				//设置图标颜色
				if(Business_Query.equals(currentTag)){
					groupIconTextView.setBackgroundColor(-7553254);
				}else if(Business_Pay.equals(currentTag)){
					groupIconTextView.setBackgroundColor(-16486728);
				}else if(Business_Handle.equals(currentTag)){
					groupIconTextView.setBackgroundColor(-2675061);
				}
				
				TextView groupNameTextView = (TextView)itemLayout.findViewById(R.id.business_listitem_groupname_textview);
				groupNameTextView.setText(entity.getMenuTitle());
				return itemLayout;
			}else{
				//子项，根据子项在组中的位置决定展示哪一种类型的子项
				if(childCount %2 != 0 && childCount == childIndex+1){
					//单个展示
					LinearLayout itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.business_listitem_single, null);
					// Single row, used only for the last child of a group with an odd number of
					// children.
					TextView childNameTextView = (TextView)itemLayout.findViewById(R.id.business_listitem_singlechildname_textview);
					SmartImageView childIconImageView = (SmartImageView)itemLayout.findViewById(R.id.business_listitem_singlechildicon_imageview);
					
					childNameTextView.setText(entity.getMenuTitle());
					childIconImageView.setImageUrl(entity.getMenuIconURL());
					// The extra layout is shown only when this single child is the final entry of
					// dataList.
					if(position == dataList.size()-1){
						//最后一项，如果在单个情况，显示加边
						LinearLayout extraLayout = (LinearLayout)itemLayout.findViewById(R.id.business_listitem_extra_layout);
						extraLayout.setVisibility(View.VISIBLE);
					}
					
					// A single child makes the whole row clickable, while a pair sets a listener
					// on each half.
					itemLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentManager.generateBusinessIntentAndGo(activityContext, entity, "post");
						}
					});
					
					return itemLayout;
				}else{
					//成双展示
					if(childIndex %2 != 0){
						//奇次不绘制子项，直接绘制空项
						return (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.business_listitem_empty, null);
					}else{
						//偶次，绘制自己和右边的子项
						final MenuEntity entity1 = entity;
						// position+1 always exists and lies in the same group: an odd-sized
						// group's last even child takes the single branch, and an even-sized group
						// ends on an odd index.
						final MenuEntity entity2 = dataList.get(position+1);
						
						LinearLayout itemLayout = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.business_listitem_two, null);
						
						
						TextView leftChildNameTextView = (TextView)itemLayout.findViewById(R.id.business_listitem_leftchildname_textview);
						TextView rightChildNameTextView = (TextView)itemLayout.findViewById(R.id.business_listitem_rightchildname_textview);
						leftChildNameTextView.setText(entity1.getMenuTitle());
						rightChildNameTextView.setText(entity2.getMenuTitle());
						
						SmartImageView leftChildIconImageView = (SmartImageView)itemLayout.findViewById(R.id.business_listitem_leftchildicon_imageview);
						SmartImageView rightChildIconImageView = (SmartImageView)itemLayout.findViewById(R.id.business_listitem_rightchildicon_imageview);
						
						leftChildIconImageView.setImageUrl(entity1.getMenuIconURL());
						rightChildIconImageView.setImageUrl(entity2.getMenuIconURL());
						
						
						
						// size minus 2 means the right-hand child is the last entry, so this pair
						// is the bottom row.
						if(position == dataList.size()-2){
							//倒数第2项，如果在这种情况，显示加边
							LinearLayout extraLayout = (LinearLayout)itemLayout.findViewById(R.id.business_listitem_extra_layout);
							extraLayout.setVisibility(View.VISIBLE);
						}
						
						LinearLayout leftChildLayout = (LinearLayout)itemLayout.findViewById(R.id.business_listitem_leftchild_layout);
						LinearLayout rightChildLayout = (LinearLayout)itemLayout.findViewById(R.id.business_listitem_rightchild_layout);
						
						// Each half gets its own listener capturing its own entity.
						leftChildLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentManager.generateBusinessIntentAndGo(activityContext, entity1, "post");
							}
						});
						
						rightChildLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentManager.generateBusinessIntentAndGo(activityContext, entity2, "post");
							}
						});
						return itemLayout;
					}
				}
			}
		}
	}
	
	public void notifyMenuDataSetChanged(String flag){
		// currentTag is set before the adapter is notified, so getView colours the headers for the
		// new tab.
		currentTag = flag;
		// dataList is replaced with a new list, so the mapping has to be rebuilt from it before
		// the adapter redraws.
		dataList = menuDataCenter.getMenuData(userManager.getCurrentPhoneNumber(), flag);
		prepareIndexMapping();
		adapter.notifyDataSetChanged();
	}
	
	public String getCurrentTag(){
		// Falls back to the query tag when currentTag is null or empty.
		if(currentTag == null || currentTag.equals("")){
			return Business_Query;
		}
		return currentTag;
	}
	
	/**
	 * 将每个条目的在list中的真实位置映射成。数据在组中的位置，属于哪个组
	 */
	private void prepareIndexMapping(){
		// A new list on each call, so mappings from the previous tab are dropped.
		indexMappingList = new ArrayList<IndexMapping>();
		int currentGroupIndex = 0;
		int currentChildIndex = 0;
		for(int i = 0;i<dataList.size();i++){
			MenuEntity menuEntity = dataList.get(i);
			IndexMapping indexMapping = new IndexMapping();
			//只要碰到组数据，子项开始进行重新计算
			if(menuEntity.isGroup()){
				// groupIndex records the header's own position, not a count of groups: in [G0, a,
				// G2, b], b gets groupIndex 2 and childIndex 0.
				currentGroupIndex = i;
				currentChildIndex = 0;
			}else{
				// Only children are mapped; for a header the new IndexMapping is built but never
				// added.
				indexMapping.initIndex = i;
				indexMapping.childIndex = currentChildIndex;
				indexMapping.groupIndex = currentGroupIndex;
				currentChildIndex++;
				indexMappingList.add(indexMapping);
			}
		}
	}
}
