/*
 * Two callbacks, one per kind of change: the signal arrives as an int and the network type as a
 * name.
 */
package com.evlerel.viki.listener;

/** Told by UpdateViewHandler when the signal strength or the network type changes. */
public interface OnDataChangeListener {
	void onSignalStrengthsChanged(int signal);

	void onNetTypeChanged(String netType);
}
