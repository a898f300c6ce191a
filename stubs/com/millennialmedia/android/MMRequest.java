/** Stand-in for the Millennial Media SDK's ad request: targeting data is ignored, as no ad is fetched. */
package com.millennialmedia.android;

public class MMRequest {
	public void setIncome(String income) {
	}
}
