/*
 * Stores a user's favourite menu items as (usermobile, menuid) rows in
 * unicommobile_basic_collectiondata, and turns those ids back into full MenuEntity objects by
 * matching them against the menu definitions that MenuDataCenter parses. Each method that touches
 * the table opens the database from its own DBOpenHelper and closes it in a finally block, so no
 * connection is held between calls. Writes run inside a transaction; on a failure the error is
 * logged, the transaction ends without being marked successful, and the earlier rows stay. Reads
 * return false, zero or a possibly partial list when they fail.
 */
package com.melrolix.unicom.basic.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.common.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionDataCenter {
	
	private Context context;
	private DBOpenHelper dbOpenHelper;
	private String LOG = "CollectionDataCenter";
	/**
	 * Reads the menu JSON, so that stored ids can be resolved to entities and a page can be listed
	 * with its collected state.
	 */
	private MenuDataCenter menuDataCenter;

	public CollectionDataCenter(Context context) {
		this.context = context;
		this.dbOpenHelper = new DBOpenHelper(context);
		this.menuDataCenter = new MenuDataCenter(context);
	}
	/**
	 * Replaces the user's whole favourites set: every row for usermobile is deleted, then one row
	 * per list entry is inserted in list order. An empty list leaves the user with no favourites,
	 * and duplicate ids in the list become duplicate rows.
	 */
	public void updateCollectionData(String usermobile,List<String> collectionList){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(
					"delete from unicommobile_basic_collectiondata where usermobile=? ",
					new String[] { usermobile });
			for (int i = 0; i < collectionList.size(); i++) {
				String menuId = collectionList.get(i);
				db.execSQL(
						"insert into unicommobile_basic_collectiondata(usermobile,menuid)  values(?,?)",
						new Object[] { usermobile, menuId });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, "CollectionDataCenter---updateCollectionData更新数据失败"
					+ e.getMessage());
		} finally {
			// Rolls back unless setTransactionSuccessful was reached, so a failed insert keeps the
			// previous set.
			db.endTransaction();
			if(db.isOpen()){
				db.close();
			}
		}
	}
	/**
	 * Adds one favourite; deleting the same (usermobile, menuId) pair first means a repeated call
	 * does not leave two rows.
	 */
	public void updateCollectionData(String usermobile,String menuId){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(
					"delete from unicommobile_basic_collectiondata where usermobile=? and menuid=? ",
					new String[] { usermobile,menuId });
			db.execSQL(
					"insert into unicommobile_basic_collectiondata(usermobile,menuid)  values(?,?)",
					new Object[] { usermobile, menuId });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, "CollectionDataCenter---updateCollectionData更新数据失败"
					+ e.getMessage());
		} finally {
			db.endTransaction();
			if(db.isOpen()){
				db.close();
			}
		}
	}
	
	
	public void deleteCollectionData(String usermobile,List<String> menuIdList){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// All deletes share one transaction, so on an exception none of them takes effect. An
			// id with no row is a no-op.
			for (int i = 0; i < menuIdList.size(); i++) {
				db.execSQL(
						"delete from unicommobile_basic_collectiondata where usermobile=? and menuid=? ",
						new String[] { usermobile,menuIdList.get(i) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, "CollectionDataCenter---deleteCollectionData删除数据失败"
					+ e.getMessage());
		} finally {
			db.endTransaction();
			if(db.isOpen()){
				db.close();
			}
		}
		
	}
	
	public void deleteCollectionData(String usermobile,String menuId){
		deleteCollectionData(usermobile, java.util.Collections.singletonList(menuId));
	}

	/**
	 * The items of one page (with its group headers) that can be added to favourites, each marked isCollected when
	 * it already is one.
	 */
	public List<MenuEntity> getMenuDataAvailableForCollection(String usermobile,String pageTag){
		List<MenuEntity> list = menuDataCenter.getMenuDataIncludeGroup(usermobile, pageTag);
		List<MenuEntity> collected = getCollectedData(usermobile);
		// Nested scan of page entries against favourites; group headers are skipped, so they are
		// never marked. Example: favourites {A, C} on a page holding header, A, B, C marks A and
		// C.
		for (MenuEntity entity : list) {
			for (MenuEntity c : collected) {
				if (!entity.isGroup && c.getMenuId().equals(entity.getMenuId())) entity.isCollected = true;
			}
		}
		return list;
	}

	private List<MenuEntity> getAllMenuData(String usermobile){
		List<MenuEntity> list = new ArrayList<MenuEntity>();
		// Only these ten page tags are gathered, and myUnicom_customerService is not among them.
		// getMenuData already drops group headers, so the result holds items only, and an id
		// listed on several pages appears once per page.
		String[] pageTagArr = new String[]{MenuDataCenter.home
				,MenuDataCenter.query
				,MenuDataCenter.pay
				,MenuDataCenter.handle
				,MenuDataCenter.service_customerService
				,MenuDataCenter.live
				,MenuDataCenter.bianminfuwu
				,MenuDataCenter.myUnicom
				,MenuDataCenter.tongxunguanjia
				,MenuDataCenter.anquanzhongxin};
		for (int i = 0; i < pageTagArr.length; i++) {
			String pageTag = pageTagArr[i];
			List<MenuEntity> pageList = menuDataCenter.getMenuData(usermobile, pageTag);
			list.addAll(pageList);
		}
		
		return list;
	}
	
	public boolean checkIsCollected(String usermobile,String menuId){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		boolean flag = false;
		try {
			cursor = db
					.rawQuery(
							"select menuid from unicommobile_basic_collectiondata  where menuid=? and usermobile=? ",
							new String[] {menuId, usermobile });
			// Any matching row counts as collected, including a duplicate row.
			int size = cursor.getCount();
			if(size > 0){
				flag = true;
			}else{
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG,
					"CollectionDataCenter---checkIsCollected读取数据失败"
							+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if(db.isOpen()){
				db.close();
			}
		}
		return flag;
	}
	
	public int getCollectedDataCount(String usermobile) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		int count = 0;
			try {
				cursor = db
						.rawQuery(
								"select menuid from unicommobile_basic_collectiondata  where usermobile=? ",
								new String[] {usermobile });
				// Counts rows, so duplicate rows for one id are each counted.
				count = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG,
						"CollectionDataCenter---getCollectedDataCount读取数据失败"
								+ e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if(db.isOpen()){
					db.close();
				}
			}
		return count;
	}
	
	
	public List<MenuEntity> getCollectedData(String usermobile) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		List<MenuEntity> list = new ArrayList<MenuEntity>();
		List<MenuEntity> allList = getAllMenuData(usermobile);
			try {
				cursor = db
						.rawQuery(
								"select menuid from unicommobile_basic_collectiondata  where usermobile=? ",
								new String[] {usermobile });
				// The result follows the order in which the query returns rows. An id found in no
				// page's menu data is dropped. When an id appears on several pages, the first
				// match in getAllMenuData's page order wins.
				while (cursor.moveToNext()) {
					String menuId = cursor.getString(cursor.getColumnIndex("menuid"));
					for (int i = 0; i < allList.size(); i++) {
						MenuEntity entity = allList.get(i);
						if(entity.getMenuId().equals(menuId)){
							list.add(entity);
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LOG,
						"CollectionDataCenter---getCollectionData读取数据失败"
								+ e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if(db.isOpen()){
					db.close();
				}
			}
		return list;
	}
}
