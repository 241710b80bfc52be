/*
 * Tests two screens. The share screen (File_sharing_class) holds private, public and member pages
 * in a ViewPager; the Shared screen (SharedClass) holds shared-by-me and shared-with-me lists. The
 * static helpers read rows through the adapter, tap a row's quick icon and then a popup item,
 * click dialog items after the main looper idles, and wait for reloads to finish; SearchJobsTest
 * imports several of them. Each test seeds users, files, contacts and shares on the test server,
 * drives the screens, then checks toasts, fields and server.shares(). freshProcess runs before
 * every test because the screens' starting tab and content type are kept in static fields.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Share privately, by public link and with members; the shared lists; unshare. */
public class SharingJobsTest extends AppTest {

	@Before
	public void freshProcess() {
		// these screens keep their place in statics; a new app process starts them so
		SharedClass.share_type = "byme";
		// Both lists start on files rather than playlists, and SharedClass starts on shared-by-me.
		SharedByMeFragment.content_type = "file";
		SharedWithMeFragment.content_type = "file";
	}

	/** The names a list's rows (headers left out) show in the view with this id. */
	static List<String> rows(ListView list, int nameId) {
		// Starts after the headers and builds each row view anew from the adapter, so rows off
		// screen are included. A list with no adapter yields an empty list.
		List<String> names = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
		return names;
	}

	/** Taps the quick icon of the list row showing this name, then the popup item with this title. */
	static void quick(ListView list, int nameId, int iconId, String row, String item) {
		// The index counts data rows only, so the header count is added back when the row view is
		// built.
		int i = rows(list, nameId).indexOf(row);
		assertTrue(row + " in " + rows(list, nameId), i >= 0);
		// performClick returns false when the icon has no listener, which fails the test here
		// instead of at the popup.
		assertTrue(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(iconId).performClick());
		chooseAction(item);
	}

	/** The view of the pager's page i (File_sharing_class and SharedClass). */
	static View page(Activity a, int i) {
		ViewPager pager = a.findViewById(R.id.viewpager);
		// Reads the fragment's view straight from the pager's adapter, so the page's fragment must
		// already have its view.
		return ((PageAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Selects tab i as a tap on its indicator does (Robolectric's TabHost has no tab views to tap). */
	static void tab(Activity a, int i) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(i);
	}

	/** Taps item i of a dialog's list, once the dialog is laid out and its items show their check marks. */
	static void pick(AlertDialog d, int i) {
		// Idling runs the pending layout, so the dialog's list has its rows and check states
		// before the shadow clicks item i.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(d).clickOnItem(i);
	}

	/**
	 * Waits until every row is on screen with its thumbnail loaded, as a user sees the list before
	 * tapping: these lists are refilled off the main thread, so a row drawn during a reload throws.
	 */
	static void settled(ListView list) {
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView thumb = list.getChildAt(i).findViewById(R.id.folder_image_view);
				// A row still showing the galleryicon placeholder has not loaded its thumbnail
				// yet.
				if (thumb != null && shadowOf(thumb.getDrawable()).getCreatedFromResId() == R.drawable.galleryicon)
					return false;
			}
			// Also waits until every adapter item has a child view, meaning the whole list is laid
			// out.
			return list.getChildCount() == list.getAdapter().getCount();
		});
	}

	/** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
	static void press(AlertDialog d, int which) {
		// Fails when the button has no click listener.
		assertTrue(d.getButton(which).performClick());
		// Runs the work the listener posted, so its effect is visible before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String field(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens My Data Bag from the drawer and picks the file's Share; returns My Data Bag. */
	static Activity share(HomeScreen home, String file) {
		// My Data Bag is the second drawer row, and its device list shows the user's files by
		// name.
		ViewAllDevices bag = open(home, R.id.second_relative_layout, ViewAllDevices.class);
		ListView list = bag.findViewById(R.id.device_list);
		// The list fills only after the server replies, so the test waits for the file's row
		// before tapping.
		waitFor(() -> rows(list, R.id.device_name_text_view).contains(file));
		quick(list, R.id.device_name_text_view, R.id.quick_image_view, file, "Share");
		return bag;
	}

