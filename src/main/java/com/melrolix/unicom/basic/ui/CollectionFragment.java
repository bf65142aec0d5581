/*
 * Shows the logged-in user's collected menu entries in a draggable three-column grid and their
 * recently used entries in a second grid, and shows a login prompt instead when no user is logged
 * in. onResume reloads both lists from their data centers and then sets visibility. The collection
 * list reaches CustomPagedDragDropGridAdapter through setDataSource, while HistoryOperationAdapter
 * reads historyOperationList directly. Edit mode lives in the static isEdit flag, which is shared
 * by every instance of this class; the edit button, long presses and the empty-list case set it,
 * and view() reads it to decide what tapping an item does. Upload and download exchange the
 * collection's menu ids as one comma-joined string and share one progress dialog.
 */
package com.melrolix.unicom.basic.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.datacenter.HistoryOperationDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.drag.Page;
import com.melrolix.unicom.basic.view.HomeGridView;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏Fragment
 *
 */
public class CollectionFragment extends Fragment implements View.OnClickListener {

	private final String TAG = "CollectionFragment";
	private FragmentActivity activityContext;
	/**
	 * Reassigned on every collection refresh; onClick checks its size before entering edit mode,
	 * and uploadCollectionResult joins its ids.
	 */
	private List<MenuEntity> collectionList;
	/**
	 * Replaced on every history refresh; HistoryOperationAdapter reads this field directly, so it
	 * must be reassigned before the adapter is notified.
	 */
	private List<MenuEntity> historyOperationList;
	private CollectionDataCenter collectionDataCenter;
	private HistoryOperationDataCenter historyOperationDataCenter;
	private UserManager userManager;

