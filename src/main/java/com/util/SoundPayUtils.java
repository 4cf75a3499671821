/*
 * Plays a chime file and then speaks text with the iFlytek synthesizer, and runs a queue of
 * messages kept on the application object one at a time. Each playTextToSound call first copies
 * the chime onto disk if it is missing and plays it on the music stream. Only when the chime
 * finishes does it take the shared SpeechSynthesizer, apply setParam and start speaking. pushSound
 * adds to the queue, and playSound speaks the head entry; its completion callback removes that
 * entry and calls playSound again until the queue is empty. isPlaying and stopPlaySound work on
 * the last synthesizer stored in mTts.
 */
package com.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;

import com.Constants;
import com.MainApplication;
import com.dalravik.MediaManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;

/**
 * 支付语音工具类
 * 配合 讯飞语音合成
 */
public class SoundPayUtils {

	/**
	 * This voice name is applied by setParam on every synthesis.
	 */
	private static String voicer = "xiaoqi"; // 默认发音人 xiaoqi
	/**
	 * Assigned only inside the chime's completion callback, so isPlaying reports false until the
	 * first chime has finished.
	 */
	private static SpeechSynthesizer mTts;


	/**
	 * 播放文字转语音（普通情况------仅消息铃声提示）
	 * 
	 */
	public static void playTextToSound(final String text) {

		// The chime is copied from its bundled source when missing, so MediaManager always gets a
		// file that exists.
		File file = new File(Constants.getDingDongPath());
		if (!file.exists()) {
			FileUtils.copy(Constants.DINGDONG,Constants.getDingDongDir(),Constants.DINGDONG);
		}
		LogUtil.d("getDingDong path="+Constants.getDingDongPath());
		MediaManager.playSound(Constants.getDingDongPath(),new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						mTts = MainApplication.getInstance().getSpeech() ;
						setParam();
						// setParam must run first because it clears the parameters and sets them
						// again on the shared synthesizer.
						int code = mTts.startSpeaking(text, new PlayListener());
						LogUtil.d("播放结果："+code);
						// Return codes 0 and 21001 pass silently, and any other code shows a toast
						// with its value.
						if (code != 0&&code != 21001) {
							ViewTool.toast("语音合成失败,错误码: " + code);
						} 
					}
				},AudioManager.STREAM_MUSIC);

	}
	
	/**
	 * 播放文字转语音（特殊情况------仅消息铃声提示）
	 * 
	 */
	public static void playTextToSound(final String text ,final PlayOverCallBack callBack) {

		File file = new File(Constants.getDingDongPath());
		if (!file.exists()) {
			FileUtils.copy(Constants.DINGDONG,Constants.getDingDongDir(),Constants.DINGDONG);
		}
		LogUtil.d("getDingDong path="+Constants.getDingDongPath());
		MediaManager.playSound(Constants.getDingDongPath(),new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						
						 mTts = MainApplication.getInstance().getSpeech() ;
						setParam();
						// The callback goes into PlayListener, so it runs only when synthesis
						// reports completion.
						int code = mTts.startSpeaking(text, new PlayListener(callBack));
						LogUtil.d("播放结果："+code);
						if (code != 0&&code != 21001) {
							ViewTool.toast("语音合成失败,错误码: " + code);
						} 
					}
				},AudioManager.STREAM_MUSIC);

	}
	
	public static boolean isPlaying(){
		// Before the first chime has finished, mTts is null and this returns false.
		return mTts != null ? mTts.isSpeaking():false; 
	}

	private static void setParam() {
		// 清空参数
		mTts.setParameter("params", null);
		mTts.setParameter("params", "rdn=3");
		// 设置合成引擎
			mTts.setParameter("engine_type", "cloud");
			// 设置在线合成发音人
			mTts.setParameter("voice_name", voicer);
		// 设置合成语速
		mTts.setParameter("speed", "50");
		// 设置合成音调
		mTts.setParameter("pitch", "50");
		// 设置合成音量
		mTts.setParameter("volume", "100");
		// 设置播放器音频流类型
		mTts.setParameter("stream_type", "3");
		// 设置播放合成音频打断音乐播放
		mTts.setParameter("request_audio_focus", "true");
		// 设置音频格式和保存路径
		mTts.setParameter("audio_format", "wav");
		// Every synthesis is given the same output file path on external storage.
		mTts.setParameter("tts_audio_path",Environment.getExternalStorageDirectory()+ "/msc/tts.wav");
	}

	/**
	 * 停止播放语音的方法, 并 清空 队列
	 */
	
	public static void stopPlaySound() {
		// The queue is cleared first, so it is emptied even when mTts is still null and
		// stopSpeaking throws.
		try {
			MainApplication.getInstance().getPlaySounds().clear();
			mTts.stopSpeaking();
		} catch (Exception e) {
		}

	}
	
	/**
	 * 加入播放语音列表
	 */
	
	public static void pushSound(String sound) {
		// Null text is ignored, so the queue never holds null entries.
		if (sound != null) {
			MainApplication.getInstance().getPlaySounds().add(sound);
		}
	}
	/**
	 * 按列表进行播放语音的一个 方法
	 */

	public static void playSound() {
		if (MainApplication.getInstance().getPlaySounds().size() == 0 ) {
			return;
		}
		if (isPlaying()) {
			return;
		}
		 final String sound = MainApplication.getInstance().getPlaySounds().get(0);
		playTextToSound(sound, new PlayOverCallBack() {
				@Override
				public void playOverCallBack() {
					// remove(Object) deletes the first equal string, which is the head taken
					// above, even when duplicates are queued. If stopPlaySound has cleared the
					// list, the recursive call returns at the empty check.
					MainApplication.getInstance().getPlaySounds().remove(sound);
					playSound();
				}
			});

	}

	//语音合成监听
	static class PlayListener   implements SynthesizerListener {
		/**
		 * Null when the no-argument constructor is used, and onCompleted checks for that.
		 */
		private PlayOverCallBack callBack = null ;
		
		public PlayListener() {
		}
		public PlayListener(PlayOverCallBack callBack){
			this.callBack = callBack ;
		}
		
       
		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// The callback runs after both success and error, so a failed synthesis still moves
			// the queue on.
			if (error == null) {
				LogUtil.d( "播放完成");
			} else if (error != null) {
				LogUtil.d( error.getPlainDescription(true));
			}
			if (callBack!=null) {
				callBack.playOverCallBack();
			}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {}

		@Override
		public void onSpeakBegin() {}

		@Override
		public void onSpeakPaused() {}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {}

		@Override
		public void onSpeakResumed() {}
	}
	
	/**
	 * 播放完成的回调接口
	 *
	 */
	public interface PlayOverCallBack{
		/**
		 * 播放完成的回调方法
		 */
		void playOverCallBack();
	}

}
