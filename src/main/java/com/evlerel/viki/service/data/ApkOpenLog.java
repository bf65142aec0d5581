/*
 * An ORMLite table with a generated id and a day column, and no other columns.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** How often an app was opened on one day. */
@DatabaseTable
public class ApkOpenLog {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long day;
}
