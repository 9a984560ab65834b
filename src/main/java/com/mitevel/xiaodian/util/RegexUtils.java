package com.mitevel.xiaodian.util;

/**
 * Pattern checks of typed values: validateNumericEng is true when the text holds anything other than
 * digits and English letters (its caller then refuses the code).
 */
public class RegexUtils {

    public static boolean validateNumericEng(String text) {
        return !text.matches("^[A-Za-z0-9]+$");
    }
}
