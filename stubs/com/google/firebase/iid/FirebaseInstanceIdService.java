// Stand-in for Firebase's instance-id service (push service stand-in): makes a token, keeps it in the
// app's preferences and calls onTokenRefresh().
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseInstanceIdService extends Service {

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		com.google.firebase.FirebaseApp.initializeApp(this);
		FirebaseInstanceId.preferences(this).edit().putString(FirebaseInstanceId.TOKEN, UUID.randomUUID().toString()).commit();
		onTokenRefresh();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
