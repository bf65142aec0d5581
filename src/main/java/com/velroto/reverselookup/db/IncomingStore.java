/*
 * Caches lookup results for phone numbers in the "incoming" table, one row per telnumber as kept
 * by saveIncoming, which calls existsIncoming and then either inserts a full row or passes the
 * object to updateIncoming. The array fields catids and catnames are stored as comma-joined
 * strings and split back on read. The read methods differ in row filter and result shape: full
 * Incoming objects for one number, for every row, or for rows with an id, and maps keyed by
 * telnumber holding partial CalllogBean or Incoming objects for rows with an id, a flag type, a
 * location, or no id. Each query closes its cursor in a finally block.
 */
package com.velroto.reverselookup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroto.reverselookup.entity.CalllogBean;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.TelephoneFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 来电表
 */
public class IncomingStore {
	private static final String TAG = IncomingStore.class.getSimpleName();
	
	/**
	 * Shared by every method; each call asks it for a fresh readable or writable database handle.
	 */
	private SQLiteOpenHelper dbHelper;
	
	public IncomingStore(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	/**
	 * An existing number goes to updateIncoming and its result is returned; otherwise a full row
	 * is inserted. Both paths return true without checking the outcome of the write.
	 */
	public final boolean saveIncoming(Incoming incoming) {
		if(existsIncoming(incoming.getTelnum())) {
			// 来电表中已存在该号码，执行更新操作
		    return updateIncoming(incoming);
		}
		
	    // Joins the array with commas and no trailing separator, e.g. {"3","7","12"} becomes
	    // "3,7,12"; a null array skips the loop and stores an empty string. Elements must not
	    // contain commas, since reads split on every comma.
	    String[] catids = incoming.getCatids();
        StringBuffer sbf = new StringBuffer();
        for(int i = 0; catids != null && i < catids.length; i++){
            sbf.append(catids[i]);
            if(i != catids.length-1){
                 sbf.append(",");
            }
        }

	    // Same joining rule as catids; the two arrays are stored independently, so nothing here
	    // keeps their lengths equal.
	    String[] catnames = incoming.getCatnames();
        StringBuffer sb_catnames = new StringBuffer();
        for(int i = 0; catnames != null && i < catnames.length; i++){
            sb_catnames.append(catnames[i]);
            if(i != catnames.length-1){
                 sb_catnames.append(",");
            }
        }

		ContentValues values = new ContentValues();
		values.put("telnumber", incoming.getTelnum());
		
		values.put("id", incoming.getId());
		values.put("name", incoming.getName());
		values.put("teldesc", incoming.getTeldesc());
        values.put("loc", incoming.getTelloc());
        values.put("logo", incoming.getLogo());
        values.put("teltype", incoming.getTeltype());
        
        // With no flag, type and num are simply left out of the inserted values.
        TelephoneFlag flag = incoming.getFlag();
        if(flag != null){
            values.put("type", flag.getType());
            values.put("num", flag.getNum());
        }
              
        values.put("telrank", incoming.getTelrank());
        values.put("catids", sbf.toString());
        values.put("catnames", sb_catnames.toString());
        values.put("highrisk", incoming.getHighrisk());
        // The save time rather than any call time is recorded, and updateIncoming overwrites it,
        // so datetime reflects the most recent save of the number.
        values.put("datetime", System.currentTimeMillis());
        values.put("cityname", incoming.getCityname());
        values.put("distname", incoming.getDistname());
        values.put("image", incoming.getImage());
        values.put("addr", incoming.getAddr());
        values.put("web", incoming.getWeb());
        values.put("intro", incoming.getIntro());
        values.put("url", incoming.getUrl());
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert("incoming", null, values);
		
		return true;
	}
	
    /**
     * Writes the same columns as the insert path except telnumber, which serves as the match key;
     * returns true without checking how many rows were changed.
     */
    private boolean updateIncoming(Incoming incoming) {
        
        // Same comma joining as in saveIncoming; a null array becomes an empty string and
        // overwrites whatever was stored.
        String[] catids = incoming.getCatids();
        StringBuffer sbf = new StringBuffer();
        for(int i = 0; catids != null && i < catids.length; i++){
            sbf.append(catids[i]);
            if(i != catids.length-1){
                 sbf.append(",");
            }
        }

        String[] catnames = incoming.getCatnames();
        StringBuffer sb_catnames = new StringBuffer();
        for(int i = 0; catnames != null && i < catnames.length; i++){
            sb_catnames.append(catnames[i]);
            if(i != catnames.length-1){
                 sb_catnames.append(",");
            }
        }

        ContentValues values = new ContentValues();
        
        values.put("id", incoming.getId());
        values.put("name", incoming.getName());
        values.put("teldesc", incoming.getTeldesc());
        values.put("loc", incoming.getTelloc());
        values.put("logo", incoming.getLogo());
        values.put("teltype", incoming.getTeltype());
        // When the flag is null, type and num are absent from the values, so the row keeps its
        // previously stored flag columns.
        TelephoneFlag flag = incoming.getFlag();
        if(flag != null){
            values.put("type", flag.getType());
            values.put("num", flag.getNum());
        }
              
        values.put("telrank", incoming.getTelrank());
        values.put("catids", sbf.toString());
        values.put("catnames", sb_catnames.toString());
        values.put("highrisk", incoming.getHighrisk());
        values.put("datetime", System.currentTimeMillis());
        values.put("cityname", incoming.getCityname());
        values.put("distname", incoming.getDistname());
        values.put("image", incoming.getImage());
        values.put("addr", incoming.getAddr());
        values.put("web", incoming.getWeb());
        values.put("intro", incoming.getIntro());
        values.put("url", incoming.getUrl());
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches every row with this telnumber, so if duplicates existed they would all receive
        // the same values.
        db.update("incoming", values, "telnumber = ? ", new String[]{incoming.getTelnum()});
        
        return true;
    }
	
	/**
	 * Only the presence of a row matters, so just telnumber is fetched; the cursor is closed in
	 * finally on both return paths.
	 */
	private boolean existsIncoming(String number) {
		Cursor cursor = null;
		try {
            String[] colums = {"telnumber"};
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("incoming", colums, "telnumber = ? ", new String[]{number}, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				return true;
			} else {
			    return false;
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Returns null when no row matches; otherwise only the first matching row is read.
	 */
	public final Incoming findByNumber(String telnum) {
		Incoming incoming = null;
		
	    // Index order here differs from the list queries (type is 11 and num 12 here, 7 and 8
	    // there), so each getter index below must follow this array, not theirs.
	    String columns[] = {"telnumber", "id", "name", "teldesc", "loc", "logo", "teltype",
	            "telrank", "catids", "catnames", "datetime", "type", "num",
	            "highrisk", "cityname", "distname", "image", "addr", "web", "intro", "url"};
	    
	    String selection = "telnumber = ? ";
	    String[] selectionArgs = new String[] {telnum};
	    
		Cursor cursor = null;
		try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
			    incoming = new Incoming();
			    
			    // The flag is created and attached on every hit, so a returned Incoming always
			    // carries a non-null flag.
			    TelephoneFlag flag = new TelephoneFlag();

                incoming.setTelnum(cursor.getString(0));
                incoming.setId(cursor.getString(1));
                incoming.setName(cursor.getString(2));
                incoming.setTeldesc(cursor.getString(3));
                incoming.setTelloc(cursor.getString(4));
                incoming.setLogo(cursor.getString(5));
                incoming.setTeltype(cursor.getInt(6));
                incoming.setTelrank(cursor.getInt(7));

                String catidsString = cursor.getString(8);
                // Only a NULL column gives a null array; rows written by this class always hold a
                // string here.
                incoming.setCatids(catidsString == null ? null : catidsString.split(","));
                
                String catnamesString = cursor.getString(9);
                incoming.setCatnames(catnamesString == null ? null : catnamesString.split(","));


                incoming.setDatetime(cursor.getLong(10));
                flag.setType(cursor.getString(11));
                flag.setNum(cursor.getInt(12));
                incoming.setFlag(flag);
                incoming.setHighrisk(cursor.getInt(13));
                incoming.setCityname(cursor.getString(14));
                incoming.setDistname(cursor.getString(15));
                incoming.setImage(cursor.getString(16));
                incoming.setAddr(cursor.getString(17));
                incoming.setWeb(cursor.getString(18));
                incoming.setIntro(cursor.getString(19));
                incoming.setUrl(cursor.getString(20));
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return incoming;
	}
	
	/**
     * 查询所有来电表中id不空的数据
     */
    public final List<Incoming> queryResolvedIncomingList() {
        // Unlike the map queries, this method catches nothing, so a database error propagates to
        // the caller instead of yielding a partial result.
        List<Incoming> lstIncoming = null;
        
        // Shared layout with queryAllIncomingList: type at 7, num at 8, datetime at 9, telrank at
        // 10; reordering this array means shifting every getter index below.
        String columns[] = {"telnumber", "id", "name", "teldesc", "loc", "logo", "teltype",
                "type", "num", "datetime", "telrank", "catids", "catnames", "highrisk",
                "cityname", "distname", "image", "addr", "web", "intro", "url"};
        
        // Rows with a stored id only; unresolved numbers are excluded.
        String selection = "id is not null";
        String[] selectionArgs = null;
        
        Cursor cursor = null;
        try {
            lstIncoming = new ArrayList<Incoming>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Incoming incoming = new Incoming();
                TelephoneFlag flag = new TelephoneFlag();
                
                incoming.setTelnum(cursor.getString(0));
                incoming.setId(cursor.getString(1));
                incoming.setName(cursor.getString(2));
                incoming.setTeldesc(cursor.getString(3));
                incoming.setTelloc(cursor.getString(4));
                incoming.setLogo(cursor.getString(5));
                incoming.setTeltype(cursor.getInt(6));
                
                // num is read before type, which is harmless because values are taken by index,
                // not in sequence.
                flag.setNum(cursor.getInt(8));
                flag.setType(cursor.getString(7));
                incoming.setFlag(flag);
                
                incoming.setDatetime(cursor.getLong(9));
                incoming.setTelrank(cursor.getInt(10));

                String catidsString = cursor.getString(11);
                incoming.setCatids(catidsString == null ? null : catidsString.split(","));
                
                String catnamesString = cursor.getString(12);
                incoming.setCatnames(catnamesString == null ? null : catnamesString.split(","));
                
                incoming.setHighrisk(cursor.getInt(13));
                incoming.setCityname(cursor.getString(14));
                incoming.setDistname(cursor.getString(15));
                incoming.setImage(cursor.getString(16));
                incoming.setAddr(cursor.getString(17));
                incoming.setWeb(cursor.getString(18));
                incoming.setIntro(cursor.getString(19));
                incoming.setUrl(cursor.getString(20));
                
                lstIncoming.add(incoming);
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return lstIncoming;
    }
    
    /**
     * 查询id或标注类型不为空的来电log信息
     */
    public final Map<String, CalllogBean> queryCalllogMap() {
        // Any exception while querying is caught and printed, so the caller receives whatever rows
        // were read before the failure, possibly an empty map.
        Map<String, CalllogBean> logMap = new HashMap<String, CalllogBean>();
        
        // Only a subset of columns is read: catids without catnames, and the flag split into
        // flag_num and flag_type on the bean.
        String columns[] = {"telnumber", "id", "name", "teldesc", "catids", "logo", "telrank",
                "loc", "num", "type"};
        
        // Picks numbers that were resolved or carry a flag type; a flagged number without an id
        // also appears in queryUnresolvedCalllogMap.
        String selection = "id IS NOT NULL or type IS NOT NULL";
        String[] selectionArgs = null;
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                CalllogBean calllogBean = new CalllogBean();
                String number = cursor.getString(0);
                
                calllogBean.setNumber(number);
                calllogBean.setResolveId(cursor.getString(1));
                calllogBean.setQueryName(cursor.getString(2));
                calllogBean.setTeldesc(cursor.getString(3));
                
                String catidsString = cursor.getString(4);
                calllogBean.setCatids(catidsString == null ? null : catidsString.split(","));

                calllogBean.setLogo(cursor.getString(5));
                calllogBean.setTelrank(cursor.getInt(6));
                calllogBean.setTelloc(cursor.getString(7));
                calllogBean.setFlag_num(cursor.getInt(8));
                calllogBean.setFlag_type(cursor.getString(9));
                
                // Keyed by telnumber, so a later row with the same number would replace an earlier
                // one.
                logMap.put(number, calllogBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return logMap;
    }
    
    /**
     * 查询id为空的来电log信息
     */
    public final Map<String, CalllogBean> queryUnresolvedCalllogMap() {
        // Fills only number, location and flag fields, since rows without an id have no resolved
        // name or category; errors are swallowed as in queryCalllogMap.
        Map<String, CalllogBean> logMap = new HashMap<String, CalllogBean>();
        
        String columns[] = {"telnumber", "loc", "num", "type"};
        
        // Complements queryResolvedIncomingList's filter; together the two cover every row.
        String selection = "id IS NULL";
        String[] selectionArgs = null;
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                CalllogBean calllogBean = new CalllogBean();
                String number = cursor.getString(0);
                
                calllogBean.setNumber(number);
                calllogBean.setTelloc(cursor.getString(1));
                calllogBean.setFlag_num(cursor.getInt(2));
                calllogBean.setFlag_type(cursor.getString(3));
                
                logMap.put(number, calllogBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return logMap;
    }
    
    /**
     * 查询来电表中id或标注类型不为空的telnumber
     */
    public final Map<String, String> queryTelnumberMap() {
        // The map is used as a set, with each number mapped to itself for quick containment
        // checks.
        Map<String, String> telnumberMap = new HashMap<String, String>();
        
        String columns[] = {"telnumber"};
        
        // Same filter as queryCalllogMap, so when no error occurs the keys of the two maps match.
        String selection = "id IS NOT NULL or type IS NOT NULL";
        String[] selectionArgs = null;
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                telnumberMap.put(number, number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return telnumberMap;
    }
    
	/**
     * 查询来电表中有归属地或标注类型的号码
     */
    public final Map<String, Incoming> queryFlaggedIncomingMap() {
        // Each value is a partial Incoming holding only telnum, location and flag; other fields
        // stay at their defaults.
        Map<String, Incoming> incomingMap = new HashMap<String, Incoming>();
        
        String columns[] = {"telnumber", "loc", "type", "num"};
        
        // A row qualifies with either a location or a flag type, so an entry may have one of them
        // null.
        String selection = "loc IS NOT NULL or type IS NOT NULL";
        String[] selectionArgs = null;
        
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                String loc = cursor.getString(1);
                String type = cursor.getString(2);
                int num = cursor.getInt(3);
                
                Incoming incoming = new Incoming();
                incoming.setTelnum(number);
                
                TelephoneFlag flag = new TelephoneFlag();
                flag.setNum(num);
                flag.setType(type);
                incoming.setFlag(flag);
                
                incoming.setTelloc(loc);
                incomingMap.put(number, incoming);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return incomingMap;
    }
    
    /**
     * 查询来电表中所有的数据
     */
    public final List<Incoming> queryAllIncomingList() {
        // Reads every row with no filter; the list is non-null even when the table is empty, and
        // errors propagate to the caller.
        List<Incoming> lstIncoming = null;
        
        String columns[] = {"telnumber", "id", "name", "teldesc", "loc", "logo", "teltype",
                "type", "num", "datetime", "telrank", "catids", "catnames", "highrisk",
                "cityname", "distname", "image", "addr", "web", "intro", "url"};
        
        String selection = null;
        String[] selectionArgs = null;
        
        Cursor cursor = null;
        try {
            lstIncoming = new ArrayList<Incoming>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("incoming", columns, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                Incoming incoming = new Incoming();
                TelephoneFlag flag = new TelephoneFlag();
                
                incoming.setTelnum(cursor.getString(0));
                incoming.setId(cursor.getString(1));
                incoming.setName(cursor.getString(2));
                incoming.setTeldesc(cursor.getString(3));
                incoming.setTelloc(cursor.getString(4));
                incoming.setLogo(cursor.getString(5));
                incoming.setTeltype(cursor.getInt(6));
                
                flag.setNum(cursor.getInt(8));
                flag.setType(cursor.getString(7));
                incoming.setFlag(flag);
                
                incoming.setDatetime(cursor.getLong(9));
                incoming.setTelrank(cursor.getInt(10));

                String catidsString = cursor.getString(11);
                incoming.setCatids(catidsString == null ? null : catidsString.split(","));
                
                String catnamesString = cursor.getString(12);
                incoming.setCatnames(catnamesString == null ? null : catnamesString.split(","));
                
                incoming.setHighrisk(cursor.getInt(13));
                incoming.setCityname(cursor.getString(14));
                incoming.setDistname(cursor.getString(15));
                incoming.setImage(cursor.getString(16));
                incoming.setAddr(cursor.getString(17));
                incoming.setWeb(cursor.getString(18));
                incoming.setIntro(cursor.getString(19));
                incoming.setUrl(cursor.getString(20));
                
                lstIncoming.add(incoming);
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return lstIncoming;
    }
    
	/**
	 * Returns the count of rows removed for the number, 0 when it was not stored.
	 */
	public final int deleteIncomingByNumber(String number) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("incoming", "telnumber = ? ", new String[]{number});
	}
	
	/**
	 * A null where clause removes every row; the removed count is returned.
	 */
	public final int deleteAllIncoming() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("incoming", null, null);
	}

	/**
	 * Fetches telnumber for every row and returns the cursor's row count; an empty table fails
	 * moveToNext and returns 0.
	 */
	@SuppressWarnings("unused")
    private int countIncoming() {
		Cursor cursor = null;
		try {
            String[] colums = {"telnumber"};
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("incoming", colums, null, null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getCount();
			} else {
			    return 0;
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}
	}
	
}
