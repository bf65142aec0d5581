/*
 * Holds only the success flag; other reply fields are not kept.
 */
package com.evlerel.viki.gx;

/** Reply of the traffic-coin server to a receive request. */
public class receiveTrafficCurrencyBean {
	public boolean success;
}
