package com.lanviza.util;

public class Strings {

    /**
     * The text without control characters (line breaks included), so that a value cannot forge
     * log lines.
     */
    public static String sanitize(String s) {
        // \p{Cntrl} covers ASCII 0–31 and 127; a null s throws NullPointerException.
        return s.replaceAll("\\p{Cntrl}", "");
    }
}
