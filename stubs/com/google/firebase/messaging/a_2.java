// Stand-in for Firebase Messaging (short name com.google.firebase.messaging.a of the app's build):
// push service stand-in; no message is ever received.
package com.google.firebase.messaging;

public class a_2 {

	private static final a_2 instance = new a_2();

	public static a_2 a() {
		return instance;
	}

	// subscribes to a topic
	public void a(String topic) {
	}
}
