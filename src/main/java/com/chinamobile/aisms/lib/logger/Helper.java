package com.chinamobile.aisms.lib.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * Helper
 */
final class Helper {
    /**
     * Hidden constructor
     */
    private Helper() {
    }

    /**
     * Is String empty
     *
     * @param chars
     * char sequence
     * @return true, if requested string is empty
     */
    static boolean isEmpty(CharSequence chars) {
        if (chars == null || chars.length() == 0)
            return true;
        return false;
    }

    /**
     * Are Strings equal
     *
     * @param chars1
     * char1
     * @param chars2
     * char2
     * @return true, if requested strings are equal
     */
    static boolean equals(CharSequence chars1, CharSequence chars2) {
        if (chars1 == chars2)
            return true;
        if (chars1 == null || chars2 == null)
            return false;
        int count = chars1.length();
        if (count != chars2.length())
            return false;
        // Two Strings use String.equals. Any other mix is compared char by char, so a String and a
        // StringBuilder holding the same text count as equal.
        if (chars1 instanceof String && chars2 instanceof String) {
            return chars1.equals(chars2);
        }
        for (int i = 0; i < count; i++) {
            if (chars1.charAt(i) != chars2.charAt(i))
                return false;
        }
        return true;
    }

    /**
     * Returns "" for null. Also returns "" when any cause in the chain is an UnknownHostException,
     * so that whole trace is dropped, not just the matching cause.
     */
    static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // Flush before reading the buffer so the full trace is in it.
        pw.flush();
        return sw.toString();
    }
}
