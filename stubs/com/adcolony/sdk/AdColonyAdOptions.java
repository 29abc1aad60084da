// Stand-in for AdColony's ad options (ad service stand-in: nothing is sent anywhere).
package com.adcolony.sdk;

public class AdColonyAdOptions {

	public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
		return this;
	}
}
