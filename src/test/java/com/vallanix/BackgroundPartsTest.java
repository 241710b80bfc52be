/*
 * Robolectric tests for the app's background behaviour: music played through MusicService, pausing
 * around phone calls, and the notification shown when the account runs out of space. The playing
 * helper logs in and opens MusicPlayer on one uploaded song. runServiceRequests then builds a
 * single MusicService controller and passes every queued start intent to it. Each later click must
 * be followed by runServiceRequests before the test asserts. MusicService.mediaPlayer and several
 * static flags on MusicPlayer and HomeScreen are shared between tests, which is why stopMusic puts
 * them back after each one.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class BackgroundPartsTest extends AppTest {
	/**
	 * The one MusicService controller for the test. It stays null until runServiceRequests sees
	 * the first start request, and every later request reuses it, because a started service is
	 * created only once.
	 */
	ServiceController<MusicService> service;

	@After
	public void stopMusic() {
		// Static player state outlives a test, so it is reset here. The shared media player is
		// stopped if it is still playing and MusicPlayer.t is cancelled. The flags return to the
		// values this class starts from, so the next test does not begin with music playing or a
		// notification already marked as shown.
		if (MusicService.mediaPlayer.isPlaying())
			MusicService.mediaPlayer.stop();
		if (MusicPlayer.t != null)
			MusicPlayer.t.cancel();
		MusicPlayer.noti_shown = false;
		MusicPlayer.pause_flag = false;
		MusicPlayer.reset_flag = true;
		HomeScreen.noti_flag = false;
	}

	ActivityManager activityManager() {
		return RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
	}

	/** Runs the service requests the app made, as the host does: MusicService is created once and then kept running. */
	void runServiceRequests() {
		Intent request;
		// Drains the started-service intents recorded by the shadow application. Each one must
		// name MusicService, so a start request for any other service fails the test.
		while ((request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			assertEquals(MusicService.class.getName(), request.getComponent().getClassName());
			// Only on the first request is the service created with that intent and registered as
			// a running service in the shadow ActivityManager. A running-services lookup through
			// ActivityManager then finds MusicService.
			if (service == null) {
				service = Robolectric.buildService(MusicService.class, request).create();
				ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
				running.service = request.getComponent();
				shadowOf(activityManager()).setServices(List.of(running));
			}
			// Every request, including the first, reaches onStartCommand with flags 0 and start id
			// 1.
			service.withIntent(request).startCommand(0, 1);
		}
		// Runs whatever the start commands posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in and opens the player on a song, as My Music does; returns it once the song plays. */
	MusicPlayer playing(String email) {
		server.createUser(email, "secret1", "Ann", "Lee", true);
		String song = server.addFile(email, "song.mp3", new byte[2048]);
		HomeScreen home = login(email, "secret1");
		// the host's media player knows every stream as a two-minute song
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		// A static index, so a value left by an earlier test would otherwise carry over into this
		// single-song playlist.
		MusicPlayer.i = 0;
		Intent open = new Intent(home, MusicPlayer.class).putExtra("playlist_id", "p1").putExtra("songs_id", song)
				.putExtra("playlist_name", "Road songs");
		MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, open).setup().get();
		// The start request may be queued only after setup returns, so the test waits for it
		// before draining the queue.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		runServiceRequests();
		assertTrue(MusicService.mediaPlayer.isPlaying());
		return player;
	}

	@Test
	public void musicServicePlaysPausesResumesOutlivesThePlayerAndStopsOnLogout() {
		MusicPlayer player = playing("bg-music@home.example");
		// Each play_button tap toggles playback, but only once its service request has been run.
		click(player, R.id.play_button);
		runServiceRequests();
		assertFalse(MusicService.mediaPlayer.isPlaying());
		click(player, R.id.play_button);
		runServiceRequests();
		assertTrue(MusicService.mediaPlayer.isPlaying());
		// Leaving for HomeScreen through the drawer must stop neither the service nor the music.
		HomeScreen home = open(player, R.id.first_relative_layout, HomeScreen.class);
		assertNull(shadowOf(home.getApplication()).getNextStoppedService());
		assertTrue(MusicService.mediaPlayer.isPlaying());
		// The tenth drawer row logs out and asks for MusicService to stop. Robolectric only
		// records that stop request, so the test destroys the controller itself. Destroying must
		// halt the player, and the app must then move on to Login.
		click(home, R.id.tenth_relative_layout);
		assertEquals(MusicService.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertFalse(MusicService.mediaPlayer.isPlaying());
		next(home, Login.class);
	}

	void phoneState(String state) {
		// Delivers a phone-state broadcast carrying the given EXTRA_STATE, then idles the main
		// looper so the receiver has run before the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callsPauseTheMusicAndHangingUpResumesIt() {
		MusicPlayer player = playing("bg-calls@home.example");
		// The shadow ActivityManager reports MusicPlayer as the top activity of the task while the
		// calls arrive.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(player, MusicPlayer.class);
		shadowOf(activityManager()).setTasks(List.of(top));
		// Ringing pauses and idle resumes. Off-hook, an answered call, also pauses and shows a
		// toast, and idle resumes again.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(MusicService.mediaPlayer.isPlaying());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(MusicService.mediaPlayer.isPlaying());
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertFalse(MusicService.mediaPlayer.isPlaying());
		assertTrue(ShadowToast.showedToast("Call Recieved"));
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(MusicService.mediaPlayer.isPlaying());
		// music the user paused stays paused after a call
		click(player, R.id.play_button);
		runServiceRequests();
		// A full ring, answer and hang-up while the user has paused the music must not restart
		// playback.
		for (String state : List.of(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE))
			phoneState(state);
		assertFalse(MusicService.mediaPlayer.isPlaying());
	}

	@Test
	public void noSpaceNotificationOffersThePricingPage() throws Exception {
		server.createUser("bg-full@home.example", "secret1", "Ann", "Lee", true);
		// A 1 MB plan holding a 2 MB file leaves the account over its allotment, so login raises
		// the notification with id 123.
		server.setPlan("bg-full@home.example", 1);
		server.addFile("bg-full@home.example", "big.bin", new byte[2 * 1024 * 1024]);
		HomeScreen home = login("bg-full@home.example", "secret1");
		Notification full = shadowOf(home.getSystemService(NotificationManager.class)).getNotification(123);
		assertEquals("No more space available", full.tickerText.toString());
		// Sending the notification's PendingIntent opens Notification_receiver. That screen must
		// start a chooser wrapping a view of the pricing page and then finish itself.
		full.contentIntent.send();
		Notification_receiver receiver = next(home, Notification_receiver.class);
		Intent chooser = shadowOf(receiver).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Uri.parse("https://www.storagevault.example/pricing.php"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
		assertTrue(receiver.isFinishing());
	}
}
