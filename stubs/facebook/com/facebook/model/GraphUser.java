// Stand-in for the Facebook SDK 3.x sign-in service: the signed-in user (asMap has id, name, first_name, last_name, email).
package com.facebook.model;

public interface GraphUser extends GraphObject {
	/**
	 * Lacks the SDK's getName, getUsername and other getters.
	 */
	String getId();

	String getFirstName();

	String getLastName();
}
