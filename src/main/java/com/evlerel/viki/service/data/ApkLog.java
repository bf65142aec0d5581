package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Run time of one app on one day. */
@DatabaseTable
public class ApkLog {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long day;
	/** seconds the app ran that day */
	@DatabaseField
	private long runTimeLong;
	@DatabaseField
	private String labelName;
	@DatabaseField
	private int pkgUid;
	@DatabaseField
	private int runTimes;

	public long getRunTimeLong() {
		return runTimeLong;
	}

	public void setRunTimeLong(long runTimeLong) {
		this.runTimeLong = runTimeLong;
	}

	/** the run time as minutes, or seconds under one minute, e.g. "2分钟" or "45秒" */
	public String getRunTimeLongString() {
		// Integer division truncates minutes, e.g. 119 seconds gives 1 minute, not 2; values under
		// 60 are shown in seconds.
		return runTimeLong < 60 ? runTimeLong + "秒" : runTimeLong / 60 + "分钟";
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
