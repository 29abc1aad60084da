package com.app.log;

public class CrashHandler {

    // Hidden strings are kept blank: no decoding
    public static String unscrambleText(String str) {
        // Returns its argument unchanged. A null argument gives null.
        return str;
    }

    public static String decode(String str) {
        return str;
    }
}
