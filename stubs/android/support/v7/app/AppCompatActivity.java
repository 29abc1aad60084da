// Stand-in for the support library's AppCompatActivity, over the platform's Activity and its action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	public ActionBar getSupportActionBar() {
		// Never null here; the real method returns null when there is no action bar.
		return new ActionBar(getActionBar());
	}
}
