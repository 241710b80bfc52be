/*
 * Gives every job test the same starting state and the helpers to drive screens. @Before starts
 * the server, clears the browser statics, sets the device id and writes the server's URL as
 * global_url before any screen runs. Screens are reached by launching Login and turning each
 * started intent into the next activity. waitFor pumps the main looper, so work posted from
 * background threads runs while the test polls.
 */
package com.vallanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.vallanix.adapter.DeviceListAdapter;
import com.vallanix.standin.StandInServer;
import java.util.ArrayList;
import java.util.List;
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
		// the cloud browser keeps its place in statics, which a new app process starts empty
		ViewAllDevices.level = 0;
		ViewAllDevices.parent_stack.clear();
		ViewAllDevices.my_data_bagg_flag = false;
		ViewAllDevices.noti_flag = false;
		DeviceListAdapter.web_request_flag = false;
		// the device's own id, which the host gives every phone
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// commit writes at once, so the first WebRequester a screen makes already reads the
		// server's URL.
		RuntimeEnvironment.getApplication().getSharedPreferences("vallanix_preference", 0).edit()
				.putString("global_url", server.url()).commit();
	}

	/** Starts the launcher activity as the host does, through the package manager's launch intent. */
	protected Login launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.vallanix");
		// setup takes the activity through create, start and resume, so the screen is ready for
		// clicks.
		return (Login) Robolectric.buildActivity(Login.class, launch).setup().get();
	}

	/** Creates and shows the activity that {@code from} started last, which must be of {@code type}. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// get, unlike peek, removes the intent, so a later call sees the activity started after
		// this one.
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null || !type.getName().equals(started.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + started);
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first runs anything posted to the main thread, such as results handed back
			// from request threads, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
			try {
				// The short sleep lets background threads progress between checks.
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
		// performClick returns false when no listener is set; this turns that into a failure.
		if (!v.performClick())
			throw new AssertionError("view " + a.getResources().getResourceEntryName(id) + " has no click listener");
	}

	/** Clicks a row of the drawer menu (or any view) and returns the activity that it starts. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		click(from, id);
		return next(from, type);
	}

	/** Clicks the item with this title in the quick-action popup shown last. */
	protected static void chooseAction(String title) {
		// The last popup window the app showed; its tracks container holds one child per action
		// item, in the order the items were added.
		ViewGroup tracks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tracks);
		List<String> titles = new ArrayList<>();
		for (int k = 0; k < tracks.getChildCount(); k++) {
			titles.add(((TextView) tracks.getChildAt(k).findViewById(R.id.tv_title)).getText().toString());
			if (titles.get(k).equals(title)) {
				tracks.getChildAt(k).performClick();
				return;
			}
		}
		// Lists the titles seen, so the failure shows what the popup offered.
		throw new AssertionError(title + " not in " + titles);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Creates a verified account on the server and logs in with it; returns the Home screen. */
	protected HomeScreen loginNewUser(String email) {
		server.createUser(email, "secret1", "Ann", "Lee", true);
		return login(email, "secret1");
	}

	/** Logs in through the Login screen; returns the Home screen. */
	protected HomeScreen login(String email, String password) {
		Login login = launch();
		type(login, R.id.email_edit_text, email);
		type(login, R.id.password_edit_text, password);
		click(login, R.id.login_button);
		// Peeks, so the intent stays for next, which checks that it is HomeScreen.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, HomeScreen.class);
	}
}
