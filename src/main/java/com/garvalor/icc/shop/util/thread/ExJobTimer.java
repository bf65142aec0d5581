/*
 * Unchecked exception that carries only a message text.
 */
package com.garvalor.icc.shop.util.thread;

/**
 * 超时类
 * 
 */
public class ExJobTimer extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExJobTimer(String message) {
		super(message);
	}

}
