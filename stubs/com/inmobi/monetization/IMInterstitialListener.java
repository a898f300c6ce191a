/** Stand-in for the InMobi SDK's interstitial listener: the callbacks the app implements. */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial ad);

	void onLeaveApplication(IMInterstitial ad);

	void onDismissInterstitialScreen(IMInterstitial ad);

	void onInterstitialLoaded(IMInterstitial ad);

	void onInterstitialFailed(IMInterstitial ad, IMErrorCode error);

	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);
}
