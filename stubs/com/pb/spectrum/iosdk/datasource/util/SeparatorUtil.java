package com.pb.spectrum.iosdk.datasource.util;

/**
 * Stand-in for the IO SDK's separator conversion: a separator value is written as four hex
 * digits a character (002C is a comma, 000D000A a Windows line end).
 */
public final class SeparatorUtil {

    private SeparatorUtil() {
    }

    public static String delimiterToString(String value) {
        return toCharacters(value);
    }

    public static String textQualifierToString(String value) {
        return toCharacters(value);
    }

    public static String lineSeparatorToString(String value) {
        return toCharacters(value);
    }

    private static String toCharacters(String value) {
        StringBuilder characters = new StringBuilder();
        for (int i = 0; i + 4 <= value.length(); i += 4) {
            characters.append((char) Integer.parseInt(value.substring(i, i + 4), 16));
        }
        return characters.toString();
    }
}
