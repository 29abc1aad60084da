// Stand-in for the support library's notification manager compat (short name android.support.v4.b.ao of the app's build).
package android.support.v4.b;

import android.app.NotificationManager;
import android.content.Context;

public class ao {

	private final NotificationManager manager;

	private ao(Context context) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static ao a(Context context) {
		return new ao(context);
	}

	// whether the app's notifications are enabled
	public boolean a() {
		return manager.areNotificationsEnabled();
	}
}
