/*
 * Robolectric tests drive the playlist screens for music, albums and video galleries. Each test
 * makes a user, uploads files to the test server, builds a playlist through CreatePlaylist, then
 * works the list's quick-icon popup to list, add, share, delete and play. The tokens list collects
 * the server's file tokens in upload order, so tests pick files by index and match them against
 * intents and the URLs link() builds. Playback runs through static state in MusicPlayer,
 * MusicService and VideoPlayer, which stopPlayback resets after each test. serve() passes each
 * request the player starts to a single MusicService that it builds on first use.
 */
package com.vallanix;

import static com.vallanix.CloudBrowserJobsTest.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Playlists, albums and video galleries, and playing them. */
public class MediaJobsTest extends AppTest {
	/**
	 * Set by user(); the account that every server call in the test uses.
	 */
	String email;
	/**
	 * Built on the first serve() and kept, so later requests reach the same service.
	 */
	MusicService service;

	@After
	public void stopPlayback() {
		// Static fields outlive the test's activities, so the timer, the media player and the
		// video index are cleared here to keep one test's playback out of the next.
		if (MusicPlayer.t != null)
			MusicPlayer.t.cancel();
		if (MusicService.mediaPlayer.isPlaying())
			MusicService.mediaPlayer.stop();
		VideoPlayer.i = 0;
	}

	/** Name a new playlist and tick its items, or add all; it is listed. */
	@Test
	public void createPlaylistAlbumAndGallery() {
		HomeScreen home = user("create");
		server.addFile(email, "a.mp3", new byte[] {1});
		server.addFile(email, "b.mp3", new byte[] {2});
		server.addFile(email, "p.jpg", new byte[] {3});
		CreatePlaylist create = open(open(home, R.id.fifth_relative_layout, MyMusic.class), R.id.wrapper_add_folder, CreatePlaylist.class);
		// Adding with no name fails before the selection is checked; once a name is typed, the
		// missing selection is reported.
		click(create, R.id.wrapper_add_folder);
		waitForToast("Invalid name");
		type(create, R.id.dialog_edit_box, "Mix");
		click(create, R.id.wrapper_add_folder);
		waitForToast("Select atleast one music item");
		row(create, R.id.directory_list, 1).findViewById(R.id.check_box).performClick();
		click(create, R.id.wrapper_add_folder);
		waitForToast("Playlist Mix created");
		assertListed(next(create, MyMusic.class), "Mix", "Total Tracks: 1");

		create = open(open(home, R.id.fourth_relative_layout, MyAlbums.class), R.id.wrapper_add_folder, CreatePlaylist.class);
		// row() here only waits for the list to be laid out before Add all is pressed.
		row(create, R.id.directory_list, 1);
		click(create, R.id.add_all_buttton);
		// Add all without a name is refused before any confirmation.
		waitForToast("Invalid Name");
		// p.jpg is the one image among the uploads, so the album counts one photo.
		assertListed(addAll(create, "Trip", MyAlbums.class), "Trip", "Total Photos: 1");

		// no video on the server: the header bar hides and the server says so
		create = open(open(home, R.id.sixth_relative_layout, MyVideos.class), R.id.wrapper_add_folder, CreatePlaylist.class);
		waitForToast("No video files found");
		assertEquals(View.GONE, create.findViewById(R.id.wrapper_relative_layout).getVisibility());
	}

	/** Add More lists what the playlist lacks; a new name renames it and the ticked item is added. */
	@Test
	public void addMoreAndRename() {
		MyMusic music = playlist("addmore", MyMusic.class, "Mix", "a.mp3");
		server.addFile(email, "b.mp3", new byte[] {2});
		server.addFile(email, "c.mp3", new byte[] {3});
		// Popup item 1 is Add More.
		quick(music, 0, 1);
		CreatePlaylist edit = next(music, CreatePlaylist.class);
		// The edit screen starts with the playlist's name and offers b.mp3 and c.mp3, the files
		// the playlist lacks.
		assertEquals("Mix", text(edit, R.id.dialog_edit_box));
		assertEquals("b.mp3", text(row(edit, R.id.directory_list, 1), R.id.folder_name_text_view));
		assertEquals(3, ((ListView) edit.findViewById(R.id.directory_list)).getCount());
		type(edit, R.id.dialog_edit_box, "Road");
		// The row after b.mp3, which is c.mp3, is ticked.
		row(edit, R.id.directory_list, 2).findViewById(R.id.check_box).performClick();
		click(edit, R.id.wrapper_add_folder);
		// Renaming and adding each give their own toast, and the track count rises from 1 to 2.
		waitForToast("Playlist renamed to Road");
		waitForToast("1 item(s) added to Road");
		assertListed(next(edit, MyMusic.class), "Road", "Total Tracks: 2");
	}

