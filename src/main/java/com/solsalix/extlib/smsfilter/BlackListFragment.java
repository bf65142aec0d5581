/*
 * Shows the SMS blacklist as a cursor-backed list and lets the user add, rename and delete
 * entries. Rows come from BlacklistCursorLoader, and onLoadFinished builds or refreshes SmsAdapter
 * and toggles the empty view and the delete toggle. Changes are written through BlackListData and
 * mirrored into SmsFilterEngine, and the adapter cursor is then requeried. The shared mDeleteMode
 * flag switches the list between no choice and multiple choice, shows the delete footer and makes
 * rows show checkboxes. Item clicks open the rename dialog only outside delete mode. Adding from
 * contacts or messages goes through child activities started for result with request codes 0 and
 * 1.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.solsalix.extlib.smsfilter.data.BlackListData;
import com.solsalix.extlib.smsfilter.database.BlacklistCursorLoader;
import com.solsalix.extlib.smsfilter.entity.EBlack;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;
import com.solsalix.extlib.smsfilter.widget.FrameDialog;
import com.solsalix.extlib.smsfilter.widget.LoadingLayout;
import com.solsalix.extlib.smsfilter.widget.OperFrameDialog;
import com.solsalix.extlib.smsfilter.widget.SmsUnicomToast;

import java.util.Arrays;

public class BlackListFragment extends ListFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private LinearLayout mEmptyView;
    private LoadingLayout mLoadingView;
    private TextView mBackView;
    private ImageView mRightBtn;
    
    private SmsAdapter mAdapter;
    private Button mBottomBtn;
    private LinearLayout mDelLay;
    private Button mSelectAllBtn;
    private Button mDelBtn;
    private ListView mListView;
    //删除模式标记
    private boolean mDeleteMode = false;
    /**
     * Set in onActivityCreated; the loader and every dialog use it, so they can only run after
     * that callback.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // The child views are cached in fields here and wired in onActivityCreated.
        View contentView = inflater.inflate(R.layout.comon_fragment_blacklist, container, false);
        mBackView = (TextView) contentView.findViewById(R.id.sms_title);
        mBackView.setText(getResources().getString(R.string.comon_black_list));
        // Its visibility is managed by hand: hidden at start and shown only when a load returns no
        // rows.
        mEmptyView = (LinearLayout) contentView.findViewById(android.R.id.empty);
        mLoadingView = (LoadingLayout) contentView.findViewById(R.id.loading);
        mBottomBtn = (Button)contentView.findViewById(R.id.bottom_btn);
        mRightBtn = (ImageView) contentView.findViewById(R.id.sms_btn);
        mDelLay = (LinearLayout) contentView.findViewById(R.id.sms_delete_footer);
        mSelectAllBtn = (Button) contentView.findViewById(R.id.all_btn);
        mDelBtn = (Button) contentView.findViewById(R.id.del_btn);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mEmptyView.setVisibility(View.GONE);
        mListView = getListView();
        // The flag belongs to the fragment instance, so a rebuilt view gets the choice mode and
        // footer that match the current mode.
        if(mDeleteMode){
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mDelLay.setVisibility(View.VISIBLE);
        }else{
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            mDelLay.setVisibility(View.GONE);
        }
        mListView.setOnItemClickListener(this);

        // Loader id 0; if a loader with this id already exists it is reused, otherwise
        // onCreateLoader builds one.
        getLoaderManager().initLoader(0, null, this);

        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showAddDlg();
            }
        });
        
        mBackView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        
        // The title-bar image acts as the delete-mode toggle.
        mRightBtn.setImageResource(R.drawable.comon_ic_delete);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //切换模式
                mDeleteMode = !mDeleteMode;
                // Checks are cleared before the mode changes, so marks from an earlier delete
                // session do not carry into the next one.
                getListView().clearChoices();
                if(mDeleteMode){
                    mDelLay.setVisibility(View.VISIBLE);
                    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }else{
                    mDelLay.setVisibility(View.GONE);
                    mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                }
                
                if(mAdapter != null){
                    // Rebinding every row lets bindView show or hide the checkboxes for the new
                    // mode.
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
                deleteBlacks();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // mContext is already set, because initLoader is only called after it in
        // onActivityCreated.
        return new BlacklistCursorLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        
        // A null cursor leaves the list as it was, but the loading indicator is still hidden
        // below.
        if (data != null) {
            if (mAdapter == null) {
                // The first result creates the adapter; later ones use swapCursor, which, unlike
                // changeCursor, does not close the previous cursor.
                mAdapter = new SmsAdapter(getActivity(), data);
                setListAdapter(mAdapter);
            } else {
                mAdapter.swapCursor(data);
            }
            int count = mAdapter.getCount();
            // With no rows, the empty view appears and the delete toggle is hidden, since there is
            // nothing to delete.
            if(count <= 0){
                mEmptyView.setVisibility(View.VISIBLE);
                //隐藏标题右侧按钮
                mRightBtn.setVisibility(View.GONE);
            }else{
                mEmptyView.setVisibility(View.GONE);
                //显示标题右侧按钮
                mRightBtn.setVisibility(View.VISIBLE);
            }
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null) {
            // Drops the adapter's reference to the loader's cursor so that cursor is no longer
            // read after the reset.
            mAdapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // In delete mode a click only toggles the row's check, so no rename dialog opens.
        if(mAdapter != null && !mDeleteMode){
            EBlack blackData = mAdapter.getItem(position);
            showEditDlg(blackData);
        }
    }
    
    /**
     * View holder that newView stores as each row's tag and bindView reads back, so the child
     * views are looked up only once per row view.
     */
    private static class CacheItem{
        TextView numberView;
        CheckBox checkView;
    }
    
    private class SmsAdapter extends CursorAdapter {
        public SmsAdapter(Context context, Cursor c) {
            super(context, c);
        }

        /**
         * Moves the adapter's own cursor to the position and reads contact_number; returns null
         * when there is no cursor.
         */
        public String getNumberByPos( int position ){
            String strNumber = null;
            Cursor cursor = getCursor();
            if(cursor != null){
                cursor.moveToPosition(position);
                strNumber = cursor.getString(cursor.getColumnIndex("contact_number"));
            }
            return strNumber;
        }
        
        @Override
        public long getItemId(int position) {
            // Returns the row position rather than the database _id, so the list's checked ids are
            // positions. deleteBlacks relies on this: checked rows 0 and 2 give ids [0, 2], which
            // are turned back into records with getItem.
            return position;
        }
        
        @Override
        public EBlack getItem(int position) {
            // Builds a fresh EBlack from the _id, contact_name and contact_number at that
            // position, or returns null when no cursor is attached.
            EBlack blackData = null;
            Cursor c = getCursor();
            if(c != null){
                c.moveToPosition(position);
                long id = c.getLong(c.getColumnIndex(BaseColumns._ID));
                String name = c.getString(c.getColumnIndex("contact_name"));
                String number = c.getString(c.getColumnIndex("contact_number"));
                blackData = new EBlack();
                blackData.setId(id);
                blackData.setName(name);
                blackData.setPhone(number);
            }
            return blackData;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The row shows the contact name, or the number when the name is null or empty. The
            // checkbox follows mDeleteMode.
            CacheItem cache = (CacheItem) view.getTag();
            String name = cursor.getString(cursor.getColumnIndex("contact_name"));
            if(TextUtils.isEmpty(name)){
                String number = cursor.getString(cursor.getColumnIndex("contact_number"));
                cache.numberView.setText(number);
            }else{
                cache.numberView.setText(name);
            }
            if(mDeleteMode){
                cache.checkView.setVisibility(View.VISIBLE);
            }else{
                cache.checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the ListView adds the row itself.
            View view = inflater.inflate(R.layout.comon_blacklist_item, parent, false);
            CacheItem cache = new CacheItem();
            cache.numberView = (TextView) view.findViewById(R.id.sms_blacklist_number);
            cache.checkView = (CheckBox) view.findViewById(R.id.sms_blacklist_box);
            view.setTag(cache);
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Codes 0 and 1 are the contacts and messages pickers started from showAddDlg, and only an
        // OK result refreshes the list.
        if(resultCode == FragmentActivity.RESULT_OK 
                && (requestCode == 0 || requestCode == 1)){
            if( mAdapter != null ){
                // requery reruns the query on the existing cursor, which refreshes the adapter;
                // the new count then decides whether the delete toggle shows.
                mAdapter.getCursor().requery();
                int count = mAdapter.getCount();
                if(count > 0){
                    mRightBtn.setVisibility(View.VISIBLE);
                }else{
                    mRightBtn.setVisibility(View.GONE);
                }
            }
        }
    }
    
    private void deleteBlacks(){
        // Because getItemId returns positions, these ids are the checked row positions, and they
        // stay valid only until the cursor is requeried.
        long[] ids = mListView.getCheckItemIds();
        SmsFilterLog.debugLog("deleteBlacks ids:"+Arrays.toString(ids));
        // Parallel to ids and holds the real database row ids for the batch delete.
        long[] dbIds = new long[ids.length];
        SmsFilterEngine engine = null;
        // The engine is used only if an instance already exists, so deleting never creates one.
        if(SmsFilterEngine.isHasExistInstance()){
            engine = SmsFilterEngine.getInstance(mContext);
        }
        for(int i=0;i<ids.length;i++){
            // Each position is resolved to its record before the delete and requery, while
            // positions still match the rows the user checked.
            EBlack blackData = mAdapter.getItem((int)ids[i]);
            dbIds[i] = blackData.getId();
            if(engine!=null){
                engine.removeBlack(blackData.getPhone());
            }
        }
        BlackListData blackDb = new BlackListData();
        blackDb.deleteBlacks(mContext, dbIds);
        // After the delete, positions shift, so old checks would point at different rows and are
        // cleared.
        mListView.clearChoices();
        if( mAdapter != null ){
            mAdapter.getCursor().requery();
            int count = mAdapter.getCount();
            // When the list becomes empty, delete mode ends and its controls are hidden.
            if(count <= 0){
                mDeleteMode = false;
                mRightBtn.setVisibility(View.GONE);
                mDelLay.setVisibility(View.GONE);
                mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        }
    }
    
    /**
     * Acts as one toggle: if every row is checked it unchecks all, otherwise it checks all. With 5
     * rows and 3 checked it checks all 5, and a second press sees 5 == 5 and clears them.
     */
    private void selectAllOrCancel(){
        if( mAdapter == null ){
            return;
        }
        int count = mAdapter.getCount();
        int checkCount = 0;
        // getCheckedItemCount is available only from Honeycomb on; older releases count the
        // checked ids array instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            checkCount = mListView.getCheckedItemCount();
        }else{
            checkCount = mListView.getCheckItemIds().length;
        }
        if(checkCount == count){
            //cancel
            for(int i=0;i<count;i++){
                mListView.setItemChecked(i, false);
            }
        }else{
            //select all
            for(int i=0;i<count;i++){
                mListView.setItemChecked(i, true);
            }
        }
    }
    
    /**
     * 添加黑名单
     */
    private void showAddDlg(){
        // Offers three add methods in the order of the string array: position 0 picks from
        // contacts, 1 picks from messages, and 2 opens manual entry.
        final OperFrameDialog operDlg = new OperFrameDialog(mContext);
        operDlg.setTitle(R.string.comon_add_black);
        final ListView listView = operDlg.getListView();
        
        String[] panels = getResources().getStringArray(R.array.comon_opera_add_black);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.comon_list_item, R.id.TextView01, panels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch(position){
                case 0:
                    //Add Black from contacts
                    Intent icontact = new Intent(mContext, ChoiceContactsActivity.class);
                    // Both pickers get the black extra set to true, and their request codes are
                    // the ones onActivityResult checks.
                    icontact.putExtra("black", true);
                    startActivityForResult(icontact, 0);
                    break;
                case 1:
                    //Add Black from sms
                    Intent isms = new Intent(mContext, ChoiceSmsActivity.class);
                    isms.putExtra("black", true);
                    startActivityForResult(isms, 1);
                    break;
                case 2:
                    //Add Black by hand
                    showAddByHandDlg();
                    break;
                default:
                    break;
                }
                // The option dialog closes after any choice, including an unknown position.
                operDlg.dismiss();
            }
        });
        operDlg.show();
    }
    
    /**
     * Manual add: a number is required, and a number already on the black list or the white list
     * is rejected. Each rejection shows a toast and returns before dismiss, so the dialog stays
     * open for correction.
     */
    private void showAddByHandDlg(){
        FrameDialog dlg = new FrameDialog( mContext );
        dlg.setTitle(R.string.comon_add_by_hand);
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View v = factory.inflate(R.layout.comon_layout_dlg_addlist, null);
        final EditText edNumber = (EditText) v.findViewById(R.id.edit_num);
        final EditText edName = (EditText) v.findViewById(R.id.edit_name);
        dlg.setCustomView(v);
        dlg.setLeftButton(R.string.comon_cancle, new FrameDialog.OnCommBtnClickListener(){
            @Override
            public void onClick(FrameDialog dlg) {
                dlg.dismiss();
            }
        });
        dlg.setRightButton(R.string.comon_confirm, new FrameDialog.OnCommBtnClickListener(){
            @Override
            public void onClick(FrameDialog dlg) {
                String number = edNumber.getText().toString();
                if(TextUtils.isEmpty(number)){
                    SmsUnicomToast.create(mContext, R.string.comon_toast_msg_num_must_input, Toast.LENGTH_SHORT).show();
                    return ;
                }
                // Unlike deleteBlacks, this path obtains the engine unconditionally, because the
                // duplicate checks need it.
                SmsFilterEngine engine = SmsFilterEngine.getInstance(mContext);
                if(engine.isExistBlackList(number)){
                    //已经是黑名单中元素
                    SmsUnicomToast.create(mContext, R.string.comon_msg_black_exist, Toast.LENGTH_SHORT).show();
                    return ;
                }else if(engine.isExistWhiteList(number)){
                    //已经是白名单中元素
                    SmsUnicomToast.create(mContext, R.string.comon_msg_white_exist, Toast.LENGTH_SHORT).show();
                    return ;
                }
                // The name may be empty; only the number is validated.
                String name = edName.getText().toString();
                BlackListData blackDb = new BlackListData();
                // The row is written to the store first and then added to the engine, so both hold
                // the new entry before the list refreshes.
                blackDb.addBlack(mContext, name, number);
                engine.addBlack(number, name);
                SmsUnicomToast.create(mContext, R.string.comon_toast_msg_has_add_black_ok, Toast.LENGTH_SHORT).show();
                // Adding can change the count from zero, so the delete toggle's visibility is
                // recomputed after the requery.
                if( mAdapter != null ){
                    mAdapter.getCursor().requery();
                    int count = mAdapter.getCount();
                    if(count > 0){
                        mRightBtn.setVisibility(View.VISIBLE);
                    }else{
                        mRightBtn.setVisibility(View.GONE);
                    }
                }
                dlg.dismiss();
            }});
        dlg.show();
    }
    
    /**
     * Rename dialog: the number is shown but disabled and unfocusable, so only the name can
     * change.
     */
    private void showEditDlg(final EBlack black){
        FrameDialog dlg = new FrameDialog( mContext );
        dlg.setTitle(R.string.comon_modify_balck);
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View v = factory.inflate(R.layout.comon_layout_dlg_addlist, null);
        final EditText edNumber = (EditText) v.findViewById(R.id.edit_num);
        final EditText edName = (EditText) v.findViewById(R.id.edit_name);
        final String oldPhone = black.getPhone();
        final String oldName = black.getName();
        edNumber.setText(oldPhone);
        edNumber.setEnabled(false);
        edNumber.setFocusable(false);
        edName.setText(oldName);
        dlg.setCustomView(v);
        dlg.setLeftButton(R.string.comon_cancle, new FrameDialog.OnCommBtnClickListener(){
            @Override
            public void onClick(FrameDialog dlg) {
                dlg.dismiss();
            }
        });
        dlg.setRightButton(R.string.comon_confirm, new FrameDialog.OnCommBtnClickListener(){
            @Override
            public void onClick(FrameDialog dlg) {
                String name = edName.getText().toString();
                if(name == null){
                    name = "";
                }
                // An unchanged name just closes the dialog. When the old name is null, any entry
                // is written, even an empty one, so null becomes "".
                if(oldName != null && oldName.equals(name)){
                    dlg.dismiss();
                }else{
                    BlackListData blackDb = new BlackListData();
                    // The store is updated by database row id and the engine by the old phone
                    // number; the engine is touched only if an instance exists.
                    blackDb.updateBlackName(mContext, black.getId(),name);
                    if( mAdapter != null ){
                        mAdapter.getCursor().requery();
                    }
                    if(SmsFilterEngine.isHasExistInstance()){
                        SmsFilterEngine engine = SmsFilterEngine.getInstance(mContext);
                        engine.updateBlackName(oldPhone, name);
                    }
                    dlg.dismiss();
                }
            }});
        dlg.show();
    }
}
