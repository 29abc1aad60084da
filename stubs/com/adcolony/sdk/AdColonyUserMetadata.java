// Stand-in for AdColony's user metadata (ad service stand-in: nothing is sent anywhere).
package com.adcolony.sdk;

public class AdColonyUserMetadata {

	public AdColonyUserMetadata setUserAge(int age) {
		return this;
	}

	public AdColonyUserMetadata setUserEducation(String education) {
		return this;
	}

	public AdColonyUserMetadata setUserGender(String gender) {
		return this;
	}
}
