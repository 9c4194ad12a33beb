package com.pelnoria.ubqaridars;

import java.io.IOException;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Activity that streams the recording behind the row tapped in list. It reads the row's position
 * from the "index" extra, shows title[index] and plays path[index], with one button that pauses
 * and resumes.
 */
public class player extends ActionBarActivity {
	/**
	 * Made in onCreate and released in onDestroy, so leaving the screen stops the sound.
	 */
	private MediaPlayer mediaPlayer;
	private TextView message;
	private Button button;

	/**
	 * Shows the title, then starts preparing the stream in the background. The button stays off
	 * until the stream is prepared and playing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		// list sends the tapped row's position under this key; path and title run in parallel.
		int index = getIntent().getIntExtra("index", 0);
		((TextView) findViewById(R.id.title)).setText(list.title[index]);
		message = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					button.setText(R.string.play);
				} else {
					mediaPlayer.start();
					button.setText(R.string.pause);
				}
			}

		});
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				button.setEnabled(true);
			}

		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			// At the end the player stops, so the button offers to play the recording again.
			@Override
			public void onCompletion(MediaPlayer mp) {
				button.setText(R.string.play);
			}

		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Returning true keeps MediaPlayer from also calling the completion listener.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showError();
				return true;
			}

		});
		try {
			mediaPlayer.setDataSource(list.path[index]);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			showError();
		}
	}

	/**
	 * Tells the user that the recording can't be played, and turns the button off, since the
	 * player can neither pause nor resume in that state.
	 */
	private void showError() {
		message.setText(R.string.stream_error);
		button.setEnabled(false);
	}

	/**
	 * Releases the player, which stops the sound when the user goes back to the list.
	 */
	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

}
