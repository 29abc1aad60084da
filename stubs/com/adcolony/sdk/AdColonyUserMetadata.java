// Stand-in for AdColony's user metadata (ad service stand-in: nothing is sent anywhere).
package com.adcolony.sdk;

public class AdColonyUserMetadata {

	// age
	public AdColonyUserMetadata a(int age) {
		return this;
	}

	// education
	public AdColonyUserMetadata b(String education) {
		return this;
	}

	// gender
	public AdColonyUserMetadata a(String gender) {
		return this;
	}
}
