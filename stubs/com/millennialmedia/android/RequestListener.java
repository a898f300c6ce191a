/** Stand-in for the Millennial Media SDK's request listener: the callbacks, and an empty base to subclass. */
package com.millennialmedia.android;

public interface RequestListener {
	void requestCompleted(MMAd ad);

	void requestFailed(MMAd ad, MMException error);

	void MMAdOverlayLaunched(MMAd ad);

	void MMAdOverlayClosed(MMAd ad);

	void MMAdRequestIsCaching(MMAd ad);

	void onSingleTap(MMAd ad);

	public static class RequestListenerImpl implements RequestListener {
		public void requestCompleted(MMAd ad) {
		}

		public void requestFailed(MMAd ad, MMException error) {
		}

		public void MMAdOverlayLaunched(MMAd ad) {
		}

		public void MMAdOverlayClosed(MMAd ad) {
		}

		public void MMAdRequestIsCaching(MMAd ad) {
		}

		public void onSingleTap(MMAd ad) {
		}
	}
}
