/*
 * Uses a boxed Integer id, which ORMLite generates; the table holds only id and day.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Sum of the instant rate logs of one app on one day. */
@DatabaseTable
public class InstantRatesSumLog {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private long day;
}
