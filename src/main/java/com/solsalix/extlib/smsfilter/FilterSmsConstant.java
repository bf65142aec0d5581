/*
 * Holds one public action string constant, readable without creating an instance.
 */
package com.solsalix.extlib.smsfilter;

public class FilterSmsConstant {
    
    public static final String ACTION_OPEN_LOGIN="com.solsalix.extlib.smsfilter.action.login";
	public FilterSmsConstant() {
	}
}
