package com.fenrevio.touchaccesstotem.util;

import org.apache.commons.lang3.StringUtils;

public class MaskFieldTouch {

    private char[] dataMask;

    public MaskFieldTouch() {
    }

    /**
     * Returns data[0] with every later argument removed from it; with only one argument the text
     * comes back unchanged, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static String replace(String... data) {
        String to = data[0];
        for (int i = 1; i < data.length; i++) {
            to = StringUtils.replace(to, data[i], "");
        }
        return to;
    }

    /**
     * Fills each 'X' of the mask with the next character of the text, after
     * removing separators from it; missing characters become blanks.
     *
     * @param mask : mask where 'X' marks a character position
     * @param str  : text to be formatted
     * @return the formatted text
     */
    public static String format(char[] mask, String str) {
        // Separators are stripped first so only the raw characters fill the 'X' slots; for example
        // mask "XX.XX" with "12-34" gives "12.34".
        str = replace(str, "-", "/", ".", " ");
        char[] data = new char[mask.length];
        int posStr = 0;
        char ch;
        for (int i = 0; i < mask.length; i++) {
            char pos = mask[i];
            if (pos != 'X') {
                data[i] = pos;
            } else {
                ch = ' ';
                // Once the text runs out the remaining 'X' slots become blanks, so the result
                // always has exactly mask.length characters; extra input characters are dropped.
                if (str.length() > posStr) {
                    ch = str.charAt(posStr);
                    posStr++;
                }
                data[i] = ch;
            }
        }
        return new String(data);
    }

}
