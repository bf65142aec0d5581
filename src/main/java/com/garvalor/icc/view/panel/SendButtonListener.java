/*
 * Reads and clears the input, then shows non-empty text as a local message. It sends the same text
 * to the robot with every "~.~" face marker removed.
 */
package com.garvalor.icc.view.panel;

import android.view.View;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.C;
import com.garvalor.icc.view.activity.R;

/**
 * 机器人界面的发送按钮：问题显示在列表并发给机器人，表情标记"~.~"去掉后发送。
 */
class SendButtonListener implements View.OnClickListener {
	final RobotView view;

	SendButtonListener(RobotView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		MessageInput input = (MessageInput) view.findViewById(R.id.message_input);
		String text = input.getInputText();
		input.clearText();
		if (text != null && text.length() > 0) {
			MessageObj obj = new MessageObj();
			obj.addContentAndFace(text);
			view.sendMessage(C.STYLE_LOCAL, obj, true);
			// "a~.~b~.~c" is sent as "abc", while the list shows the text with its faces.
			IccClient.getInstance().doSendRobotRequest(text.replace("~.~", ""));
		}
	}
}