	/** Logs in and shares a new file of the user's from My Data Bag; returns the share screen. */
	File_sharing_class shareScreen(String email, String file) {
		// The file gets four bytes of content; the user must have been created before this call.
		server.addFile(email, file, "data".getBytes());
		File_sharing_class s = next(share(login(email, "secret1"), file), File_sharing_class.class);
		// Waits on File_sharing_class's static progress bar until the screen's first load has
		// ended.
		waitFor(() -> File_sharing_class.home_progress_bar.getVisibility() == View.GONE);
		return s;
	}

	/** Waits until the Shared screen's last load has come in. */
	static void loaded() {
		// The bar is static and shared by every SharedClass instance. It also hides after tab and
		// radio reloads, so tests call this after each such change.
		waitFor(() -> SharedClass.home_progress_bar.getVisibility() == View.GONE);
	}

	/** Opens Shared from the drawer of a fresh login and waits for its first list. */
	SharedClass sharedScreen(String email) {
		HomeScreen home = login(email, "secret1");
		SharedClass s;
		synchronized (server) {
			// the stand-in answers under this lock: its reply waits until the screen is laid out, as on a device
			s = open(home, R.id.third_relative_layout, SharedClass.class);
		}
		loaded();
		return s;
	}

	@Test
	public void sharePrivatelyByTypedAndPickedEmails() {
		server.createUser("private@sharing.example", "secret1", "Ann", "Lee", true);
		server.addContact("private@sharing.example", "Carol", Map.of("Email", List.of("carol@sharing.example")));
		// Page 0 is the private share page, which names the file being shared.
		View priv = page(shareScreen("private@sharing.example", "report.pdf"), 0);
		assertEquals("report.pdf", field(priv, R.id.file_name_tv));
		((TextView) priv.findViewById(R.id.email_input_tv)).setText("bob@sharing.example");
		// The contacts link opens a multi-choice list of the user's contact emails.
		priv.findViewById(R.id.vallanix_contacts_tv).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming with nothing checked is refused with a toast.
		press(picker, AlertDialog.BUTTON_POSITIVE);
		waitForToast("Select atleast one contact.");
		priv.findViewById(R.id.vallanix_contacts_tv).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("carol@sharing.example", picker.getListView().getAdapter().getItem(0));
		pick(picker, 0);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		// Picked emails are appended after the typed one, separated by a comma with no space.
		assertEquals("bob@sharing.example,carol@sharing.example", field(priv, R.id.email_input_tv));
		priv.findViewById(R.id.send_email_button).performClick();
		// The toast joins the recipients with a comma and a space, and sending clears the input
		// field.
		waitForToast("report.pdf shared with bob@sharing.example, carol@sharing.example");
		assertEquals("", field(priv, R.id.email_input_tv));
		// The server records one Private share per recipient, in the order given.
		assertEquals(List.of("Private report.pdf bob@sharing.example", "Private report.pdf carol@sharing.example"), server.shares("private@sharing.example"));
	}

	@Test
	public void privateShareChecksAndUnverifiedAccount() {
		server.createUser("checks@sharing.example", "secret1", "Ann", "Lee", true);
		View priv = page(shareScreen("checks@sharing.example", "report.pdf"), 0);
		priv.findViewById(R.id.send_email_button).performClick();
		// This page's message starts with a space, unlike the member page's at the same check.
		waitForToast(" Please enter atleast one email id");
		((TextView) priv.findViewById(R.id.email_input_tv)).setText("bob@sharing.example,bob@");
		priv.findViewById(R.id.send_email_button).performClick();
		waitForToast("Please enter valid email id(s)");
		priv.findViewById(R.id.vallanix_contacts_tv).performClick();
		// This user has no contacts with emails, so the picker does not open.
		waitForToast("No e-mail addresses in your contacts");
		assertTrue(server.shares("checks@sharing.example").isEmpty());

		server.createUser("unverified@sharing.example", "secret1", "Ann", "Lee", true);
		server.addFile("unverified@sharing.example", "report.pdf", new byte[1]);
		HomeScreen home = login("unverified@sharing.example", "secret1");
		// not verified yet: Signup stores the server's verified 2 and still opens Home (the stand-in verifies every sign-up)
		home.getSharedPreferences("vallanix_preference", 0).edit().putInt("verified", 2).commit();
		// With verified set to 2, Share is refused with a toast and the share screen never opens.
		Activity bag = share(home, "report.pdf");
		waitForToast("Unverified account! Sharing feature is not available for unverified members, Please verify your account.");
		assertEquals(null, shadowOf(bag).getNextStartedActivity());
	}

