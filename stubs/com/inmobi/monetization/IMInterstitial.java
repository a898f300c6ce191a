/** Stand-in for the InMobi SDK's interstitial: no ad service here, so no ad ever loads. */
package com.inmobi.monetization;

import android.content.Context;

public class IMInterstitial {
	public enum State { INIT, READY }

	private IMInterstitialListener listener;

	public IMInterstitial(Context context, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	/** Fails at once: tells the listener, if any, that no ad was filled. */
	public void loadInterstitial() {
		// Fails synchronously, unlike the SDK, which reports back after a network request.
		if (listener != null) {
			listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
		}
	}

	public State getState() {
		return State.INIT;
	}

	public void show() {
	}
}
