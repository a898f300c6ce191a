/** Stand-in for the Millennial Media SDK's interstitial: no ad service here, so no ad ever loads. */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/** Fails at once: tells the listener, if any, that no ad is available. */
	public void fetch() {
		// Fails synchronously, inside fetch, unlike the SDK, which reports back after a network
		// request.
		if (listener != null) {
			listener.requestFailed(this, new MMException("no ad available"));
		}
	}

	public boolean isAdAvailable() {
		return false;
	}

	/** Nothing to display; returns false. */
	public boolean display() {
		return false;
	}
}
