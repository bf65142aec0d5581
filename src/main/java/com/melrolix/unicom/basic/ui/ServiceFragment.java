/*
 * Shows service menu entries grouped under section headers in a pinned-section list, filtered by
 * the category chosen in a radio group. Each radio change stores the category tag in the static
 * currentTag and calls notifyMenuDataSetChanged(), which reloads entries for the current phone
 * number and that tag from MenuDataCenter and refreshes ServiceAdapter. The lifecycle order
 * matters: onAttach saves the Activity that onCreate uses to build the data helpers, onCreateView
 * finds the views, onActivityCreated wires the listeners, and onResume loads data. Group rows are
 * pinned and not clickable; item rows load icons with a fade-in shown only the first time each URI
 * is displayed.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.PinnedSectionListView;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.separatemodule.search.SearchMainActivity;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ServiceFragment extends Fragment {

	private static final String TAG = "ServiceFragment";

	private Activity activityContext;
	private RadioGroup serviceMenuGroup;
	private PinnedSectionListView serviceListView;
	private RadioButton queryRadio;
	private RadioButton payRadio;
	private RadioButton handleRadio;
	private RadioButton liveRadio;
	private RadioButton customServiceRadio;
	private ImageButton searchImageButton;
	private List<MenuEntity> serviceList;
	private MenuDataCenter menuDataCenter;
	private ServiceAdapter serviceAdapter;
	private SharePreferenceUtil preference;
	private UserManager userManager;
	/**
	 * Static, so it is shared by every instance; onCreateView resets it to "query" each time the
	 * view is built.
	 */
	public static String currentTag="query";
	/**
	 * The singleton loader is shared with the scroll listener set in onCreateView.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private static final String Query_Tag="query";
	private static final String Pay_Tag="pay";
	private static final String Handle_Tag="handle";
	private static final String CustomService_Tag="service_customerService";
	private static final String Live_Tag="live";
    /**
     * The Activity is kept because onCreate builds MenuDataCenter and UserManager from its
     * application context and the adapter inflates rows with it.
     */
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	Log.i(TAG,"ServiceFragment-----onAttach");
    	activityContext = activity;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = App.getSharePreferenceUtil();
		menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
		userManager = new UserManager(activityContext.getApplicationContext());
		serviceList = new ArrayList<MenuEntity>();
		serviceAdapter = new ServiceAdapter();
		// Empty or failed image URIs show default_img; loaded icons are cached both in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.service, container, false);
		serviceMenuGroup = (RadioGroup)v.findViewById(R.id.service_menu_radiogroup);
		serviceListView = (PinnedSectionListView)v.findViewById(R.id.service_listview);
		serviceListView.setShadowVisible(false);
		// Pauses image loading while the list scrolls or flings and resumes it when scrolling
		// stops.
		serviceListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		queryRadio = (RadioButton)v.findViewById(R.id.service_menu_radio_query);
		payRadio = (RadioButton)v.findViewById(R.id.service_menu_radio_pay);
		handleRadio = (RadioButton)v.findViewById(R.id.service_menu_radio_handle);
		customServiceRadio = (RadioButton)v.findViewById(R.id.service_menu_radio_customerservice);
		liveRadio = (RadioButton)v.findViewById(R.id.service_menu_radio_live);
		// The check-change listener is attached only in onActivityCreated, so this default
		// selection fires no callback and currentTag is set by hand to match it.
		queryRadio.setChecked(true);
		currentTag=Query_Tag;
		searchImageButton = (ImageButton) v.findViewById(R.id.service_search_imagebutton);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		serviceListView.setAdapter(serviceAdapter);
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Because isEnabled() is false for group rows, clicks arrive only for item
					// rows; the entry is read by position from serviceList, since getItem()
					// returns null.
					IntentManager.generateIntentAndGo(activityContext,serviceList.get(position),"post");
				
			}
		});
		serviceMenuGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button maps to one category tag and reloads the list; any other id leaves
				// the tag and list unchanged.
				switch (checkedId) {
				case R.id.service_menu_radio_query:
					currentTag=Query_Tag;
					notifyMenuDataSetChanged();
					break;
				case R.id.service_menu_radio_pay:
					currentTag=Pay_Tag;
					notifyMenuDataSetChanged();
					break;
				case R.id.service_menu_radio_handle:
					currentTag=Handle_Tag;
					notifyMenuDataSetChanged();
					break;
				case R.id.service_menu_radio_customerservice:
					currentTag=CustomService_Tag;
					notifyMenuDataSetChanged();
					break;
				case R.id.service_menu_radio_live:
					currentTag=Live_Tag;
					notifyMenuDataSetChanged();
					break;
				default:
					break;
				}
			}
		});
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityContext.startActivity(new Intent(activityContext, SearchMainActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The data is reloaded on every resume, so the list follows the current phone number and
		// the selected tag.
		notifyMenuDataSetChanged();
	}

	public void notifyMenuDataSetChanged(){
		// The field is replaced rather than mutated; the adapter reads serviceList on every call,
		// so notifying afterwards is enough to show the new entries.
		serviceList = menuDataCenter.getMenuDataIncludeGroup(userManager.getCurrentPhoneNumber(),currentTag);
		serviceAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Backed directly by the outer serviceList; entries flagged isGroup() are section headers and
	 * the rest are menu items.
	 */
	class ServiceAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return serviceList.size();
		}

		@Override
		public Object getItem(int position) {
			// Callers use the position into serviceList instead of this value.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be selected or clicked.
			return !serviceList.get(position).isGroup();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuEntity entry = serviceList.get(position);
			LinearLayout view;
			if(entry.isGroup()){
				view = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.service_list_group, null);
				TextView textView = (TextView)view.findViewById(R.id.service_list_group_textview);
				textView.setText(entry.getMenuTitle());
			}else{
				view = (LinearLayout)activityContext.getLayoutInflater().inflate(R.layout.service_list_item, null);
				TextView textView = (TextView)view.findViewById(R.id.service_list_item_textview);
				ImageView imageView = (ImageView)view.findViewById(R.id.service_list_item_imageview);
				textView.setText(entry.getMenuTitle());
				// animateFirstListener fades the icon in only on its first display.
				imageLoader.displayImage(entry.getMenuIconURL(), imageView, options, animateFirstListener);
				// the last item of a group has no bottom divider
				if(entry.getPositionTypeInGroup() == MenuDataCenter.PositionTypeInGroup_Bottom){
					(view.findViewById(R.id.service_list_item_line_bottom)).setVisibility(View.GONE);
				}
			}
			return view;
		}
		
	   @Override
	    public int getViewTypeCount() {
	        // Type 0 is a group header and type 1 is a menu item, as returned by getItemViewType.
	        return 2;
	    }

	    @Override
	    public int getItemViewType(int position) {
	    	// A position past the end of the list is treated as an item row (type 1).
	    	return (position < serviceList.size()) ? (serviceList.get(position).isGroup()?0:1):1;
	    }

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only header rows stay pinned at the top while their section scrolls.
			return viewType == 0;
		}
	}

	
	/**
	 * Applies a 300 ms fade-in the first time a URI finishes loading; a later display of the same
	 * URI appears without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of already-shown URIs is shared by every adapter
		 * and listener instance.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load yields no bitmap, so the URI is not recorded and its next successful
			// load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
