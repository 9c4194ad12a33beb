package com.pelnoria.ubqaridars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import java.io.IOException;
import java.time.Duration;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * The player screen, started with the intent that a tap on a row of list sends. ShadowMediaPlayer
 * stands in for the phone's player: addMediaInfo gives a URL a stream, addException a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class playerTest {
	/**
	 * The shadow of the MediaPlayer that the activity under test made last.
	 */
	private ShadowMediaPlayer media;

	@Before
	public void watchMediaPlayers() {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {

			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				media = shadow;
			}

		});
	}

	/**
	 * Taps row position of a started list and returns the intent that it sends to player.
	 */
	private static Intent tap(int position) {
		list activity = Robolectric.buildActivity(list.class).setup().get();
		((ListView) activity.findViewById(R.id.listview)).performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A tap on "Bayan 7" shows that title and plays path[6] once prepared; the button, off until
	 * then, pauses and resumes; turning the phone keeps the same stream playing; at the end the
	 * button offers Play; destroying the screen, as back does, releases the player.
	 */
	@Test
	public void playsTheTappedRecordingPausesResumesAndReleasesOnBack() {
		Intent intent = tap(6);
		ShadowMediaPlayer.addMediaInfo(toDataSource(list.path[6]), new MediaInfo(60000, 500));
		ActivityController<player> controller = Robolectric.buildActivity(player.class, intent).setup();
		player activity = controller.get();
		Button button = (Button) activity.findViewById(R.id.button);
		assertEquals("Ubqari Hakeem Tariq Bayan 7",
				((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(toDataSource("http://ubqari.org/data/speaches/DUA_0007_DT_24-04-07.mp3"), media.getDataSource());
		assertFalse(button.isEnabled());
		// The recordings are plain http URLs, which Android 9 and later refuse unless allowed.
		assertTrue((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(State.STARTED, media.getState());
		assertTrue(button.isEnabled());
		button.performClick();
		assertEquals(State.PAUSED, media.getState());
		assertEquals(activity.getString(R.string.play), button.getText().toString());
		button.performClick();
		assertEquals(State.STARTED, media.getState());
		assertEquals(activity.getString(R.string.pause), button.getText().toString());

		ShadowMediaPlayer playing = media;
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(playing, media);
		assertEquals(State.STARTED, media.getState());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(State.PLAYBACK_COMPLETED, media.getState());
		assertEquals(activity.getString(R.string.play), button.getText().toString());

		controller.pause().stop().destroy();
		assertEquals(State.END, media.getState());
	}

	/**
	 * When setDataSource throws, or the MediaPlayer reports an error later, the user is told in
	 * words, the button is off and nothing crashes.
	 */
	@Test
	public void tellsTheUserWhenTheStreamCantBePlayed() {
		ShadowMediaPlayer.addException(toDataSource(list.path[0]), new IOException("unreachable"));
		player failed = Robolectric.buildActivity(player.class, tap(0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(failed.getString(R.string.stream_error),
				((TextView) failed.findViewById(R.id.message)).getText().toString());
		assertFalse(failed.findViewById(R.id.button).isEnabled());
		assertFalse(failed.isFinishing());

		ShadowMediaPlayer.addMediaInfo(toDataSource(list.path[1]), new MediaInfo(60000, 0));
		player broken = Robolectric.buildActivity(player.class, tap(1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(broken.findViewById(R.id.button).isEnabled());
		media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertEquals(broken.getString(R.string.stream_error),
				((TextView) broken.findViewById(R.id.message)).getText().toString());
		assertFalse(broken.findViewById(R.id.button).isEnabled());
	}

}
