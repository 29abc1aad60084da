// Stand-in for the YouTube player API's base activity (player stand-in).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
