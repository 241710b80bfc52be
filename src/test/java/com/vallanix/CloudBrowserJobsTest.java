/*
 * Robolectric tests drive the device browser and My Data Bag screens (ViewAllDevices) against the
 * test server. Each test seeds a user and items through server, logs in, opens a screen from the
 * drawer and then works it through quick-icon popups, dialogs and the upload popup. Static helpers
 * read the shown names (rows, row), wait for a listing (loaded), tap rows and popup items (quick,
 * upload, answer) and send Back. folder() chains login, the drawer's My Data Bag and an Open, so a
 * test can start inside a folder. record() leaves the uploaded recording in the recorded field,
 * which the recording tests read after it returns.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Browse devices and My Data Bag, rename, download, delete, upload, new folder. */
public class CloudBrowserJobsTest extends AppTest {

	/** The names the list shows. */
	static List<String> rows(ViewAllDevices a) {
		ListView list = a.findViewById(R.id.device_list);
		List<String> names = new ArrayList<>();
		// The adapter stays null until the first listing arrives, so an unloaded list yields an
		// empty list instead of failing. Each name is read from the view row() returns, which also
		// covers rows that are not laid out.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((TextView) row(list, i).findViewById(R.id.device_name_text_view)).getText().toString());
		return names;
	}

	static View row(ListView list, int i) {
		// Adapter positions count from the top of the data and child indexes from the first
		// laid-out row. With first visible position 3, position 5 is child 2. A position outside
		// the laid-out range gets a view freshly made by the adapter, which shows the same text
		// but is not attached to the list.
		int shown = i - list.getFirstVisiblePosition();
		return shown >= 0 && shown < list.getChildCount() ? list.getChildAt(shown) : list.getAdapter().getView(i, null, list);
	}