	private LinearLayout loginLayout;
	private Button loginButton;
	private LinearLayout collectionContentLayout;
	private LinearLayout collectionEmptyLayout;
	private LinearLayout addCollectionLayout;
	private LinearLayout editCollectionLayout;
	private ImageView delHistoryImageView;
	private PagedDragDropGrid dragDropGrid;
	private CustomPagedDragDropGridAdapter dragDropAdapter;
	private Button uploadCollectionButton;
	private Button downloadCollectionButton;
	private HomeGridView historyOperationGridView;
	private HistoryOperationAdapter historyOperationAdapter;
	// 进度条
	private ProgressDialog pd;
	// 是否为编辑状态
	public static boolean isEdit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapters and HTTP callbacks, which inflate views, start activities and show
		// toasts after onCreate has returned.
		activityContext = this.getActivity();
		collectionList = new ArrayList<MenuEntity>();
		historyOperationList = new ArrayList<MenuEntity>();
		// Both data centers and the user manager get the application context, not the activity.
		collectionDataCenter = new CollectionDataCenter(activityContext.getApplicationContext());
		historyOperationDataCenter = new HistoryOperationDataCenter(activityContext.getApplicationContext());
		userManager = new UserManager(activityContext.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only finds views and wires click listeners here. The adapters and the dialog stay null
		// until onActivityCreated, and onResume relies on the lifecycle calling that method first.
		View v = inflater.inflate(R.layout.collectionresult, container, false);

		loginLayout = (LinearLayout) v.findViewById(R.id.collectionresult_login_layout);
		loginButton = (Button) v.findViewById(R.id.collectionresult_login_button);
		loginButton.setOnClickListener(this);
		collectionContentLayout = (LinearLayout) v.findViewById(R.id.collectionresult_collection_content_layout);
		collectionEmptyLayout = (LinearLayout) v.findViewById(R.id.collectionresult_collection_empty_layout);
		addCollectionLayout = (LinearLayout) v.findViewById(R.id.collectionresult_addcollection_layout);
		addCollectionLayout.setOnClickListener(this);
		editCollectionLayout = (LinearLayout) v.findViewById(R.id.collectionresult_editcollection_layout);
		editCollectionLayout.setOnClickListener(this);
		delHistoryImageView = (ImageView) v.findViewById(R.id.collectionresult_history_del_imageview);
		delHistoryImageView.setOnClickListener(this);
		uploadCollectionButton = (Button) v.findViewById(R.id.collectionresult_collection_upload_button);
		uploadCollectionButton.setOnClickListener(this);
		downloadCollectionButton = (Button) v.findViewById(R.id.collectionresult_collection_download_button);
		downloadCollectionButton.setOnClickListener(this);
		dragDropGrid = (PagedDragDropGrid) v.findViewById(R.id.collectionresult_collection_gridview);
		historyOperationGridView = (HomeGridView) v.findViewById(R.id.collectionresult_history_gridview);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One dialog is shared by upload and download: each request's onStart sets its message and
		// shows it, and onFinish cancels it.
		pd = new ProgressDialog(activityContext);
		pd.setCancelable(true);
		historyOperationAdapter = new HistoryOperationAdapter();
		historyOperationGridView.setAdapter(historyOperationAdapter);

		dragDropAdapter = new CustomPagedDragDropGridAdapter();
		dragDropGrid.setAdapter(dragDropAdapter);
		// The listener does nothing, because the adapter always reports a single page.
		dragDropGrid.setOnPageChangedListener(new OnPageChangedListener() {
			public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are reloaded before the login check, so data is loaded even when logged out;
		// the content layout is then hidden.
		notifyCollectionDataSetChanged();
		notifyHistoryOperationDataSetChanged();
		updateUIOnResume();
	}

	public void updateUIOnResume() {
		// Login state alone chooses between the login prompt and the content with its add and edit
		// controls. Inside the content, notifyCollectionDataSetChanged chooses between the empty
		// layout and the grid.
		if (App.hasLogined()) {
			loginLayout.setVisibility(View.GONE);
			collectionContentLayout.setVisibility(View.VISIBLE);
			addCollectionLayout.setVisibility(View.VISIBLE);
			editCollectionLayout.setVisibility(View.VISIBLE);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			collectionContentLayout.setVisibility(View.GONE);
			addCollectionLayout.setVisibility(View.GONE);
			editCollectionLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void notifyCollectionDataSetChanged() {
		// The collection is keyed by the collection owner from UserManager.
		collectionList = collectionDataCenter.getCollectedData(userManager.getCollectionOwner());

		// An empty list forces edit mode off, so the next non-empty load starts in normal mode.
		// The adapter is not updated in this branch, so it keeps its previous page until a
		// non-empty list arrives.
		if (collectionList.isEmpty()) {
			isEdit = false;
			collectionEmptyLayout.setVisibility(View.VISIBLE);
			dragDropGrid.setVisibility(View.GONE);
		} else {
			collectionEmptyLayout.setVisibility(View.GONE);
			dragDropGrid.setVisibility(View.VISIBLE);
			// The Page is rebuilt before notifyDataSetChanged so the grid asks for views of the
			// new items. startDrag or cancleDrag then reapplies the current mode.
			dragDropAdapter.setDataSource(collectionList);
			dragDropGrid.notifyDataSetChanged();
			if (isEdit) {
				dragDropGrid.startDrag();
			} else {
				dragDropGrid.cancleDrag();
			}
		}

	}

	private void notifyHistoryOperationDataSetChanged() {
		// History is keyed by the current phone number, while the collection uses the collection
		// owner.
		historyOperationList = historyOperationDataCenter.getHistoryOperationData(userManager.getCurrentPhoneNumber());
		historyOperationAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns edit mode off and rebuilds the grid, so item views are created again in normal mode
	 * with their delete icons hidden.
	 */
	public void cancelEditStatus() {
		isEdit = false;
		notifyCollectionDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectionresult_addcollection_layout:
			Intent addCollectionIntent = new Intent(activityContext, CollectionConfigActivity.class);
			activityContext.startActivity(addCollectionIntent);
			break;
		case R.id.collectionresult_editcollection_layout:

			// Uses the list from the last refresh, so edit mode cannot be entered while there are
			// no collected items.
			if (collectionList.size() < 1) { // 判断当前有没有收藏数据
				Toast.makeText(activityContext, "没有收藏数据", 10).show();
			} else {
				// 如果当前不是编辑状态，并且有收藏数据，那么进入编辑状态
				if (!isEdit) {
					// The flag is changed before the grid is notified, because view() reads isEdit
					// when it rebuilds each item.
					isEdit = true;
					dragDropGrid.notifyDataSetChanged();
					dragDropGrid.startDrag();
				} else { // 如果当前是编辑状态，那么取消编辑状态
					isEdit = false;
					dragDropGrid.notifyDataSetChanged();
					dragDropGrid.cancleDrag();
				}
			}
			break;
		case R.id.collectionresult_login_button:
			Intent loginIntent = new Intent(activityContext, LoginActivity.class);
			activityContext.startActivity(loginIntent);
			// Adds a slide-in animation when the login screen opens.
			activityContext.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.collectionresult_collection_upload_button:
			uploadCollectionResult();
			break;
		case R.id.collectionresult_collection_download_button:
			downloadCollectionResult();
			break;
		case R.id.collectionresult_history_del_imageview:
			clearHistoryOperation();
			break;
		}
	}

	private void clearHistoryOperation() {
		// Does nothing when the history is empty. On confirm, all history is deleted through the
		// data center and the list and grid are reloaded.
		if (!historyOperationList.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			builder.setMessage("确定要清空最近使用？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					historyOperationDataCenter.deleteHistoryOperation();
					notifyHistoryOperationDataSetChanged();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 上传到服务器
	 */
	private void uploadCollectionResult() {
		// Joins menu ids in display order and adds no comma after the last one, e.g. ids 12, 7 and
		// 30 give "12,7,30". An empty collection sends "".
		String ids = "";
		for (int i = 0; i < collectionList.size(); i++) {
			MenuEntity entity = collectionList.get(i);
			ids += entity.getMenuId();
			if (i != collectionList.size() - 1) {
				ids += ",";
			}
		}
		RequestParams params = new RequestParams();
		params.put("data", ids);
		// The joined ids go in the "data" parameter. onFinish cancels the dialog after either
		// onSuccess or onFailure.
		App.getAsyncHttpClient().post("https://mobile.example/mobileService/favorite/addFavorite.htm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage("正在同步 请稍候...");
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "同步到服务器：" + "statusCode:" + statusCode + " content:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					// The reply's "status" field picks the toast: "nologin", "ok", or anything
					// else for failure. Bad JSON or a missing status throws and is caught below,
					// which shows the same failure toast.
					String reusltStatus = jo.getString("status");
					if ("nologin".equals(reusltStatus)) {
						Toast.makeText(activityContext, "抱歉 您的登录状态失效 请重新登录后重试！", 10).show();
					} else if ("ok".equals(reusltStatus)) {
						Toast.makeText(activityContext, "同步成功", 10).show();
					} else {
						Toast.makeText(activityContext, "同步失败 请重试！", 10).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "CollectionFragment同步收藏OnSuccess解析返回内容失败" + e.getMessage());
					Toast.makeText(activityContext, "同步失败 请重试！", 10).show();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "同步到服务器" + "error" + error.getMessage());
				Toast.makeText(activityContext, "同步失败 请重试！", 10).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.cancel();
			}

		});
	}

	/**
	 * 下载服务器中的数据
	 */
	private void downloadCollectionResult() {
		// Sends no parameters. On success the reply's "data" field holds comma-separated menu ids.
		App.getAsyncHttpClient().post("https://mobile.example/mobileService/favorite/myFavorite.htm", new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pd.setMessage("正在恢复 请稍候...");
				pd.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Log.i(TAG, "恢复下载：" + "statusCode:" + statusCode + " content:" + content);
				try {
					JSONObject jo = new JSONObject(content);
					String reusltStatus = jo.getString("status");
					if ("nologin".equals(reusltStatus)) {
						Toast.makeText(activityContext, "抱歉 您的登录状态失效 请重新登录后重试！", 10).show();
					} else if ("ok".equals(reusltStatus)) {
						String ids = jo.getString("data");
						List<String> idsList = new ArrayList<String>();
						// Example: "12,7,30" gives the list 12, 7, 30 in that order. The list
						// replaces the owner's stored collection, and the refresh then rebuilds
						// the grid.
						String[] idsArr = ids.split(",");
						for (int i = 0; i < idsArr.length; i++) {
							idsList.add(idsArr[i]);
						}
						collectionDataCenter.updateCollectionData(userManager.getCollectionOwner(), idsList);
						notifyCollectionDataSetChanged();
						Toast.makeText(activityContext, "恢复完成", 10).show();
					} else if ("error".equals(reusltStatus)) {
						Toast.makeText(activityContext, "当前没有可恢复的数据", 10).show();
					} else {
						Toast.makeText(activityContext, "恢复失败 请重试！", 10).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "CollectionFragment恢复收藏OnSuccess解析返回内容失败" + e.getMessage());
					Toast.makeText(activityContext, "恢复失败 请重试！", 10).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.i(TAG, "恢复下载" + "error" + error.getMessage());
				Toast.makeText(activityContext, "恢复失败 请重试！", 10).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.cancel();
			}

		});
	}

	/**
	 * 自定义拖拽适配器
	 *
	 */
	class CustomPagedDragDropGridAdapter implements PagedDragDropGridAdapter {
		/**
		 * Holds the grid's items in display order; the grid reads positions and counts from it.
		 */
		Page page_item = new Page();

		public void setDataSource(List<MenuEntity> collectionList) {
			// A new Page is made on each call, so items from an earlier load do not pile up.
			page_item = new Page();
			for (int i = 0; i < collectionList.size(); i++) {
				page_item.addItem(collectionList.get(i));
			}
		}

		public CustomPagedDragDropGridAdapter() {

		}

		/**
		 * Only one page exists, so the page index is ignored elsewhere and the previous-page and
		 * next-page moves are empty.
		 */
		public int pageCount() {
			return 1;
		}

		public int rowCount() {
			return -1;
		}

		public int columnCount() {
			// Lays the collection out three items per row.
			return 3;
		}

		public int itemCountInPage(int page) {
			return page_item.getItems().size();
		}

		public void printLayout() {
			for (MenuEntity entity : page_item.getItems()) {
				Log.d("Item", entity.getMenuTitle());
			}
		}

		/**
		 * After page_item swaps the two items, the page's whole current order of ids is written
		 * back to the data center, so a drag reorder survives the next reload.
		 */
		public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
			page_item.swapItems(itemIndexA, itemIndexB);

			Log.i(TAG, "itemIndexA : " + itemIndexA + "  itemIndexB : " + itemIndexB);
			List<MenuEntity> l = page_item.getItems();
			List<String> idsList = new ArrayList<String>();
			String s = "";
			for (int i = 0; i < l.size(); i++) {
				MenuEntity e = l.get(i);
				s += e.getMenuTitle() + "--";
				idsList.add(e.getMenuId());
			}

			collectionDataCenter.updateCollectionData(userManager.getCollectionOwner(), idsList);
		}

		public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
		}

		public void moveItemToNextPage(int pageIndex, int itemIndex) {
		}

		/**
		 * Changes only page_item; the data center is not touched here.
		 */
		public void deleteItem(int pageIndex, int itemIndex) {
			page_item.deleteItem(itemIndex);
		}

		public int deleteDropZoneLocation() {
			return 2;
		}

		public boolean showRemoveDropZone() {
			return false;
		}

		/**
		 * Inflates a fresh item view for each position, with no recycling, so each rebuild
		 * reflects the current isEdit.
		 */
		public View view(int page, int pos) {
			final MenuEntity entity = page_item.getItems().get(pos);
			RelativeLayout itemLayout = (RelativeLayout) activityContext.getLayoutInflater().inflate(R.layout.collectionresult_collection_gridview_item, null);
			LinearLayout layout = (LinearLayout) itemLayout.findViewById(R.id.collectionresult_gridview_item_draglayout);
			SmartImageView imageView = (SmartImageView) itemLayout.findViewById(R.id.collectionresult_gridview_item_iconimageview);
			TextView textView = (TextView) itemLayout.findViewById(R.id.collectionresult_gridview_item_textview);
			ImageView delImageView = (ImageView) itemLayout.findViewById(R.id.collectionresult_gridview_item_delimageview);
			textView.setText(entity.getMenuTitle());
			imageView.setImageUrl(entity.getMenuIconURLInCollection());
			itemLayout.setClickable(true);
			// A long press on any item enters edit mode and rebuilds the grid. It returns true to
			// consume the event in both modes.
			itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (!isEdit) {
						isEdit = true;
						dragDropGrid.notifyDataSetChanged();
						dragDropGrid.startDrag();
					}
					return true;
				}
			});
			// In edit mode, the delete icon removes this entry from storage and reloads the whole
			// list. Otherwise, tapping the item opens its business screen through IntentManager
			// with "post".
			if (isEdit) {

				delImageView.setVisibility(View.VISIBLE);
				delImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						collectionDataCenter.deleteCollectionData(userManager.getCollectionOwner(), entity.getMenuId());
						notifyCollectionDataSetChanged();
					}
				});
			} else {
				delImageView.setVisibility(View.GONE);
				itemLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						IntentManager.generateBusinessIntentAndGo(activityContext, entity, "post");
					}

				});
			}
			return itemLayout;
		}
	}

	/**
	 * Count and items come straight from the outer historyOperationList, so
	 * notifyHistoryOperationDataSetChanged must reassign that field before notifying.
	 */
	class HistoryOperationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return historyOperationList.size();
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
			// A new row is inflated and its holder stored in the tag. A recycled row clears its
			// old title and image before being bound to the new position.
			if (convertView == null) {
				vh = new ViewHodler();
				convertView = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.collectionresult_history_item, null);
				vh.imageView = (SmartImageView) convertView.findViewById(R.id.collectionresult_history_item_icon_imageview);
				vh.textView = (TextView) convertView.findViewById(R.id.collectionresult_history_item_title_textview);
				convertView.setTag(vh);
			} else {
				vh = (ViewHodler) convertView.getTag();
				vh.textView.setText(null);
				vh.imageView.setImageBitmap(null);
			}
			final MenuEntity entity = historyOperationList.get(position);
			vh.textView.setText(entity.getMenuTitle());
			if (position == parent.getChildCount()) {
				vh.imageView.setImageUrl(entity.getMenuIconURLInCollection());
			}
			// The listener is set again on every bind, so a reused row opens the entity at its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IntentManager.generateBusinessIntentAndGo(activityContext, entity, "post");
				}

			});
			return convertView;
		}
	}

	/**
	 * Caches a history row's icon and title views so recycled rows skip findViewById.
	 */
	class ViewHodler {
		private SmartImageView imageView;
		private TextView textView;
	}

}
