/*
 * Two shared InputFilter instances and a null-or-empty test. Both filters look only at the newly
 * typed range of source, so text already in the field is never checked again.
 */
package com.mitevel.xiaodian.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * String checks and the input filters of name fields: emojiFilter drops typed text holding an
 * emoji, stringFilter keeps only letters, digits and Chinese characters.
 */
public class StringUtils {

    /**
     * Three surrogate-pair ranges plus the U+2600 to U+27FF symbol block; find matches anywhere,
     * so a single emoji refuses the whole insertion, and pasting "ok😀" inserts nothing.
     */
    private static final Pattern EMOJI = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\uddff]|[\u2600-\u27ff]");
    /**
     * Matches any character outside ASCII letters, ASCII digits and U+4E00 to U+9FA5.
     */
    private static final Pattern SPECIAL = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");

    public static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (EMOJI.matcher(source.subSequence(start, end)).find()) {
                return "";
            }
            return null;
        }
    };

    public static final InputFilter stringFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String typed = source.subSequence(start, end).toString();
            if (SPECIAL.matcher(typed).find()) {
                // Removes only the refused characters and keeps the rest, so typing "a-b c"
                // inserts "abc".
                return SPECIAL.matcher(typed).replaceAll("");
            }
            // null keeps the typed text as it is.
            return null;
        }
    };

    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }
}
