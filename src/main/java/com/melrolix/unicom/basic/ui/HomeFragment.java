/*
 * Builds a home screen out of a rotating banner pager, a menu grid, a two-column promotion grid, a
 * convenience-service grid and a list of template-driven advertisement floors, with a top bar for
 * search, voice search, scanning and city choice. The lists come from menu and advertise data
 * centers keyed by the current phone number. onResume and the notify methods reload them into
 * fields that the inner adapters read directly, then refresh the adapters. The host activity must
 * implement OnHomeFragmentListener, which receives refresh, "more" and city-change events. A
 * background thread sends a tick every four seconds, and the handler turns each tick into a banner
 * page advance.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.po.TemplateEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.AdViewPager;
import com.melrolix.unicom.basic.view.MeasureGridView;
import com.melrolix.unicom.basic.view.NLPullRefreshView;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.common.SystemServiceUtils;
import com.melrolix.unicom.separatemodule.search.SearchMainActivity;
import com.melrolix.unicom.separatemodule.search.YuYinSearchMainActivity;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "HomeFragment";
	/**
	 * Host activity saved in onAttach; it serves as context for inflating, image views, navigation
	 * and starting activities.
	 */
	private Activity activityContext;
	
	/**
	 * The same activity cast to the callback interface; the cast in onAttach throws
	 * ClassCastException if the host does not implement it.
	 */
	private OnHomeFragmentListener onHomeFragmentListener;

	// 广告轮询
	private List<AdvertiseEntity> bannerAdvertiseList;
	private BannerAdvertiseAdapter bannerAdvertiseAdapter;

	// 首页菜单
	private List<MenuEntity> homeList;
	private HomeGridAdapter homeAdapter;

	// 业务专区
	private List<AdvertiseEntity> yewuzhuanquList;
	private YewuzhuanquAdapter yewuzhuanquAdapter;
	/**
	 * Ends up holding the last template returned for the promotion area; the list it came from is
	 * only read in notifyAdvertiseDataSetChanged.
	 */
	private TemplateEntity yewuzhuanquTemplateEntity;

	// 便民服务
	private List<MenuEntity> bianminfuwuList;
	private BianminfuwuAdapter bianminfuwuAdapter;
	
	// 模板广告
	private List<TemplateEntity> templateList;
	private TemplateAdvertiseAdapter templateAdvertiseAdapter;

	// 界面
	private LinearLayout networdExceptionLayout;
	private FrameLayout bannerLayout;	
	private AdViewPager bannerViewPager;
	private CirclePageIndicator bannerPageIndicator;
	private MeasureGridView homeGridView;
	
	private LinearLayout yewuzhuanquLayout;
	private MeasureGridView yewuzhuanquGridView;
	private LinearLayout yewuzhuanquTitleLayout;
	private View yewuzhuanquTitleColorView;
	private TextView yewuzhuanquTitleTextView;
	
	private LinearLayout bianminfuwuLayout;
	private TextView bianminfuwuTextView;
	private MeasureGridView bianminfuwuGridView;
	/**
	 * Although named as a grid, this is a ListView whose height is set by hand in
	 * setListViewHeightBasedOnChildren so that every template row is laid out.
	 */
	private ListView templateAdvertiseGridView;
	
	private RelativeLayout searchLayout;
	private ImageView homeYuYin;
	private ImageView scanImage;
	private RelativeLayout citySelectLayout;	
	private ProgressBar citySelectPd;
	private TextView citySelectText;
	/**
	 * Public so the host can reach the pull-to-refresh view; its refresh gesture is forwarded to
	 * the host through onHomeFragmentRefresh.
	 */
	public NLPullRefreshView pullRefreshView;

	// ImageLoader
	private DisplayImageOptions options;
	/**
	 * Used by the home menu grid; options_9 is used by the banner and the promotion grid; options
	 * is used by the convenience grid. They differ only in their placeholder drawables.
	 */
	private DisplayImageOptions options_home;
	private DisplayImageOptions options_9;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	// 工具类
	private SharePreferenceUtil preference;
	private UserManager userManager;
	private TemplateManager templateManager;
	private AdvertiseDataCenter advertiseDataCenter;
	private MenuDataCenter menuDataCenter;
	private CityChangeManager cityChangeManager;

	/**
	 * Runs on the main thread and handles only message 1001, the banner tick, so pager changes
	 * stay on the UI thread.
	 */
	private Handler handler;
	/**
	 * Started in onCreate and interrupted in onDestroy; interrupting it ends its sleep loop.
	 */
	private Thread bannerSlidingThread;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "HomeFragment-----onAttach");
		activityContext = activity;
		// Cast here, before onCreate, so every later callback can use the listener without a null
		// check.
		onHomeFragmentListener = (OnHomeFragmentListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "HomeFragment-----onCreate");
		preference = App.getSharePreferenceUtil();
		// The data centers and user manager get the application context, while the template and
		// city managers get the activity itself.
		menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
		advertiseDataCenter = new AdvertiseDataCenter(activityContext
				.getApplicationContext());
		userManager = new UserManager(activityContext.getApplicationContext());
		templateManager = new TemplateManager(activityContext);
		cityChangeManager = new CityChangeManager(activityContext);
		
		// Lists and adapters are created before any view exists, so onActivityCreated can attach
		// adapters that start out empty.
		bannerAdvertiseList = new ArrayList<AdvertiseEntity>();
		bannerAdvertiseAdapter = new BannerAdvertiseAdapter();
		homeList = new ArrayList<MenuEntity>();
		homeAdapter = new HomeGridAdapter();
		yewuzhuanquList = new ArrayList<AdvertiseEntity>();
		yewuzhuanquAdapter = new YewuzhuanquAdapter();
		bianminfuwuList = new ArrayList<MenuEntity>();
		bianminfuwuAdapter = new BianminfuwuAdapter();
		templateList = new ArrayList<TemplateEntity>();
		templateAdvertiseAdapter = new TemplateAdvertiseAdapter();
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				// Advances one page and wraps to the first page after the last; with 3 banners and
				// page 2 showing, toIndex is 3, which is not below 3, so it becomes 0.
				if(what == 1001){
					int toIndex = bannerViewPager.getCurrentItem() + 1;
					if(toIndex >= bannerAdvertiseList.size()){
						toIndex = 0;
					}
					bannerViewPager.setCurrentItem(toIndex);
				}
			}
		};
		// The thread starts before onCreateView, so its runnable checks that bannerViewPager is
		// non-null before posting.
		bannerSlidingThread = new Thread(bannerSlidingTimerRunnable);
		bannerSlidingThread.start();
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(0)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)				
		.build();
		options_home = new DisplayImageOptions.Builder()
		.showImageOnLoading(0)
		.showImageForEmptyUri(R.drawable.home_gridview_default_img)
		.showImageOnFail(R.drawable.home_gridview_default_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)				
		.build();
		options_9 = new DisplayImageOptions.Builder()
		.showImageOnLoading(0)
		.showImageForEmptyUri(R.drawable.default_9_img)
		.showImageOnFail(R.drawable.default_9_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)				
		.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "HomeFragment-----onCreateView");
		View v;
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned; adding it again without this throws IllegalStateException. The
		// view fields keep pointing into the cached tree.
		if(fragmentCacheView != null){
			Log.i(TAG, "HomeFragment-----onCreateView--直接返回缓存");			
			 ViewGroup vp = (ViewGroup) fragmentCacheView.getParent();
			 if (vp != null) {
				 vp.removeView(fragmentCacheView);
			 }
			 v = fragmentCacheView;
		}else {
			Log.i(TAG, "HomeFragment-----onCreateView--重新创建View");
			v = inflater.inflate(R.layout.home, container, false);
			pullRefreshView = (NLPullRefreshView) v.findViewById(R.id.refresh_root);
			
			bannerLayout = (FrameLayout) v.findViewById(R.id.home_banner_layout);			
			bannerViewPager = (AdViewPager)v.findViewById(R.id.home_banner_pager);
			bannerPageIndicator = (CirclePageIndicator) v.findViewById(R.id.home_banner_indicator);
			
			homeGridView = (MeasureGridView) v.findViewById(R.id.home_gridview);
			
			yewuzhuanquLayout = (LinearLayout) v.findViewById(R.id.home_yewuzhuanqu_layout);
			yewuzhuanquGridView = (MeasureGridView) v.findViewById(R.id.home_yewuzhuanqu_gridview);
			yewuzhuanquTitleLayout = (LinearLayout) v.findViewById(R.id.home_yewuzhuanqu_title_layout);
			yewuzhuanquTitleColorView = v.findViewById(R.id.home_yewuzhuanqu_titlecolor_textview);
			yewuzhuanquTitleTextView = (TextView) v.findViewById(R.id.home_yewuzhuanqu_title_textview);
					
			bianminfuwuLayout = (LinearLayout) v.findViewById(R.id.home_bianminfuwu_layout);
			bianminfuwuGridView = (MeasureGridView) v.findViewById(R.id.home_bianminfuwu_gridview);
			bianminfuwuTextView = (TextView) v.findViewById(R.id.home_bianminfuwu_title);
			
			templateAdvertiseGridView = (ListView) v.findViewById(R.id.home_template_advertise_gridview);
		
		
			// 顶部搜索栏
			searchLayout = (RelativeLayout) v.findViewById(R.id.home_top_search_layout);
			searchLayout.setOnClickListener(this);
			homeYuYin = (ImageView) v.findViewById(R.id.home_top_search_yuyin);
			homeYuYin.setOnClickListener(this);
			scanImage = (ImageView) v.findViewById(R.id.home_top_scan_image);
			scanImage.setOnClickListener(this);
			citySelectLayout = (RelativeLayout) v.findViewById(R.id.city_select_btn);
			citySelectLayout.setOnClickListener(this);
			citySelectPd = (ProgressBar) v.findViewById(R.id.city_progress);
			citySelectText = (TextView) v.findViewById(R.id.city_select_text);
	
			networdExceptionLayout = (LinearLayout) v.findViewById(R.id.home_network_exception_layout);
			networdExceptionLayout.setOnClickListener(this);
			// Cached only after every field lookup and click listener is set, so a reused view
			// needs none of that setup again.
			fragmentCacheView = v;
		}
		return v;
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "HomeFragment-----onActivityCreated");
		
		// Runs after every onCreateView, cached or not, so adapters and listeners are set again on
		// the same views each time.
		bannerViewPager.setAdapter(bannerAdvertiseAdapter);			
		bannerPageIndicator.setViewPager(bannerViewPager);	
		homeGridView.setAdapter(homeAdapter);
		yewuzhuanquGridView.setAdapter(yewuzhuanquAdapter);
		bianminfuwuGridView.setAdapter(bianminfuwuAdapter);
		templateAdvertiseGridView.setAdapter(templateAdvertiseAdapter);
		
		pullRefreshView.setRefreshListener(new NLPullRefreshView.RefreshListener() {
			
			@Override
			public void onRefresh(NLPullRefreshView view) {
				onHomeFragmentListener.onHomeFragmentRefresh();
			}
		});
		bannerViewPager.setOnSingleTouchListener(new AdViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				try {
					// Uses the page currently shown as an index into the banner list; the catch
					// covers the list having been swapped or emptied since the page was built.
					AdvertiseEntity advertiseEntity = bannerAdvertiseList
							.get(bannerViewPager.getCurrentItem());
					// Banners with no target URL do nothing when touched.
					if (!TextUtils.isEmpty(advertiseEntity
							.getAdvertiseTargetURL())) {
						IntentManager.generateAdvertiseIntentAndGo(activityContext,
								advertiseEntity, "get");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		homeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An item whose menu URL is "LOCAL-HOME-MORE" after trimming goes to the host's
				// onClickMore instead of being opened as a normal menu intent.
				if("LOCAL-HOME-MORE".equals(homeList.get(position).getMenuURL().trim())){
					onHomeFragmentListener.onClickMore();
				}else{
					IntentManager.generateIntentAndGo(
							activityContext,
							homeList.get(position),
							"post");
				}
			}
		});
		
		bianminfuwuGridView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IntentManager.generateIntentAndGo(activityContext,
						bianminfuwuList.get(position), "post");
			}
		});
		
		cityChangeManager.setListener(new CityChangeManager.OnCityChangeManagerListener() {
			
			@Override
			public void onCitySelect(String provinceName, String proviceCode, String cityCode) {		
				// The picker result replaces the spinner with the province name and asks the host
				// to reload advertisements for the new codes.
				citySelectPd.setVisibility(View.GONE);
				citySelectText.setVisibility(View.VISIBLE);
				citySelectText.setText(provinceName);
				onHomeFragmentListener.onRefreshAdvertiseByCityChanged(proviceCode, cityCode);
			}
		});
		
		// Runs at the end of each onActivityCreated; it only sends a request when no city name is
		// stored yet.
		queryProvinceCodeByIP();
	}
	
	public void showNetIsAviable(){
		// When no network is available, a tappable strip is shown that opens
		// NetWorkExceptionActivity through onClick.
		if(!SystemServiceUtils.netIsAvailable()){
			networdExceptionLayout.setVisibility(View.VISIBLE);
		}else{
			networdExceptionLayout.setVisibility(View.GONE);
		}
	}

	/*View 显示后调用*/
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "HomeFragment-----onResume");
		showNetIsAviable();
		// Both reloads run on every resume, so menus and advertisements reflect the current phone
		// number each time the screen returns.
		notifyMenuDataSetChanged();
		notifyAdvertiseDataSetChanged();
	}

	/*View 隐藏前调用*/
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Interrupting makes the sleep throw InterruptedException, which returns from run;
		// removing message 1001 drops any tick already queued.
		if (bannerSlidingThread != null) {
			bannerSlidingThread.interrupt();
		}
		handler.removeMessages(1001);
	}
	
	public void notifyPullRefreshComplete(){
		// Called by the host to end the pull-to-refresh animation once its reload finishes.
		pullRefreshView.finishRefresh();
	}

	public void notifyMenuDataSetChanged() {
		Log.i(TAG, "notifyMenuDataSetChanged");
		//更新首页菜单
		homeList = menuDataCenter.getMenuData(userManager
				.getCurrentPhoneNumber(), "home");
		homeAdapter.notifyDataSetChanged();

		//更新便民服务
		bianminfuwuLayout.setVisibility(View.VISIBLE);
		// The result is a two-element array: index 0 is the group title shown above the grid,
		// index 1 is the list of menu entries.
		Object[] obj = menuDataCenter.getMenuDataIncludeGroupName(
						userManager.getCurrentPhoneNumber(),
						"bianminfuwu");
		bianminfuwuTextView.setText((String) obj[0]);
		bianminfuwuList = (List<MenuEntity>) obj[1];
		if (bianminfuwuList.size() > 0) {
			bianminfuwuAdapter.notifyDataSetChanged();
		} else {
			bianminfuwuLayout.setVisibility(View.GONE);
		}
	}

	/*轮播图、业务专区及模板广告更新*/
	public void notifyAdvertiseDataSetChanged() {
		Log.i(TAG, "notifyAdvertiseDataSetChanged");
		bannerLayout.setVisibility(View.VISIBLE);
		// getItemPosition returns POSITION_NONE, so notifying the pager rebuilds every banner page
		// from the new list.
		bannerAdvertiseList = advertiseDataCenter.getAdvertiseData(userManager
				.getCurrentPhoneNumber(), "home_adv");
		
		if (bannerAdvertiseList.size() > 0) {
			bannerAdvertiseAdapter.notifyDataSetChanged();
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
		
		//业务专区
		yewuzhuanquList.clear();
		List<TemplateEntity> yewuzhuanquTemplateList = advertiseDataCenter.getAdvertiseData(userManager
				.getCurrentPhoneNumber(), "yewuzhuanqu_adv");
		if(yewuzhuanquTemplateList.size()>0){
			yewuzhuanquLayout.setVisibility(View.VISIBLE);
			for(int i=0;i<yewuzhuanquTemplateList.size();i++){
				yewuzhuanquTemplateEntity = yewuzhuanquTemplateList.get(i);
				List<AdvertiseEntity> tempyewuzhuanquList = yewuzhuanquTemplateEntity.getAdvertiseEntityList();				
				
				// A template's entries are added only when there are a positive, even number of
				// them, so each two-column row is filled; a template with 3 entries is skipped.
				if(tempyewuzhuanquList.size()>0&&tempyewuzhuanquList.size()%2==0){
					yewuzhuanquList.addAll(tempyewuzhuanquList);
				}				
			}
			yewuzhuanquAdapter.notifyDataSetChanged();			
		}
				
		// Hides the area both when no templates came back and when every template was skipped for
		// an odd or empty entry list.
		if(yewuzhuanquList.size()<1){
			yewuzhuanquLayout.setVisibility(View.GONE);
		}
		
		//模板部分
		//根据本地的模板数据文件做判断是否显示该数据。
		//根据本地的模板数据生成界面
		templateList = advertiseDataCenter.getAdvertiseData(userManager
				.getCurrentPhoneNumber(), "louceng_adv");
		
		// Removing through the iterator avoids ConcurrentModificationException while templates
		// that templateManager.check rejects are dropped.
		for(Iterator<TemplateEntity> templateIte = templateList.iterator(); templateIte.hasNext();){
			TemplateEntity templateEntity = templateIte.next();
			if(!templateManager.check(templateEntity)){
				templateIte.remove();
			}
		}
		
		templateAdvertiseAdapter.notifyDataSetChanged();		
		
		// Must run after templateList is filtered, because the height sums one value per remaining
		// template.
		setListViewHeightBasedOnChildren();
	}
	
	public void setListViewHeightBasedOnChildren() {
		// Adds the height templateManager reports for each template plus one divider between
		// neighbours; heights 200, 300 and 100 with a 2px divider give 600 + 2 × 2 = 604.
		int totalHeight=0;
		for (int i = 0; i < templateAdvertiseAdapter.getCount(); i++) {
			int templateHeight = templateManager.getTemplateHeight(templateList.get(i));
			totalHeight += templateHeight;
		}
		ViewGroup.LayoutParams params = templateAdvertiseGridView.getLayoutParams();
		params.height = totalHeight + (templateAdvertiseGridView.getDividerHeight()*(templateAdvertiseAdapter.getCount()-1));   
		templateAdvertiseGridView.setLayoutParams(params);
	}

	/**
	 * Pages are plain ImageViews built on demand, one per banner, so isViewFromObject can compare
	 * the page view with the returned object.
	 */
	class BannerAdvertiseAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerAdvertiseList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is created for every page, and its image is loaded asynchronously
			// with the banner placeholder options.
			ImageView bannerImageView = new ImageView(activityContext);
			imageLoader.displayImage(
					bannerAdvertiseList.get(position).getAdvertiseImageURL(), bannerImageView, options_9, null);
			bannerImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);		
			container.addView(bannerImageView);
			return bannerImageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				container.removeView((View) object);
			}
		}
	}

	class HomeGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the current homeList field each time, so reassigning the field in
			// notifyMenuDataSetChanged takes effect.
			return homeList.size();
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
			final MenuEntity entity = homeList.get(position);
			ViewHodler vh;
			// Inflates and caches child views in a holder on first use; a recycled row has its
			// text and bitmap cleared so old content does not show while the new image loads.
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = (LinearLayout) activityContext.getLayoutInflater()
						.inflate(R.layout.home_gridview_item, null);
				vh.imageView = (ImageView)convertView.findViewById(R.id.home_gridview_item_imageView);
				vh.textView = (TextView)convertView.findViewById(R.id.home_gridview_item_textview);
				vh.openButton = (Button)convertView.findViewById(R.id.home_gridview_item_button);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
				vh.textView.setText(null);
				vh.imageView.setImageBitmap(null);
			}				
			vh.textView.setText(entity.getMenuTitle());
			imageLoader.displayImage(
					entity.getMenuIconURL(),
					vh.imageView, options_home, null);	
			// The listener is set on every bind because it captures the entity for this position;
			// the "more" rule matches the grid's item click handler.
			vh.openButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if("LOCAL-HOME-MORE".equals(entity.getMenuURL().trim())){
						onHomeFragmentListener.onClickMore();
					}else{
						IntentManager.generateIntentAndGo(activityContext, entity, "post");
					}
				}
			});
			return convertView;
		}
	}

	class BianminfuwuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bianminfuwuList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuEntity entity = bianminfuwuList.get(position);
			ViewHodler vh;
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = (LinearLayout) activityContext.getLayoutInflater()
						.inflate(R.layout.home_bianminfuwu_item, null);
				vh.imageView = (ImageView)convertView.findViewById(R.id.home_bianminfuwu_item_imageView);
				vh.textView = (TextView)convertView.findViewById(R.id.home_bianminfuwu_item_textview);
				vh.bottomLineView = convertView.findViewById(R.id.home_bianminfuwu_line_bottom);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
				vh.textView.setText(null);
				vh.imageView.setImageBitmap(null);
			}	
			
			// 最后一行（每行4个）不显示底部分隔线
			int c = 1;
			if(getCount() % 4 ==0){
				c = 4;
			}else{
				c = getCount() % 4;
			}
			
			for(int i = 1; i <= c; i++){
				if(position == getCount() - i){
					vh.bottomLineView.setVisibility(View.GONE);
				}
			}
			
			vh.textView.setText(entity.getMenuTitle());
			imageLoader.displayImage(
					entity.getMenuIconURL(),
					vh.imageView, options, null);					
			return convertView;
		}
	}

	class YewuzhuanquAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Drops a trailing odd item so that every row has two cells; 5 entries report a count
			// of 4.
			return yewuzhuanquList.size() % 2 != 0 ? yewuzhuanquList.size()-1 : yewuzhuanquList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler vh;
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = (LinearLayout) activityContext.getLayoutInflater()
						.inflate(R.layout.home_yewuzhuanqu_item, null);
				vh.imageView = (ImageView)convertView.findViewById(R.id.home_yewuzhuanqu_item_imageview);
				vh.openButton = (Button)convertView.findViewById(R.id.home_yewuzhuanqu_item_button);
				vh.topLineView = convertView.findViewById(R.id.home_yewuzhuanqu_line_top);
				vh.bottomLineView = convertView.findViewById(R.id.home_yewuzhuanqu_line_bottom);
				vh.leftLineView = convertView.findViewById(R.id.home_yewuzhuanqu_line_left);
				vh.rightLineView = convertView.findViewById(R.id.home_yewuzhuanqu_line_right);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
				vh.imageView.setImageBitmap(null);
			}
			
			// 两列显示，图片宽高比 320:138
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = ((width/2) -1) * 138 / 320;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((width/2) -1, height);
			
			vh.imageView.setLayoutParams(params);
			vh.openButton.setLayoutParams(params);
			
			final AdvertiseEntity entity = yewuzhuanquList.get(position);
			// The top and left lines are always hidden, and the right line stays only on even,
			// left-column cells, so it forms the divider between the two columns.
			vh.topLineView.setVisibility(View.GONE);
			if(position % 2 != 0){
				vh.leftLineView.setVisibility(View.GONE);
				vh.rightLineView.setVisibility(View.GONE);
			}else{
				vh.leftLineView.setVisibility(View.GONE);
			}
			
			// The last two positions make up the final row, so neither gets a bottom divider.
			if(position == getCount() -1 || position == getCount() -2){
				vh.bottomLineView.setVisibility(View.GONE);
			}
						
			imageLoader.displayImage(
					entity.getAdvertiseImageURL(),
					vh.imageView, options_9, null);
			vh.openButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentManager.generateAdvertiseIntentAndGo(activityContext, entity, "get");
				}
			});
			return convertView;
		}
	}
	
	class TemplateAdvertiseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return templateList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TemplateEntity templateEntity = templateList.get(position);
			// No convertView reuse; templateManager builds a new view for each template on every
			// call.
			return templateManager.getTemplateView(templateEntity);
		}
	}

	/** 获取返回数据 */
	private void queryProvinceCodeByIP() {		
		// A stored city name is shown at once and no request is made; otherwise a spinner is shown
		// while the city is looked up by IP.
		if(!TextUtils.isEmpty(preference.getString("city_select_name"))){
			citySelectPd.setVisibility(View.GONE);
			citySelectText.setVisibility(View.VISIBLE);
			citySelectText.setText(preference.getString("city_select_name"));
		}else{
			citySelectPd.setVisibility(View.VISIBLE);
			citySelectText.setVisibility(View.GONE);
			
			RequestParams params = new RequestParams();
			params.put("version", getString(R.string.version_argument));
			params.put("desmobile", userManager.getPassBackDesmobile());
			
			App.getAsyncHttpClient().get("http://m.client.example/mobileService/customerService/getLocateByIP.htm", params,
					new AsyncHttpResponseHandler() {
				
						@Override
						public void onFinish() {
							citySelectPd.setVisibility(View.GONE);
							citySelectText.setVisibility(View.VISIBLE);
							super.onFinish();
						}
				
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							String proviceCode;
							String cityCode;
							try {
								JSONObject jsonObject = new JSONObject(content);
								// The suffix "市" is removed from the province name; an empty name,
								// an empty code or the literal string "null" leads to the default
								// name 北京 with codes "011" and "110".
								String provinceName = jsonObject.optString("province_name").replace("市", "");
								proviceCode = jsonObject.optString("province_code");
								cityCode = jsonObject.optString("city_code");
								if(TextUtils.isEmpty(provinceName)||"null".equalsIgnoreCase(provinceName)||TextUtils.isEmpty(proviceCode)||"null".equalsIgnoreCase(proviceCode)){
									preference.putString("city_select_name", "北京");
									proviceCode = "011";
									cityCode = "110";
								}else{
									preference.putString("city_select_name", provinceName);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								preference.putString("city_select_name", "北京");
								proviceCode = "011";
								cityCode = "110";
							}
							// The stored name is shown and the host is asked to reload
							// advertisements, on both the parsed path and the fallback path.
							citySelectText.setText(preference.getString("city_select_name"));
							onHomeFragmentListener.onRefreshAdvertiseByCityChanged(proviceCode, cityCode);
						}
				
						@Override
						public void onFailure(Throwable error, String content) {
							// A failed request uses the same default name and codes, so the host
							// always gets one city-change call per request.
							super.onFailure(error, content);
							preference.putString("city_select_name", "北京");
							citySelectText.setText(preference.getString("city_select_name"));
							onHomeFragmentListener.onRefreshAdvertiseByCityChanged("011", "110");
						}
					});
		}		
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view whose click listener is set in onCreateView; any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.home_top_search_layout:
			activityContext.startActivity(new Intent(activityContext, SearchMainActivity.class));
			break;
		case R.id.home_top_search_yuyin:
			activityContext.startActivity(new Intent(activityContext, YuYinSearchMainActivity.class));
			break;	
		case R.id.city_select_btn:
			cityChangeManager.showCity();
			break;
		case R.id.home_top_scan_image:
			// The scan icon opens the local "LOCAL-SCAN" intent with the title "扫一扫", in place of
			// a menu entity.
			IntentManager.generateIntentAndGo(activityContext, "LOCAL-SCAN", "扫一扫", false, "");
			break;		
		case R.id.home_network_exception_layout:
			activityContext.startActivity(new Intent(activityContext, NetWorkExceptionActivity.class));
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Implemented by the host activity: onClickMore handles the "more" menu item,
	 * onHomeFragmentRefresh handles pull-to-refresh, and onRefreshAdvertiseByCityChanged receives
	 * the province and city codes.
	 */
	interface OnHomeFragmentListener{
		void onClickMore();
		void onHomeFragmentRefresh();
		void onRefreshAdvertiseByCityChanged(String provinceCode, String cityCode);
	}
	
	/**
	 * One holder type is shared by the three grid adapters; each fills only the views its item
	 * layout has, and leaves the rest null.
	 */
	class ViewHodler{
		private ImageView imageView;
		private TextView textView;
		private Button openButton;
		private View topLineView;
		private View bottomLineView;
		private View leftLineView;
		private View rightLineView;
	}
	
	public int dip2px(float dipValue) {
		// Multiplies by screen density and adds 0.5 so the cast rounds to nearest; 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		float scale = activityContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	// 每4秒切换一次轮播图
	Runnable bannerSlidingTimerRunnable = new Runnable() {
		
		@Override
		public void run() {
			while(true){
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					return;
				}
				// Runs on its own thread until the fragment is destroyed and only posts a tick
				// while the pager has at least one page, so an empty banner never advances.
				if(bannerViewPager!=null&&bannerViewPager.getChildCount()>0){
					handler.sendEmptyMessage(1001);
				}
			}
		}
	};
	
	/**
	 * The root view from the first inflate, kept for the fragment's lifetime so later onCreateView
	 * calls return it instead of inflating again.
	 */
	private View fragmentCacheView;
}
