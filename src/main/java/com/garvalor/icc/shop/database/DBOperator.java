/*
 * Wraps a DBOpenHelper with operations on two tables: shop_chat for chat history and shop_robot
 * for robot messages. Each method gets a database from the helper, runs its SQL and closes the
 * database before returning. Every method locks on this instance, either as a synchronized method
 * or through a synchronized(this) block, so calls on one DBOperator run one at a time. Paged reads
 * return rows as HashMaps with keys id, style, content and date. Robot rows also carry a sendState
 * flag: inserts store "0", getRobotList() reads unsent rows, and updateRobot marks them "1".
 */
package com.garvalor.icc.shop.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.garvalor.icc.database.DBOpenHelper;

public class DBOperator {
	private DBOpenHelper openHelper;

	public DBOperator(Context context) {
		openHelper = new DBOpenHelper(context);
	}
	/**关闭*/
	public void close(){
		if(openHelper!=null){
			openHelper.close();
		}
	}
	/**插入问答数据*/
	public void insertChat(String id,int style,String content,String date){
		synchronized (this) {
			// Empty id, content or date skips the insert silently; a null value throws
			// NullPointerException from length().
			if(id.length()<=0||content.length()<=0||date.length()<=0){
				return;
			}
			SQLiteDatabase db =  openHelper.getWritableDatabase();
			// The insert commits only if setTransactionSuccessful is reached; if execSQL throws,
			// endTransaction rolls back and the exception propagates to the caller.
			db.beginTransaction();  //开始事务
			try {
				db.execSQL(" insert into shop_chat (id,style ,content ,date )"
						+ "  values (?,?,?,?)", new Object[] { 
						id,style,content,date});
				db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			}finally {
				db.endTransaction(); //处理完成
			}
			db.close();
		}
	}
	/**获取问答数据*/
	public synchronized List<HashMap<String, Object>> getChatList(String lastid) {
		SQLiteDatabase db =  openHelper.getReadableDatabase();
		Cursor c=null;
		// Paging backwards: pass the smallest id from the previous page to get the next ten older
		// rows, or pass null/empty to get the newest ten.
		if(lastid!=null&&lastid.length()>0){
			c = db
					.rawQuery("select id,style,content,date from shop_chat where id<? order by id desc limit '10' ",
							new String[] { lastid });
		}else{
			c = db
					.rawQuery("select id,style,content,date from shop_chat order by id desc limit '10' ",
							null);
		}
		List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// style is read as an int; the other columns are read as strings.
			map.put("id", c.getString(0));
			map.put("style", c.getInt(1));
			map.put("content", c.getString(2));
			map.put("date", c.getString(3));
			datas.add(map);
		}
		c.close();
		db.close();
		return datas;
	}
	/**删除问答数据*/
	public void deleteChat(String id){
		synchronized (this) {
			SQLiteDatabase db =  openHelper.getWritableDatabase();
			// A null or empty id deletes every row in shop_chat.
			if(id!=null&&id.length()>0){
				db.execSQL("delete from shop_chat where id=?",
					new Object[] {id });
			}else{
				db.execSQL("delete from shop_chat ",
						new Object[] {});
			}
			db.close();
		}
	}
	/**插入机器人数据*/
	public void insertRobot(String id,int style,String content,String date){
		synchronized (this) {
			if(id.length()<=0||content.length()<=0||date.length()<=0){
				return;
			}
			SQLiteDatabase db =  openHelper.getWritableDatabase();
			db.beginTransaction();  //开始事务
			try {
				db.execSQL(" insert into shop_robot (id,style ,content ,date,sendState )"
						+ "  values (?,?,?,?,?)", new Object[] { 
						id,style,content,date,"0"});
				db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			}finally {
				db.endTransaction(); //处理完成
			}
			db.close();
		}
		
	}
	/**
	 * Has no ORDER BY, so the row order is whatever SQLite returns; at most 30 rows with sendState
	 * 0.
	 */
	public synchronized List<HashMap<String, Object>> getRobotList() {
		SQLiteDatabase db =  openHelper.getReadableDatabase();
		Cursor c = db
					.rawQuery("select id,style,content,date from shop_robot where sendState=0 limit '30' ",
							null);

		List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", c.getString(0));
			map.put("style", c.getInt(1));
			map.put("content", c.getString(2));
			map.put("date", c.getString(3));
			datas.add(map);
		}
		c.close();
		db.close();
		return datas;
	}
	/**获取机器人数据*/
	public synchronized List<HashMap<String, Object>> getRobotList(String lastid) {
		SQLiteDatabase db =  openHelper.getReadableDatabase();
		Cursor c=null;
		if(lastid!=null&&lastid.length()>0){
			c = db
					.rawQuery("select id,style,content,date from shop_robot where id<? order by id desc limit '10' ",
							new String[] { lastid });
		}else{
			c = db
					.rawQuery("select id,style,content,date from shop_robot order by id desc limit '10' ",
							null);
		}
		List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", c.getString(0));
			map.put("style", c.getInt(1));
			map.put("content", c.getString(2));
			map.put("date", c.getString(3));
			datas.add(map);
		}
		c.close();
		db.close();
		return datas;
	}
	
	
	public void updateRobot(){
		synchronized (this) {
			SQLiteDatabase db =  openHelper.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("sendState", "1");
			// Marks every row not already "1", including rows inserted after the last
			// getRobotList() call.
			db.update("shop_robot", cv, "sendState<>?", new String[]{"1"});
			db.close();
		}
	}
	public void deleteRobot(String id){
		synchronized (this) {
			SQLiteDatabase db =  openHelper.getWritableDatabase();
			// As with deleteChat, a null or empty id clears the whole shop_robot table.
			if(id!=null&&id.length()>0){
				db.execSQL("delete from shop_robot where id=?",
					new Object[] {id });
			}else{
				db.execSQL("delete from shop_robot ",
						new Object[] {});
			}
			db.close();
		}
	}
}
