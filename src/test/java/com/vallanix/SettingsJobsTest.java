package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends AppTest {

	SettingsActivity settings(String email) {
		return open(loginNewUser(email), R.id.eight_relative_layout, SettingsActivity.class);
	}

	/** Clicks the preference row with this key in the settings list, as a tap on it does. */
	static void tap(SettingsActivity s, String key) {
		ListView list = s.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** The intent inside the chooser that {@code a} started last, after checking the chooser's title. */
	static Intent chosen(Activity a, String title) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void autoSyncOnlyOnWifiTogglesTheValueHomeReads() {
		SettingsActivity s = settings("wifi@example.com");
		tap(s, "wifi_pref");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("wifi_value", false));
		tap(s, "wifi_pref");
		assertFalse(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("wifi_value", true));
	}

	@Test
	public void aboutUsOptionsAndRateUsOpenChoosers() {
		SettingsActivity s = settings("about@example.com");
		tap(s, "about_us");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.first_radio_button).performClick();
		assertEquals(Uri.parse("https://www.cloudcrate.example/about-us"), chosen(s, "Complete action using...").getData());
		assertFalse(about.isShowing());
		tap(s, "about_us");
		about.findViewById(R.id.terms_wrapper).performClick();
		assertEquals(Uri.parse("https://www.cloudcrate.example/term-of-service"), chosen(s, "Complete action using...").getData());
		tap(s, "rate_us");
		Intent rate = chosen(s, "Complete action using...");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.vallanix"), rate.getData());
	}

	@Test
	public void referAFriendSharesTheServersLink() {
		SettingsActivity s = settings("refer@example.com");
		tap(s, "refer_friend");
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent share = chosen(s, "Share via");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Join me on CloudCrate"));
		assertTrue(text, text.contains("Signup for free unlimited storage." + server.url() + "/?ref="));
	}

	ChangePassword changePassword(String email) {
		SettingsActivity s = settings(email);
		tap(s, "change_password");
		return next(s, ChangePassword.class);
	}

	void submitPasswords(ChangePassword c, String old, String pw, String confirm) {
		type(c, R.id.old_pass_edit_text, old);
		type(c, R.id.new_pass_edit_text, pw);
		type(c, R.id.confirm_pass_edit_text, confirm);
		click(c, R.id.submit_button);
	}

	@Test
	public void changePasswordOnServer() {
		ChangePassword c = changePassword("pass@example.com");
		submitPasswords(c, "secret1", "Newpass1!", "Newpass1!");
		waitForToast("Your password has been changed");
		next(c, SettingsActivity.class);
		login("pass@example.com", "Newpass1!");
		Login old = launch();
		type(old, R.id.email_edit_text, "pass@example.com");
		type(old, R.id.password_edit_text, "secret1");
		click(old, R.id.login_button);
		waitForToast("The password is not correct");
		assertEquals(null, shadowOf(old).getNextStartedActivity());
	}

	@Test
	public void changePasswordChecksInOrder() {
		ChangePassword c = changePassword("passcheck@example.com");
		String format = "Please enter a Password of at least 8-20, one lowercase letter, uppercase letter, number & special ! @ # $ % ^ & * ( ) _ +";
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
			ShadowToast.reset();
			submitPasswords(c, k[0], k[1], k[2]);
			assertEquals(k[3], ShadowToast.getTextOfLatestToast());
		}
		submitPasswords(c, "wrongOld1!", "Newpass1!", "Newpass1!");
		waitForToast("The old password is not correct");
		assertEquals(null, shadowOf(c).getNextStartedActivity());
	}
}
