// Stand-in for AdColony's app options (ad service stand-in: nothing is sent anywhere).
package com.adcolony.sdk;

public class AdColonyAppOptions {

	public AdColonyAppOptions setUserID(String userId) {
		return this;
	}
}
