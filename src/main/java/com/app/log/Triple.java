package com.app.log;

// Three values kept together
public class Triple<A, B, C> {

    /**
     * The fields are final, but the values they hold may be null or mutable.
     */
    public final A first;
    public final B second;
    public final C third;

    public Triple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Hidden strings are kept blank: no decoding
    public static String decode(String str) {
        return str;
    }

    /**
     * Returns its argument unchanged, like decode.
     */
    public static String unscramble(String str) {
        return str;
    }
}