	static ViewAllDevices loaded(ViewAllDevices a) {
		// A screen counts as loaded once it has an adapter or shows its empty-folder panel, so
		// opening an empty folder does not make the wait run out.
		waitFor(() -> ((ListView) a.findViewById(R.id.device_list)).getAdapter() != null || a.findViewById(R.id.no_content_rl).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps the quick icon of the row showing this name, then the popup's item with this title. */
	static void quick(ViewAllDevices a, String name, String item) {
		ListView list = a.findViewById(R.id.device_list);
		int i = rows(a).indexOf(name);
		// The message carries the current names, so a missing row reports what was listed instead.
		assertTrue(name + " in " + rows(a), i >= 0);
		// performClick returns true only when a click listener ran, so this also checks that the
		// icon is wired.
		assertTrue(row(list, i).findViewById(R.id.quick_image_view).performClick());
		chooseAction(item);
	}

	static View popup() {
		// The application's latest popup window is the one opened by the last quick-icon or
		// upload-bar tap.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Presses and releases Back, as the window hands the key to the screen. */
	static void back(Activity a) {
		// Activity tracks Back from the down event and acts on it at key up, so both events are
		// needed for the screen to handle it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Fills the custom dialog shown last and taps its positive button. */
	static Dialog answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null skips the text field, for confirmation dialogs or to accept a prefilled value.
		if (text != null)
			((EditText) d.findViewById(R.id.dialog_edit_text)).setText(text);
		// The dialog is returned so callers can read its title or the field's error after the tap.
		assertTrue(d.findViewById(R.id.dialoge_positive_button).performClick());
		return d;
	}

	/** Logs in and opens My Data Bag from the drawer, then the folder with this name. */
	ViewAllDevices folder(String email, String name) {
		// The drawer's second entry opens the top of My Data Bag, so the named folder must be a
		// top-level item.
		ViewAllDevices bag = loaded(open(login(email, "secret1"), R.id.second_relative_layout, ViewAllDevices.class));
		quick(bag, name, "Open");
		return loaded(next(bag, ViewAllDevices.class));
	}

	String user(String email) {
		// Every account gets the same password, so login(email, "secret1") works for any user made
		// here.
		server.createUser(email, "secret1", "Ann", "Lee", true);
		// A plan of 500 is what alloted() later reports as 500.0MB.
		server.setPlan(email, 500);
		return email;
	}

	/** The stored allotment, which every upload refreshes: a plan under 1 GB stays in MB. */
	static String alloted() {
		// Null means nothing has been stored under that key yet.
		return RuntimeEnvironment.getApplication().getSharedPreferences("vallanix_preference", 0).getString("space_alloted", null);
	}

	/** Taps a row of the upload popup of the open folder. */
	static void upload(ViewAllDevices a, int rowId) {
		// Popup rows are looked up in the latest popup, so the bar must be tapped first.
		click(a, R.id.upload_relative_layout);
		assertTrue(popup().findViewById(rowId).performClick());
	}

	/** Installs an app on the host that answers this intent, as a gallery or camera app does. */
	static void installAppFor(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.media";
		info.activityInfo.name = "com.example.media.Pick";
		// The shadow package manager then resolves the intent to this activity, so the screen
		// finds an app that can handle it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	static File write(File file, int size) throws Exception {
		// Parent directories are created first because the public directories may not exist yet.
		// Only the size of the content matters to the tests.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static File downloads(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
	}

	@Test
	public void viewAllDevicesOpensDeviceAndFolderAndBackGoesUp() {
		String email = user("devices@browser.example");
		server.addItem(email, null, "Photos", null);
		server.addItem(email, null, "notes.txt", "hello".getBytes());
		// The device browser lists My Data Bag first, then the device the test logged in from.
		ViewAllDevices all = loaded(open(login(email, "secret1"), R.id.view_all_device_relative_layout, ViewAllDevices.class));
		assertEquals(all.getString(R.string.view_all_devices), text(all, R.id.title_text_view));
		assertEquals(List.of("My Data Bag", "Android a1b2c3d4"), rows(all));
		quick(all, "My Data Bag", "Open");
		ViewAllDevices bag = loaded(next(all, ViewAllDevices.class));
		assertEquals(List.of("Photos", "notes.txt"), rows(bag));
		quick(bag, "Photos", "Open");
		ViewAllDevices photos = loaded(next(bag, ViewAllDevices.class));
		// An empty folder shows the no-content text instead of rows.
		assertEquals("No files or folders here", text(photos, R.id.no_content_tv));
		// Back reloads the parent inside the same activity instead of finishing it: the first Back
		// shows the bag, the second the device list, and only the third leaves for HomeScreen.
		back(photos);
		waitFor(() -> rows(photos).contains("notes.txt"));
		assertFalse(photos.isFinishing());
		back(photos);
		waitFor(() -> rows(photos).contains("Android a1b2c3d4"));
		back(photos);
		next(photos, HomeScreen.class);
	}

	@Test
	public void renameDeviceAndBlankName() {
		ViewAllDevices all = loaded(open(loginNewUser("rename@browser.example"), R.id.view_all_device_relative_layout, ViewAllDevices.class));
		quick(all, "Android a1b2c3d4", "Change alias name");
		// The rename dialog starts out filled with the current alias.
		assertEquals("Android a1b2c3d4", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_text)).getText().toString());
		// A name made only of spaces is rejected with a toast.
		answer("  ");
		assertEquals("Invalid name", ShadowToast.getTextOfLatestToast());
		answer("Ann's phone");
		waitForToast("Name changed to Ann's phone");
		// After the rename, a new ViewAllDevices is started, and it lists the new alias.
		assertTrue(rows(loaded(next(all, ViewAllDevices.class))).contains("Ann's phone"));
	}

	@Test
	public void myDataBagShowsFoldersFilesAndUploadBarInsideFolder() throws Exception {
		String email = user("bag@browser.example");
		server.addItem(email, null, "notes.txt", "hello".getBytes());
		// addItem returns the new item's token, used here as the parent of beach.jpg.
		server.addItem(email, server.addItem(email, null, "Photos", null), "beach.jpg", "jpg".getBytes());
		server.addItem(email, null, "Music", null);
		// the drawer's My Data Bag inside the device browser reloads the same screen
		ViewAllDevices bag = loaded(open(login(email, "secret1"), R.id.view_all_device_relative_layout, ViewAllDevices.class));
		click(bag, R.id.second_relative_layout);
		assertEquals(bag.getString(R.string.my_data_bag), text(bag, R.id.title_text_view));
		// Folders come before files, each group sorted by name, so Music and Photos precede
		// notes.txt.
		waitFor(() -> rows(bag).equals(List.of("Music", "Photos", "notes.txt")));
		// At the bag's top level the upload bar is hidden; inside Photos below it is shown.
		assertFalse(bag.findViewById(R.id.upload_relative_layout).isShown());
		quick(bag, "Photos", "Open");
		ViewAllDevices photos = loaded(next(bag, ViewAllDevices.class));
		assertTrue(photos.findViewById(R.id.upload_relative_layout).isShown());
		// the upload popup opens under the Upload bar, its right edge on the bar's
		click(photos, R.id.upload_relative_layout);
		View bar = photos.findViewById(R.id.upload_relative_layout);
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		WindowManager.LayoutParams shown = (WindowManager.LayoutParams) popup().getRootView().getLayoutParams();
		// The popup's right edge meets the bar's right edge: a bar at x 0 that is 1080 wide puts a
		// popup 400 wide at x 680.
		assertEquals(at[0] + bar.getWidth(), shown.x + popup().getMeasuredWidth());
		// Back reloads in place: until the reply is delivered, the shown list keeps its one row
		assertEquals(List.of("beach.jpg"), rows(photos));
		CountDownLatch replied = new CountDownLatch(1);
		// Each background task runs on its own thread and counts the latch down when its work
		// ends. Delivering the result is still left to the main looper, so the shown rows can be
		// checked before the reply lands.
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> { r.run(); replied.countDown(); }).start());
		back(photos);
		assertTrue(replied.await(20, TimeUnit.SECONDS));
		assertEquals(List.of("beach.jpg"), rows(photos));
		// Back from the reloaded bag's top leaves for Home, as from the bag opened at Home
		waitFor(() -> rows(photos).contains("notes.txt"));
		back(photos);
		next(photos, HomeScreen.class);
	}

	@Test
	public void downloadFileAndFolderAndMissingFile() throws Exception {
		String email = user("download@browser.example");
		// The token of gone.txt is kept so the file can be deleted straight on the server later.
		String gone = server.addItem(email, null, "gone.txt", "x".getBytes());
		server.addItem(email, server.addItem(email, null, "Trip", null), "map.txt", "map".getBytes());
		server.addItem(email, null, "notes.txt", "hello".getBytes());
		// in one screen: into a folder, Back up to the bag, then download there
		HomeScreen home = login(email, "secret1");
		click(home, R.id.second_relative_layout);
		// The first screen is built by hand from the started intent, so the test holds its
		// controller and can destroy it.
		ActivityController<ViewAllDevices> first = Robolectric.buildActivity(ViewAllDevices.class, shadowOf(home).getNextStartedActivity()).setup();
		quick(loaded(first.get()), "Trip", "Open");
		ViewAllDevices bag = loaded(next(first.get(), ViewAllDevices.class));
		first.pause().stop().destroy(); // the host destroys the screen that finished
		// Back in the second screen reloads the bag in place, where the download then happens.
		back(bag);
		waitFor(() -> rows(bag).contains("notes.txt"));
		quick(bag, "notes.txt", "Download");
		waitForToast("Download successful");
		// The downloaded file holds the server's bytes for notes.txt.
		assertEquals("hello", new String(Files.readAllBytes(downloads("notes.txt").toPath())));
		// Reset so the next wait cannot match the earlier success toast.
		ShadowToast.reset();
		quick(bag, "Trip", "Download");
		waitForToast("Download successful");
		// A folder downloads as a zip named after the folder.
		assertTrue(downloads("Trip.zip").length() > 0);
		// another client of the account removes the file after the list was loaded
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("vallanix_preference", 0).getString("user_id", null);
		// The delete goes straight to the server's action endpoint with the stored user token, so
		// the list in the app still shows gone.txt.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/android/1.0.3/action.php?act=files_delete&user_token=" + token
				+ "&selected_file_tokens=" + gone).openConnection();
		assertEquals(200, c.getResponseCode());
		quick(bag, "gone.txt", "Download");
		waitForToast("File/Folder does not exist.");
		assertFalse(downloads("gone.txt").exists());
	}

	@Test
	public void deleteFileAndFolderInMyDataBag() {
		String email = user("delete@browser.example");
		String work = server.addItem(email, null, "Work", null);
		server.addItem(email, work, "old.txt", "old".getBytes());
		server.addItem(email, server.addItem(email, work, "Drafts", null), "draft.txt", "d".getBytes());
		ViewAllDevices folder = folder(email, "Work");
		assertEquals(List.of("Drafts", "old.txt"), rows(folder));
		quick(folder, "old.txt", "Delete");
		// A file and a folder get different confirmation titles, each read from the dialog that
		// answer tapped.
		assertEquals(folder.getString(R.string.are_you_sure_file), ((TextView) answer(null).findViewById(R.id.dialog_title)).getText().toString());
		waitFor(() -> rows(folder).equals(List.of("Drafts")));
		quick(folder, "Drafts", "Delete");
		assertEquals(folder.getString(R.string.are_you_sure_folder), ((TextView) answer(null).findViewById(R.id.dialog_title)).getText().toString());
		waitFor(() -> rows(folder).isEmpty());
		// The server lists no file names afterwards, so draft.txt went with its folder.
		assertEquals(List.of(), server.fileNames(email));
	}

	@Test
	public void uploadFromGalleryPhotoAndVideo() throws Exception {
		String email = user("media@browser.example");
		server.addItem(email, null, "Camera", null);
		ViewAllDevices folder = folder(email, "Camera");
		// One app is installed for each intent the popup rows start: pick an image or video,
		// capture a photo, capture a video.
		installAppFor(new Intent(Intent.ACTION_PICK).setType("image/*,video/*"));
		installAppFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		installAppFor(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));

		upload(folder, R.id.gallery_layout);
		// The request is kept so the result can be delivered against the intent it answers.
		IntentForResult gallery = shadowOf(folder).getNextStartedActivityForResult();
		// 300 * 1024 bytes is exactly 300 KB, which the row shows as 300.0 KB.
		File beach = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg"), 300 * 1024);
		shadowOf(folder).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(beach)));
		waitFor(() -> rows(folder).contains("beach.jpg"));
		assertEquals("File uploaded successfully", ShadowToast.getTextOfLatestToast());
		ListView list = folder.findViewById(R.id.device_list);
		assertEquals("300.0 KB", text(row(list, 0), R.id.file_size_text_view));

		upload(folder, R.id.photo_layout);
		IntentForResult camera = shadowOf(folder).getNextStartedActivityForResult();
		// The photo is written to the output URI the app put in the capture intent, and the result
		// carries no data, so the app has to find the file at that path.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = write(new File(out.getPath()), 2000);
		shadowOf(folder).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(folder).contains(photo.getName()));

		upload(folder, R.id.video_layout);
		IntentForResult video = shadowOf(folder).getNextStartedActivityForResult();
		File clip = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clip.mp4"), 5000);
		shadowOf(folder).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		waitFor(() -> rows(folder).contains("clip.mp4"));
		// All three uploads reached the server under their file names.
		assertEquals(List.of("beach.jpg", photo.getName(), "clip.mp4"), server.fileNames(email));
		// Each upload refreshes the stored allotment; a 500 plan stays in MB as 500.0MB.
		assertEquals("500.0MB", alloted());
	}

	@Test
	public void recordAudioAndUpload() throws Exception {
		String email = user("audio@browser.example");
		server.addItem(email, null, "Voice", null);
		RecordAudio rec = record(folder(email, "Voice"));
		// After the upload, a new listing of Voice shows the recording as its one item.
		assertEquals(List.of(recorded.getName()), rows(loaded(next(rec, ViewAllDevices.class))));
		assertEquals("500.0MB", alloted());
	}

	@Test
	public void afterGoingUpARecordingLandsInTheShownFolder() throws Exception {
		String email = user("up@browser.example");
		String work = server.addItem(email, null, "Work", null);
		server.addItem(email, work, "plan.txt", "plan".getBytes());
		server.addItem(email, work, "Inner", null);
		ViewAllDevices folder = folder(email, "Work");
		quick(folder, "Inner", "Open");
		ViewAllDevices inner = loaded(next(folder, ViewAllDevices.class));
		// Back shows Work in the same activity, so the recording made from it should land in Work
		// and not in Inner.
		back(inner);
		waitFor(() -> rows(inner).contains("plan.txt"));
		RecordAudio rec = record(inner);
		// The recording sorts between the folder Inner and the file plan.txt.
		assertEquals(List.of("Inner", recorded.getName(), "plan.txt"), rows(loaded(next(rec, ViewAllDevices.class))));
	}

	/**
	 * Set by record() to the recording it uploaded; the tests read it after record() returns.
	 */
	File recorded;

	/** Records through RecordAudio from the folder's upload bar and uploads the recording (kept in recorded). */
	RecordAudio record(ViewAllDevices folder) throws Exception {
		upload(folder, R.id.audio_layout);
		RecordAudio rec = next(folder, RecordAudio.class);
		// The dialog's negative button starts recording, as the stop button then showing confirms.
		click(rec, R.id.rec_dialoge_negative_button);
		assertTrue(rec.findViewById(R.id.rec_dialoge_stop_button).isShown());
		// the recorder's part: the microphone's sound written to the file it was given
		Field recorder = RecordAudio.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		File made = write(new File(shadowOf((MediaRecorder) recorder.get(rec)).getOutputPath()), 4000);
		// The name is AUD-, eight digits, a dash, six digits and .amr.
		assertTrue(made.getName().matches("AUD-\\d{8}-\\d{6}\\.amr"));
		click(rec, R.id.rec_dialoge_stop_button);
		waitFor(() -> rec.findViewById(R.id.rec_dialoge_upload_button).isShown());
		click(rec, R.id.rec_dialoge_upload_button);
		waitForToast(made.getName() + " uploaded successfully");
		// The local recording is removed once it has been uploaded.
		assertFalse(made.exists());
		recorded = made;
		return rec;
	}

	@Test
	public void uploadOtherFilesAndNothingSelected() throws Exception {
		String email = user("files@browser.example");
		server.addItem(email, null, "Docs", null);
		// the host's storage mounted under /mnt, where the picker starts
		File mount = new File("/mnt/vallanix-test-" + System.nanoTime());
		write(new File(mount, "a.txt"), 10);
		write(new File(mount, "b.pdf"), 20);
		try {
			ViewAllDevices folder = folder(email, "Docs");
			upload(folder, R.id.other_files_layout);
			FileListing files = next(folder, FileListing.class);
			assertEquals("Add Files", text(files, R.id.title_text_view));
			ListView list = files.findViewById(R.id.directory_list);
			// Tapping the mount's row moves the picker into that directory.
			tapRow(list, mount.getName());
			// a row tap selects as a tap on its box does
			tapRow(list, "a.txt");
			// b.pdf is selected through its check box and a.txt through its row, so both ways of
			// selecting are covered.
			pickRow(list, "b.pdf").findViewById(R.id.check_box).performClick();
			click(files, R.id.wrapper_add_folder);
			// The wait uses the toast for b.pdf, the second file uploaded.
			waitForToast("b.pdf uploaded successfully");
			ViewAllDevices docs = loaded(next(files, ViewAllDevices.class));
			assertEquals(List.of("a.txt", "b.pdf"), rows(docs));
			assertEquals("500.0MB", alloted());
			upload(docs, R.id.other_files_layout);
			FileListing again = next(docs, FileListing.class);
			click(again, R.id.wrapper_add_folder);
			// Adding with nothing ticked is refused with a toast.
			assertEquals("Select atleast one item", ShadowToast.getTextOfLatestToast());
		} finally {
			for (File f : mount.listFiles())
				f.delete();
			// Directory delete removes only empty directories, so the files are deleted first.
			mount.delete();
		}
	}

	/** Taps the row showing this name, once the list has laid it out. */
	static void tapRow(ListView list, String name) {
		// getPositionForView gives INVALID_POSITION (-1) for a view that is not attached, such as
		// one row() made from the adapter, so the wait lasts until the row is laid out.
		waitFor(() -> list.getPositionForView(pickRow(list, name)) >= 0);
		View row = pickRow(list, name);
		// The item click goes through the list's listener, as a finger tap on the row does.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	static View pickRow(ListView list, String name) {
		// FileListing rows show their name in folder_name_text_view, unlike the device rows rows()
		// reads.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(row(list, i), R.id.folder_name_text_view).equals(name))
				return row(list, i);
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void newFolderAndBlankName() {
		String email = user("folder@browser.example");
		server.addItem(email, null, "Projects", null);
		ViewAllDevices folder = folder(email, "Projects");
		upload(folder, R.id.new_folder_layout);
		// A blank folder name sets an error on the field instead of a toast, and the returned
		// dialog lets the test read it.
		Dialog d = answer(" ");
		assertEquals("Invalid folder name", ((EditText) d.findViewById(R.id.dialog_edit_text)).getError().toString());
		answer("Trips");
		waitForToast("Folder Trips created");
		// Creating the folder starts a new ViewAllDevices showing the contents of Projects.
		assertEquals(List.of("Trips"), rows(loaded(next(folder, ViewAllDevices.class))));
	}
}
