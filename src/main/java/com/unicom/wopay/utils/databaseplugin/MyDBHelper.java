/*
 * Wraps a ContentResolver to read and write recipient rows through the URI in MyRecipientsColumns,
 * and to read area rows by parent id. Recipient rows map field by field onto ReceiverAddress
 * through the column names in MyRecipientsColumns. Area rows map onto AreaEntry through the
 * literal column names id, areaname and parentid. initReceiverAddress has to run before
 * searchReceiverAddress can return anything, because it seeds the area table from a bundled text
 * file, and it does so only when that table is empty. Each query closes its cursor once its rows
 * are read.
 */
package com.unicom.wopay.utils.databaseplugin;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.unicom.wopay.utils.TextFile;
import com.unicom.wopay.withdraw.bean.AreaEntry;
import com.unicom.wopay.withdraw.bean.ReceiverAddress;

import java.util.ArrayList;

public class MyDBHelper {
	private static final String TAG = MyDBHelper.class.getSimpleName();
	/**
	 * Resolver used for every recipient call and for the area queries; the area batch insert goes
	 * through the Context's own resolver instead.
	 */
	ContentResolver CR;

	public MyDBHelper(ContentResolver CR)
	{
		this.CR=CR;
	}

	public void deleteReceiver(String id)
	{
		// Matches one row by primary key, with the id passed as a bound argument. The provider
		// accepts only the collection URI, so the key goes in the selection rather than being
		// appended to the URI.
		CR.delete(MyRecipientsColumns.Columns.getUri(), MyRecipientsColumns.Columns._ID + "=?" , new String[]{id});
	}

	public void initReceiverAddress(Context ctx){
		Cursor cursor = null;
		try {
			// This query only checks whether the area table already has a row; the projection and
			// order do not affect that check.
			cursor = CR.query(MyAreaColumns.Columns.getUri(), MyAreaColumns.Columns.columns, null,
					null, "_id asc ");
			if(cursor != null && cursor.moveToFirst()){
				// The table is already seeded, so nothing is done; the finally block still closes
				// the cursor. A null cursor falls through to seeding.
				return ;
			}
			else{
				// Area table is empty: fill it from the bundled text file
				TextFile areaFile = new TextFile(ctx, "tb_area.txt");
				// A null or empty list leaves the table empty, so the next call tries to seed it
				// again.
				ArrayList<String> areas = areaFile.getAlreadyReader();
				if (areas != null && areas.size() > 0) {
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					for (String str : areas) {
						// Each line must hold at least three comma-separated fields: "a,b,c" gives
						// id a, areaname b and parentid c, and any extra fields are ignored. A
						// shorter line throws inside the loop, so the catch below skips the whole
						// batch and nothing is inserted.
						String[] values = str.split("\\,");
						ContentValues contentValues = new ContentValues();
						contentValues.put("id", values[0]);
						contentValues.put("areaname", values[1]);
						contentValues.put("parentid", values[2]);
						// Each insert is marked as a point where the receiving provider may yield
						// its transaction during a long seed.
						ops.add(ContentProviderOperation.newInsert(MyAreaColumns.Columns.getUri())
								.withValues(contentValues).withYieldAllowed(true)
								.build());
					}
					// The rows are sent as one batch under the area provider's authority, which
					// has to match the authority in the area URI used for the inserts.
					ctx.getContentResolver().applyBatch("com.unicom.pay.myarea", ops);
				}
			}
		}catch (Exception e){
			// Any failure, including a malformed line or a failed batch, is only printed. The
			// method returns normally and the area table may stay empty.
			e.printStackTrace();

		}finally {
			if(cursor != null){
				cursor.close();
			}
		}

	}
	/**
	 * Inserts a new row owned by address.getUser(). The id field of address is not read, because
	 * the table assigns _id itself.
	 */
	public void saveReceiver(ReceiverAddress address)
	{
		ContentValues cv = new ContentValues();
		cv.put(MyRecipientsColumns.Columns.NAME, address.getName());
		cv.put(MyRecipientsColumns.Columns.PHONE, address.getPhone());
		cv.put(MyRecipientsColumns.Columns.PROVINCEID, address.getProvinceId());
		cv.put(MyRecipientsColumns.Columns.PROVINCE, address.getProvince());
		cv.put(MyRecipientsColumns.Columns.CITYID, address.getCityId());
		cv.put(MyRecipientsColumns.Columns.CITY, address.getCity());
		cv.put(MyRecipientsColumns.Columns.AREAID, address.getAreaId());
		cv.put(MyRecipientsColumns.Columns.AREA, address.getArea());
		cv.put(MyRecipientsColumns.Columns.ADDRESS, address.getAddress());
		cv.put(MyRecipientsColumns.Columns.USER, address.getUser());
		CR.insert(MyRecipientsColumns.Columns.getUri(), cv);
	}

