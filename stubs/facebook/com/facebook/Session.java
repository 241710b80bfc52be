// Stand-in for the Facebook SDK 3.x sign-in service: signs in only the user a test has set with setSignedInUser.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {
	private static Session active;
	private static Map<String, Object> signed_in_user;
	private SessionState state = SessionState.CREATED;
	private List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		/**
		 * The activity is ignored, and no sign-in screen is ever shown.
		 */
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public Session(Context context) {
	}

	/** The account the sign-in service accepts from now on; email may be null. */
	public static void setSignedInUser(String id, String firstName, String lastName, String email) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", id);
		user.put("first_name", firstName);
		user.put("last_name", lastName);
		user.put("name", firstName + " " + lastName);
		if (email != null)
			user.put("email", email);
		signed_in_user = user;
	}

	/** After this every sign-in is refused again. */
	public static void clearSignedInUser() {
		signed_in_user = null;
	}

	static GraphUser signedInUser() {
		final Map<String, Object> user = signed_in_user;
		if (user == null)
			return null;
		return new GraphUser() {
			public Map<String, Object> asMap() {
				return new HashMap<String, Object>(user);
			}

			public String getId() {
				return (String) user.get("id");
			}

			public String getFirstName() {
				return (String) user.get("first_name");
			}

			public String getLastName() {
				return (String) user.get("last_name");
			}
		};
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void closeAndClearTokenInformation() {
		permissions = new ArrayList<String>();
		state = SessionState.CLOSED;
	}

	/**
	 * Unlike the SDK, shows no login activity: the session opens at once when a test user is set
	 * and otherwise fails, and only the callback runs later on the main looper.
	 */
	public void openForRead(OpenRequest request) {
		callback = request.callback;
		Exception exception = null;
		if (signed_in_user == null) {
			state = SessionState.CLOSED_LOGIN_FAILED;
			exception = new Exception("Sign-in refused");
		} else {
			state = SessionState.OPENED;
			permissions = new ArrayList<String>(request.permissions);
		}
		report(exception);
	}

	/**
	 * Grants the permissions without the SDK's dialog and always reports the current state with no
	 * exception.
	 */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
		if (signed_in_user != null && isOpened())
			permissions.addAll(request.permissions);
		report(null);
	}

	private void report(final Exception exception) {
		final StatusCallback cb = callback;
		final SessionState s = state;
		if (cb != null) {
			post(new Runnable() {
				public void run() {
					cb.call(Session.this, s, exception);
				}
			});
		}
	}

	/**
	 * Always false here, whereas the SDK handles its login activity's result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
