// Stand-in for FirebaseApp (push service stand-in): keeps the application context for the instance-id
// stand-in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

	private static Context context;

	public static void initializeApp(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return context;
	}
}
