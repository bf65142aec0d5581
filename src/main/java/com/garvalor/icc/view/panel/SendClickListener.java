/*
 * Sends the input text of a manual chat. The text is shown as a local message first, then passed
 * to IccClient, and a toast reports a failed send.
 */
package com.garvalor.icc.view.panel;

import android.view.View;
import android.widget.Toast;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.C;
import com.garvalor.icc.view.activity.R;

/**
 * 人工会话的发送按钮：输入内容显示在列表并发给客服。
 */
class SendClickListener implements View.OnClickListener {
	final ManView view;

	SendClickListener(ManView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		MessageInput input = (MessageInput) view.findViewById(R.id.message_input);
		String text = input.getInputText();
		// The box is cleared before the empty check, and a failed send still leaves the message in
		// the list.
		input.clearText();
		if (text != null && text.length() > 0) {
			MessageObj obj = new MessageObj();
			obj.addContentAndFace(text);
			view.addMessage(C.STYLE_LOCAL, obj, true, true);
			if (!IccClient.getInstance().doSendMessage(obj)) {
				Toast.makeText(view.getContext(), "消息发送失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
