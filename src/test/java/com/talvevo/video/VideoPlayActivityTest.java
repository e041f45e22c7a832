/*
 * Starts VideoPlayActivity through ActivityUtility.goVideo, as the app does, and drives the
 * VideoView's listeners by hand through its Robolectric shadow. Nothing is fetched; the shadow
 * only records the URI it was given.
 */
package com.talvevo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** 播放页播放交给它的 url */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	static VideoPlayActivity play(String url, String title) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtility.goVideo(host, url, title);
		return AppTestSupport.launch(VideoPlayActivity.class, AppTestSupport.nextStarted());
	}

	@Test
	public void playsTheUrlItIsHanded() {
		VideoPlayActivity screen = play("http://127.0.0.1:9/video/v21.mp4", "顾一鸣《一鸣》MV");
		VideoView video = (VideoView) screen.findViewById(R.id.videoview);
		assertEquals("http://127.0.0.1:9/video/v21.mp4", shadowOf(video).getVideoURIString());
		assertEquals("顾一鸣《一鸣》MV", ((TextView) screen.findViewById(R.id.mediacontroller_file_name)).getText().toString());
		// Firing onPrepared by hand is what moves playback to START and hides the loading view.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertEquals(View.GONE, screen.findViewById(R.id.video_loading).getVisibility());
		// Completion closes the screen.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noUrlOrAPlayerErrorCloses() {
		// With no URL the screen closes at once and shows the unknown-error text.
		VideoPlayActivity none = play(null, null);
		assertTrue(none.isFinishing());
		String unknown = none.getString(R.string.vitamio_videoview_error_text_unknown);
		assertEquals(unknown, ShadowToast.getTextOfLatestToast());

		VideoPlayActivity broken = play("http://127.0.0.1:9/video/none.mp4", null);
		VideoView video = (VideoView) broken.findViewById(R.id.videoview);
		// onError returns true, marking the error as handled, and the screen finishes.
		assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
		assertTrue(broken.isFinishing());
	}
}
