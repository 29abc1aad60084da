/*
 * Logs the new Firebase instance ID token at error level each time the token is refreshed; the
 * token is not stored or sent anywhere by this class.
 */
package com.sylerio.bhojpuri.videos1;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	String logTag="MyFirebaseIIDService";

	@Override
	public void onTokenRefresh() {
		String refreshedToken=FirebaseInstanceId.getInstance().getToken();
		Log.e(logTag,"Refreshed token: "+refreshedToken);
	}
}
