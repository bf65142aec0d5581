/*
 * Platform switch with one added query, getTargetCheckedState, which reads isChecked directly and
 * consults no drag or animation state.
 */
package com.velroto.recognition.lib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch of the settings rows; the row click flips it to the opposite of the state it is
 * heading for.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The state the switch ends in: the checked state, as no drag is kept here. */
	public boolean getTargetCheckedState() {
		return isChecked();
	}
}
