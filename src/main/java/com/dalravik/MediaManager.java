/*
 * Plays audio files one at a time through a single shared MediaPlayer, so starting a new sound
 * stops whatever was playing.
 */
package com.dalravik;

import android.media.AudioManager;
import android.media.MediaPlayer;

/** Plays one sound file at a time through a single reused MediaPlayer. */
public class MediaManager {
	private static MediaPlayer mediaPlayer;

	public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
		playSound(path, listener, AudioManager.STREAM_MUSIC);
	}

	/**
	 * Plays {@code path} on the given stream; the listener also hears of a sound that can't be
	 * played, so a chain of sounds goes on.
	 */
	public static void playSound(String path, MediaPlayer.OnCompletionListener listener, int streamType) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		try {
			// reset puts the player back in its idle state, which setDataSource requires; it also
			// stops any sound that is still playing.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(streamType);
			mediaPlayer.setOnCompletionListener(listener);
			mediaPlayer.setDataSource(path);
			// prepare is synchronous, so this call blocks until the file is ready to play.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onCompletion(mediaPlayer);
			}
		}
	}
}
