package com.velroto.reverselookup.fragment;

import android.view.MotionEvent;
import android.view.View;

class StrangeNumberFragment$14 implements View.OnTouchListener {
	final StrangeNumberFragment owner;

	StrangeNumberFragment$14(final StrangeNumberFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the menu content dismisses the popup. Returning false still lets the
		// touched view handle the event.
		owner.popupWindow.dismiss();
		return false;
	}
}