	@Test
	public void publicLinkIsShownAndSharedViaChooser() {
		server.createUser("public@sharing.example", "secret1", "Ann", "Lee", true);
		File_sharing_class screen = shareScreen("public@sharing.example", "report.pdf");
		// Selecting the public tab makes the app ask the server for a link, which also creates the
		// Public share.
		tab(screen, 1);
		View pub = page(screen, 1);
		// The link appears once the server returns it; it carries a hash_token parameter.
		waitFor(() -> field(pub, R.id.public_link_tv).contains("hash_token="));
		String link = field(pub, R.id.public_link_tv);
		assertEquals(List.of("Public report.pdf"), server.shares("public@sharing.example"));
		pub.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share text starts with the owner's first and last name, followed by the link exactly
		// as shown.
		assertEquals("Ann Lee shared an item with you : " + link, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareWithMemberWhoThenSeesItSharedWithMe() {
		server.createUser("owner@sharing.example", "secret1", "Ann", "Lee", true);
		server.createUser("member@sharing.example", "secret1", "Max", "Member", true);
		File_sharing_class screen = shareScreen("owner@sharing.example", "report.pdf");
		tab(screen, 2);
		View member = page(screen, 2);
		// The member page has no contacts picker.
		assertEquals(View.GONE, member.findViewById(R.id.vallanix_contacts_tv).getVisibility());
		member.findViewById(R.id.send_email_button).performClick();
		waitForToast("Please enter atleast one email id");
		((TextView) member.findViewById(R.id.email_input_tv)).setText("member@example");
		member.findViewById(R.id.send_email_button).performClick();
		waitForToast("Please enter valid email id(s)");
		((TextView) member.findViewById(R.id.email_input_tv)).setText("member@sharing.example");
		member.findViewById(R.id.send_email_button).performClick();
		waitForToast("report.pdf shared with member@sharing.example");
		assertEquals("", field(member, R.id.email_input_tv));

		// The member logs in fresh, and tab 1 of Shared lists what others shared with them.
		SharedClass shared = sharedScreen("member@sharing.example");
		tab(shared, 1);
		loaded();
		assertEquals(List.of("report.pdf"), rows(page(shared, 1).findViewById(R.id.device_list), R.id.device_name_text_view));
	}

	@Test
	public void sharedByMeAndWithMeListsAndTheirRadioButtons() throws Exception {
		server.createUser("lists@sharing.example", "secret1", "Ann", "Lee", true);
		server.createUser("friend@sharing.example", "secret1", "Fay", "Friend", true);
		String song = server.addFile("lists@sharing.example", "song.mp3", new byte[1]);
		// Shares are seeded directly: a private file, a public playlist, and a file that friend
		// shared with this user as a member.
		server.share("lists@sharing.example", server.addFile("lists@sharing.example", "report.pdf", new byte[1]), "Private", "bob@sharing.example");
		server.share("lists@sharing.example", server.addPlaylist("lists@sharing.example", "Road", "audio", song), "Public", "");
		server.share("friend@sharing.example", server.addFile("friend@sharing.example", "plan.txt", new byte[1]), "Member", "lists@sharing.example");
		SharedClass shared = sharedScreen("lists@sharing.example");
		ListView byMe = page(shared, 0).findViewById(R.id.device_list);
		// Shared-by-me starts on files, so only the report is listed and the Road playlist is not.
		assertEquals(List.of("report.pdf"), rows(byMe, R.id.device_name_text_view));
		settled(byMe);
		// the reply changes the shown list only once it is delivered
		CountDownLatch replied = new CountDownLatch(1);
		// Runs each AsyncTask on a new thread and counts down once its background part has run.
		// This lets the test look at the moment between the reply and its delivery on the main
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> { r.run(); replied.countDown(); }).start());
		page(shared, 0).findViewById(R.id.playlist_radio_button).performClick();
		assertTrue(replied.await(20, TimeUnit.SECONDS));
		// The reply is in, but the main looper has not delivered it yet, so the old list still
		// shows.
		assertEquals(List.of("report.pdf"), rows(byMe, R.id.device_name_text_view));
		loaded();
		// After delivery, the playlist radio lists Road.
		assertEquals(List.of("Road"), rows(byMe, R.id.device_name_text_view));
		settled(byMe);
		page(shared, 0).findViewById(R.id.files_radio_button).performClick();
		loaded();
		assertEquals(List.of("report.pdf"), rows(byMe, R.id.device_name_text_view));
		tab(shared, 1);
		loaded();
		// Shared-with-me lists the Member share from friend, and only that one.
		assertEquals(List.of("plan.txt"), rows(page(shared, 1).findViewById(R.id.device_list), R.id.device_name_text_view));
	}

