/*
 * Plays the video named by the "url" extra full screen in a VideoView with a standard
 * MediaController, and shows the optional "title" extra. A loading view stays up until the player
 * is prepared and playback starts. An error shows a toast and closes the screen, and so does
 * reaching the end. The position is saved on pause and restored on resume.
 */
package com.talvevo.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.tornetra.sns.R;

/**
 * 视频播放: extras "url" 视频地址, "title" 标题(可为空)。
 */
public class VideoPlayActivity extends Activity {
	private VideoView mVideoView;
	/** 缓冲中的进度圈 */
	private View mLoadingView;
	private TextView mTitleView;
	private String url;
	private String title;
	/** 暂停时的播放位置 */
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		mVideoView = (VideoView) findViewById(R.id.videoview);
		mLoadingView = findViewById(R.id.video_loading);
		mTitleView = (TextView) findViewById(R.id.mediacontroller_file_name);
		if (!TextUtils.isEmpty(title)) {
			mTitleView.setText(title);
		}

		// With no url it finishes before any listener is attached or playback requested.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, getString(R.string.vitamio_videoview_error_text_unknown), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoadingView.setVisibility(View.GONE);
				mVideoView.start();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mLoadingView.setVisibility(View.GONE);
				Toast.makeText(VideoPlayActivity.this,
						getString(R.string.vitamio_videoview_error_text_unknown), Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so VideoView does not show its own
				// error dialog.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.requestFocus();
	}

	@Override
	protected void onPause() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			// The position is saved only while playing; 0 means there is nothing to restore.
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null && mPosition > 0) {
			mVideoView.seekTo(mPosition);
			mVideoView.start();
			// Reset so that a later resume does not seek back to the same point again.
			mPosition = 0;
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			// Stops playback and releases the player when the screen is destroyed.
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}
