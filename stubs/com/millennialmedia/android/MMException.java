/** Stand-in for the Millennial Media SDK's error, reported when an ad request fails. */
package com.millennialmedia.android;

public class MMException extends Exception {
	public MMException(String message) {
		super(message);
	}
}
