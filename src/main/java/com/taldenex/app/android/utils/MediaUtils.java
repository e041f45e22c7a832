/*
 * Holds one lazily created MediaPlayer shared app-wide. onDestroy releases it and clears the
 * field, so the next getMediaPlayer builds a fresh one. Both methods lock on the class.
 */
package com.taldenex.app.android.utils;

import android.media.MediaPlayer;

/**
 * 播放声音的 MediaPlayer，退出时释放
 */
public class MediaUtils {
	private static MediaPlayer mediaPlayer;

	public static synchronized MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}

	public static synchronized void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
