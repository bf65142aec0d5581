/*
 * ORMLite table row for one sampled interval of an app's traffic: bytes sent and received in the
 * interval, running totals, signal, cell ids, network type, position and a delete flag.
 * setBeginTime and setEndTime keep timediff equal to end minus begin. setRate derives rate from
 * the stored byte counts and times, so those must be set before setRate is called.
 */
package com.evlerel.viki.service.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class InstantRatesLog {

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private int signal;                 /* 信号强度 */
	@DatabaseField
	private String appName;             /* 应用名称 */
	@DatabaseField
	private String appPackageName;      /* 应用包名 */
	@DatabaseField
	private int rate;                   /* 瞬时流量数的kb/s */
	@DatabaseField
	private long sent;                  /* 瞬时发送的bytes数 */
	@DatabaseField
	private long recv;                  /* 瞬时接收的bytes数 */
	@DatabaseField
	private long sentTotal;             /* 总共发送的bytes数 */
	@DatabaseField
	private long recvTotal;             /* 总共接收的bytes数 */
	/**
	 * Has no accessor of its own; only the two time setters write it. The int cast holds spans up
	 * to Integer.MAX_VALUE ms, about 24.8 days.
	 */
	@DatabaseField
	private int timediff;               /* 单位为ms |recv| + |sent| 处以timediff(ms) = 瞬时流量值kb/s*/
	@DatabaseField
	private long beginTime;             /* 开始记录时间(ms) */
	@DatabaseField
	private long endTime;               /* 结束记录时间(ms) */
	/**
	 * The field and its setter use the name lca, while the getter is getLac.
	 */
	@DatabaseField
	private int lca;                    /* lac */
	@DatabaseField
	private int ci;                     /* cid */
	@DatabaseField
	private int netType;
	@DatabaseField
	private Long day;
	@DatabaseField
	private float lon;  //经度
	@DatabaseField
	private float lat;  //纬度	
	@DatabaseField
	private boolean isDel;
	

	public String getAppName() {
		return appName;
	}
	public String getAppPackageName() {
		return appPackageName;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public int getCi() {
		return ci;
	}
	public Long getDay() {
		return day;
	}
	public long getEndTime() {
		return endTime;
	}
	public Integer getId() {
		return id;
	}
	public int getLac() {
		return lca;
	}
	public float getLat() {
		return lat;
	}
	public float getLon() {
		return lon;
	}
	public int getNetType() {
		return netType;
	}
	public int getRate() {
	
		return rate;
	}
	public long getRecv() {
		return recv;
	}
	public long getRecvTotal() {
		return recvTotal;
	}
	public long getSent() {
		return sent;
	}
	public long getSentTotal() {
		return sentTotal;
	}
	public int getSignal() {
		return signal;
	}
	public boolean isDel() {
		return isDel;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	public void setBeginTime(long beginTime) {
		// Recomputes timediff from the current endTime, so begin and end can be set in either
		// order and the second call leaves the right value. For example, begin 1000 and end 1500
		// give 500.
		this.beginTime = beginTime;
		this.timediff = (int) (this.endTime - this.beginTime);		
	}
	public void setCi(int ci) {
		this.ci = ci;
	}
	public void setDay(Long day) {
		this.day = day;
	}
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		this.timediff = (int) (this.endTime - this.beginTime);
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public void setLca(int lca) {
		this.lca = lca;
	}
	public void setLon(float lon) {
		this.lon = lon;
	}
	public void setNetType(int netType) {
		this.netType = netType;
	}
	/**
	 * Takes no argument and does not read timediff; it recomputes the span from endTime and
	 * beginTime. A span of zero or less gives 0, which avoids dividing by zero.
	 */
	public void setRate() {
		
		if(this.endTime - this.beginTime>0)
		{
			// Bytes per millisecond with truncating long division, and 1 byte/ms is 1000 bytes/s.
			// For example, 30000 bytes over 1500 ms gives 20, and 2999 bytes over 1000 ms gives 2.
			this.rate = (int) ((recv+sent)/(this.endTime - this.beginTime));
		}
		else
		{
			this.rate =0;
		}
	}
	public void setRecv(long recv) {
		this.recv = recv;
	}
	public void setRecvTotal(long recvTotal) {
		this.recvTotal = recvTotal;
	}
	public void setSent(long sent) {
		this.sent = sent;
	}
	public void setSentTotal(long sentTotal) {
		this.sentTotal = sentTotal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	

	
	
	
}
