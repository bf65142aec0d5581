/*
 * Handles a tap on a quick-phrase link: a non-empty "submit" attribute is shown in the panel as a
 * local message when the parent is a ManView, and is sent as a robot request in either case.
 */
package com.garvalor.icc.shop.view.panel.link;

import android.view.View;

import com.garvalor.icc.shop.ctrl.IccClient;
import com.garvalor.icc.shop.model.vo.MessageObj;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.shop.view.panel.ManView;
import com.garvalor.icc.view.panel.link.LinkTag;

/**
 * 
 * 快捷语标签
 * */
public class SubmitTag extends LinkTag {
	@Override
	public void onClick(View widget) {
		super.onClick(widget);
		String msg = getAttribute("submit");
		if (msg != null && msg.length() > 0) {
			MessageObj obj = new MessageObj();
			obj.addContentAndFace(msg);
			if (parent instanceof ManView)
				((ManView) parent).addMessage(C.STYLE_LOCAL, obj, true, true);
			IccClient.getInstance().doSendRobotRequest(msg);
		}
	}
}
