/*
 * On click, sends the link's submit text both as a local message in the parent RobotView and as a
 * robot request.
 */
package com.garvalor.icc.view.panel.link;

import android.view.View;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.C;
import com.garvalor.icc.view.panel.RobotView;

public class SubmitTag extends LinkTag {

	@Override
	public void onClick(View widget) {
		super.onClick(widget);
		String content = getAttribute("submit");
		// A missing or empty submit attribute leaves only the base click handling.
		if(content != null && content.length() > 0){
			MessageObj obj = new MessageObj();
			obj.addContentAndFace(content);
			((RobotView)parent).sendMessage(C.STYLE_LOCAL, obj, true);
			// The request carries the raw attribute text, not the MessageObj built from it.
			IccClient.getInstance().doSendRobotRequest(content);
		}
	}

}
