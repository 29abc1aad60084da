// Stand-in for Firebase's instance id (push service stand-in): the token is none until the instance-id
// service stand-in has run once, then the token it made, kept in the app's preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseInstanceId {

	static final String PREFERENCES = "firebase_instance_id";
	static final String TOKEN = "token";

	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	// the token, or null when none was made yet
	public String getToken() {
		return preferences(com.google.firebase.FirebaseApp.getApplicationContext()).getString(TOKEN, null);
	}

	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
