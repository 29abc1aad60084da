// Stand-in for the support library's compat activity (short name android.support.v7.app.c of the app's build),
// over the platform's Activity and its action bar.
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {

	// the action bar
	public a g() {
		return new a(getActionBar());
	}
}
