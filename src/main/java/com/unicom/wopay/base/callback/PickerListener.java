/*
 * A callback a picker uses to hand the chosen index to its owner.
 */
package com.unicom.wopay.base.callback;

/**
 * 选择器选中回调
 */
public interface PickerListener {
	void onItemSelected(int position);
}
