// Stand-in for the Facebook SDK 3.x sign-in service: states of a Session.
package com.facebook;

public enum SessionState {
	/**
	 * Lacks the SDK's OPENING and token-loaded states.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
