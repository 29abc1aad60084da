package com.app.log;

public class StringDecoder {

    // Hidden strings are kept blank: no decoding
    public static String decodeXor(String str) {
        // Returns its argument unchanged. A null argument gives null.
        return str;
    }
}
