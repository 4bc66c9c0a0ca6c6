/*
 * Validates e-mail and password input against two fixed patterns; null input is always rejected.
 */
package com.zenvivo.oversea.recorder.util;

import java.util.regex.Pattern;

/**
 * Account input checks: e-mail address and password (8 to 20 characters with letters and digits).
 */
public final class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * The lookaheads require a letter and a digit. The class allows printable ASCII without the
     * space, so "abcd1234" passes and "abcd 1234" fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{8,20}$");

    private RegexUtil() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
