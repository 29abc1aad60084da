// Stand-in for the support library's action bar (short name android.support.v7.app.a of the app's build),
// over the platform's ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {

	private final ActionBar actionBar;

	a(ActionBar actionBar) {
		this.actionBar = actionBar;
	}

	// sets the title
	public void a(CharSequence title) {
		actionBar.setTitle(title);
	}
}
