/*
 * Drives ManView's voice input. A click switches between text and voice entry, and pressing the
 * voice area records for as long as it is held. On release, a long enough recording is shown
 * locally by its path and sent as a file through IccClient.
 */
package com.garvalor.icc.view.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.garvalor.icc.ctrl.IccClient;
import com.garvalor.icc.model.vo.MessageObj;
import com.garvalor.icc.util.AbstractViewListener;
import com.garvalor.icc.util.C;
import com.garvalor.icc.view.activity.R;

import java.io.File;

/**
 * 语音按钮切换文字/语音输入；按住语音区录音，松开后发送（不足2秒不发送）。
 */
class AudioInputListener extends AbstractViewListener {
	final ManView view;
	boolean isInputText = true;
	AudioManager recorder;
	long startTime;

	AudioInputListener(ManView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The picture chooser is hidden on every switch, in either direction.
		view.findViewById(R.id.message_input_pic_chooser).setVisibility(View.GONE);
		if (isInputText) {
			view.showAudioInput();
		} else {
			view.showTextInput();
		}
		isInputText = !isInputText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A recorder left over from an earlier press is stopped before a new one is made, so
			// only one ever records.
			if (recorder != null) {
				recorder.stop();
			}
			// Pressing counts as visitor activity, which restarts TickTask's idle count.
			C.manlatesttime = System.currentTimeMillis();
			startTime = System.currentTimeMillis();
			recorder = new AudioManager(view.getContext());
			recorder.startRecording();
		} else if (event.getAction() == MotionEvent.ACTION_UP && recorder != null) {
			recorder.stop();
			File file = recorder.getDataFile();
			recorder = null;
			// Whole seconds are compared, so anything under 2000 ms is rejected: 1999 ms gives 1,
			// while 2000 ms gives 2 and is sent.
			if ((System.currentTimeMillis() - startTime) / 1000 <= 1) {
				Toast.makeText(view.getContext(), "对讲时间应大于1秒！", Toast.LENGTH_SHORT).show();
			} else if (file != null) {
				MessageObj local = new MessageObj();
				local.addAudio(file.getAbsolutePath());
				view.addMessage(C.STYLE_LOCAL, local, true, true);
				MessageObj obj = new MessageObj();
				obj.addAudio(file);
				IccClient.getInstance().doSendMessage(obj);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL && recorder != null) {
			// A cancelled gesture stops recording and sends nothing.
			recorder.stop();
			recorder = null;
		}
		// Returning false leaves every touch event to the view's own handling.
		return false;
	}
}
