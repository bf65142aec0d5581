/*
 * Shows a pull-to-refresh list of shop advertisement templates, plus two buttons that open fixed
 * web pages for product search and order lookup. onAttach keeps the host activity and requires it
 * to implement OnShopFragmentListener. onCreate builds the data center, user manager, template
 * manager and adapter. onCreateView inflates the views, and onActivityCreated wires the list and
 * buttons. Every onResume reloads the "shop_adv" data for the current phone number, drops entries
 * whose template check fails, and redraws the list. A pull-down is passed to the host, which can
 * then call notifyPullRefreshComplete and notifyAdvertiseDataSetChanged.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.po.TemplateEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.XListView;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopFragment extends Fragment {

	private static final String TAG = "ShopFragment";
	private Activity activityContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private SharePreferenceUtil preference;
	private ImageButton orderImageButon;// 我的订单
	private ImageButton searchImageButton; // 商品搜索

	private XListView shopListView;
	private ShopAdapter shopAdapter;
	private List<TemplateEntity> templateList;
	// 模板管理类
	private TemplateManager templateManager;
	// 广告数据中心
	private AdvertiseDataCenter advertiseDataCenter;
	private UserManager userManager;
	private OnShopFragmentListener onShopFragmentListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "ShopFragment-----onAttach");
		activityContext = activity;
		// The cast throws ClassCastException when the host activity does not implement
		// OnShopFragmentListener, so every host must implement it.
		onShopFragmentListener = (OnShopFragmentListener) activity;
	}

	public interface OnShopFragmentListener {
		public void onShopFragmentRefresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "ShopFragment-----onCreate");

		preference = App.getSharePreferenceUtil();

		// The data center and user manager get the application context, while the template manager
		// gets the activity itself.
		advertiseDataCenter = new AdvertiseDataCenter(activityContext.getApplicationContext());
		userManager=new UserManager(activityContext.getApplicationContext());
		templateManager = new TemplateManager(activityContext);
		// Starts empty so getCount returns 0 until the first onResume replaces this list.
		templateList = new ArrayList<TemplateEntity>();
		shopAdapter = new ShopAdapter();

		int defaultPic = 0;
		// The same placeholder value is used while loading, for an empty URI and on failure;
		// images are cached in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder().showImageOnLoading(defaultPic).showImageForEmptyUri(defaultPic)
				.showImageOnFail(defaultPic).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(200))
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "ShopFragment-----onCreateView");
		View v = inflater.inflate(R.layout.shop, container, false);
		shopListView = (XListView) v.findViewById(R.id.shop_listview);
		searchImageButton = (ImageButton) v.findViewById(R.id.shop_search_imagebutton);
		orderImageButon = (ImageButton) v.findViewById(R.id.shop_orders_imagebutton);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "ShopFragment-----onActivityCreated");
		shopListView.setAdapter(shopAdapter);
		// Only pull-down refresh is enabled; with load-more and auto-load off, onLoadMore is left
		// empty.
		shopListView.setPullRefreshEnable(true);
		shopListView.setPullLoadEnable(false);
		shopListView.setAutoLoadEnable(false);

		shopListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 通知宿主Activity请求下拉刷新
				onShopFragmentListener.onShopFragmentRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
		// Both buttons pass a fixed URL, a page title and the activity to IntentManager.
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext,
						"http://m.mall.example/mall-mobile/home/search", "商品搜索", false, "post");
			}
		});

		orderImageButon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext,
						"http://m.client.mall.example/mobileService/storemanager/orderQueryTicket.htm", "我的订单",
						true,"post");
			}
		});
	}

	@Override
	public void onResume() {
		Log.i(TAG, "ShopFragment-----onResume");
		super.onResume();

		// Reloads on every resume, so changes made while the fragment was hidden show when it
		// returns.
		notifyAdvertiseDataSetChanged();
	}

	public void notifyPullRefreshComplete() {
		shopListView.stopRefresh();
	}

	public void notifyAdvertiseDataSetChanged() {
		Log.i(TAG, "notifyAdvertiseDataSetChanged");
		// Replaces the field itself; the adapter reads templateList on each call, so it sees the
		// new list without being rebuilt.
		templateList = advertiseDataCenter.getAdvertiseData(userManager.getCurrentPhoneNumber(), "shop_adv");

		// 移除模板校验不通过的数据
		Iterator<TemplateEntity> templateIte = templateList.iterator();
		while (templateIte.hasNext()) {
			TemplateEntity templateEntity = templateIte.next();
			if (!templateManager.check(templateEntity)) {
				// Iterator.remove deletes during iteration without a
				// ConcurrentModificationException; calling List.remove inside this loop would
				// throw it.
				templateIte.remove();
			}
		}
		// Must follow the filtering so the list only ever shows entries that passed the template
		// check.
		shopAdapter.notifyDataSetChanged();
	}

	class ShopAdapter extends BaseAdapter {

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
			// Each row's view comes from the template manager for that entry; convertView is not
			// reused.
			TemplateEntity templateEntity = templateList.get(position);
			return templateManager.getTemplateView(templateEntity);
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 3 dp gives 3 × 1.5 +
	 * 0.5 = 5.0, which casts to 5.
	 */
	public int dip2px(float dipValue) {
		float scale = activityContext.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
