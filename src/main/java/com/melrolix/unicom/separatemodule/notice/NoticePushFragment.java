/*
 * Lists stored push notices and supports two modes. In normal mode, tapping a notice that has a
 * URL marks it read and opens the URL in a page. In edit mode each row shows a checkbox, and the
 * chosen NoticeItem objects collect in selectedNotices, which feeds the select-all and delete
 * actions. Lifecycle order matters: onAttach records the host and its NoticeChangeListener,
 * onCreate builds the store and sender, onCreateView finds the views, and onActivityCreated wires
 * the listeners. onResume reloads the list from NoticeStore every time the fragment is shown.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.util.PageOpener;
import com.melrolix.unicom.basic.view.ConfirmDialog;
import com.melrolix.unicom.push.model.Message;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

public class NoticePushFragment extends Fragment {

	private Activity activity;
	private ListView listView;
	private NoticeAdapter adapter;
	private List<NoticeItem> notices;
	/**
	 * Holds references to items from notices; add, remove and contains rely on NoticeItem's
	 * equals.
	 */
	private List<NoticeItem> selectedNotices;
	private Button selectAllButton;
	private Button deleteButton;
	private LinearLayout operateLayout;

	private LinearLayout contentLayout;
	private LinearLayout emptyLayout;

	/**
	 * 数据管理对象
	 */
	private NoticeStore store;

	/**
	 * 消息推送服务类对象
	 */
	private NoticeSender pusher;

	/**
	 * Public and read by the adapter, so a caller setting it directly must also notify the adapter
	 * and toggle operateLayout, as enterEditMode does.
	 */
	public boolean inEditMode = false;

	private NoticeChangeListener callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("NoticePushFragment", "onAttach");
		this.activity = activity;
		// The host activity must implement NoticeChangeListener, or this cast throws
		// ClassCastException.
		this.callback = (NoticeChangeListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("NoticePushFragment", "onCreate");
		notices = new ArrayList<NoticeItem>();
		selectedNotices = new ArrayList<NoticeItem>();
		adapter = new NoticeAdapter();
		// Depends on activity having been set in onAttach, which the Fragment lifecycle calls
		// before onCreate.
		store = new NoticeStore(activity.getApplicationContext());
		pusher = new NoticeSender(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("NoticePushFragment", "onCreateView");
		View view = inflater
				.inflate(R.layout.notice_push, container, false);
		listView = (ListView) view.findViewById(R.id.notice_push_listview);

		selectAllButton = (Button) view
				.findViewById(R.id.notice_push_selectall_button);
		deleteButton = (Button) view
				.findViewById(R.id.notice_push_delete_button);
		operateLayout = (LinearLayout) view
				.findViewById(R.id.notice_push_operate_layout);

		contentLayout = (LinearLayout) view
				.findViewById(R.id.notice_push_content_layout);
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.notice_push_emptyhint_layout);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("NoticePushFragment", "onActivityCreated");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (inEditMode) {
					// Uses the holder that getView stored as the row's tag.
					NoticeItemHolder holder = (NoticeItemHolder) view.getTag();
					// Reads the checkbox state before flipping it, so the list membership and the
					// checkbox stay in step.
					if (holder.checkBox.isChecked()) {
						selectedNotices.remove(notices.get(position));
					} else {
						selectedNotices.add(notices.get(position));
					}
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
				} else {
					// Outside edit mode, a notice with no URL is not clickable.
					if (!TextUtils.isEmpty(notices.get(position).getUrl())) {

						Log.i("CESHI", "推送id："+ notices.get(position).getId());

						final NoticeItem item = notices.get(position);
						// Only an unread notice ("0") gets its status changed to "1" and a Message
						// sent; this runs on a background thread, and a send failure is only
						// printed.
						if ("0".equals(item.getReadStatus())) {
							new Thread() {

								@Override
								public void run() {
									super.run();
									store.updateStatus(item, "1");
									Message message = new Message();
									message.setId(item.getId());
									message.setTitle("");
									message.setContent("");
									message.setMsgType(item.getMsgType());
									message.setUrl(item.getUrl());
									try {
										pusher.send(message);
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.start();
						}

						// Runs whatever the read status is, before the page opens.
						NoticeReader.markRead(activity, notices.get(position).getId());
						PageOpener.open(activity, notices.get(position).getUrl(),
								notices.get(position).getTitle(), false, "get");
					}
				}
			}

		});

		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedNotices.clear();
				// Selects every notice currently listed; the redraw shows all checkboxes ticked.
				selectedNotices.addAll(notices);
				adapter.notifyDataSetChanged();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected, a toast is shown instead of the confirm dialog.
				if (selectedNotices.size() < 1) {
					Toast.makeText(activity, "请至少选择一项删除！",
							Toast.LENGTH_SHORT).show();
				} else {
					ConfirmDialog.show(activity, "温馨提示", "确定要删除所选项?",
							true, "取消", "删除", true,
							new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void onShow() {
								}

								@Override
								public void onClickOk() {
									// Deletes each selected item from the store, then leaves edit
									// mode, reloads the list and tells the host so it can update.
									for (int i = 0; i < selectedNotices.size(); i++) {
										store.deleteNotice(selectedNotices.get(i));
									}
									inEditMode = false;
									operateLayout.setVisibility(View.GONE);
									selectedNotices.clear();
									refreshList();
									callback.onNoticesChanged();
								}

								@Override
								public void onClickCancel() {

								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onBackKeyDown() {

								}

							});

				}
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("NoticePushFragment", "onResume");
		// Restores the operate bar from inEditMode, which survives while the fragment instance
		// lives.
		if (inEditMode) {
			operateLayout.setVisibility(View.VISIBLE);
		} else {
			operateLayout.setVisibility(View.GONE);
		}
		refreshList();
	}

	public void refreshList() {
		// Replaces notices with a fresh list from the store before notifying, and switches between
		// the content and empty-hint layouts by its size.
		notices = store.queryNotices("0", "0");
		adapter.notifyDataSetChanged();
		if (notices.size() < 1) {
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false and shows a toast when there are no notices, so a caller can keep its own
	 * edit-mode control unchanged.
	 */
	public boolean enterEditMode() {
		if (notices.size() < 1) {
			Toast.makeText(activity, "没有消息通知！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			operateLayout.setVisibility(View.VISIBLE);
			inEditMode = true;
			adapter.notifyDataSetChanged();
			return true;
		}
	}

	public void exitEditMode() {
		operateLayout.setVisibility(View.GONE);
		inEditMode = false;
		// Dropping the selection on exit means the next edit session starts with nothing checked.
		selectedNotices.clear();
		adapter.notifyDataSetChanged();
	}

	class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notices.size();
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
			// Reads from the fragment's notices field, so refreshList replacing that list is
			// enough for getCount and getView to see new data.
			final NoticeItem notice = notices.get(position);
			NoticeItemHolder holder = null;
			// A new row inflates its layout and caches its child views in a holder stored as the
			// tag; a recycled row reuses the holder and clears its old text.
			if (convertView == null) {
				holder = new NoticeItemHolder();
				convertView = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.notice_listview_item, null);

				holder.titleView = (TextView) convertView
						.findViewById(R.id.notice_listview_item_title_textview);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.notice_listview_item_time_textview);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.notice_listview_item_content_textview);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.notice_listview_item_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (NoticeItemHolder) convertView.getTag();
				holder.titleView.setText(null);
				holder.timeView.setText(null);
				holder.contentView.setText(null);
			}

			holder.titleView.setText(notice.getTitle());
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(notice.getTime());
			holder.contentView.setText(notice.getContent());
			// Resets the checkbox before deciding its state, so a recycled row never carries
			// another notice's tick.
			holder.checkBox.setChecked(false);
			if (inEditMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
				if (selectedNotices.contains(notice)) {
					holder.checkBox.setChecked(true);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class NoticeItemHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView contentView;
		private CheckBox checkBox;
	}

	/**
	 * Implemented by the host activity; it is called after a confirmed delete.
	 */
	public interface NoticeChangeListener {

		public void onNoticesChanged();
	}
}
