/*
 * Click handler that hides the view's face chooser panel by setting it to GONE, so it takes no
 * layout space.
 */
package com.garvalor.icc.view.panel;

import android.view.View;

import com.garvalor.icc.view.activity.R;

class FaceChooserHideListener implements View.OnClickListener {
	final RobotView view;
	FaceChooserHideListener(RobotView view){
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.findViewById(R.id.message_input_face_chooser).setVisibility(View.GONE);
	}
}
