package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the iflytek cloud speech synthesizer (a cloud service that can't be had). It makes
 * no sound: each text it is asked to speak is kept in {@link #spoken}, and its listener gets the
 * begin, progress and completed callbacks on the main thread, so callers' speech queues move on.
 */
public class SpeechSynthesizer {
	public static final List<String> spoken = new ArrayList<String>();
	private static SpeechSynthesizer synthesizer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> parameters = new HashMap<String, String>();
	private boolean speaking;

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (synthesizer == null) {
			synthesizer = new SpeechSynthesizer();
		}
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else {
			parameters.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	/**
	 * Progress jumps straight to 100 and onBufferProgress is never called in this stub, unlike the
	 * iflytek synthesizer, which reports both as the audio is made and played.
	 */
	public int startSpeaking(final String text, final SynthesizerListener listener) {
		speaking = true;
		spoken.add(text);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSpeakBegin();
					listener.onSpeakProgress(100, 0, text.length());
				}
				speaking = false;
				if (listener != null) {
					listener.onCompleted(null);
				}
			}
		});
		return 0;
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void stopSpeaking() {
		speaking = false;
	}

	public boolean destroy() {
		speaking = false;
		return true;
	}
}
