package com.ads.strings;

// Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
public class StringDecoderA
{
    public static String decode(String input)
    {
        int length = input.length();
        char[] result = new char[length];
        for (int i = length - 1; i >= 0; i--)
        {
            result[i] = (char) (input.charAt(i) ^ 0x0F);
            if (i > 0) {
                i--;
                result[i] = (char) (input.charAt(i) ^ 0x4E);
            }
        }
        return new String(result);
    }
}
