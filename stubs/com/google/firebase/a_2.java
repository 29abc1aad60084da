// Stand-in for the Firebase app (short name com.google.firebase.a of the app's build): push service stand-in
// that keeps the application context for the instance-id stand-in.
package com.google.firebase;

import android.content.Context;

public class a_2 {

	private static Context context;

	// initializes the app
	public static void a(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return context;
	}
}
