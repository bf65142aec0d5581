/*
 * Callbacks a page widget fires when a flip starts and finishes.
 */
package com.melrolix.ui.test;

public interface IFlipWidgetListener {
	public void onFlipStarted();
	
	public void onFlipCompleted();
}
