/*
 * Exercises the settings screen: each test logs in a new user, opens SettingsActivity from the
 * drawer and taps preference rows by key through tap(). It then checks the resulting shared
 * preference, chooser intent or dialog, or the screen that opens next, such as ChangePassword,
 * Feedback or MySettings. chosen() consumes the chooser intent started last, so it must follow the
 * tap that started it and is called once per tap. Results on the server side (the new password,
 * the feedback text, the profile fields and picture) are checked through the test server's
 * accessors or its HTTP action.
 */
package com.vallanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTest {

	/**
	 * Settings is the eighth drawer row. Each call makes a new user, so tests share no account
	 * state.
	 */
	SettingsActivity settings(String email) {
		return open(loginNewUser(email), R.id.eight_relative_layout, SettingsActivity.class);
	}

	/** Clicks the preference row with this key in the settings list, as a tap on it does. */
	static void tap(SettingsActivity s, String key) {
		// Walks the adapter rather than the visible children, so rows below the fold are found as
		// well.
		ListView list = s.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// performItemClick with a freshly built row view makes the list run the
				// preference's own click handling, as a real tap would.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		// A missing key fails at once rather than letting the test go on without any tap.
		throw new AssertionError("no preference " + key);
	}

	/** The intent inside the chooser that {@code a} started last, after checking the chooser's title. */
	static Intent chosen(Activity a, String title) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call returns
		// the next activity started.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// Returns the wrapped intent for which the user would pick an app.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void autoSyncOnlyOnWifiTogglesTheValueHomeReads() {
		SettingsActivity s = settings("wifi@settings.example");
		// Each tap toggles the preference that stores wifi_value. The two reads use opposite
		// defaults, so each assertion also fails if the key was never written.
		tap(s, "wifi_pref");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("wifi_value", false));
		tap(s, "wifi_pref");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("wifi_value", true));
	}

	@Test
	public void aboutUsOptionsAndRateUsOpenChoosers() {
		SettingsActivity s = settings("about@settings.example");
		tap(s, "about_us");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The first radio button starts a view chooser for the about page and dismisses the
		// dialog.
		about.findViewById(R.id.first_radio_button).performClick();
		assertEquals(Uri.parse("https://www.cloudcrate.example/about-us"), chosen(s, "Complete action using...").getData());
		assertFalse(about.isShowing());
		// The dialog is shown again before the terms row, reached through the view found earlier,
		// is clicked.
		tap(s, "about_us");
		about.findViewById(R.id.terms_wrapper).performClick();
		assertEquals(Uri.parse("https://www.cloudcrate.example/term-of-service"), chosen(s, "Complete action using...").getData());
		// Rate us wraps a market view intent for the app's package in the same chooser title.
		tap(s, "rate_us");
		Intent rate = chosen(s, "Complete action using...");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.vallanix"), rate.getData());
	}

	@Test
	public void referAFriendSharesTheServersLink() {
		SettingsActivity s = settings("refer@settings.example");
		tap(s, "refer_friend");
		// The referral text comes from the server in the background. peekNextStartedActivity waits
		// for the chooser without taking it from the queue, so chosen() can still read it.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent share = chosen(s, "Share via");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Join me on CloudCrate"));
		// The signup link is built on the server's own base url, followed by a ref parameter.
		assertTrue(text, text.contains("Signup for free unlimited storage." + server.url() + "/?ref="));
	}

	ChangePassword changePassword(String email) {
		SettingsActivity s = settings(email);
		tap(s, "change_password");
		return next(s, ChangePassword.class);
	}

	/**
	 * Fills the old, new and confirm fields in that order, then submits.
	 */
	void submitPasswords(ChangePassword c, String old, String pw, String confirm) {
		type(c, R.id.old_pass_edit_text, old);
		type(c, R.id.new_pass_edit_text, pw);
		type(c, R.id.confirm_pass_edit_text, confirm);
		click(c, R.id.submit_button);
	}

	@Test
	public void changePasswordOnServer() {
		ChangePassword c = changePassword("pass@settings.example");
		// Newpass1! is 9 characters long, within 8-20, and has lower case, upper case, a digit and
		// a special character.
		submitPasswords(c, "secret1", "Newpass1!", "Newpass1!");
		waitForToast("Your password has been changed");
		// After a successful change the app returns to SettingsActivity.
		next(c, SettingsActivity.class);
		login("pass@settings.example", "Newpass1!");
		// A fresh Login using the old password must now be refused by the server and stay on the
		// login screen.
		Login old = launch();
		type(old, R.id.email_edit_text, "pass@settings.example");
		type(old, R.id.password_edit_text, "secret1");
		click(old, R.id.login_button);
		waitForToast("The password is not correct");
		assertEquals(null, shadowOf(old).getNextStartedActivity());
	}

	@Test
	public void changePasswordChecksInOrder() {
		ChangePassword c = changePassword("passcheck@settings.example");
		// The message a badly formed new password produces. The confirm field's message is the
		// same with one extra closing parenthesis, as a case below asserts.
		String format = "Please enter a Password of at least 8-20, one lowercase letter, uppercase letter, number & special ! @ # $ % ^ & * ( ) _ +";
		// Each row holds the old, new and confirm text and the expected toast. Checks run in
		// order: old, new length, new format, confirm length, confirm format, then equality. Each
		// case therefore stops at exactly one step: Ab1! is 4 characters, below 8, so length fails
		// first; password12 is 10 long but has no upper case or special character, so format
		// fails.
		String[][] cases = {
				{ "", "", "", "Invalid Old Password" },
				{ "secret1", "", "", "Invalid New Password" },
				{ "secret1", "Ab1!", "", "Password must be between 8-20 characters" },
				{ "secret1", "password12", "", format },
				{ "secret1", "Newpass1!", "", "Invalid Confirm Password" },
				{ "secret1", "Newpass1!", "Ab1!", "Password must be between 8-20 characters" },
				{ "secret1", "Newpass1!", "password12", format + ")" },
				{ "secret1", "Newpass1!", "Newpass2!", "Entered New password & Confirm password did not match,Please re-enter" } };
		for (String[] k : cases) {
			// Clears earlier toasts so the latest toast read below belongs to this submission.
			ShadowToast.reset();
			submitPasswords(c, k[0], k[1], k[2]);
			// Read straight after the click with no wait, so these checks run on the device
			// without a server call.
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed request with a wrong old password passes the local checks and is refused
		// by the server, leaving the screen where it is.
		submitPasswords(c, "wrongOld1!", "Newpass1!", "Newpass1!");
		waitForToast("The old password is not correct");
		assertEquals(null, shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void sendFeedbackReachesServer() {
		SettingsActivity s = settings("feedback@settings.example");
		tap(s, "feedback");
		Feedback f = next(s, Feedback.class);
		// One answer in each rating group: design, friendliness, efficiency and overall.
		for (int id : new int[] { R.id.design_satisfied, R.id.friendliness_neutral, R.id.efficiency_very_satisfied, R.id.overall_unsatisfied })
			f.findViewById(id).performClick();
		type(f, R.id.improve_edittext, " More themes ");
		click(f, R.id.submit_button);
		waitForToast("Thank you for your feedback");
		next(f, SettingsActivity.class);
		// The server stores the four ratings joined by ~ in group order, then " | " and the
		// suggestion with its outer spaces trimmed.
		assertEquals(List.of("Satisfied~Neutral~Very Satisfied~Unsatisfied | More themes"), server.feedback("feedback@settings.example"));
	}

	/**
	 * Opens the profile screen and waits until the email field shows the user's address, the sign
	 * that the server's profile has filled the fields.
	 */
	MySettings profile(String email) {
		SettingsActivity s = settings(email);
		tap(s, "my_profile");
		MySettings m = next(s, MySettings.class);
		waitFor(() -> text(m, R.id.email_edit_text).equals(email));
		return m;
	}

	@Test
	public void myProfileSavesDetailsAndPicture() throws Exception {
		MySettings m = profile("profile@settings.example");
		// The new user's server profile supplies the first name Ann and the full name Ann Lee.
		assertEquals("Ann", text(m, R.id.first_name_edit_text));
		assertEquals("Ann Lee", text(m, R.id.full_name));
		// The country field only opens its list once the profile has loaded, so the click is
		// retried until an AlertDialog exists.
		waitFor(() -> m.findViewById(R.id.country_edit_text).performClick() && ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 6 of the country list is India, as the next assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		assertEquals("India", text(m, R.id.country_edit_text));
		type(m, R.id.last_name_edit_text, "Smith");
		type(m, R.id.city_edit_text, "Pune");
		type(m, R.id.state_edit_text, "Maharashtra");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// noise, so the picture is sent in two chunks of 256 KB at most
		BufferedImage noise = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		// Random pixels barely compress, so the PNG exceeds 256 KB. The fixed seed 7 makes the
		// same bytes on every run.
		Random random = new Random(7);
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				noise.setRGB(x, y, random.nextInt());
		ImageIO.write(noise, "png", png);
		assertTrue(png.size() > 256 * 1024);
		// Picked first, this valid picture is the one the update must send.
		pickImage(m, "me.png", png.toByteArray());
		// a picture over 4 MB is refused, and the one picked before stays the one sent
		pickImage(m, "big.png", new byte[4 * 1024 * 1024 + 1]);
		assertTrue(ShadowToast.showedToast(m.getString(R.string.image_size_message)));
		click(m, R.id.update_button);
		waitForToast("Your profile has been updated");
		// The stored user_id is the token the server's thumbnail action expects.
		String token = m.getSharedPreferences("vallanix_preference", 0).getString("user_id", null);
		// Fetches the stored picture from the server's thumb_get action and requires it to equal
		// the PNG byte for byte, which proves the chunks were joined in order.
		try (InputStream sent = new URL(server.url() + "/android/1.0.3/action.php?act=thumb_get&user_token=" + token).openStream()) {
			assertArrayEquals(png.toByteArray(), sent.readAllBytes());
		}
		// After updating, the app opens a new MySettings that reloads the profile from the server.
		MySettings again = next(m, MySettings.class);
		// The full name is rebuilt from the saved first and last names, Ann and Smith.
		waitFor(() -> text(again, R.id.full_name).equals("Ann Smith"));
		assertEquals("Pune", text(again, R.id.city_edit_text));
		assertEquals("Maharashtra", text(again, R.id.state_edit_text));
		assertEquals("India", text(again, R.id.country_edit_text));
		ImageView shown = again.findViewById(R.id.profile_image_view);
		// the server's 400x400 picture, decoded at a quarter size (the placeholder is 64x64)
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 100);
	}

	/** The host's part: an image file in the media store, which the picker hands back. */
	static void pickImage(MySettings m, String name, byte[] bytes) throws Exception {
		// Inserting into the media store creates a row whose DATA column gives a file path. The
		// file itself does not exist until the test writes it below.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = m.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = m.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		// The directories along that path may not exist yet in the test's file system.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		// Upload starts an ACTION_PICK for a result. Answering it with RESULT_OK and the inserted
		// uri hands MySettings that file as the chosen picture.
		click(m, R.id.upload_button);
		Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void myProfileNeedsNames() {
		MySettings m = profile("names@settings.example");
		// A first name of one space counts as invalid, and so does an empty last name.
		type(m, R.id.first_name_edit_text, " ");
		type(m, R.id.last_name_edit_text, "");
		click(m, R.id.update_button);
		// One tap shows both toasts, so the first failing check does not stop the second.
		assertTrue(ShadowToast.showedToast("Invalid first name"));
		assertTrue(ShadowToast.showedToast("Invalid last name"));
		// Nothing navigates away, so the profile was not updated.
		assertEquals(null, shadowOf(m).getNextStartedActivity());
	}
}
