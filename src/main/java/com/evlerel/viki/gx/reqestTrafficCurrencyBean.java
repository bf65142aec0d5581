/*
 * Holds only the numeric error code taken from the reply.
 */
package com.evlerel.viki.gx;

/** Reply of the probe server to a traffic-coin check. */
public class reqestTrafficCurrencyBean {
	public int err_code;
}
