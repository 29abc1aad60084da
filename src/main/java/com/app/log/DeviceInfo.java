/*
 * Answers two device questions: the full display size in pixels, and whether a given package is
 * installed.
 */
package com.app.log;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;

public class DeviceInfo {

    // {width, height} of the real display
    public static int[] getRawScreenSize(Activity activity) {
        Point size = new Point();
        // getRealSize counts the system bars too, so the result covers the whole physical screen.
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package detail; a NameNotFoundException means the package
            // is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
