package com.app.log;

// Constants of the SDK
public class Constants {

    // Close button positions: at the top left, and at the top right
    public static final int CLOSE_TOP_LEFT = 0;
    /**
     * These match a creative's closePosition value: 1 reads as top right.
     */
    public static final int CLOSE_TOP_RIGHT = 1;

    private static final String TAG = "1";

    // The tag stamped on cached creatives; an entry with another tag is dropped on reading
    public static String getTag() {
        return TAG;
    }
}
