// Stand-in for AdColony's app options (ad service stand-in: nothing is sent anywhere).
package com.adcolony.sdk;

public class AdColonyAppOptions {

	// the user's id
	public AdColonyAppOptions a(String userId) {
		return this;
	}
}
