/*
 * Checks that launching the app lands on the login screen, with an email field, a visible password
 * field and a login button labelled with the login string.
 */
package com.vallanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void launcherShowsLoginScreen() {
		Login login = launch();
		assertTrue(login.findViewById(R.id.email_edit_text) instanceof EditText);
		assertTrue(login.findViewById(R.id.password_edit_text).isShown());
		assertEquals(login.getString(R.string.login), ((Button) login.findViewById(R.id.login_button)).getText().toString());
	}
}
