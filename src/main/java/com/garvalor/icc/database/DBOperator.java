/*
 * Stores chat and robot messages in the SQLite tables chat and robot through a DBOpenHelper built
 * from the given Context. Every query and update method locks this instance, opens a database from
 * the helper, runs one statement and closes it, so those calls on one DBOperator run one at a
 * time. Robot rows carry a sendState column: insertRobot writes 0, getRobotList() reads rows still
 * at 0, and updateRobot sets them to 1.
 */
package com.garvalor.icc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBOperator {
	
    private DBOpenHelper openHelper;
    public DBOperator(Context cc){
    	openHelper = new DBOpenHelper(cc); 
    }
    
    public void close(){
    	if(openHelper!=null) openHelper.close();
    }
    
    /**
     * Pages backwards: a non-empty id returns up to 10 rows with a smaller id, highest first,
     * while null or empty returns the 10 highest. A page ending at id 41 is followed by a call
     * with "41", which gives the ids below 41.
     */
    public synchronized List<HashMap<String,Object>> getChatList(String id){
    	SQLiteDatabase readableDb = openHelper.getReadableDatabase();
    	Cursor cursor =null;
    	String sql = "";
    	String[] args = null;
    	if(id!=null&&id.length()>0){
    		sql = "select id,style,content,date from chat where id<? order by id desc limit '10' ";
    		args = new String[]{id};
    	}else{
    		sql = "select id,style,content,date from chat order by id desc limit '10' ";
    	}
    	cursor = readableDb.rawQuery(sql, args);
    	List<HashMap<String,Object>> cl = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> m;
    	while(cursor.moveToNext()){
    		m = new HashMap<String,Object>();
    		m.put("id", cursor.getString(0));
    		// style is boxed to Integer, and the other three values are Strings.
    		m.put("style", cursor.getInt(1));
    		m.put("content", cursor.getString(2));
    		m.put("date", cursor.getString(3));;
    		cl.add(m);
    	}    	
    	cursor.close();
    	readableDb.close();
    	return cl;
    }
    
    /**
     * A null or empty id deletes every chat row.
     */
    public void deleteChat(String id){
    	synchronized (this) {
    		SQLiteDatabase db = openHelper.getWritableDatabase();
    		String sql = "";
    		if(id!=null&&id.length()>0){
    			sql = "delete from chat where id=?";
    			db.execSQL(sql, new Object[]{id});
    		}else{
    			sql = "delete from chat ";
    			db.execSQL(sql, new Object[0]);    			
    		}
    		db.close();
		}
    }
   
    public void insertChat(String id,int style,String content,String date){    	
    	synchronized (this) {
    		// id, content and date must be non-null, as length() is called on each; if any is
    		// empty nothing is written.
    		if(id.length()>0&&content.length()>0&&date.length()>0){
    	    	SQLiteDatabase db = openHelper.getWritableDatabase();
    	    	// If execSQL throws, setTransactionSuccessful is skipped, so endTransaction in
    	    	// finally rolls the insert back and the exception reaches the caller.
    	    	db.beginTransaction();
    	        try {
    	        db.execSQL(
    	            " insert into chat (id,style ,content ,date ) " +
    	            " values (?,?,?,?)",new Object[]{id,style,content,date});
    	        db.setTransactionSuccessful();  
    	    } finally {
    	    	db.endTransaction(); 
    	    }
    	    db.close();   
    		}    		
		}
    }
    
    /**
     * Returns at most 30 unsent rows; the query has no order by, so their order is not fixed.
     */
    public synchronized List<HashMap<String,Object>> getRobotList(){
    	SQLiteDatabase readableDb = openHelper.getReadableDatabase();
    	Cursor cursor =null;
    	String sql = "";
    	sql = "select id,style,content,date from robot where sendState=0 limit '30' ";
    	cursor = readableDb.rawQuery(sql, null);
    	List<HashMap<String,Object>> cl = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> m;
    	while(cursor.moveToNext()){
    		m = new HashMap<String,Object>();
    		m.put("id", cursor.getString(0));
    		m.put("style", cursor.getInt(1));
    		m.put("content", cursor.getString(2));
    		m.put("date", cursor.getString(3));;
    		cl.add(m);
    	}    	
    	cursor.close();
    	readableDb.close();
    	return cl;
    }
    
    /**
     * Pages robot rows the same way getChatList pages chat, whatever their sendState.
     */
    public synchronized List<HashMap<String,Object>> getRobotList(String id){
    	SQLiteDatabase readableDb = openHelper.getReadableDatabase();
    	Cursor cursor =null;
    	String sql = "";
    	String[] args = null;
    	if(id!=null&&id.length()>0){
    		sql = "select id,style,content,date from robot where id<? order by id desc limit '10' ";
    		args = new String[]{id};
    	}else{
    		sql = "select id,style,content,date from robot order by id desc limit '10' ";
    	}
    	cursor = readableDb.rawQuery(sql, args);
    	List<HashMap<String,Object>> cl = new ArrayList<HashMap<String,Object>>();
    	HashMap<String,Object> m;
    	while(cursor.moveToNext()){
    		m = new HashMap<String,Object>();
    		m.put("id", cursor.getString(0));
    		m.put("style", cursor.getInt(1));
    		m.put("content", cursor.getString(2));
    		m.put("date", cursor.getString(3));;
    		cl.add(m);
    	}    	
    	cursor.close();
    	readableDb.close();
    	return cl;
    }
    
    /**
     * Sets sendState to 1 on every robot row not already at 1, not only on the rows a prior
     * getRobotList() returned.
     */
    public void updateRobot(){
    	synchronized (this) {
    		    SQLiteDatabase db = openHelper.getWritableDatabase();
    				ContentValues cv = new ContentValues();   		
    				cv.put("sendState", "1");  				
    			    db.update("robot",cv, 
    			    "sendState<>?", 
    			    new String[]{"1"});    			    
    	    db.close();   
		}
    } 
    
    /**
     * A null or empty id empties the whole robot table.
     */
    public void deleteRobot(String id){
    	synchronized (this) {
    		SQLiteDatabase db = openHelper.getWritableDatabase();
    		String sql = "";
    		if(id!=null&&id.length()>0){
    			sql = "delete from robot where id=?";
    			db.execSQL(sql, new Object[]{id});
    		}else{
    			sql = "delete from robot ";
    			db.execSQL(sql, new Object[0]);    			
    		}
    		db.close();
		}
    }
    
    public void insertRobot(String id,int style,String content,String date){    	
    	synchronized (this) {
    		// Same preconditions as insertChat; the row is stored with sendState "0", the value
    		// getRobotList() selects on until updateRobot runs.
    		if(id.length()>0&&content.length()>0&&date.length()>0){
    	    	SQLiteDatabase db = openHelper.getWritableDatabase();
    	    	db.beginTransaction();
    	        try {
    	        db.execSQL(
    	            " insert into robot (id,style ,content ,date,sendState ) " +
    	            " values (?,?,?,?,?)",new Object[]{id,style,content,date,"0"});
    	        db.setTransactionSuccessful();  
    	    } finally {
    	    	db.endTransaction(); 
    	    }
    	    db.close();   
    		}    		
		}
    }
}
