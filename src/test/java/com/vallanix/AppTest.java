package com.vallanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.vallanix.standin.StandInServer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Base of the job tests: the app, pointed at the stand-in server, driven through its own screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void pointAppAtServer() {
		server = StandInServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("vallanix_preference", 0).edit()
				.putString("global_url", server.url()).commit();
	}

	/** Starts the launcher activity as the host does, through the package manager's launch intent. */
	protected Login launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.vallanix");
		return (Login) Robolectric.buildActivity(Login.class, launch).setup().get();
	}

	/** Creates and shows the activity that {@code from} started last, which must be of {@code type}. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null || !type.getName().equals(started.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + started);
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast with exactly this text has been shown. */
	protected static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (!v.performClick())
			throw new AssertionError("view " + a.getResources().getResourceEntryName(id) + " has no click listener");
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Creates an account on the server and logs in through the Login screen; returns the Home screen. */
	protected HomeScreen login(String email, String password) {
		Login login = launch();
		type(login, R.id.email_edit_text, email);
		type(login, R.id.password_edit_text, password);
		click(login, R.id.login_button);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, HomeScreen.class);
	}
}
