// Stand-in for the Facebook SDK 3.x sign-in service: the "me" request returns the signed-in user.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	private Session session;
	private GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		Request r = new Request();
		r.session = session;
		r.callback = callback;
		return r;
	}

	/**
	 * Unlike the SDK, sends nothing over the network and answers with Session's test user.
	 */
	public void executeAsync() {
		final GraphUser user = session != null && session.isOpened() ? Session.signedInUser() : null;
		final Response response = user != null ? new Response(user, null)
				: new Response(null, new FacebookRequestError("Session is not open"));
		Session.post(new Runnable() {
			public void run() {
				callback.onCompleted(user, response);
			}
		});
	}
}
