/*
 * Computes an HMAC-SHA1 of source keyed by key, with both strings encoded as UTF-8, and returns
 * the 20-byte digest as Base64. Any exception along the way yields an empty string instead of a
 * signature.
 */
package com.zenvivo.oversea.recorder.util;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class AlgorithmUtil {

    public static final AlgorithmUtil INSTANCE;

    public final String hmacSha1(String key, String source) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(source, "source");
        String text1;
        try {
            String signKey = key;
            String text = source;
            String charsetName = "UTF-8";
            Charset charset = Charset.forName(charsetName);
            Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
            byte[] keyBytes = signKey.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(keyBytes, "this as java.lang.String).getBytes(charset)");
            // The raw UTF-8 bytes of the key are used directly as the HMAC key material.
            SecretKeySpec signKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signKeySpec);
            charsetName = "UTF-8";
            charset = Charset.forName(charsetName);
            Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
            byte[] rawHmac = text.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(rawHmac, "this as java.lang.String).getBytes(charset)");
            rawHmac = mac.doFinal(rawHmac);
            Intrinsics.checkNotNullExpressionValue(rawHmac, "mac.doFinal(text)");
            // NO_WRAP keeps the result on one line; a 20-byte digest always encodes to 28
            // characters, so a successful call never returns an empty string.
            text1 = Base64.encodeToString(rawHmac, Base64.NO_WRAP);
            Intrinsics.checkNotNullExpressionValue(text1, "encodeToString(text1, Base64.NO_WRAP)");
        } catch (Exception e) {
            // An empty result is the only failure signal callers get.
            text1 = "";
        }
        return text1;
    }

    private AlgorithmUtil() {
    }

    static {
        AlgorithmUtil util = new AlgorithmUtil();
        INSTANCE = util;
    }
}
