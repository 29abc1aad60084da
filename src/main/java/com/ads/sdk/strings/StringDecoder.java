package com.ads.sdk.strings;

public class StringDecoder {

    // Hidden strings are kept blank: no decoding
    public static String decode(String str) {
        // Returns its argument unchanged. A null argument gives null.
        return str;
    }
}
