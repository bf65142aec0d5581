/*
 * A single callback method that receives the position of the chosen menu item.
 */
package com.unicom.wopay.base.listener;

/**
 * 菜单选中回调
 */
public interface OnMenuSelectListener {
	void onMenuSelected(int position);
}
