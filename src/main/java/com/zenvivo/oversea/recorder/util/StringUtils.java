package com.zenvivo.oversea.recorder.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text checks, price formatting and clipboard copy.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return isEmpty(text) || text.toString().trim().isEmpty();
    }

    /** A price with two decimals, e.g. "12.5" gives "12.50"; text that is no number is returned as is. */
    public static String formatPrice(String price) {
        if (isBlank(price)) {
            return "";
        }
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** The price divided by divisor, with two decimals (e.g. a yearly price per month). */
    public static String formatDivided(String price, double divisor) {
        if (isBlank(price) || divisor == 0) {
            return "";
        }
        try {
            return new BigDecimal(price.trim()).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP)
                    .toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }
}
