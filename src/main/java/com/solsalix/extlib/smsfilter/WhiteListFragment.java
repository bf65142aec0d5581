/*
 * Shows the whitelist of phone numbers as a list and lets the user add entries (from contacts,
 * from SMS or by hand), rename them and delete checked ones. Rows come from a
 * WhitelistCursorLoader into the private SmsAdapter. Changes are written through WhiteListData and
 * mirrored into SmsFilterEngine, and then the adapter's cursor is requeried so the list redraws.
 * One delete-mode flag, flipped by the title bar's right button, sets the list's choice mode,
 * shows or hides the delete footer and makes each row show its check box.
 */
package com.solsalix.extlib.smsfilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.data.WhiteListData;
import com.solsalix.extlib.smsfilter.database.WhitelistCursorLoader;
import com.solsalix.extlib.smsfilter.entity.EWhite;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.OperFrameDialog;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

public class WhiteListFragment extends ListFragment implements AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * When true, the list is multi-choice, the delete footer is shown, item clicks do not open the
	 * edit dialog and rows show their check boxes; it starts false.
	 */
	private boolean mDeleteMode = false;
	private ListView mListView;
	private SmsAdapter mAdapter;
	/**
	 * Set in onActivityCreated and used by the loader, the dialogs and the data calls, so none of
	 * them may run before that point.
	 */
	private Context mContext;
	private RelativeLayout mFooterView;
	private TextView mBackView;
	private LinearLayout mEmptyView;
	private LoadingLayout mLoadingView;
	private ImageView mRightBtn;
	private LinearLayout mDelLay;
	private Button mBottomBtn;
	private Button mSelectAllBtn;
	private Button mDelBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are only looked up here; all listeners are attached later in onActivityCreated.
		View view = inflater.inflate(R.layout.comon_fragment_whitelist, container, false);
		mBackView = (TextView) view.findViewById(R.id.sms_title);
		mBackView.setText(getResources().getString(R.string.comon_black_white));
		mFooterView = (RelativeLayout) view.findViewById(R.id.sms_footer);
		// Uses the platform empty-view id that ListFragment recognises; it is hidden until the
		// first load reports no rows.
		mEmptyView = (LinearLayout) view.findViewById(android.R.id.empty);
		mLoadingView = (LoadingLayout) view.findViewById(R.id.loading);
		mBottomBtn = (Button) view.findViewById(R.id.bottom_btn);

		mRightBtn = (ImageView) view.findViewById(R.id.sms_btn);

		mDelLay = (LinearLayout) view.findViewById(R.id.sms_delete_footer);
		mSelectAllBtn = (Button) view.findViewById(R.id.all_btn);
		mDelBtn = (Button) view.findViewById(R.id.del_btn);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();

		mEmptyView.setVisibility(View.GONE);

		mListView = getListView();
		// Applies the current flag so the choice mode and footer match it; on first creation the
		// flag is false, so choice is off and the footer hidden.
		if (mDeleteMode) {
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mDelLay.setVisibility(View.VISIBLE);
		} else {
			mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			mDelLay.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(this);
		mBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mBottomBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddDlg();
			}
		});

		// Loader id 0 with this fragment as callbacks; onCreateLoader reads mContext, which is why
		// mContext is assigned above before this call.
		getLoaderManager().initLoader(0, null, this);

		mRightBtn.setImageResource(R.drawable.comon_ic_delete);
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choices are cleared on every toggle so checks from one session do not carry into
				// the next, and notifyDataSetChanged rebinds rows so their check boxes appear or
				// vanish with the mode.
				mDeleteMode = !mDeleteMode;
				getListView().clearChoices();
				if (mDeleteMode) {
					mDelLay.setVisibility(View.VISIBLE);
					mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				} else {
					mDelLay.setVisibility(View.GONE);
					mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		mSelectAllBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAllOrCancel();
			}
		});

		mDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteWhites();
			}
		});

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new WhitelistCursorLoader(mContext);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor leaves the list and buttons as they were, but the loading view is still
		// hidden below.
		if (data != null) {
			// The first result creates and attaches the adapter; later results only swap in the
			// new cursor so the same adapter stays set on the list.
			if (mAdapter == null) {
				mAdapter = new SmsAdapter(getActivity(), data);
				setListAdapter(mAdapter);
			} else {
				mAdapter.swapCursor(data);
			}
			// With no rows the empty view shows and the delete-mode button is hidden, so delete
			// mode cannot be entered on an empty list.
			if (mAdapter.getCount() <= 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				mRightBtn.setVisibility(View.GONE);
			} else {
				mEmptyView.setVisibility(View.GONE);
				mRightBtn.setVisibility(View.VISIBLE);
			}
		}
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (mAdapter != null) {
			// Drops the adapter's cursor when the loader's data becomes invalid.
			mAdapter.swapCursor(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In delete mode a click only toggles the row's check, so no edit dialog opens.
		if (mAdapter != null && !mDeleteMode) {
			EWhite white = mAdapter.getItem(position);
			showEditDlg(white);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		// request 0: added from contacts, request 1: added from sms
		if (resultCode == Activity.RESULT_OK) {
			// These codes match the ones passed to startActivityForResult in showAddDlg; the list
			// is refreshed by requerying the current cursor, and the delete button follows the new
			// row count.
			if (requestCode == 1 || requestCode == 0) {
				if (mAdapter != null) {
					mAdapter.getCursor().requery();
					if (mAdapter.getCount() > 0) {
						mRightBtn.setVisibility(View.VISIBLE);
					} else {
						mRightBtn.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void deleteWhites() {
		// SmsAdapter.getItemId returns the position, so these ids are row positions; for example,
		// checking rows 0 and 2 yields {0, 2}, and each is read back from the cursor to get its
		// stored _id.
		long[] ids = mListView.getCheckItemIds();
		SmsFilterEngine engine = null;
		// The in-memory filter is only updated when an engine instance already exists; otherwise
		// only the stored rows are deleted.
		if(SmsFilterEngine.isHasExistInstance()){
				engine = SmsFilterEngine.getInstance(mContext);
		}
		long[] deleteIds = new long[ids.length];
		for (int i = 0; i < ids.length; i++) {
			EWhite white = mAdapter.getItem((int)ids[i]);
			deleteIds[i] = white.getId();
			if(engine != null){
					engine.removeWhite(white.getPhone());
			}
		}
		// Deletes all checked rows in one call, using the database ids gathered in the loop.
		WhiteListData whiteData = new WhiteListData();
		whiteData.deleteWhites(mContext, deleteIds);
		mListView.clearChoices();
		if (mAdapter != null) {
			mAdapter.getCursor().requery();
			// When the last entry is removed, delete mode is left and its controls hidden, the
			// same state an empty load produces.
			if (mAdapter.getCount() <= 0) {
				mDeleteMode = false;
				mRightBtn.setVisibility(View.GONE);
				mDelLay.setVisibility(View.GONE);
				mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			}
		}
	}



	private void selectAllOrCancel() {
		if (mAdapter != null) {
			
			
			int count = mAdapter.getCount();
			int checkCount = 0;
			// Counts the checked rows; getCheckedItemCount is used from API 11 on, and the
			// checked-id array length below that.
			if (Build.VERSION.SDK_INT >= 11) {
				checkCount = mListView.getCheckedItemCount();
			} else {
				checkCount = mListView.getCheckItemIds().length;
			}
			// Toggles between all and none: with 5 rows and 3 checked, all 5 become checked;
			// pressing again with 5 of 5 checked unchecks all.
			if (checkCount == count) {
				for (int i = 0; i < count; i++) {
					mListView.setItemChecked(i, false);
				}
			} else {
				for (int i = 0; i < count; i++) {
					mListView.setItemChecked(i, true);
				}
			}
		}
	}

	private void showAddDlg() {
		final OperFrameDialog operDlg = new OperFrameDialog(mContext);
		operDlg.setTitle(R.string.comon_add_white);
		ListView listView = operDlg.getListView();
		String[] panels = getResources().getStringArray(R.array.comon_opera_add_black);
		// The option order in this array must match the switch cases below: 0 contacts, 1 SMS, 2
		// by hand.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.comon_list_item, R.id.TextView01, panels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
				case 0:
					// Both chooser activities get the "black" extra as false, and their request
					// codes 0 and 1 are handled in onActivityResult.
					Intent icontact = new Intent(mContext, ChoiceContactsActivity.class);
					icontact.putExtra("black", false);
					startActivityForResult(icontact, 0);
					break;
				case 1:
					Intent isms = new Intent(mContext, ChoiceSmsActivity.class);
					isms.putExtra("black", false);
					startActivityForResult(isms, 1);
					break;
				case 2:
					showAddByHandDlg();
					break;
				default:
					break;
				}
				// The option dialog closes after any choice, including positions not handled by
				// the switch.
				operDlg.dismiss();
			}
		});
		operDlg.show();
	}

	private void showAddByHandDlg() {
		final FrameDialog dlg = new FrameDialog(mContext);
		dlg.setTitle(R.string.comon_add_by_hand);
		View v = LayoutInflater.from(mContext).inflate(R.layout.comon_layout_dlg_addlist, null);
		final EditText edNumber = (EditText) v.findViewById(R.id.edit_num);
		final EditText edName = (EditText) v.findViewById(R.id.edit_name);
		dlg.setCustomView(v);
		dlg.setLeftButton(R.string.comon_cancle, new FrameDialog.OnCommBtnClickListener() {

			@Override
			public void onClick(FrameDialog dlg) {
				dlg.dismiss();
			}
		});
		dlg.setRightButton(R.string.comon_confirm, new FrameDialog.OnCommBtnClickListener() {

			@Override
			public void onClick(FrameDialog dlg) {
				String num = edNumber.getText().toString();
				// An empty number shows a toast and leaves the dialog open for input.
				if (TextUtils.isEmpty(num)) {
					SmsUnicomToast.create(mContext, R.string.comon_toast_msg_num_must_input, Toast.LENGTH_SHORT).show();
				} else {
					SmsFilterEngine engine = SmsFilterEngine.getInstance(mContext);
					// A number already in the whitelist or the blacklist is refused with a toast,
					// and the dialog stays open.
					if (engine.isExistWhiteList(num)) {
						SmsUnicomToast.create(mContext, R.string.comon_msg_white_exist, Toast.LENGTH_SHORT).show();
					} else if (engine.isExistBlackList(num)) {
						SmsUnicomToast.create(mContext, R.string.comon_msg_black_exist, Toast.LENGTH_SHORT).show();
					} else {
						WhiteListData whiteData = new WhiteListData();
						// The entry is stored with whatever name was typed, which may be empty,
						// and the number is also added to the engine.
						whiteData.addWhite(mContext, edName.getText().toString(), num);
						engine.addWhite(num);
						SmsUnicomToast.create(mContext, R.string.comon_toast_msg_has_add_white_ok, Toast.LENGTH_SHORT).show();
						if (mAdapter != null) {
							mAdapter.getCursor().requery();
							if (mAdapter.getCount() > 0) {
								mRightBtn.setVisibility(View.VISIBLE);
							} else {
								mRightBtn.setVisibility(View.GONE);
							}
						}
						dlg.dismiss();
					}
				}
			}
		});

		dlg.show();
	}

	private void showEditDlg(final EWhite white) {
		final FrameDialog dlg = new FrameDialog(mContext);
		dlg.setTitle(R.string.comon_modify_white);
		View v = LayoutInflater.from(mContext).inflate(R.layout.comon_layout_dlg_addlist, null);
		final EditText edNumber = (EditText) v.findViewById(R.id.edit_num);
		final EditText edName = (EditText) v.findViewById(R.id.edit_name);
		final String oldPhone = white.getPhone();
		final String oldName = white.getName();
		edNumber.setText(oldPhone);
		// The number is shown but cannot be edited; only the name can change in this dialog.
		edNumber.setEnabled(false);
		edNumber.setFocusable(false);

		edName.setText(oldName);
		dlg.setCustomView(v);

		dlg.setLeftButton(R.string.comon_cancle, new FrameDialog.OnCommBtnClickListener() {

			@Override
			public void onClick(FrameDialog dlg) {
				dlg.dismiss();
			}
		});
		dlg.setRightButton(R.string.comon_confirm, new FrameDialog.OnCommBtnClickListener() {

			@Override
			public void onClick(FrameDialog dlg) {
				String name = edName.getText().toString();
				if (name == null) {
					name = "";
				}
				// An unchanged name closes the dialog without writing; if the stored name was
				// null, any input is written.
				if (oldName != null && oldName.equals(name)) {
					dlg.dismiss();
				} else {
					WhiteListData whiteData = new WhiteListData();
					whiteData.updateWhiteName(mContext, white.getId(), name);
					if (mAdapter != null) {
						mAdapter.getCursor().requery();
					}
					dlg.dismiss();
				}
			}
		});

		dlg.show();
	}

	private class SmsAdapter extends CursorAdapter {

		public SmsAdapter(Context context, Cursor c) {
			super(context, c);
		}

		/**
		 * Returning the position makes ListView's checked ids equal to row positions, which
		 * deleteWhites relies on.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public EWhite getItem(int position) {
			EWhite white = null;
			Cursor c = getCursor();
			if (c != null) {
				c.moveToPosition(position);
				long id = c.getLong(c.getColumnIndex("_id"));
				String name = c.getString(c.getColumnIndex("contact_name"));
				String number = c.getString(c.getColumnIndex("contact_number"));
				white = new EWhite();
				white.setId(id);
				white.setName(name);
				white.setPhone(number);
			}
			return white;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// The holder was attached in newView, so every recycled row has one.
			CacheItem cache = (CacheItem) view.getTag();
			String name = cursor.getString(cursor.getColumnIndex("contact_name"));
			// Rows show the contact name, falling back to the number when the name is null or
			// empty.
			if (TextUtils.isEmpty(name)) {
				String number = cursor.getString(cursor.getColumnIndex("contact_number"));
				cache.numberView.setText(number);
			} else {
				cache.numberView.setText(name);
			}

			if (mDeleteMode) {
				cache.checkView.setVisibility(View.VISIBLE);
			} else {
				cache.checkView.setVisibility(View.GONE);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.comon_blacklist_item, parent, false);
			CacheItem cache = new CacheItem();
			cache.numberView = (TextView) view.findViewById(R.id.sms_blacklist_number);
			cache.checkView = (CheckBox) view.findViewById(R.id.sms_blacklist_box);
			view.setTag(cache);
			return view;
		}

	}

	/**
	 * Holds a row's views so bindView does not look them up on every bind.
	 */
	private static class CacheItem {
		TextView numberView;
		CheckBox checkView;

	}

}
