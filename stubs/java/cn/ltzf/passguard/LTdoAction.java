/*
 * STAND-IN for the PassGuard secure keyboard library (cn.ltzf.passguard), which no registry serves:
 * the callback the keyboard runs when it is shown or hidden. Only what the wallet calls.
 */
package cn.ltzf.passguard;

public interface LTdoAction {
	void doActionFunction();
}
