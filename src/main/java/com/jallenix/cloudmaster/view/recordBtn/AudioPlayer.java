/*
 * Plays one audio file at a time through a single static MediaPlayer and AudioManager that every
 * call shares. play builds the player or stops and resets the existing one, wires listeners that
 * forward start, error and completion to the callback, requests transient focus and prepares the
 * file. pause, resume and release then act on that same player.
 */
package com.jallenix.cloudmaster.view.recordBtn;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AudioPlayer {

	private static MediaPlayer mediaPlayer;
	private static AudioManager audioManager;

	/**
	 * Set only by pause and cleared by play and resume, so resume does nothing after completion or
	 * a fresh play.
	 */
	private static boolean paused;


	public static void play(Context context, String filePath, final PlayCallback callback) {
		if (audioManager == null){
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		assert audioManager != null;
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		paused = false;
		if (mediaPlayer == null) {
			mediaPlayer = createPlayer(context);
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// reset returns the reused player to its idle state, the only state from which
			// setDataSource below is allowed.
			mediaPlayer.reset();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (callback != null) {
					callback.onPlayStart();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (callback != null) {
					callback.onPlayError("播放出错,错误码:" + what);
				}
				// Returning false tells MediaPlayer the error was not handled, so the completion
				// listener also runs and the callback may get onPlayComplete after onPlayError.
				return false;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (callback != null) {
					callback.onPlayComplete();
				}
			}
		});

		try {
			// No focus-change listener is passed, so later focus loss is never reported to this
			// class.
			int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.setVolume(90f, 90f);
				mediaPlayer.setLooping(false);
				// There is no start call here; playback begins in the prepared listener set above.
				mediaPlayer.prepare();
			} else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
				if (callback != null) {
					callback.onPlayError("播放出错:AUDIOFOCUS_REQUEST_FAILED");
				}
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onPlayError("播放出错:" + e.getMessage());
			}
			// Clears both static fields, so the next play creates a new player and fetches the
			// AudioManager again.
			release();
		}
	}

	public static void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
		if (audioManager != null) {
			// Focus is given up even when nothing was playing.
			audioManager.abandonAudioFocus(null);
		}
	}

	public static void resume() {
		// Resumes only a paused player, and only if focus is granted again; otherwise the call has
		// no effect.
		if (mediaPlayer != null && paused && audioManager != null
				&& audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mediaPlayer.start();
			paused = false;
		}
	}

	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (audioManager != null) {
			audioManager.abandonAudioFocus(null);
			audioManager = null;
		}
	}

	public interface PlayCallback {
		void onPlayStart();

		void onPlayError(String errorMsg);

		void onPlayComplete();
	}


	// Attaches a SubtitleController with its own Handler to the player through hidden APIs
	public static MediaPlayer createPlayer(Context context){
		MediaPlayer mp = new MediaPlayer();
		// Below API 19 the plain player is returned without a subtitle controller.
		if (Build.VERSION.SDK_INT < 19){
			return mp;
		}
		try {
			Class<?> cMediaTimeProvider = Class.forName( "android.media.MediaTimeProvider" );
			Class<?> cSubtitleController = Class.forName( "android.media.SubtitleController" );
			Class<?> iSubtitleControllerAnchor = Class.forName( "android.media.SubtitleController$Anchor" );
			Class<?> iSubtitleControllerListener = Class.forName( "android.media.SubtitleController$Listener" );

			Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, 
                cMediaTimeProvider, 
                iSubtitleControllerListener});

			Object subtitleInstance = constructor.newInstance(context, null, null);

			Field f = cSubtitleController.getDeclaredField("mHandler");

			f.setAccessible(true);
			try {
				f.set(subtitleInstance, new Handler());
			} catch (IllegalAccessException e) {
				return mp;
			} finally {
				f.setAccessible(false);
			}

			Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", 
					cSubtitleController, iSubtitleControllerAnchor);

			setsubtitleanchor.invoke(mp, subtitleInstance, null);

			} catch (Exception e) {}
			return mp;
		}
}
