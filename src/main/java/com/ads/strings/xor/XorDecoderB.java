package com.ads.strings.xor;

// Decodes a string by XOR-ing its characters, from the end, with two alternating keys.
public class XorDecoderB
{
    public static String decode(String input)
    {
        int length = input.length();
        char[] result = new char[length];
        for (int i = length - 1; i >= 0; i--)
        {
            result[i] = (char) (input.charAt(i) ^ 0x46);
            if (i > 0) {
                i--;
                result[i] = (char) (input.charAt(i) ^ 0x48);
            }
        }
        return new String(result);
    }
}
