package com.mitevel.xiaodian.util;

/**
 * Pattern checks of typed values: validateNumericEng is true when the text holds only digits and
 * English letters.
 */
public class RegexUtils {

    public static boolean validateNumericEng(String text) {
        return text.matches("^[A-Za-z0-9]+$");
    }
}
