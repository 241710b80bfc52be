/*
 * Drives the account screens from end to end against the server that AppTest sets up. Each test
 * launches Login, types into fields and clicks, then waits for the toast, dialog or started
 * activity that the app produces, and builds the next screen from the started intent. Server
 * accounts are created per test with a verified flag, and the Facebook session's signed-in user is
 * set through Session's static methods.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.facebook.Session;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: log in, Facebook log-in, verify, sign up, forgot password, log out. */
public class AccountJobsTest extends AppTest {
	@After
	public void signOutOfFacebook() {
		Session.clearSignedInUser();
	}

	/** Waits for the dialog with this title, then clicks its positive button. */
	private static void confirmDialog(String title) {
		// The dialog appears only after background work, so the loop waits until the latest dialog
		// is showing with this title; an open dialog with another title does not count.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_title);
			return t != null && title.equals(t.getText().toString());
		});
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialoge_positive_button).performClick();
	}

	private static void waitForStart(Activity a) {
		// peek leaves the intent queued, so next can still take it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	@Test
	public void logInOpensHomeWithTheUsersName() {
		HomeScreen home = loginNewUser("login@account.example");
		// loginNewUser creates the account as Ann Lee, so the home screen shows that name.
		assertEquals("Ann Lee", text(home, R.id.user_name_text_view));
	}

	@Test
	public void facebookLogInIsRefusedThenRegistersTheSignedInUser() {
		Login login = launch();
		click(login, R.id.fb_layout);
		confirmDialog("Facebook Login");
		// With no signed-in user, the first attempt is refused and the app stays on Login.
		waitForToast("Sign-in refused");

		// On the second attempt the signed-in user has an e-mail, so the app registers the account
		// and opens Home.
		Session.setSignedInUser("fb1", "Fay", "Book", "fay@account.example");
		click(login, R.id.fb_layout);
		confirmDialog("Facebook Login");
		waitForStart(login);
		HomeScreen home = next(login, HomeScreen.class);
		assertEquals("Fay Book", text(home, R.id.user_name_text_view));
		assertTrue(ShadowToast.showedToast("Your account has been created"));
	}

	@Test
	public void facebookUserWithoutEmailGoesToFilledSignup() {
		// A null e-mail sends the user to Signup with the names filled in, instead of creating the
		// account.
		Session.setSignedInUser("fb2", "Noa", "Mail", null);
		Login login = launch();
		click(login, R.id.fb_layout);
		confirmDialog("Facebook Login");
		waitForStart(login);
		Signup signup = next(login, Signup.class);
		assertEquals("Noa", text(signup, R.id.first_name_edit_text));
		assertEquals("Mail", text(signup, R.id.last_name_edit_text));
		assertTrue(ShadowToast.showedToast("Email Address could not imported from your facebook profile."));
	}

	@Test
	public void unverifiedUserIsAskedToVerifyAndGetsTheEmail() {
		// The false flag makes the account unverified, so logging in asks for verification instead
		// of opening Home.
		server.createUser("unverified@account.example", "secret1", "Una", "Ver", false);
		Login login = launch();
		type(login, R.id.email_edit_text, "unverified@account.example");
		type(login, R.id.password_edit_text, "secret1");
		click(login, R.id.login_button);
		confirmDialog("Verify Account");
		waitForToast("A verification e-mail has been sent to unverified@account.example");
		// Confirming only sends the e-mail; no screen is started.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void signUpCreatesAnAccountThatCanLogIn() {
		Signup signup = open(launch(), R.id.register_button, Signup.class);
		type(signup, R.id.first_name_edit_text, "Sam");
		type(signup, R.id.last_name_edit_text, "New");
		type(signup, R.id.email_edit_text, "signup@account.example");
		type(signup, R.id.password_edit_text, "Secret#123");
		((CheckBox) signup.findViewById(R.id.check_box)).setChecked(true);
		click(signup, R.id.sign_up_button);
		waitForStart(signup);
		assertEquals("Sam New", text(next(signup, HomeScreen.class), R.id.user_name_text_view));
		assertTrue(ShadowToast.showedToast("Your account has been created"));
		// the new account's device syncs its folders, as after a log-in
		assertTrue(signup.getSharedPreferences("vallanix_preference", 0).getBoolean("sync_flag", false));
		// A fresh Login with the new credentials shows that the account was stored on the server.
		assertEquals("Sam New", text(login("signup@account.example", "Secret#123"), R.id.user_name_text_view));
	}

	@Test
	public void forgotPasswordSendsTheResetAndReturnsToLogin() {
		server.createUser("forgot@account.example", "secret1", "Fo", "Got", true);
		ForgotPassword forgot = open(launch(), R.id.forgot_password_text_view, ForgotPassword.class);
		type(forgot, R.id.email_edit_text, "forgot@account.example");
		click(forgot, R.id.get_password);
		waitForToast("Password reset instructions have been sent to forgot@account.example");
		// Fails unless Login was the activity started after the reset.
		next(forgot, Login.class);
	}

	@Test
	public void logOutClearsTheSessionAndOpensLogin() {
		HomeScreen home = loginNewUser("logout@account.example");
		// The drawer row tenth_relative_layout logs out, and the stored user_id must be gone
		// afterwards.
		open(home, R.id.tenth_relative_layout, Login.class);
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("vallanix_preference", 0).getString("user_id", null));
	}

	@Test
	public void inputChecksShowTheirMessages() {
		// Login: empty e-mail, empty password, wrong password (server's message)
		server.createUser("checks@account.example", "secret1", "Ann", "Lee", true);
		Login login = launch();
		// These checks run in the app without the server, so their toast is already the latest
		// right after the click; the server's wrong-password reply needs waitForToast.
		click(login, R.id.login_button);
		assertEquals("Invalid Username/Email Address", ShadowToast.getTextOfLatestToast());
		type(login, R.id.email_edit_text, "checks@account.example");
		click(login, R.id.login_button);
		assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password_edit_text, "wrong");
		click(login, R.id.login_button);
		waitForToast("The password is not correct");
		assertNull(shadowOf(login).peekNextStartedActivity());

		// Sign-up form: each check in order, then the terms box
		Signup signup = open(login, R.id.register_button, Signup.class);
		click(signup, R.id.sign_up_button);
		assertEquals("Invalid First Name", ShadowToast.getTextOfLatestToast());
		Object[][] steps = { // a field typed, then the message the next click shows
				{ R.id.first_name_edit_text, "Sam", "Invalid Last Name" },
				{ R.id.last_name_edit_text, "Check", "Invalid Email" },
				{ R.id.email_edit_text, "sam@", "Invalid Email" },
				{ R.id.email_edit_text, "sam@account.example", "Invalid Password" },
				{ R.id.password_edit_text, "Ab#1", "Password must be between 8-20 characters" },
				{ R.id.password_edit_text, "abcdefgh", "Please enter a Password of at least 8-20, one lowercase letter, uppercase letter, number & special ! @ # $ % ^ & * ( ) _ +" },
				{ R.id.password_edit_text, "Secret#123", "You must agree to CloudVault Terms." } };
		// Fields stay filled between steps, so each row fixes one check and the click reaches the
		// next. "Ab#1" is too short, "abcdefgh" has no upper case, digit or symbol, and
		// "Secret#123" passes on to the unchecked terms box.
		for (Object[] step : steps) {
			type(signup, (Integer) step[0], (String) step[1]);
			click(signup, R.id.sign_up_button);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(signup).peekNextStartedActivity());

		// Forgot password: a malformed e-mail marks the field
		ForgotPassword forgot = open(launch(), R.id.forgot_password_text_view, ForgotPassword.class);
		type(forgot, R.id.email_edit_text, "not-an-email");
		click(forgot, R.id.get_password);
		// A malformed e-mail sets the field's error rather than showing a toast.
		assertEquals("Invalid Email", ((EditText) forgot.findViewById(R.id.email_edit_text)).getError().toString());
	}
}
