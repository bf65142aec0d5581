/*
 * Lists the current owner's locally stored favorites and opens an entry when it is tapped. An edit
 * mode allows picking several entries to delete, and two buttons upload the favorites to a cloud
 * service or download them from it. onResume and notifyCollectionDataSetChanged reload `list` from
 * CollectionDataCenter and reset the toolbars. The ListAdapter reads `list`, `isShownCheckBox` and
 * `selectList` each time it draws, so every mode change ends with notifyDataSetChanged. Selections
 * are kept as menu ids rather than positions and are cleared when edit mode ends, while upload and
 * download share one progress dialog for the length of each request.
 */
package com.melrolix.unicom.basic.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.CustomDialogManager;
import com.melrolix.unicom.basic.view.CustomDialogManager.CustomeDialogListener;
import com.melrolix.unicom.basic.view.CustomePorgressDialog;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏夹
 * 
 */
public class CollectionActivity extends BaseActivity {

	private static final String TAG = "CollectionActivity";

	private TextView titleView;
	private LinearLayout emptyHintLayout;
	private LinearLayout operateLayout_01;
	private LinearLayout operateLayout_02;
	private ListView listView;
	private ImageButton editButton;
	private Button cancleButton;
	private Button uploadButton;
	private Button downButton;
	private Button delButton;
	private Button selectAllButton;
	
	/**
	 * Rows are drawn from the current `list` field, and `isShownCheckBox` decides whether each row
	 * shows its checkbox.
	 */
	private ListAdapter adapter;
	private boolean isShownCheckBox = false;
	/**
	 * notifyCollectionDataSetChanged replaces this reference rather than changing its contents, so
	 * code must read the field again instead of keeping an old reference.
	 */
	private List<MenuEntity> list;
	
	/**
	 * Menu ids picked in edit mode. The list is kept free of duplicates because a row click
	 * removes only one occurrence of an id when it is unchecked.
	 */
	private List<String> selectList;
	
	// 使用ImageLoader显示收藏图标
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	private UserManager userManager;
	private CollectionDataCenter dataCenter;
	/**
	 * Shared by upload and download: each request shows it in onStart and cancels it in onFinish.
	 */
	private ProgressDialog pd;	// 上传、下载的进度条，使用通用的进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection);
		
		userManager = new UserManager(getApplicationContext());
		dataCenter = new CollectionDataCenter(getApplicationContext());
		pd = new CustomePorgressDialog(this);
		
		titleView = (TextView)findViewById(R.id.collection_title_textview);
		listView = (ListView)findViewById(R.id.collection_listview);
		
		titleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		list = new ArrayList<MenuEntity>();
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		
		selectList = new ArrayList<String>();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In edit mode a tap toggles the selection. The id list is updated from the
				// checkbox's old state, and then the checkbox is flipped so the two agree. Outside
				// edit mode the tap opens the entry.
				if(isShownCheckBox){
					// The holder stored as the row's tag in getView gives direct access to that
					// row's checkbox.
					ViewHodler vh = (ViewHodler)view.getTag();
					if(vh.checkBox.isChecked()){
						selectList.remove(list.get(position).getMenuId());
					}else{
						selectList.add(list.get(position).getMenuId());
					}
					vh.checkBox.setChecked(!vh.checkBox.isChecked());
				}else{
					IntentManager.generateIntentAndGo(CollectionActivity.this, list.get(position), "post");
				}
			}
		});
		
		editButton = (ImageButton)findViewById(R.id.collection_edit_imagebutton);
		cancleButton = (Button)findViewById(R.id.collection_cancle_button);
		
		uploadButton = (Button)findViewById(R.id.collection_upload_button);
		downButton = (Button)findViewById(R.id.collection_down_button);
		
		selectAllButton = (Button)findViewById(R.id.collection_selectall_button);
		delButton = (Button)findViewById(R.id.collection_delete_button);
		
		operateLayout_01 = (LinearLayout)findViewById(R.id.collection_operate_layout_01);
		operateLayout_02 = (LinearLayout)findViewById(R.id.collection_operate_layout_02);
		
		emptyHintLayout = (LinearLayout)findViewById(R.id.collection_emptyhint_layout);
		
		// 编辑按钮
		editButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit mode is refused on an empty list, since there is nothing to select.
				if(list.size()<1){
					Toast.makeText(CollectionActivity.this, "没有收藏业务！", Toast.LENGTH_SHORT).show();
				}else{
					editButton.setVisibility(View.GONE);
					cancleButton.setVisibility(View.VISIBLE);
					operateLayout_01.setVisibility(View.GONE);
					operateLayout_02.setVisibility(View.VISIBLE);
					isShownCheckBox = true;
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		cancleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editButton.setVisibility(View.VISIBLE);
				cancleButton.setVisibility(View.GONE);
				operateLayout_01.setVisibility(View.VISIBLE);
				operateLayout_02.setVisibility(View.GONE);
				isShownCheckBox = false;
				// Leaving edit mode drops the selection, so the next edit session starts with
				// nothing checked.
				selectList.clear();
				adapter.notifyDataSetChanged();
			}
		});
		
		selectAllButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(MenuEntity entity:list){
					// 已选中的项不重复加入
					if(!selectList.contains(entity.getMenuId())){
						selectList.add(entity.getMenuId());
					}
				}
				// Redraws the rows so each one reads its checked state from selectList.
				adapter.notifyDataSetChanged();
			}
		});
		
		delButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectList.size()<1){
					Toast.makeText(CollectionActivity.this, "请至少选择一项删除！", Toast.LENGTH_SHORT).show();
				}else{
					CustomDialogManager.show(CollectionActivity.this, "温馨提示", "确定要删除所选项?", true, "取消", "删除", true, new CustomeDialogListener(){

						@Override
						public void onShow() {
						}

						@Override
						public void onClickOk() {
							// Deletes the selected ids and then reloads from storage. The reload
							// also restores the normal toolbar and hides the edit button if the
							// list is now empty.
							dataCenter.deleteCollectionData(userManager.getCollectionOwner(), selectList);
							notifyCollectionDataSetChanged();
							isShownCheckBox = false;
							selectList.clear();
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onClickCancel() {
						}

						@Override
						public void onBackKeyDown() {
						}
						
					});
				}
			}
		});
		
		uploadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialogManager.show(CollectionActivity.this, "温馨提示", "是否要同步到云收藏?", true, "取消", "同步", true, new CustomeDialogListener(){

					@Override
					public void onShow() {
					}

					@Override
					public void onClickOk() {
						uploadCollectionResult();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onClickCancel() {
					}

					@Override
					public void onBackKeyDown() {
					}
					
				});
			}
		});
		
		downButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialogManager.show(CollectionActivity.this, "温馨提示", "是否要从云收藏下载到本地?", true, "取消", "下载", true, new CustomeDialogListener(){

					@Override
					public void onShow() {
					}

					@Override
					public void onClickOk() {
						downloadCollectionResult();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onClickCancel() {
					}

					@Override
					public void onBackKeyDown() {
					}
					
				});
			}
		});

		// 使用ImageLoader显示图片
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img) // 设置图片下载时显示的图片
			.showImageForEmptyUri(R.drawable.default_img) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_img) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, for example after an opened entry, leaves edit mode and
		// reloads, so changes made elsewhere show up.
		isShownCheckBox = false;
		selectList.clear();
		notifyCollectionDataSetChanged();
	}
	
	/**
	 * 更新数据
	 */
	public void notifyCollectionDataSetChanged(){
		// The owner key from UserManager chooses whose favorites are loaded. The adapter sees the
		// new list because it reads the field on every call.
		list = dataCenter.getCollectedData(userManager.getCollectionOwner());
		adapter.notifyDataSetChanged();
		// For an empty list the hint is shown and the list and both edit buttons are hidden.
		// Otherwise the list and edit button are shown and cancel is hidden. In both cases the
		// first operation bar is restored and the edit bar is hidden.
		if(list.size()<1){
			emptyHintLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			cancleButton.setVisibility(View.GONE);
		}else{
			emptyHintLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			cancleButton.setVisibility(View.GONE);
		}
		operateLayout_01.setVisibility(View.VISIBLE);
		operateLayout_02.setVisibility(View.GONE);
	}
	
	private void uploadCollectionResult(){
		// Joins all local ids with commas and no trailing separator. For example, ids 12, 7 and 30
		// give "12,7,30", and an empty list sends "".
		String ids = "";
		for(int i=0;i<list.size();i++){
			MenuEntity entity = list.get(i);
			ids += entity.getMenuId();
			if(i!=(list.size()-1)){
				ids += ",";
			}
		}
		
		RequestParams params = new RequestParams();
		
		// The whole local set is sent in the single "data" field.
		params.put("data", ids);
		App.getAsyncHttpClient().post("http://m.client.example/mobileService/favorite/addFavorite.htm", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage("正在同步 请稍候...");
				pd.show();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i("CollectionFragment", "同步到服务器：statusCode:"+statusCode+" content:"+content);
				
				try {
					JSONObject jsonObject = new JSONObject(content);
					String reusltStatus = jsonObject.getString("status");

					// The response is JSON whose "status" chooses the message: "nologin" asks the
					// user to log in, "ok" confirms, and any other value reports failure. A body
					// that is not JSON, or has no status, goes to the catch and shows the same
					// failure message.
					if("nologin".equals(reusltStatus)){
						Toast.makeText(CollectionActivity.this, "抱歉 请先登录！", Toast.LENGTH_SHORT).show();
					}else if("ok".equals(reusltStatus)){
						Toast.makeText(CollectionActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectionActivity.this, "同步失败 请重试！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "CollectionFragment同步收藏OnSuccess解析返回内容失败"+e.getMessage());
					Toast.makeText(CollectionActivity.this, "同步失败 请重试！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i("CollectionFragment", "同步到服务器error"+error.getMessage());
				Toast.makeText(CollectionActivity.this, "同步失败 请重试！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the dialog is closed on either
				// path.
				pd.cancel();
			}
		});
	}
	
	private void downloadCollectionResult(){
		App.getAsyncHttpClient().post("http://m.client.example/mobileService/favorite/myFavorite.htm", new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage("正在下载 请稍候...");
				pd.show();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i("CollectionFragment", "恢复下载：statusCode:"+statusCode+" content:"+content);
				
				try {
					JSONObject jsonObject = new JSONObject(content);
					String reusltStatus = jsonObject.getString("status");

					if("nologin".equals(reusltStatus)){
						Toast.makeText(CollectionActivity.this, "抱歉 请先登录！", Toast.LENGTH_SHORT).show();
					}else if("ok".equals(reusltStatus)){
						// On "ok", "data" holds a comma-separated id string, so "12,7,30" becomes
						// ["12","7","30"]. The ids are passed to the data center for the current
						// owner, and the list is then reloaded from storage.
						String ids = jsonObject.getString("data");
						List<String> idsList = new ArrayList<String>();
						String[] idsArr = ids.split(",");
						for(int i=0;i<idsArr.length;i++){
							idsList.add(idsArr[i]);
						}
						dataCenter.updateCollectionData(userManager.getCollectionOwner(), idsList);
						notifyCollectionDataSetChanged();
						Toast.makeText(CollectionActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
					}else if("error".equals(reusltStatus)){
						Toast.makeText(CollectionActivity.this, "当前没有可下载的数据", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectionActivity.this, "下载失败 请重试！", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "CollectionFragment恢复收藏OnSuccess解析返回内容失败"+e.getMessage());
					Toast.makeText(CollectionActivity.this, "下载失败 请重试！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i("CollectionFragment", "恢复下载error"+error.getMessage());
				Toast.makeText(CollectionActivity.this, "下载失败 请重试！", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				pd.cancel();
			}
		});
	}

	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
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
			ViewHodler vh = null;
			// A new row is inflated and its child views are cached in a holder on its tag. A
			// recycled row reuses its holder and has the text and image left by its previous item
			// cleared.
			if(convertView == null){
				vh = new ViewHodler();
				convertView = (LinearLayout)(getLayoutInflater().inflate(R.layout.collection_listview_item, null));
				vh.imageView = (ImageView)convertView.findViewById(R.id.collection_listview_item_imageview);
				vh.textView = (TextView)convertView.findViewById(R.id.collection_listview_item_textview);
				vh.checkBox = (CheckBox)convertView.findViewById(R.id.collection_listview_item_checkbox);
				convertView.setTag(vh);
			}else{
				vh = (ViewHodler)convertView.getTag();
				vh.textView.setText(null);
				vh.imageView.setImageBitmap(null);
			}
			// A recycled row may still be checked from another item, so the checkbox is reset
			// first. It is checked again only in edit mode when this item's id is in selectList.
			vh.checkBox.setChecked(false);
			MenuEntity entity = list.get(position);
			vh.textView.setText(entity.getMenuTitle());
			// 显示图片
			imageLoader.displayImage(entity.getMenuIconURLInCollection(), vh.imageView, options, null);
			if(isShownCheckBox){
				vh.checkBox.setVisibility(View.VISIBLE);
				if(selectList.contains(entity.getMenuId())){
					vh.checkBox.setChecked(true);
				}
			}else{
				vh.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Holds a row's child views so getView and the item click need no findViewById calls.
	 */
	class ViewHodler{
		private ImageView imageView;
		private TextView textView;
		private CheckBox checkBox;
	}
	
}
