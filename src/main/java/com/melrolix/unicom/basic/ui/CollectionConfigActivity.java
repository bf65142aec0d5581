/*
 * Lets the user choose which menu entries to collect, one category at a time. Five radio buttons
 * set currentTag, and each change reloads list from CollectionDataCenter for the user's collection
 * owner and that tag, then refreshes the list. Tapping a non-group row adds or removes that menu's
 * collected state through the data center and reloads. The inner adapter draws group rows as
 * colored headers and item rows as icon, title and an indicator image. The adapter must exist
 * before any reload, because each reload tells the adapter to refresh.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionConfigActivity extends Activity {
	
	private final String Log = "CollectionConfig";
	
	private RadioGroup menuRadioGroup;
	private RadioButton queryRadioButton;
	private Button completeButton;
	private Button closeButton;
	
	private ListView listView;
	private CollectionConfigAdapter adapter;
	
	/**
	 * Replaced wholesale on every reload, so the adapter and the click listener index the same
	 * rows by position.
	 */
	private List<MenuEntity> list = new ArrayList<MenuEntity>();
	private CollectionDataCenter collectionDataCenter;
	private UserManager userManager;
	
	/**
	 * Category key passed to the data center and used to pick header colors and check icons; it
	 * starts at "query" to match the button checked below.
	 */
	private String currentTag = "query";

	@Override
	protected void onCreate(Bundle DbBundle) {
		super.onCreate(DbBundle);
		
		setContentView(R.layout.collection_config);
		
		userManager = new UserManager(getApplicationContext());
		collectionDataCenter = new CollectionDataCenter(getApplicationContext());
		
		menuRadioGroup = (RadioGroup) findViewById(R.id.collection_config_menu_radiogroup);
		queryRadioButton = (RadioButton) findViewById(R.id.collection_config_menu_radio_query);
		completeButton = (Button)findViewById(R.id.collection_config_complete_button);
		closeButton = (Button)findViewById(R.id.collection_config_header_close_button);
		
		listView = (ListView)findViewById(R.id.collection_config_listview);
		adapter = new CollectionConfigAdapter();
		// The adapter is attached before the first reload because notifyCollectionDataSetChanged
		// calls adapter.notifyDataSetChanged.
		listView.setAdapter(adapter);
		
		notifyCollectionDataSetChanged();
		
		menuRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int rId) {
				// Each known button sets its tag and reloads; any other id leaves the tag and list
				// unchanged.
				switch (rId){
				case R.id.collection_config_menu_radio_query:
					currentTag = "query";
					notifyCollectionDataSetChanged();
					break;
				case R.id.collection_config_menu_radio_pay:
					currentTag = "pay";
					notifyCollectionDataSetChanged();
					break;
				case R.id.collection_config_menu_radio_handle:
					currentTag = "handle";
					notifyCollectionDataSetChanged();
					break;
				case R.id.collection_config_menu_radio_customerservice:
					currentTag = "customerService";
					notifyCollectionDataSetChanged();
					break;
				case R.id.collection_config_menu_radio_more:
					currentTag = "more";
					notifyCollectionDataSetChanged();
					break;
				}
			}
		});
		// The listener is registered first, so if this check changes the selection, the query list
		// is loaded again; the earlier reload already showed the "query" tag.
		queryRadioButton.setChecked(true);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		// Both buttons only finish, because each tap on a row has already written its change
		// through the data center.
		completeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuEntity menu = list.get(position);
				// Group header rows do nothing on tap; the adapter also reports them as disabled.
				if (!menu.isGroup){
					if (menu.isCollected){
						// Removing and then reloading redraws the row with the plus indicator.
						collectionDataCenter.deleteCollectionData(userManager.getCollectionOwner(), menu.getMenuId());
						notifyCollectionDataSetChanged();
					} else {
						// At most 30 menus can be collected
						if (collectionDataCenter.getCollectedDataCount(userManager.getCollectionOwner())>=30){
							Toast.makeText(CollectionConfigActivity.this, "您已经收藏了30个业务，不能继续收藏了！", 10).show();
						} else {
							collectionDataCenter.updateCollectionData(userManager.getCollectionOwner(), menu.getMenuId());
							notifyCollectionDataSetChanged();
						}
					}
				}
			}
		});
	}
	
	private void notifyCollectionDataSetChanged(){
		// For example, after choosing the pay button, the rows available for the current owner
		// under "pay" replace the previous list, including their group headers and collected
		// flags.
		list = collectionDataCenter.getMenuDataAvailableForCollection(userManager.getCollectionOwner(), currentTag);
		adapter.notifyDataSetChanged();
	}

	class CollectionConfigAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads list directly, so no item object or id is supplied here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public boolean isEnabled(int position) {
			// Group rows return false, so the list does not treat headers as clickable.
			MenuEntity menu = list.get(position);
			return !menu.isGroup;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MenuEntity menu = list.get(position);
			// Each call inflates a new row from one of two layouts, group or item.
			if (menu.isGroup){
				LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.collection_config_listitem_group, null);
				TextView titleTextView = (TextView)ll.findViewById(R.id.collection_config_listitem_group_textview);
				titleTextView.setText(menu.getMenuTitle());
				// The header color follows the category; a tag outside these five keeps the
				// layout's default color.
				if (currentTag.equals("query")){
					titleTextView.setTextColor(getResources().getColor(R.color.collection_config_menu_query_color));
				} else if (currentTag.equals("pay")){
					titleTextView.setTextColor(getResources().getColor(R.color.collection_config_menu_pay_color));
				} else if (currentTag.equals("handle")){
					titleTextView.setTextColor(getResources().getColor(R.color.collection_config_menu_handle_color));
				} else if (currentTag.equals("customerService")){
					titleTextView.setTextColor(getResources().getColor(R.color.collection_config_menu_customerservice_color));
				} else if (currentTag.equals("more")){
					titleTextView.setTextColor(getResources().getColor(R.color.collection_config_menu_more_color));
				}
				return ll;
			} else {
				LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.collection_config_listitem_item, null);
				TextView titleTextView = (TextView)ll.findViewById(R.id.collection_config_listitem_title_textview);
				titleTextView.setText(menu.getMenuTitle());
				SmartImageView iconImageView = (SmartImageView)ll.findViewById(R.id.collection_config_listitem_icon_imageview);
				// The icon is set from the menu's URL through SmartImageView.
				iconImageView.setImageUrl(menu.getMenuIconURL());
				ImageView operationImageView = (ImageView)ll.findViewById(R.id.collection_config_listitem_operate_imageview);
				// A collected item shows a check whose color follows the category; an uncollected
				// one shows the gray plus in every category.
				if (menu.isCollected){
					if (currentTag.equals("query")){
						operationImageView.setImageResource(R.drawable.green_ok);
					} else if (currentTag.equals("pay")){
						operationImageView.setImageResource(R.drawable.blue_ok);
					} else if (currentTag.equals("handle")){
						operationImageView.setImageResource(R.drawable.purple_ok);
					} else if (currentTag.equals("customerService")){
						operationImageView.setImageResource(R.drawable.orange_ok);
					} else if (currentTag.equals("more")){
						operationImageView.setImageResource(R.drawable.red_ok);
					}
				} else {
					operationImageView.setImageResource(R.drawable.gray_plus);
				}
				return ll;
				
			}
		}
	}

}