	public ArrayList<ReceiverAddress> searchReceiver(String userId)
	{
		ArrayList<ReceiverAddress> list = new ArrayList<ReceiverAddress>();
		// Rows are filtered by owner and ordered by _id descending, so the most recently inserted
		// addresses come first.
		Cursor cursor = CR.query(MyRecipientsColumns.Columns.getUri(), MyRecipientsColumns.Columns.columns, MyRecipientsColumns.Columns.USER+"=?", new String[]{userId}, MyRecipientsColumns.Columns.DEFAULT_SORT_ORDER);
		// A null cursor or zero rows gives an empty list, never null.
		if(cursor != null && cursor.moveToFirst())
		{
			do
			{
				ReceiverAddress address = new ReceiverAddress();
				// The id is read back as a string so it can be passed straight to updateReceiver
				// or deleteReceiver.
				address.setId(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns._ID)));
				address.setName(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.NAME)));
				address.setPhone(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.PHONE)));
				address.setProvinceId(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.PROVINCEID)));
				address.setProvince(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.PROVINCE)));
				address.setCityId(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.CITYID)));
				address.setCity(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.CITY)));
				address.setAreaId(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.AREAID)));
				address.setArea(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.AREA)));
				address.setAddress(cursor.getString(cursor.getColumnIndex(MyRecipientsColumns.Columns.ADDRESS)));
				list.add(address);
			}while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}

	public ArrayList<AreaEntry> searchReceiverAddress(String id)
	{
		ArrayList<AreaEntry> list = new ArrayList<AreaEntry>();
		// Returns the direct children of the area with the given id, in ascending _id order. The
		// literal column names here must match those written by initReceiverAddress.
		Cursor cursor = CR.query(MyAreaColumns.Columns.getUri(), MyAreaColumns.Columns.columns, "parentid=?", new String[]{id}, "_id asc ");
		if(cursor != null && cursor.moveToFirst())
		{
			do
			{
				AreaEntry entry = new AreaEntry();
				entry.setId(cursor.getString(cursor.getColumnIndex("id")));
				entry.setAreaName(cursor.getString(cursor.getColumnIndex("areaname")));
				entry.setParentId(cursor.getString(cursor.getColumnIndex("parentid")));
				list.add(entry);
			}while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}

	public void updateReceiver(ReceiverAddress address)
	{
		ContentValues cv = new ContentValues();
		cv.put(MyRecipientsColumns.Columns.NAME, address.getName());
		cv.put(MyRecipientsColumns.Columns.PHONE, address.getPhone());
		cv.put(MyRecipientsColumns.Columns.PROVINCEID, address.getProvinceId());
		cv.put(MyRecipientsColumns.Columns.PROVINCE, address.getProvince());
		cv.put(MyRecipientsColumns.Columns.CITYID, address.getCityId());
		cv.put(MyRecipientsColumns.Columns.CITY, address.getCity());
		cv.put(MyRecipientsColumns.Columns.AREAID, address.getAreaId());
		cv.put(MyRecipientsColumns.Columns.AREA, address.getArea());
		cv.put(MyRecipientsColumns.Columns.ADDRESS, address.getAddress());
		// The row is chosen by address.getId(). The user column is not written, so the owner never
		// changes on update. An id that matches no row updates zero rows without an error.
		CR.update(MyRecipientsColumns.Columns.getUri(), cv, MyRecipientsColumns.Columns._ID + "=?", new String[]{address.getId()});
	}
}
