/*
 * Caches a list of account entries (name, value, url) for each phone number in a local SQLite
 * table. getAccountInfoListData reads the rows for one number into AccountEntity objects.
 * updataAccountInfoListData replaces that number's rows in one transaction by deleting and then
 * reinserting. Both methods get the database from DBOpenHelper and close it in their finally
 * block.
 */
package com.melrolix.unicom.basic.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.unicom.basic.po.AccountEntity;
import com.melrolix.unicom.common.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoListDataCenter {
	private DBOpenHelper dbOpenHelper;
	private Context context;
	private String LOG = "AccountInfoListDataCenter";

	public AccountInfoListDataCenter(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * Returns an empty list when no rows match or the query fails, because errors are only logged,
	 * so a caller cannot tell a failed read from an empty cache.
	 */
	public List<AccountEntity> getAccountInfoListData(String usermobile) {
		List list = new ArrayList<AccountEntity>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select name,value,url from unicommobile_basic_accountinfolistdata  where usermobile=? ",
					new String[] { usermobile });

			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String value = cursor.getString(cursor.getColumnIndex("value"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				AccountEntity ae = new AccountEntity(name, value, url);
				list.add(ae);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(LOG, LOG + "---getAccountInfoListData读取数据失败"
					+ ex.getMessage());
		} finally {
			// The cursor stays null if rawQuery threw, hence the check before closing.
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return list;
	}

	public void updataAccountInfoListData(List<AccountEntity> accountEntityList,
			String usermobile) {
		// A number of "0" returns without touching the table, and a null number throws here before
		// any database work.
		if (usermobile.equals("0")) {
			return;
		}
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			// The delete runs first so the new list fully replaces the old rows, and a null list
			// just clears this number's rows.
			db.execSQL(
					"delete from unicommobile_basic_accountinfolistdata where usermobile=? ",
					new String[] { usermobile });
			if (accountEntityList != null) {
				for (int i = 0; i < accountEntityList.size(); i++) {
					AccountEntity ae=accountEntityList.get(i);
					db.execSQL(
							"insert into unicommobile_basic_accountinfolistdata(usermobile,name,value,url)  values(?,?,?,?)",
							new Object[] { usermobile, ae.getName(),ae.getValue(), ae.getUrl()});
				}
			}
			// If an insert throws, this line is skipped and endTransaction rolls back, so the
			// previous rows survive.
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(LOG, LOG + "---updataAccountInfoListData更新数据失败"
					+ ex.getMessage());
		} finally {
			db.endTransaction(); // 处理完成
			if (db.isOpen()) {
				db.close();
			}
		}
	}
}
