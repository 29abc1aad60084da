/*
 * Hosts an interstitial or video ad controller in a full-screen, title-less activity locked to the
 * creative's orientation. Each static start method stores its controller in a static field, clears
 * the other one, and launches the activity with the orientation as an int extra. onCreate reads
 * that extra, sets the orientation and passes the activity to whichever controller is set.
 * Lifecycle, focus, configuration and back-press callbacks are then forwarded to that controller,
 * and close finishes the activity and clears both fields. start must run before onCreate, or the
 * activity finishes at once.
 */
package com.ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import com.ads.strings.xor.XorDecoderB;
import com.app.log.Logger;
import com.app.log.StringDecoder;

// Full-screen activity hosting an interstitial or video ad controller in the requested orientation
public class OrientationActivity extends Activity {

	// Requested orientation passed in the intent
	private int orientation;

	// Static references to ad controllers for interstitial or video overlay
	private static InterstitialAd dialogController;
	private static VideoAdOverlay overlayController;

	// Tracks whether window focus was lost
	protected boolean focusLost = false;

	// Starts the activity for a given interstitial ad and its creative
	public static boolean start(Context context, InterstitialAd ad, AdCreative creative) {
		// Returns false without launching when any argument is null; otherwise returns true once
		// startActivity has been called.
		boolean success = true;

		// Validate input
		if (context == null || creative == null || ad == null) {
			Logger.logErrorTagged("", StringDecoder.decodeXor(""));
			success = false;
		} else {
			dialogController = ad;
			// Clearing the other controller keeps at most one set, so every later callback acts
			// only on the controller stored here.
			overlayController = null;

			Intent intent = new Intent(context, OrientationActivity.class);
			// NEW_TASK lets a non-activity context, such as the application context, start this
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// onCreate reads this back as an int, where 1 means landscape, 2 portrait and anything
			// else follows the sensor.
			intent.putExtra("", creative.getOrientation());
			context.startActivity(intent);
		}

		return success;
	}

	// Starts the activity for a given video ad overlay and its creative
	public static boolean start(Context context, VideoAdOverlay video, AdCreative creative) {
		boolean success = true;

		if (context == null || creative == null || video == null) {
			Logger.logErrorTagged("", XorDecoderB.decode(""));
			success = false;
		} else {
			overlayController = video;
			dialogController = null;

			Intent intent = new Intent(context, OrientationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("", creative.getOrientation());
			context.startActivity(intent);
		}

		return success;
	}

	// Attaches overlay/dialog controllers to the current activity
	private void attachControllers() {
		if (overlayController != null) {
			overlayController.initView(this);
		}
		if (dialogController != null) {
			dialogController.init(this);
		}
	}

	// Clears references and closes the activity
	public void close() {
		super.finish();
		// Both fields are cleared after finishing, so a later onCreate without a new start call
		// finishes immediately.
		overlayController = null;
		dialogController = null;
	}

	@Override
	public void onBackPressed() {
		Logger.logLongDebug("", StringDecoder.decodeXor(""));

		// A video overlay that is not playing and shows its close button takes the back press
		if (overlayController != null && !overlayController.isVideoPlaying() && overlayController.isCloseShown()) {
			// super.onBackPressed is never called, so the back key closes the ad only through the
			// controller and only when canSkip allows it.
			if (overlayController.canSkip) {
				overlayController.close(null, true);
			}
		} else if (dialogController != null && dialogController.isFinished() && dialogController.canSkip) {
			// A dialog controller takes the back press only after it reports finished and allows
			// skipping.
			dialogController.close(null, true);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Square or undefined orientations are ignored, so controllers only re-layout for
		// landscape or portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (overlayController != null) {
				overlayController.layoutForOrientation(newConfig.orientation);
			}
			if (dialogController != null) {
				dialogController.adjustLayout(newConfig.orientation);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// With no controller set, for example after close cleared both fields, there is nothing to
		// show, so the activity ends.
		if (intent == null || (overlayController == null && dialogController == null)) {
			Logger.logErrorTagged("", StringDecoder.decodeXor("") + intent);
			finish();
		} else {
			// Android accepts window features only before content is added, so they are requested
			// before the controllers are attached.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// A missing extra gives 0, which falls through to the sensor branch below.
			orientation = intent.getIntExtra("", 0);

			// Set requested orientation: 1 = landscape, 2 = portrait, otherwise follow the sensor
			if (orientation == 1) {
				// Before Gingerbread the sensor-based landscape and portrait constants are
				// unavailable, so the fixed orientation is used.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} else if (orientation == 2) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			attachControllers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logLongDebug("", StringDecoder.decodeXor(""));
		
		if (overlayController != null) {
			// Only the video overlay is paused; an interstitial dialog gets no pause call.
			overlayController.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logLongDebug("", XorDecoderB.decode(""));

		// While focus is lost, for example under a dialog, resuming the video waits until focus
		// returns in onWindowFocusChanged.
		if (focusLost || overlayController == null) {
			return;
		}
		overlayController.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.logLongDebug("", XorDecoderB.decode("") + hasFocus);

		if (!hasFocus) {
			focusLost = true;
		}

		// Trace: focus lost sets the flag and takes this branch; when focus returns the flag is
		// still true, so the code below clears it and resumes the video once.
		if (!focusLost || !hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			return;
		}
		focusLost = false;
		
		if (overlayController != null) {
			overlayController.onResume();
		}

		super.onWindowFocusChanged(hasFocus);
	}

}