	/** Opens the row's Unshare options and taps the option row with this id; returns the options dialog. */
	static Dialog unshare(ListView list, String row, int option) {
		// Unshare opens a custom options dialog whose rows depend on the kind of share.
		quick(list, R.id.device_name_text_view, R.id.quick_image_view, row, "Unshare");
		Dialog options = ShadowDialog.getLatestDialog();
		// performClick returns false when the option row has no listener, which fails the test.
		assertTrue(options.findViewById(option).performClick());
		return options;
	}

	/**
	 * Taps the positive button of the latest custom confirmation dialog.
	 */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialoge_positive_button).performClick();
	}

	@Test
	public void unshareDropsTheChosenSharesAndReloads() {
		String email = "unshare@sharing.example";
		server.createUser(email, "secret1", "Ann", "Lee", true);
		String report = server.addFile(email, "report.pdf", new byte[1]);
		server.share(email, report, "Private", "bob@sharing.example");
		server.share(email, report, "Private", "carol@sharing.example");
		server.share(email, server.addFile(email, "notes.txt", new byte[1]), "Public", "");
		SharedClass shared = sharedScreen(email);
		ListView byMe = page(shared, 0).findViewById(R.id.device_list);
		assertEquals(List.of("report.pdf", "notes.txt"), rows(byMe, R.id.device_name_text_view));
		settled(byMe);

		// For the private report, the watch_a_video_wrapper row opens the recipient list, and the
		// about_us and privacy rows are hidden.
		Dialog options = unshare(byMe, "report.pdf", R.id.watch_a_video_wrapper);
		assertEquals(View.GONE, options.findViewById(R.id.about_us_wrapper).getVisibility());
		assertEquals(View.GONE, options.findViewById(R.id.privacy_wrapper).getVisibility());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Every recipient starts checked, so confirming without unchecking anyone is refused.
		press(picker, AlertDialog.BUTTON_POSITIVE);
		waitForToast("Uncheck atleast one item to unshare");

		unshare(byMe, "report.pdf", R.id.watch_a_video_wrapper);
		picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Uncheck to unshare", shadowOf(picker).getTitle().toString());
		// Unchecking item 0 removes bob's share, since carol's is the one that remains.
		pick(picker, 0);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		confirm();
		waitForToast("Sharing removed");
		loaded();
		// Only bob's private share is gone; carol's share and the public one stay.
		assertEquals(List.of("Private report.pdf carol@sharing.example", "Public notes.txt"), server.shares(email));
		settled(byMe);

		// Clears toasts so the wait below cannot match the earlier "Sharing removed".
		ShadowToast.reset();
		// For the public notes.txt, the about_us_wrapper row removes the share after one
		// confirmation, with no recipient list.
		unshare(byMe, "notes.txt", R.id.about_us_wrapper);
		confirm();
		waitForToast("Sharing removed");
		loaded();
		// notes.txt drops out of the list, while report.pdf stays because it still has a
		// recipient.
		assertEquals(List.of("report.pdf"), rows(byMe, R.id.device_name_text_view));
		assertEquals(List.of("Private report.pdf carol@sharing.example"), server.shares(email));
	}
}
