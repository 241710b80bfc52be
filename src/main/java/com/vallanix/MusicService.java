/*
 * Runs as a started service that owns the static MediaPlayer used by MusicPlayer and both call
 * receivers. Extras on each start intent choose one action. pause_flag pauses. reset_flag loads
 * the url extra, prepares it asynchronously and goes foreground with MusicPlayer's notification.
 * With neither, it resumes. The start intent and its noti_flag are kept in static fields.
 */
package com.vallanix;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicService extends Service {

	/**
	 * Created at class load, recreated after release, and shared statically with the call receivers.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Holds the most recent start intent.
	 */
	public static Intent music_intent;
	public static boolean noti_flag;
	boolean debug = false;

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (debug) {
			Log.e("in", "servicessssssss");

		}

		music_intent = intent;
		// Read from every start intent, so a command without the extra resets it to false.
		noti_flag = music_intent.getBooleanExtra("noti_flag", false);
		boolean pause_flag = intent.getBooleanExtra("pause_flag", false);
		// pause_flag wins: with both flags set, only the pause happens.
		if (pause_flag) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}

		} else {
			boolean reset_flag = intent.getBooleanExtra("reset_flag", false);
			if (reset_flag) {
				// reset returns the player to its idle state, which a reused player needs before
				// setDataSource is allowed again.
				mediaPlayer.reset();

				try {
					if (debug) {
						Log.e("url",
								"getted is"
										+ intent.getStringExtra("url"));
					}
					mediaPlayer.setDataSource(intent
							.getStringExtra("url"));
					// prepareAsync returns before the player is prepared; this method itself never
					// starts playback on this path.
					mediaPlayer.prepareAsync();

					// Reached only if setDataSource and prepareAsync did not throw.
					startForeground(MusicPlayer.music_notification_id, MusicPlayer.noti);
				} catch (IllegalArgumentException e) {
					if (debug) {
						Log.i("in", "illegel" + e.getMessage());
					}
					e.printStackTrace();

				} catch (SecurityException e) {
					e.printStackTrace();
					if (debug) {
						Log.i("in", "sedcurity" + e.getMessage());
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
					if (debug) {
						Log.i("in", "illegel sattae" + e.getMessage());
					}

				} catch (IOException e) {
					if (debug) {
						Log.i("in", "io" + e.getMessage());
					}
					e.printStackTrace();

				} catch (Exception e) {
					if (debug) {
						Log.i("in", "general" + e.getMessage());
					}

				}
			} else {

				if (mediaPlayer != null) {
					try {
						// Throws IllegalStateException if the player was never prepared, for
						// example a fresh player; the catch keeps the service running.
						if (!mediaPlayer.isPlaying()) {
							mediaPlayer.start();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}

			}
		}

		// After being killed, the system does not recreate the service.
		return Service.START_NOT_STICKY;
	}

	public void onDestroy() {

		// Stop, release, replacement and stopForeground all happen only while the player is
		// playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			stopForeground(true);

		}

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
