/*
 * A hold-to-talk button. Pressing starts an AMR recording to a new file under the app's voice
 * folder, moving the finger updates the hint, and releasing either hands the file and its length
 * to the listener or deletes the file.
 */
package com.dalravik;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * Press and hold to record a voice message (AMR); release to finish, or slide up out of the
 * button to cancel. A finished recording goes to the AudioFinishRecorderListener.
 */
public class AudioRecordButton extends Button {

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	/**
	 * Measured in pixels above the button's top edge. Touch Y is taken from the view's top, so it
	 * goes negative once the finger leaves the button upward.
	 */
	private static final int CANCEL_DISTANCE = 50;
	private AudioFinishRecorderListener listener;
	private MediaRecorder recorder;
	private String filePath;
	private long startTime;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_MOVE:
			setText(event.getY() < -CANCEL_DISTANCE ? "松开手指 取消发送" : "松开 结束");
			break;
		case MotionEvent.ACTION_UP:
			// The recording is sent only if the finger lifts no more than 50 px above the top. For
			// example, a release at y = -30 sends it and a release at y = -80 cancels it.
			finish(event.getY() >= -CANCEL_DISTANCE);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(false);
			break;
		}
		return true;
	}

	private void start() {
		File dir = new File(getContext().getFilesDir(), "voice");
		dir.mkdirs();
		filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			startTime = System.currentTimeMillis();
			setText("松开 结束");
		} catch (Exception e) {
			e.printStackTrace();
			recorder = null;
		}
	}

	private void finish(boolean send) {
		setText("按住 说话");
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when too little audio was captured, as after a very short tap; that
			// recording is then treated as cancelled and its file removed.
			recorder.stop();
		} catch (Exception e) {
			send = false;
		}
		recorder.release();
		recorder = null;
		// The length runs from the press to the release; for example, 2350 ms gives 2.35 seconds.
		float seconds = (System.currentTimeMillis() - startTime) / 1000f;
		if (send && listener != null) {
			listener.onFinished(seconds, filePath);
		} else {
			new File(filePath).delete();
		}
	}
}
