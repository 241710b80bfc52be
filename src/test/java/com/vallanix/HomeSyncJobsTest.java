/*
 * Drives the home screen and its background sync under Robolectric against the test server. Before
 * each test a temporary folder is symlinked under /mnt/ so that the app's folder picker and sync
 * see it as a card. Helpers post raw form requests to the server's action endpoint to create users
 * and synced folders, and to read back what the server holds. The tests then tap rows,
 * quick-action popups and dialogs, and check toasts, list rows, stored preferences and the
 * server's file listing. unmountCard runs after each test, removing the link and clearing
 * HomeScreen.noti_flag so that no state carries into the next test.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.vallanix.model.DeviceModel;
import com.vallanix.model.FolderModel;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class HomeSyncJobsTest extends AppTest {
	@Rule
	public TemporaryFolder card = new TemporaryFolder();
	/** The device's storage, mounted under /mnt/ as a host mounts its sd card. */
	File mount;
	/** Its path as the app keeps it, without the leading "/". */
	String storage;

	@Before
	public void mountCard() throws IOException {
		// System.nanoTime gives every test its own link name, because createSymbolicLink throws if
		// the path already exists.
		mount = new File("/mnt/vx" + System.nanoTime());
		Files.createSymbolicLink(mount.toPath(), card.getRoot().toPath());
		// Dropping the first character turns "/mnt/vxN" into "mnt/vxN", the form the app's stored
		// paths start with, so a folder is registered as storage + "/Photos/".
		storage = mount.getPath().substring(1);
	}

	@After
	public void unmountCard() {
		// On a symbolic link, File.delete removes only the link; the TemporaryFolder rule deletes
		// the files behind it.
		mount.delete();
		// The field is static, so it would otherwise keep a value set in one test into the next.
		HomeScreen.noti_flag = false;
	}

	/** A folder on the card holding files of the given sizes, named f0, f1... */
	File folder(String name, int... sizes) throws IOException {
		// mkdirs does nothing if the folder exists, and Files.write overwrites any file of the
		// same name, so calling this twice replaces the files.
		File f = new File(card.getRoot(), name);
		f.mkdirs();
		// For example, folder("Photos", 1000, 300 * 1024) writes f0.bin with 1000 zero bytes and
		// f1.bin with 307200.
		for (int i = 0; i < sizes.length; i++)
			Files.write(new File(f, "f" + i + ".bin").toPath(), new byte[sizes[i]]);
		return f;
	}

	/** Posts one action to the stand-in server as the app would and returns its result. */
	Object call(String... kv) throws Exception {
		// kv alternates key and value, so an odd count throws at kv[i + 1].
		StringBuilder form = new StringBuilder();
		// Only values are URL-encoded and keys go out as given; ("act", "a b") becomes "act=a+b".
		for (int i = 0; i < kv.length; i += 2)
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		// setDoOutput makes the connection a POST, and the form body is written before the
		// response is read.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/android/1.0.3/action.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The result may be an object or a plain value, so callers cast it to the type they
			// expect.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("result");
		}
	}

	/** A user whose device syncs these card folders on the server; logs in and returns Home. */
	HomeScreen homeSyncing(String email, String... folders) throws Exception {
		// The user is created and then logged in over HTTP first, because the folder calls need
		// the user_token and device_token from that login reply.
		server.createUser(email, "secret1", "Ann", "Lee", true);
		JSONObject s = (JSONObject) call("act", "user_login", "txt_username", email, "txt_password", "secret1", "device_id", "a1b2c3d4",
				"txt_from_where", "android");
		// The device_id must match the one syncedFiles sends, and each local_path ends in "/"
		// under the linked card, with is_sync set.
		for (String f : folders)
			call("act", "files_folder_create", "user_token", s.getString("user_token"), "file_token", s.getString("device_token"),
					"device_id", "a1b2c3d4", "dir_name1", f, "local_path1", storage + "/" + f + "/", "is_sync", "1");
		// Only after the server holds the folders does the app log in, so Home loads them; the
		// wait ends once it shows one row per folder.
		HomeScreen home = login(email, "secret1");
		waitFor(() -> rows(home).size() == folders.length);
		return home;
	}

	/** What the server lists as this device's synced files: local path and size. */
	Map<String, String> syncedFiles(Context app) throws Exception {
		// The app keeps the value it sends as user_token under the preference key user_id, so the
		// test reads it from there.
		JSONObject struct = (JSONObject) call("act", "listing_getdirectorystruct", "device_id", "a1b2c3d4", "user_token",
				app.getSharedPreferences("vallanix_preference", 0).getString("user_id", null));
		// A TreeMap keeps the paths sorted, and Map.equals compares it with Map.of regardless of
		// order.
		Map<String, String> files = new TreeMap<>();
		for (int i = 0; i < struct.getJSONArray("file").length(); i++)
			files.put(struct.getJSONArray("file").getJSONObject(i).getString("local_path"),
					struct.getJSONArray("file").getJSONObject(i).getString("file_size"));
		return files;
	}

	static List<String> rows(HomeScreen home) {
		ListView list = home.findViewById(R.id.home_folder_list);
		List<String> names = new ArrayList<>();
		// Checking the adapter for null makes this return an empty list before the list has
		// loaded, so waitFor can poll it.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((FolderModel) list.getAdapter().getItem(i)).getName());
		return names;
	}

	/** Row pos of a list, as its adapter draws it. */
	static View row(ListView list, int pos) {
		// A null convertView makes the adapter build a fresh row, which works even for rows that
		// are not on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((FolderModel) list.getAdapter().getItem(i)).getName().equals(name))
				return i;
		// Failing with the missing name shows in the test report which row was expected.
		throw new AssertionError("no row " + name);
	}

	/** Home's add bar opens the folder picker at /mnt/; a tap on the card opens it. */
	DirectoryListing picker(HomeScreen home) {
		click(home, R.id.wrapper_add_folder);
		// The add bar starts DirectoryListing, and next picks up that started activity.
		DirectoryListing dl = next(home, DirectoryListing.class);
		ListView list = dl.findViewById(R.id.directory_list);
		int pos = position(list, mount.getName());
		// Clicking the card's row moves the picker into the card, so tick can then find folders by
		// name.
		list.performItemClick(row(list, pos), pos, pos);
		return dl;
	}

	/** Taps the row's quick icon and then the popup's item at index (0 Open, 1 Delete). */
	static void quickAction(HomeScreen home, String name, int index) {
		ListView list = home.findViewById(R.id.home_folder_list);
		// Idling the main looper lets the list lay out its children; getChildAt then uses the
		// adapter position directly, which assumes the list is scrolled to the top.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(position(list, name)).findViewById(R.id.quick_image).performClick();
		// The popup is found as the latest popup window the application shadow recorded, and its
		// items are the children of R.id.tracks.
		ViewGroup items = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		items.getChildAt(index).performClick();
	}

	static void tick(DirectoryListing dl, String name) {
		ListView list = dl.findViewById(R.id.directory_list);
		// The check box is clicked on the row as the adapter draws it, which marks that folder for
		// the next tap on the add bar.
		row(list, position(list, name)).findViewById(R.id.check_box).performClick();
	}

	@Test
	public void homeListsTheFoldersThisDeviceSyncs() throws Exception {
		// A user with no synced folders sees the empty layout instead of a list.
		HomeScreen none = loginNewUser("home-none@home.example");
		waitFor(() -> none.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		assertEquals("No folder on sync", text(none, R.id.no_content_textview));
		folder("Photos");
		folder("Music");
		HomeScreen home = homeSyncing("home-list@home.example", "Photos", "Music");
		// The rows come back as Music then Photos, although the folders were created in the other
		// order.
		assertEquals(List.of("Music", "Photos"), rows(home));
		// the list is stored now: the next Home reads it without asking the server
		assertEquals(List.of("Music", "Photos"), rows(open(home, R.id.first_relative_layout, HomeScreen.class)));
	}

	@Test
	public void addFoldersToSyncThroughThePicker() throws Exception {
		folder("Photos");
		folder("Music");
		HomeScreen home = loginNewUser("home-add@home.example");
		waitFor(() -> home.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		DirectoryListing dl = picker(home);
		// With nothing ticked, the add bar only shows a toast.
		click(dl, R.id.wrapper_add_folder);
		assertTrue(ShadowToast.showedToast("Select atleast one folder for sync"));
		tick(dl, "Photos");
		click(dl, R.id.wrapper_add_folder);
		// With Photos ticked, the folder is created and the picker starts Home again.
		waitForToast("Folder Photos created");
		HomeScreen after = next(dl, HomeScreen.class);
		assertEquals(List.of("Photos"), rows(after));
		// The same folder picked a second time is refused as a duplicate.
		DirectoryListing again = picker(after);
		tick(again, "Photos");
		click(again, R.id.wrapper_add_folder);
		assertTrue(ShadowToast.showedToast("One or more folder already added for sync"));
	}

	@Test
	public void openASyncedFolderInTheCloudView() throws Exception {
		folder("Photos", 10);
		HomeScreen home = homeSyncing("home-open@home.example", "Photos");
		// The test waits until the server holds the uploaded file, so the cloud view has something
		// to list.
		waitFor(() -> server.fileNames("home-open@home.example").contains("f0.bin"));
		// Item 0 of the popup is Open, which starts ViewAllDevices asynchronously, hence the wait
		// for a started activity.
		quickAction(home, "Photos", 0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		ListView content = next(home, ViewAllDevices.class).findViewById(R.id.device_list);
		waitFor(() -> content.getAdapter() != null);
		assertEquals("f0.bin", ((DeviceModel) content.getAdapter().getItem(0)).get_device_name());
	}

	@Test
	public void removeAFolderFromSync() throws Exception {
		folder("Photos");
		HomeScreen home = homeSyncing("home-remove@home.example", "Photos");
		// Item 1 is Delete, which asks for confirmation in a dialog before the server call.
		quickAction(home, "Photos", 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.are_you_sure_folder), ((TextView) confirm.findViewById(R.id.delete_text_view)).getText().toString());
		confirm.findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("Photos has been deleted");
		// Once deleted, the list is empty and the empty text shows again.
		assertEquals(List.of(), rows(home));
		assertEquals("No folder on sync", text(home, R.id.no_content_textview));
	}

	@Test
	public void backgroundSyncUploadsTheFoldersFilesAndFollowsDeletes() throws Exception {
		// The sizes 1000 and 300 * 1024 = 307200 bytes come back from the server as the strings
		// "1000" and "307200".
		File photos = folder("Photos", 1000, 300 * 1024);
		HomeScreen home = homeSyncing("home-sync@home.example", "Photos");
		SharedPreferences sp = home.getSharedPreferences("vallanix_preference", 0);
		String dir = storage + "/Photos/";
		// The first sync pass is over once the app sets delete_flag, and only then is the server
		// listing compared.
		waitFor(() -> sp.getBoolean("delete_flag", false));
		assertEquals(Map.of(dir + "f0.bin", "1000", dir + "f1.bin", "307200"), syncedFiles(home));
		// Deleting f0.bin on the card and writing f1.bin with 89 bytes gives the next pass one
		// removal and one changed file.
		new File(photos, "f0.bin").delete();
		// The plan is set to 500 before the next pass so that pass stores it as "500.0MB".
		server.setPlan("home-sync@home.example", 500);
		// a changed file is uploaded again and stays in the cloud
		Files.write(new File(photos, "f1.bin").toPath(), new byte[89]);
		// Opening Home again starts the next sync pass, which ends when sync_flag is set.
		open(home, R.id.first_relative_layout, HomeScreen.class);
		waitFor(() -> sp.getBoolean("sync_flag", false));
		assertEquals(Map.of(dir + "f1.bin", "89"), syncedFiles(home));
		// a plan under 1 GB is kept in MB, and the next Home reads it
		assertEquals("500.0MB", sp.getString("space_alloted", null));
		// "Wi-Fi only" on, and the phone is on its mobile network
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("wifi_value", true).commit();
		ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
		// The active network is a connected mobile network, while the Wi-Fi entry reports
		// disconnected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.DISCONNECTED));
		// With "Wi-Fi only" on and no Wi-Fi, opening Home shows the toast instead of syncing.
		open(home, R.id.first_relative_layout, HomeScreen.class);
		assertTrue(ShadowToast.showedToast("Auto sync is enabled only on WiFi, connect to a WiFi or change Auto sync settings."));
		// sync_flag keeps the value set by the earlier pass.
		assertTrue(sp.getBoolean("sync_flag", false));
	}

	/** The page inside the browser chooser that {@code a} started last. */
	static Uri chosen(Activity a) {
		// getNextStartedActivity removes the intent from the queue, so each call reads the next
		// page opened.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real view intent in EXTRA_INTENT, and its data is the page
		// address.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
	}

	@Test
	public void spaceUpgradeAndHelp() {
		server.createUser("home-space@home.example", "secret1", "Ann", "Lee", true);
		// 3 * 1024 * 1024 / 2 = 1572864 bytes, shown in the space popup as "1.50MB".
		server.addFile("home-space@home.example", "a.bin", new byte[3 * 1024 * 1024 / 2]);
		HomeScreen home = login("home-space@home.example", "secret1");
		click(home, R.id.space_relative_layout);
		View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
		// The popup opened by the space row reports used space against the plan.
		assertEquals("1.50MB of 2.0GB used", ((TextView) popup.findViewById(R.id.space_text_view)).getText().toString());
		click(home, R.id.upgrade_relative_layout);
		// The upgrade row and the help row each open their page through a browser chooser.
		assertEquals(Uri.parse("https://www.cloudsync.example/pricing"), chosen(home));
		click(home, R.id.nineth_relative_layout);
		assertEquals(Uri.parse("https://www.cloudsync.example/help/"), chosen(home));
	}
}
