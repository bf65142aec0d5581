/*
 * Holds shared string keys for client screens and info views, plus integer codes for a logout
 * refresh and the left and right scroll buttons.
 */
package com.belveza.util;

public class Const {
	public static String HOMEPAGE="home_page";
	public static String QUERYCLIENT="query_client";
	public static String FILLCLIENT="fill_client";
	public static String HANDLECLIENT="handle_client";
	public static String MORECLIENT="more_client";
	public static String CLASS_INFO="class_info";
	public static String BRANCH_INFO="branch_info";
	public static String INFO_DETAIL_CLIENT="info_detial_client";
	/**
	 * The refresh code is 2, which keeps it distinct from the scroll button codes 0 and 1.
	 */
	public static final int REFRESH_LOGOUT = 2; 
	public static final int SCROLL_LEFT_BTN = 0;
	public static final int SCROLL_RIGHT_BTN = 1;
	public static String NEW_VIEW_BROAD="com.melrolix.ui";
}
