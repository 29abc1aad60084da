// Stand-in for AdColony's interstitial listener.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

	public abstract void onRequestFilled(AdColonyInterstitial ad);

	// the ad was closed
	public void c(AdColonyInterstitial ad) {
	}

	public void onRequestNotFilled(AdColonyZone zone) {
	}
}
