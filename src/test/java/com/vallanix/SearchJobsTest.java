/*
 * Drives the app's search screen from three starting points (home, contacts and a playlist) and
 * checks the SearchActivity title, the result rows, each row's quick actions and what the server
 * then holds. Every test reaches search through search(), which taps the title bar's search icon,
 * types, submits and waits for SearchActivity's static progress bar to hide, so rows are read only
 * after the load has ended. results() and quickResult() reuse SharingJobsTest's row reader and
 * quick-menu helpers on directory_list, keyed by folder_name_text_view.
 */
package com.vallanix;

import static com.vallanix.SharingJobsTest.pick;
import static com.vallanix.SharingJobsTest.quick;
import static com.vallanix.SharingJobsTest.rows;
import static com.vallanix.SharingJobsTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Search files (on all or one device), contacts, and media inside a playlist. */
public class SearchJobsTest extends AppTest {

	/** Types the text into the screen's title search bar and submits it; returns the SearchActivity it opens. */
	static SearchActivity search(Activity from, String text) {
		click(from, R.id.search_img_view);
		type(from, R.id.search_edit_text, text);
		click(from, R.id.search_image);
		SearchActivity s = next(from, SearchActivity.class);
		// The progress bar is a static field, so this waits on whichever SearchActivity last set
		// it. Returning earlier would let results() read an empty or half-filled list.
		waitFor(() -> SearchActivity.home_progress_bar.getVisibility() == View.GONE);
		return s;
	}

	/**
	 * Row names after the list's headers, in adapter order, built from the adapter so that rows
	 * off screen count too.
	 */
	static List<String> results(SearchActivity s) {
		return rows(s.findViewById(R.id.directory_list), R.id.folder_name_text_view);
	}

	/**
	 * Fails the test if no row shows this name; item must be the title of an entry in the row's
	 * popup.
	 */
	static void quickResult(SearchActivity s, String row, String item) {
		quick(s.findViewById(R.id.directory_list), R.id.folder_name_text_view, R.id.quick_image, row, item);
	}

