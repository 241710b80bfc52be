// Stand-in for the Facebook SDK 3.x sign-in service: the error of a failed Request.
package com.facebook;

public class FacebookRequestError {
	private String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