	/** Quick action Delete, confirmed, removes the playlist. */
	@Test
	public void deletePlaylist() {
		MyMusic music = playlist("delete", MyMusic.class, "Mix", "a.mp3");
		// Popup item 3 is Delete; the confirmation dialog follows.
		quick(music, 0, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("Playlist Mix deleted");
		MyMusic after = next(music, MyMusic.class);
		waitFor(() -> after.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		assertEquals("No Playlist Created", text(after, R.id.no_content_textview));
	}

	/** List All shows the items; Delete removes one (one request at a time); Share opens sharing. */
	@Test
	public void listAllDeleteAndShare() throws Exception {
		MyMusic music = playlist("listall", MyMusic.class, "Mix", "x.mp3", "y.mp3", "z.mp3");
		// Popup item 0 is List All.
		quick(music, 0, 0);
		// Built by hand so the test keeps the controller and can destroy the screen at the end.
		ActivityController<ListAllContent> shown = Robolectric.buildActivity(ListAllContent.class, shadowOf(music).getNextStartedActivity()).setup();
		ListAllContent all = shown.get();
		assertEquals("Mix", text(all, R.id.title_text_view));
		assertEquals("x.mp3", text(row(all, R.id.all_content_list_view, 0), R.id.file_size_text_view));
		assertEquals("z.mp3", text(row(all, R.id.all_content_list_view, 2), R.id.file_size_text_view));
		// The third row's icon is taken before the delete, so it can still be tapped while that
		// delete is pending.
		View third = icon(all, R.id.all_content_list_view, 2);
		ListView list = all.findViewById(R.id.all_content_list_view);
		CountDownLatch replied = new CountDownLatch(1);
		// Background work runs on its own thread and counts down when done; the main looper still
		// has to deliver the result.
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> { r.run(); replied.countDown(); }).start());
		// Item 1 of a row's popup deletes it: y.mp3, confirmed on the next line.
		quick(icon(all, R.id.all_content_list_view, 1), 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
		// A second delete while the first awaits its reply is refused with a toast.
		quick(third, 1);
		assertTrue(ShadowToast.showedToast("Delete request already in process, Please try later."));
		// until the reply is delivered, the shown list keeps its three rows
		assertTrue(replied.await(20, TimeUnit.SECONDS));
		assertEquals(3, list.getAdapter().getCount());
		waitForToast("1 item(s) removed from Mix");
		// Once the reply is delivered, y.mp3 is gone and z.mp3 moves up to position 1.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("z.mp3", text(row(all, R.id.all_content_list_view, 1), R.id.file_size_text_view));
		// Item 0 of a row's popup shares the file.
		quick(icon(all, R.id.all_content_list_view, 1), 0);
		Intent share = shadowOf(all).getNextStartedActivity();
		assertEquals(File_sharing_class.class.getName(), share.getComponent().getClassName());
		assertEquals("z.mp3", share.getStringExtra("file_name"));
		// tokens index 2 is z.mp3's token, since tokens follow upload order.
		assertEquals(tokens.get(2), share.getStringExtra("file_token"));
		// once destroyed, the screen no longer hears the progress broadcasts
		shown.pause().stop().destroy();
		LocalBroadcastManager.getInstance(all).sendBroadcast(new Intent("speedExceeded").putExtra("visibility", View.INVISIBLE));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast asked for INVISIBLE, so any other visibility shows it was not handled.
		assertNotEquals(View.INVISIBLE, all.findViewById(R.id.progress_bar_home).getVisibility());
	}

	/** Play starts the player and the service on the first track; next, previous, pause and resume. */
	@Test
	public void playMusic() {
		MyMusic music = playlist("play", MyMusic.class, "Mix", "a.mp3", "b.mp3");
		// Durations are in ms: 185000 is 3 min 5 s, shown as 03:05, and 61000 shows as 01:01.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link(tokens.get(0))), new MediaInfo(185000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link(tokens.get(1))), new MediaInfo(61000, 0));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class);
		// The shadow activity manager now reports MusicService among the running services.
		shadowOf(activityManager()).setServices(List.of(running));
		// Popup item 4 is Play.
		quick(music, 0, 4);
		MusicPlayer player = next(music, MusicPlayer.class);
		// Each control starts MusicService with an intent whose url extra is the track's download
		// link; serve() delivers it.
		assertEquals(link(tokens.get(0)), serve().getStringExtra("url"));
		waitFor(() -> MusicService.mediaPlayer.isPlaying());
		assertEquals("a.mp3", text(player, R.id.current_track_name));
		assertEquals("03:05", text(player, R.id.total_duration));
		click(player, R.id.next_button);
		assertEquals(link(tokens.get(1)), serve().getStringExtra("url"));
		waitFor(() -> "b.mp3".equals(text(player, R.id.current_track_name)));
		assertEquals("01:01", text(player, R.id.total_duration));
		click(player, R.id.previous_button);
		// Play is disabled right after Previous, before its request has been served.
		assertFalse(player.findViewById(R.id.play_button).isEnabled());
		assertEquals(link(tokens.get(0)), serve().getStringExtra("url"));
		waitFor(() -> "a.mp3".equals(text(player, R.id.current_track_name)));
		// Play toggles between pause and resume; each tap's request must be served before the
		// player state changes.
		click(player, R.id.play_button);
		serve();
		assertFalse(MusicService.mediaPlayer.isPlaying());
		click(player, R.id.play_button);
		serve();
		assertTrue(MusicService.mediaPlayer.isPlaying());
		// paused, then a search, My Music from its drawer and Play: the playlist starts again
		click(player, R.id.play_button);
		serve();
		type(player, R.id.search_edit_text, "a");
		click(player, R.id.search_image);
		MyMusic again = open(next(player, SearchActivity.class), R.id.fifth_relative_layout, MyMusic.class);
		quick(again, 0, 4);
		next(again, MusicPlayer.class);
		// Play from the new My Music starts again at the first track.
		assertEquals(link(tokens.get(0)), serve().getStringExtra("url"));
	}

	/** View shows the album's images in a grid; a cell opens the player; Share and Delete act on it. */
	@Test
	public void viewAlbumImages() {
		MyAlbums albums = playlist("images", MyAlbums.class, "Trip", "i0.jpg", "i1.jpg", "i2.jpg");
		// For albums, popup item 4 is View.
		quick(albums, 0, 4);
		ImageViewerGrid grid = next(albums, ImageViewerGrid.class);
		GridView cells = grid.findViewById(R.id.gridview);
		waitFor(() -> cells.getChildCount() == 3);
		assertEquals("Trip", text(grid, R.id.album_name));
		// Cell 1 opens the player on i1.jpg.
		ImagePlayer player = openCell(grid, 1);
		assertEquals("i1.jpg", text(player, R.id.album_name));
		click(player, R.id.share_layout);
		assertEquals(tokens.get(1), shadowOf(player).getNextStartedActivity().getStringExtra("file_token"));
		click(player, R.id.delete_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("1 item(s) removed from Trip");
		ImageViewerGrid again = next(player, ImageViewerGrid.class);
		waitFor(() -> ((GridView) again.findViewById(R.id.gridview)).getChildCount() == 2);
		// The grid's static name list no longer holds i1.jpg.
		assertEquals(List.of("i0.jpg", "i2.jpg"), ImageViewerGrid.bitmap_namess);
	}

	/** From page 2 on the player's list has no duplicates, so Share acts on the image shown; a closed player is no longer notified. */
	@Test
	public void albumSecondPageKeepsPlayerInStep() {
		// 81 names, img000.jpg to img080.jpg: one more than the first page of 80.
		String[] names = new String[81];
		for (int n = 0; n < names.length; n++)
			names[n] = String.format("img%03d.jpg", n);
		MyAlbums albums = playlist("pages", MyAlbums.class, "Big", names);
		quick(albums, 0, 4);
		ImageViewerGrid grid = next(albums, ImageViewerGrid.class);
		GridView cells = grid.findViewById(R.id.gridview);
		waitFor(() -> cells.getCount() == 80);
		// The swipe repeats on each check of the wait until the second page has loaded.
		waitFor(() -> {
			swipeUp(cells);
			return cells.getCount() == 81;
		});
		assertEquals(81, ImageViewerGrid.bitmap_array_list_url_for_player.size());
		// A set of the same size as the list means no URL repeats.
		assertEquals(81, new HashSet<>(ImageViewerGrid.bitmap_array_list_url_for_player).size());
		waitFor(() -> cells.getLastVisiblePosition() == 80);
		ImagePlayer player = openCell(grid, 80);
		ViewPager pager = player.findViewById(R.id.img_pager);
		// The pager's current page maps to the URL ending in the 81st token, so the player shows
		// the tapped image.
		assertTrue(ImageViewerGrid.bitmap_array_list_url_for_player.get(pager.getCurrentItem()).endsWith(tokens.get(80)));
		assertEquals("img080.jpg", text(player, R.id.album_name));
		click(player, R.id.share_layout);
		assertEquals(tokens.get(80), shadowOf(player).getNextStartedActivity().getStringExtra("file_token"));
		// Back closes the player; the album's grid opened again no longer notifies it
		back(player);
		quick(albums, 0, 4);
		GridView again = next(albums, ImageViewerGrid.class).findViewById(R.id.gridview);
		waitFor(() -> again.getCount() == 80);
	}

	/** Play on a video gallery plays the first video, then the next when it completes. */
	@Test
	public void playVideoGallery() {
		MyVideos videos = playlist("video", MyVideos.class, "Clips", "v1.mp4", "v2.mp4");
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), VideoPlayer.class);
		// The shadow activity manager reports VideoPlayer as the top activity of the running task.
		shadowOf(activityManager()).setTasks(List.of(top));
		quick(videos, 0, 4);
		next(videos, VideoPlayer.class);
		waitFor(() -> link(tokens.get(0)).equals(shadowOf(VideoPlayer.videoView).getVideoURIString()));
		waitFor(() -> shadowOf(VideoPlayer.videoView).getOnPreparedListener() != null);
		// The test triggers preparation itself through the listener the player registered;
		// playback then starts.
		shadowOf(VideoPlayer.videoView).getOnPreparedListener().onPrepared(null);
		assertTrue(VideoPlayer.videoView.isPlaying());
		// Completing the first video moves the player to the second.
		shadowOf(VideoPlayer.videoView).getOnCompletionListener().onCompletion(null);
		waitFor(() -> link(tokens.get(1)).equals(shadowOf(VideoPlayer.videoView).getVideoURIString()));
		// the network goes; Cancel on the retry dialog closes the player, and Play starts over
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The online network info is kept so it can be restored after the outage.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The connectivity broadcast, sent with no active network, brings up the retry dialog.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_negative_button).performClick();
		shadowOf(cm).setActiveNetworkInfo(online);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online);
		quick(videos, 0, 4);
		next(videos, VideoPlayer.class);
		waitFor(() -> link(tokens.get(0)).equals(shadowOf(VideoPlayer.videoView).getVideoURIString()));
		// a tap on the gallery's row opens its options; Delete, confirmed, deletes it
		ListView galleries = videos.findViewById(R.id.directory_list);
		galleries.performItemClick(row(videos, R.id.directory_list, 0), 0, 0);
		// Item 0 of the options dialog is Delete, confirmed on the next line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("Video Gallery successfully deleted");
		MyVideos after = next(videos, MyVideos.class);
		waitFor(() -> after.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
	}

	// ---------------------------------------------------------------- helpers

	List<String> tokens = new ArrayList<>();

	HomeScreen user(String name) {
		email = name + "@media.example";
		return loginNewUser(email);
	}

	/** Uploads the files, then makes a playlist of all of them through the list screen's add bar and "Add all". */
	<T extends Activity> T playlist(String user, Class<T> screen, String name, String... files) {
		HomeScreen home = user(user);
		for (String f : files)
			tokens.add(server.addFile(email, f, f.getBytes()));
		// The drawer entry follows the screen: fifth for MyMusic, fourth for MyAlbums, sixth for
		// any other screen.
		int drawer = screen == MyMusic.class ? R.id.fifth_relative_layout : screen == MyAlbums.class ? R.id.fourth_relative_layout : R.id.sixth_relative_layout;
		CreatePlaylist create = open(open(home, drawer, screen), R.id.wrapper_add_folder, CreatePlaylist.class);
		// Waits until the file list is laid out before Add all.
		row(create, R.id.directory_list, 1);
		T listed = addAll(create, name, screen);
		// Waits until the new playlist's row shows.
		row(listed, R.id.directory_list, 0);
		return listed;
	}

	static <T extends Activity> T addAll(CreatePlaylist create, String name, Class<T> screen) {
		type(create, R.id.dialog_edit_box, name);
		click(create, R.id.add_all_buttton);
		// Add all asks for confirmation before it saves.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
		// The next screen starts only after the server replies, so the wait polls for it before
		// next() takes it.
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		return next(create, screen);
	}

	static void assertListed(Activity screen, String name, String count) {
		// The first row is the playlist just made; its second line holds the count.
		View row = row(screen, R.id.directory_list, 0);
		assertEquals(name, text(row, R.id.device_name_text_view));
		assertEquals(count, text(row, R.id.last_login_text_view));
	}

	/** Taps a playlist row's quick icon, then the popup's item (List All, Add More, Share, Delete, Play/View). */
	static void quick(Activity screen, int pos, int item) {
		quick(icon(screen, R.id.directory_list, pos), item);
	}

	static View icon(Activity screen, int list, int pos) {
		return row(screen, list, pos).findViewById(R.id.quick_image_view);
	}

	/** Taps a quick icon, then the item of the popup it opens. */
	static void quick(View icon, int item) {
		icon.performClick();
		// Popup items are children of the tracks container in menu order, so the item number is a
		// child index.
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		tracks.getChildAt(item).performClick();
	}

	/** The row at adapter position pos, once the list shows it. */
	static View row(Activity screen, int listId, int pos) {
		ListView list = screen.findViewById(listId);
		// Waits for an adapter and a laid-out child at that position; the child index is the
		// position minus the first visible position.
		waitFor(() -> list.getAdapter() != null && list.getChildAt(pos - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ImagePlayer openCell(ImageViewerGrid grid, int pos) {
		GridView cells = grid.findViewById(R.id.gridview);
		// pos must be on screen: with first visible position 60, position 80 is child 20.
		View cell = cells.getChildAt(pos - cells.getFirstVisiblePosition());
		cells.performItemClick(cell, pos, pos);
		return next(grid, ImagePlayer.class);
	}

	/** A finger drag from the bottom of the view to its top. */
	static void swipeUp(View v) {
		long t = SystemClock.uptimeMillis();
		// Starts 5 px above the bottom and moves in ten steps, 10 ms apart, to y 5, then lifts at
		// 200 ms. For a view 805 tall, y starts at 800 and drops 79.5 each step.
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x, y - k * (y - 5) / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The file's download link, as the server hands it out to this user. */
	String link(String token) {
		// With no stored user token the link carries an empty one.
		String user = RuntimeEnvironment.getApplication().getSharedPreferences("vallanix_preference", 0).getString("user_id", "");
		return server.url() + "/android/1.0.3/action.php?act=files_download&user_token=" + user + "&file_token=" + token;
	}

	static ActivityManager activityManager() {
		return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
	}

	/** Plays the host's part: delivers the next request the player sent to MusicService. */
	Intent serve() {
		// Waits for the app to start a service, then takes that request off the queue.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service is created once, from the first intent; later intents go straight to
		// onStartCommand.
		if (service == null)
			service = Robolectric.buildService(MusicService.class, in).create().get();
		// Every call passes flags 0 and start id 1.
		service.onStartCommand(in, 0, 1);
		return in;
	}
}