	@Test
	public void searchFilesOnAllDevicesThenOnOne() throws Exception {
		String email = "search@search.example";
		server.createUser(email, "secret1", "Ann", "Lee", true);
		server.addFile(email, "report.pdf", "pdf".getBytes());
		// A folder named Reports with no parent. A search for "report" lists it after report.pdf
		// and leaves notes.txt out, so the match ignores the capital R.
		server.addItem(email, null, "Reports", null);
		server.addFile(email, "notes.txt", "txt".getBytes());
		HomeScreen home = login(email, "secret1");
		SearchActivity s = search(home, "report");
		assertEquals(s.getString(R.string.search_vallanix), text(s, R.id.title_text_view));
		assertEquals("report", text(s, R.id.search_edit_text_header));
		assertEquals(List.of("report.pdf", "Reports"), results(s));

		quickResult(s, "report.pdf", "Share");
		// Share starts File_sharing_class directly, not a chooser, and passes the file name as the
		// file_name extra.
		Intent share = shadowOf(s).getNextStartedActivity();
		assertEquals(File_sharing_class.class.getName(), share.getComponent().getClassName());
		assertEquals("report.pdf", share.getStringExtra("file_name"));
		quickResult(s, "report.pdf", "Download");
		waitForToast("Download successful");
		// The download lands in the public Downloads directory under the same name, holding
		// exactly the bytes that addFile stored.
		assertArrayEquals("pdf".getBytes(), Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf").toPath()));

		// Waits for every row and thumbnail before tapping the device box, because a row drawn
		// during a reload throws.
		settled(s.findViewById(R.id.directory_list));
		click(s, R.id.dialog_edit_box);
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		// Entry 2 of the device dialog is the single device; picking it narrows the same query to
		// that device, where nothing matches.
		assertEquals("Android a1b2c3d4", devices.getListView().getAdapter().getItem(2));
		pick(devices, 2);
		waitFor(() -> s.findViewById(R.id.no_item_for_searching).getVisibility() == View.VISIBLE);
		assertEquals("Android a1b2c3d4", text(s, R.id.dialog_edit_box));
		assertEquals("No files found", text(s, R.id.no_item_for_searching));
		// none of the earlier rows stays on screen
		ListView list = s.findViewById(R.id.directory_list);
		// Only header views remain as children, so the earlier results were cleared and not left
		// behind the empty message.
		assertEquals(list.getHeaderViewsCount(), list.getChildCount());
	}

	@Test
	public void emptySearchIsRefused() {
		// With an empty bar, the keyboard's search action is refused with a toast and starts no
		// activity.
		HomeScreen home = loginNewUser("emptysearch@search.example");
		click(home, R.id.search_img_view);
		((EditText) home.findViewById(R.id.search_edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("Search must be of atleast one letter.");
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		SearchActivity s = search(home, "x");
		// In SearchActivity's own header bar, a single space counts as empty too, and the message
		// differs from the home bar's.
		type(s, R.id.search_edit_text_header, " ");
		click(s, R.id.search_image_header);
		waitForToast("Please enter a keyword.");
	}

	@Test
	public void searchContactsThenOpenDetailsAndDelete() {
		String email = "searchcontacts@search.example";
		server.createUser(email, "secret1", "Ann", "Lee", true);
		server.addContact(email, "Carol Smith", Map.of("Email", List.of("carol@search.example")));
		server.addContact(email, "Bob Brown", Map.of("Email", List.of("bob@search.example")));
		server.addContact(email, "Caroline Jones", Map.of("Email", List.of("caroline@search.example")));
		// Starting from Contacts makes the search look in contacts rather than files, as the
		// search_contact title confirms.
		Contacts contacts = open(login(email, "secret1"), R.id.seventh_relative_layout, Contacts.class);
		SearchActivity s = search(contacts, "carol");
		assertEquals(s.getString(R.string.search_contact), text(s, R.id.title_text_view));
		// Only the names containing "carol" are listed, in the order they were added; Bob Brown is
		// left out.
		assertEquals(List.of("Carol Smith", "Caroline Jones"), results(s));
		quickResult(s, "Carol Smith", "Details");
		ContactDetail detail = next(s, ContactDetail.class);
		// The detail screen opened from search receives class_flag 1.
		assertEquals(1, detail.getIntent().getIntExtra("class_flag", 0));
		quickResult(s, "Caroline Jones", "Delete");
		// Delete asks first in a custom dialog; its positive button sends the deletion, and the
		// list then reloads without that row.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
		waitForToast("Contact Caroline Jones deleted");
		assertEquals(List.of("Carol Smith"), results(s));
		// The server keeps the remaining contacts in insertion order, which proves only Caroline
		// Jones was removed.
		assertEquals(List.of("Carol Smith", "Bob Brown"), new ArrayList<>(server.contacts(email).keySet()));
	}

	@Test
	public void searchMediaInsideAPlaylist() {
		String email = "searchmedia@search.example";
		server.createUser(email, "secret1", "Ann", "Lee", true);
		String one = server.addFile(email, "song one.mp3", "a".getBytes());
		String talk = server.addFile(email, "talk.mp3", "b".getBytes());
		server.addFile(email, "song three.mp3", "c".getBytes());
		// The playlist holds song one and talk but not song three, so a search from inside it must
		// stay within the playlist.
		server.addPlaylist(email, "Road", "audio", one, talk);
		MyMusic music = open(login(email, "secret1"), R.id.fifth_relative_layout, MyMusic.class);
		ListView playlists = music.findViewById(R.id.directory_list);
		waitFor(() -> rows(playlists, R.id.device_name_text_view).contains("Road"));
		// List All on the playlist row opens ListAllContent, and search from there is scoped to
		// media.
		quick(playlists, R.id.device_name_text_view, R.id.quick_image_view, "Road", "List All");
		ListAllContent road = next(music, ListAllContent.class);
		SearchActivity s = search(road, "song");
		assertEquals(s.getString(R.string.search_media), text(s, R.id.title_text_view));
		// song three.mp3 also matches "song", but it is outside the playlist, so its absence
		// proves the scope.
		assertEquals(List.of("song one.mp3"), results(s));
		quickResult(s, "song one.mp3", "Share");
		// Share again starts an activity carrying file_name; only the extra is checked here.
		assertEquals("song one.mp3", shadowOf(s).getNextStartedActivity().getStringExtra("file_name"));
		quickResult(s, "song one.mp3", "Download");
		waitForToast("Download successful");
	}
}
