/*
 * Records microphone audio into a new AMR-NB file in the Icc cache folder. startRecording begins,
 * stop ends the recording and frees the recorder, and getDataFile then gives the file. A failed
 * start leaves both recorder and file null, so stop does nothing and getDataFile returns null.
 */
package com.garvalor.icc.view.panel;

import android.content.Context;
import android.media.MediaRecorder;

import com.garvalor.icc.util.FileUtil;

import java.io.File;

/**
 * 语音消息录音：录成AMR文件，存于IccCache目录。
 */
public class AudioManager {

	/** 录音状态变化的回调 */
	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private final Context context;
	private MediaRecorder recorder;
	private File dataFile;

	public AudioManager(Context context) {
		this.context = context;
	}

	public void startRecording() {
		// The name is the start time in milliseconds, so each recording gets its own file.
		dataFile = new File(FileUtil.getIccCacheFilePath(), System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare, then
			// start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(dataFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder = null;
			dataFile = null;
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	/** 录好的文件，录音失败时为null */
	public File getDataFile() {
		return dataFile;
	}
}
