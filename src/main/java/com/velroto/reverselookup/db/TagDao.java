/*
 * Reads and writes mark categories in the tag table and returns plain Tag objects or row counts.
 * Every call gets its database from the helper at that moment, so no connection is held between
 * calls.
 */
package com.velroto.reverselookup.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.velroto.reverselookup.entity.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Mark categories (tag table). DbHelper seeds them 1 to 8; the last one ("手动输入") opens the
 * free-text mark window, so the order of the rows matters.
 */
public final class TagDao {

	private SQLiteOpenHelper dbHelper;

	public TagDao(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/** All tags in stored order. */
	public final List<Tag> getAll() {
		List<Tag> tags = new ArrayList<Tag>();
		Cursor cursor = null;
		try {
			// Only id and name are read, ordered by rowid rather than by name. An empty table
			// gives an empty list, never null.
			cursor = dbHelper.getReadableDatabase().query(TableContract.TagColumns.TABLE_NAME,
					new String[] {TableContract.TagColumns.COL_ID, TableContract.TagColumns.COL_NAME},
					null, null, null, null, "rowid");
			while (cursor.moveToNext()) {
				Tag tag = new Tag();
				tag.setId(cursor.getInt(0));
				tag.setName(cursor.getString(1));
				tags.add(tag);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return tags;
	}

	/** Returns 1 when the tag was stored, -1 otherwise. */
	public final int insert(Tag tag) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so any real row id,
		// however large, is folded to 1.
		return dbHelper.getWritableDatabase().insert(TableContract.TagColumns.TABLE_NAME, null, values(tag)) == -1 ? -1 : 1;
	}

	/** Renames the tag with the tag's id; returns the rows changed. */
	public final int update(Tag tag) {
		// The id is written back along with the name, unchanged, because values() always includes
		// it.
		return dbHelper.getWritableDatabase().update(TableContract.TagColumns.TABLE_NAME, values(tag),
				TableContract.TagColumns.COL_ID + " = ? ", new String[] {String.valueOf(tag.getId())});
	}

	/** Returns the rows removed, 0 for an unknown id. */
	public final int delete(int id) {
		return dbHelper.getWritableDatabase().delete(TableContract.TagColumns.TABLE_NAME,
				TableContract.TagColumns.COL_ID + " = ? ", new String[] {String.valueOf(id)});
	}

	private static ContentValues values(Tag tag) {
		ContentValues values = new ContentValues();
		// The id goes in as a string, so 8 becomes "8"; the column's type decides how SQLite
		// stores it.
		values.put(TableContract.TagColumns.COL_ID, String.valueOf(tag.getId()));
		values.put(TableContract.TagColumns.COL_NAME, tag.getName());
		return values;
	}
}
