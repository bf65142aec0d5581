/*
 * Keeps a table of recently opened menu ids with their last-use time and turns them back into menu
 * entries. updateHistoryOperation moves an id to the newest place. getHistoryOperationData matches
 * the ids against every page's menus for a user and returns at most eight, newest first, and
 * deleteHistoryOperation empties the table.
 */
package com.melrolix.unicom.basic.datacenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.common.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently used menus: the ids opened last, newest first, shown as the user's menu items.
 */
public class HistoryOperationDataCenter {

	/**
	 * Caps only the returned list; this class never trims the table itself.
	 */
	private static final int MAX = 8;
	private final DBOpenHelper dbOpenHelper;
	private final MenuDataCenter menuDataCenter;

	public HistoryOperationDataCenter(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		menuDataCenter = new MenuDataCenter(context);
	}

	/** records that menuId was just used */
	public void updateHistoryOperation(String menuId) {
		if (menuId == null) return;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Deleting the old row first keeps one row per id, so using a menu again moves it to the
		// front and adds no duplicate.
		db.delete("unicommobile_basic_historydata", "menuid=?", new String[] { menuId });
		ContentValues values = new ContentValues();
		values.put("menuid", menuId);
		values.put("time", System.currentTimeMillis());
		db.insert("unicommobile_basic_historydata", null, values);
	}

	/** the recent menus that usermobile's menu data holds, newest first */
	public List<MenuEntity> getHistoryOperationData(String usermobile) {
		List<MenuEntity> all = new ArrayList<MenuEntity>();
		for (String page : new String[] { MenuDataCenter.home, MenuDataCenter.query, MenuDataCenter.pay, MenuDataCenter.handle,
				MenuDataCenter.service_customerService, MenuDataCenter.live, MenuDataCenter.bianminfuwu, MenuDataCenter.myUnicom,
				MenuDataCenter.myUnicom_customerService, MenuDataCenter.tongxunguanjia, MenuDataCenter.anquanzhongxin, "more", "customerService" }) {
			all.addAll(menuDataCenter.getMenuData(usermobile, page));
		}
		List<MenuEntity> list = new ArrayList<MenuEntity>();
		Cursor cursor = dbOpenHelper.getWritableDatabase().rawQuery(
				"select menuid from unicommobile_basic_historydata order by time desc", null);
		try {
			// Ids with no matching menu are skipped and do not count toward MAX; when several
			// pages hold the same id, the earliest page in the array above wins.
			while (cursor.moveToNext() && list.size() < MAX) {
				String id = cursor.getString(0);
				for (MenuEntity entity : all) {
					if (id.equals(entity.getMenuId())) {
						list.add(entity);
						break;
					}
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteHistoryOperation() {
		dbOpenHelper.getWritableDatabase().delete("unicommobile_basic_historydata", null, null);
	}
}
