/*
 * A Runnable whose run does no work when invoked.
 */
package com.garvalor.icc.shop.util;

public class ViewHandlerRunnable implements Runnable {
	
	@Override
	public void run() {
				
	}
}
