/*
 * Stores and reads the telephone table, where each row is one phone entry grouped under an owning
 * pNumber. saveTelephones writes a batch: for each entry it calls existsTelephone, then either
 * updates the row matched by pNumber and telnum or inserts a new one through insertTelephone.
 * getTelephones reads one group back, and the delete methods clear one group or the whole table.
 * Column names come from TableContract.TelephoneColumns through static imports, and each call
 * fetches its database from the shared helper.
 */
package com.velroto.reverselookup.db;

import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.COL_FLAG;
import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.COL_PNUMBER;
import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.COL_TELNUM;
import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.COL_TEL_DESC;
import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.COL_TEL_RANK;
import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.COL_TEL_TYPE;
import static com.velroto.reverselookup.db.TableContract.TelephoneColumns.TABLE_NAME;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroto.reverselookup.entity.Telephone;
import com.velroto.reverselookup.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: TelephoneDao
 * @Description: 关于查黄页信息中号码相关信息的数据库操作类
 */
public class TelephoneDao {
	
	private static final String TAG = TelephoneDao.class.getSimpleName();
	
	private SQLiteOpenHelper dbHelper;
	
	public TelephoneDao(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	/**
	 * <p>根据ID查询手机号</p>
	 * @param pNumber
	 * @return
	 */
	public final List<Telephone> getTelephones(String pNumber){
		// Returns a list on normal completion, empty when the pNumber has no rows. A query
		// exception propagates after the cursor is closed.
		List<Telephone> lst = null;
		String[] projection = new String[]{COL_TELNUM,COL_TEL_DESC,
				COL_TEL_TYPE,COL_TEL_RANK,COL_FLAG};
		String selection = COL_PNUMBER+" = ? ";
		String[] args = new String[]{pNumber};
		Cursor cursor = null;
		try {
			lst = new ArrayList<Telephone>();
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, projection, selection, args, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				Telephone telephone = new Telephone();
				// Indexes follow the projection: num, desc, type, rank, flag.
				telephone.setNum(cursor.getString(0));
				telephone.setDesc(cursor.getString(1));
				telephone.setType(cursor.getInt(2));
				telephone.setRank(cursor.getInt(3));
				telephone.setFlag(cursor.getString(4));
				lst.add(telephone);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return lst;
	}
	
	/**
	 * 单独插入一个Telephone对象
	 * @param telephone Telephone对象
	 * @return -1：保存失败；1：保存成功
	 */
	private int insertTelephone(Telephone telephone,String pNumber){
		int ret = -1;
		// A null entry writes nothing and returns -1.
		if(telephone == null){
			return ret;
		}
		
		ContentValues values = new ContentValues();
		values.put(COL_PNUMBER, pNumber);
		values.put(COL_TELNUM, telephone.getNum());
		values.put(COL_TEL_DESC, telephone.getDesc());
		values.put(COL_TEL_TYPE, telephone.getType());
		values.put(COL_TEL_RANK, telephone.getRank());
		values.put(COL_FLAG, telephone.getFlag());
		dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		// The row id returned by insert is ignored, so 1 is reported even if the insert failed.
		ret = 1;
		
		return ret;
	}
	
	/**
	 * <p>批量存储手机号对象集</p>
	 * @param newTelephones 需要存储的手机号对象数组
	 * @param pnum 所属的pNumber
	 * @return -1：数组为空；1：保存数据成功
	 */
	public final int saveTelephones(Telephone[] newTelephones,String pnum){
		int ret = -1;
		// Example: an empty array returns -1 with no writes. An array of two entries returns 1
		// after two separate update-or-insert steps.
		if(newTelephones == null || newTelephones.length == 0){
			return ret;
		}
		
		// No transaction wraps the loop, so each entry commits on its own, and a failure part way
		// leaves the earlier entries saved.
		for (Telephone telephone : newTelephones) {
			
			// The match is on the pair (pNumber, telnum), so the same number under two owners
			// gives two rows.
			if(existsTelephone(pnum, telephone.getNum())){
				ContentValues values = new ContentValues();
				values.put(COL_PNUMBER, pnum);
				values.put(COL_TELNUM, telephone.getNum());
				values.put(COL_TEL_DESC, telephone.getDesc());
				values.put(COL_TEL_TYPE, telephone.getType());
				values.put(COL_TEL_RANK, telephone.getRank());
				values.put(COL_FLAG, telephone.getFlag());
				// Updates every row with that pair, rewriting all five data columns and pNumber.
				dbHelper.getWritableDatabase().update(TABLE_NAME, values, 
						COL_PNUMBER+" = ? and " + COL_TELNUM +" = ? ", new String[]{pnum,telephone.getNum()});
			}else{
				if(telephone != null){
					insertTelephone(telephone, pnum);
				}
			}
		}
		ret = 1;
		
		return ret;
	}
	
	/**
	 * 判断是否存在手机号对象
	 * @param pNumber
	 * @return
	 */
	private boolean existsTelephone(String pNumber,String num){
		// Projects only pNumber, since only the presence of a row matters.
		String[] projection = new String[]{COL_PNUMBER};
		String selection = COL_PNUMBER+" = ? and "+ COL_TELNUM + " = ? ";
		String[] args = new String[]{pNumber,num};
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, projection, selection, args, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				return true;
			}else{
				return false;
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * 是否含有某个pNumber的数据
	 * @param pNumber
	 * @return
	 */
	private boolean hasPNumber(String pNumber){
		// Like existsTelephone, but matches on the owner alone: true if any row belongs to this
		// pNumber.
		String[] projection = new String[]{COL_PNUMBER};
		String selection = COL_PNUMBER+" = ? ";
		String[] args = new String[]{pNumber};
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, projection, selection, args, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				return true;
			}else{
				return false;
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * 更新
	 * @param telephone 手机号对象
	 * @param pnumber 所属的pNumber
	 * @return 1
	 */
	private int updateTelephone(Telephone telephone,String pnumber){
		// Makes the same write as the update branch in saveTelephones and returns 1 whatever
		// update reports.
		int ret = -1;
		
		ContentValues values = new ContentValues();
		values.put(COL_PNUMBER, pnumber);
		values.put(COL_TELNUM, telephone.getNum());
		values.put(COL_TEL_DESC, telephone.getDesc());
		values.put(COL_TEL_TYPE, telephone.getType());
		values.put(COL_TEL_RANK, telephone.getRank());
		values.put(COL_FLAG, telephone.getFlag());
		
		dbHelper.getWritableDatabase().update(TABLE_NAME, values, 
				COL_PNUMBER+" = ? and "+ COL_TELNUM + " = ? ", new String[]{pnumber,telephone.getNum()});
		ret = 1;
		
		return ret;
	}
	
	/**
	 * 根据pNumber删除相应数据
	 * @param pNumber
	 * @return
	 */
	public final int deleteByPNumber(String pNumber){
		LogUtil.e(TAG, "delete " + pNumber);
		// Returns how many rows of that group were removed, or 0 if none existed.
		return dbHelper.getWritableDatabase().delete(TABLE_NAME, COL_PNUMBER + " = ?", new String[]{pNumber});
	}
	
	/**
	 * 删除所有历史数据
	 */
	public final int deleteAll(){
		// Removes the rows of every pNumber at once.
		LogUtil.e(TAG, "deleteAll");
		return dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
