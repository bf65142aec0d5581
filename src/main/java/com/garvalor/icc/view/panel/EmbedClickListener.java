/*
 * Toggles playback of a voice file with one MediaPlayer per listener. It swaps the clicked view's
 * text between a play icon and a stop icon, and FaceImageGetter renders both.
 */
package com.garvalor.icc.view.panel;

import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * 点击语音消息：播放，再点击停止；播放时显示停止图标。
 */
class EmbedClickListener implements View.OnClickListener {
	static final String PLAY_HTML = "<IMG src='[/28]'/>";
	static final String STOP_HTML = "<IMG src='[/29]'/>";

	final MessageItem item;
	final String path;
	final MediaPlayer player = new MediaPlayer();

	EmbedClickListener(MessageItem item, String path) {
		this.item = item;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		final TextView text = (TextView) v;
		if (player.isPlaying()) {
			player.stop();
			text.setText(Html.fromHtml(PLAY_HTML, new FaceImageGetter(item), null));
			return;
		}
		try {
			// reset returns the player to its idle state, which setDataSource needs after an
			// earlier stop or completion.
			player.reset();
			player.setDataSource(path);
			// When playback ends by itself, the play icon comes back.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					text.setText(Html.fromHtml(PLAY_HTML, new FaceImageGetter(item), null));
				}
			});
			player.prepare();
			player.start();
			text.setText(Html.fromHtml(STOP_HTML, new FaceImageGetter(item), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
