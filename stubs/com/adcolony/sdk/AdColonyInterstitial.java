// Stand-in for AdColony's interstitial ad (ad service stand-in: the stand-in never fills a request).
package com.adcolony.sdk;

public class AdColonyInterstitial {

	public boolean show() {
		return false;
	}
}
