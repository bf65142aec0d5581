/*
 * Reads and writes the mark table, which holds one user-chosen label (signname) per phone number,
 * plus a time stamp and an istag flag. Every method fetches a database from the shared
 * SQLiteOpenHelper on each call and closes its cursor in a finally block; nothing is cached.
 * saveMark chooses between insert and update by first calling hasMark. markAsTagged later sets
 * istag to 1, so getUntaggedSignNames stops returning that number.
 */
package com.velroto.reverselookup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroto.reverselookup.entity.CalllogBean;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.Tag;
import com.velroto.reverselookup.entity.TelephoneFlag;
import com.velroto.reverselookup.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	<p>标记的数据库操作 </p>
 */
public final class MarkDao {

	/**
	 * Supplies the database for every call. The DAO never closes it, leaving that to whoever owns
	 * the helper.
	 */
	private SQLiteOpenHelper dbHelper;
	
	public MarkDao(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	/**
	 * <p>查询本机所有标记</p>
	 * @return
	 */
	public final List<Incoming> getIncomingList() {
		// Cursor indexes below follow this order: 0 is the number, 1 the label, 2 the time.
		String[] projection = new String[] {TableContract.MarkColumns.COL_TELNUMBER,
				TableContract.MarkColumns.COL_SIGNNAME,TableContract.MarkColumns.COL_DATETIME};
		
		Cursor cursor = null;
		// Query errors propagate to the caller; only the cursor is cleaned up.
		try {
			List<Incoming> lst = new ArrayList<Incoming>() ;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TableContract.MarkColumns.TABLE_NAME, projection, null, null, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				Incoming incoming = new Incoming();
				TelephoneFlag flag = new TelephoneFlag();
				// The label is carried in the flag's type field.
				flag.setType(cursor.getString(1));
				incoming.setTelnum(cursor.getString(0));
				incoming.setFlag(flag);
				incoming.setDatetime(cursor.getLong(2));
				lst.add(incoming);
			}
			return lst;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
	}

	public final Map<String, CalllogBean> getCalllogMap(){
		// Keyed by number, so if several rows share a number, the last one read wins.
		Map<String,CalllogBean> lst = new HashMap<String,CalllogBean>() ;
		String[] projection = new String[] {TableContract.MarkColumns.COL_TELNUMBER,TableContract.MarkColumns.COL_SIGNNAME};
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TableContract.MarkColumns.TABLE_NAME, projection, null, null, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				CalllogBean clb = new CalllogBean();
				String telnum = cursor.getString(0);
				clb.setNumber(telnum);
				clb.setMarktag(cursor.getString(1));
				LogUtil.i("markdao","clb = "+clb.toString());
				
				lst.put(telnum,clb);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return lst;
	}

	/**
	 * <p>查询本机所有标记号码</p>
	 * @return 手机号数组
	 */
	public final Map<String,String> getAllTelNumbers() {
		Map<String,String> phoneNumbers = new HashMap<String,String>();
		String[] projection = new String[] {TableContract.MarkColumns.COL_TELNUMBER};
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TableContract.MarkColumns.TABLE_NAME, projection, null, null, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				// The number is both key and value, so the map works as a set of marked numbers.
				String str = cursor.getString(0);
				phoneNumbers.put(str,str);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return phoneNumbers;
	}
	
	/**
	 * <p>查询本机无标记号码</p>
	 * @return
	 */
	public final Map<String,String> getUntaggedSignNames(){
		Map<String,String> phoneNumbers = new HashMap<String,String>();
		String[] projection = new String[]{TableContract.MarkColumns.COL_TELNUMBER,TableContract.MarkColumns.COL_SIGNNAME};
		// Only rows with istag 0 match. Rows whose istag is NULL, such as those present before the
		// migration added the column, are not returned.
		String selection = TableContract.MarkColumns.COL_ISTAG+" = ? ";
		String[] args = new String[]{String.valueOf(0)};
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TableContract.MarkColumns.TABLE_NAME, projection, selection, args, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				
				String telnum = cursor.getString(0);
				String signame = cursor.getString(1);
				phoneNumbers.put(telnum,signame);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return phoneNumbers;
	}
	
	
	/**
	 * <p>保存标记</p>
	 * @param number 号码
	 * @param signName 标记名称
	 * @return 1
	 */
	public final int saveMark(String number,String signName) {
		// The -1 is overwritten on both branches, so callers get 1 either way.
		int ret = -1;
		
		
		// The check and the write are separate statements with no transaction around them, so two
		// concurrent saves of a new number can both insert.
		if(hasMark(number)){
			// An existing mark keeps its istag value; only the label and time change, on every row
			// with that number.
			ret = updateSignName(number,signName);
		}else{
			ContentValues values = new ContentValues();
			values.put(TableContract.MarkColumns.COL_TELNUMBER, number);
			values.put(TableContract.MarkColumns.COL_SIGNNAME, signName);
			values.put(TableContract.MarkColumns.COL_DATETIME, System.currentTimeMillis());
			// New marks start untagged, so they show up in getUntaggedSignNames until markAsTagged
			// runs.
			values.put(TableContract.MarkColumns.COL_ISTAG,0);
			
			dbHelper.getWritableDatabase().insert(TableContract.MarkColumns.TABLE_NAME, null, values);
			ret = 1;
		}
		
		return ret;
	}
	
	/**
	 * <p>删除对应号码的标记</p>
	 * @param telNumber 标记号码
	 * @return 删除行数，通常为1
	 */
	public final int deleteMark(String telNumber){
		// Returns the number of rows removed: 0 when the number was never marked, more than 1 if
		// it was stored more than once.
		int count = dbHelper.getWritableDatabase().delete(TableContract.MarkColumns.TABLE_NAME, 
				TableContract.MarkColumns.COL_TELNUMBER+" = ? ", new String[]{telNumber});
		
		return count;
	}
	
	/**
	 * <p>是否含有某标记服务</p>
	 * @param number 手机号
	 * @return true：含有标记；false：不含标记
	 */
	public final boolean hasMark(String number) {
		String[] projection = new String[] {TableContract.MarkColumns.COL_TELNUMBER};
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TableContract.MarkColumns.TABLE_NAME, projection,
					TableContract.MarkColumns.COL_TELNUMBER+" = ? ", new String[] {number}, null, null, null);
			// One matching row is enough. The finally block still closes the cursor on this early
			// return.
			if(cursor != null && cursor.moveToNext()){
				return true;
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * <p>查询号码对应的标记</p>
	 * @param telNum
	 * @return
	 */
	public final Tag getTagByNumber(final String telNum){
		String[] projection = new String[] {TableContract.MarkColumns.COL_SIGNNAME};
		Cursor cursor = null;
		try {
			// If no row matches, the Tag comes back with its name never set. Only the first
			// matching row is read.
			Tag tag = new Tag();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TableContract.MarkColumns.TABLE_NAME, projection,
					TableContract.MarkColumns.COL_TELNUMBER+" = ? ", new String[] {telNum}, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				tag.setName(cursor.getString(0));
			}
			return tag;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * <p>更新标签</p>
	 * @param number
	 * @param signName
	 * @return
	 */
	private int updateSignName(String number, String signName) {
		ContentValues values = new ContentValues();
		values.put(TableContract.MarkColumns.COL_SIGNNAME, signName);
		values.put(TableContract.MarkColumns.COL_DATETIME, System.currentTimeMillis());
		dbHelper.getWritableDatabase().update(TableContract.MarkColumns.TABLE_NAME, values, 
				TableContract.MarkColumns.COL_TELNUMBER+" = ? ", new String[] {number});
		// Returns 1 whatever update reports, even when no row matched.
		return 1;
	}
	
	/**
	 * <p>标记为除号码标记以外的标记</p>
	 * @param number
	 */
	public final synchronized int markAsTagged(String number){
		// synchronized only serialises calls on this MarkDao instance. The count is the number of
		// rows set to 1, and is 0 if the number has no mark.
		int count = 0;
		ContentValues values = new ContentValues();
		values.put(TableContract.MarkColumns.COL_ISTAG, 1);
		count = dbHelper.getWritableDatabase().update(TableContract.MarkColumns.TABLE_NAME, values, 
				TableContract.MarkColumns.COL_TELNUMBER+" = ? ", new String[]{number});
		return count;
	}
}
