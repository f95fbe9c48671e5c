package com.vb.karaandroid.Recordings.Steps;

/**
 * Text helpers for the recording screens.
 */
public class Utility {
    /**
     * Cuts text longer than max to max - 3 characters followed by "...".
     */
    public static String ellipsize(String text, int max) {
        if (text == null) return "";
        if (text.length() <= max) return text;
        // With max 10, long text keeps 7 characters plus "...". With max below 3, only "..."
        // remains, which is longer than max.
        return text.substring(0, Math.max(0, max - 3)) + "...";
    }
}
