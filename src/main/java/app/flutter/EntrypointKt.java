package app.flutter;

import db.k_2;

import jb.o_2;

import sa.p_2;

public final class EntrypointKt {
    public static final String extractEntrypoint(String entrypoint) {
        k_2.e(entrypoint, "$this$getEntrypoint");
        // An empty input throws StringIndexOutOfBoundsException here, before any splitting
        // happens.
        String substring = entrypoint.substring(1);
        k_2.d(substring, "(this as java.lang.String).substring(startIndex)");
        // 去掉首字符后, 取按"/"分隔的第一段
        String firstEntrypointComponent = (String) p_2.r(o_2.T(substring, new String[]{"/"}, false, 0, 6, null));
        // A null first segment is reported as IllegalArgumentException.
        if (firstEntrypointComponent != null) {
            return firstEntrypointComponent;
        }
        throw new IllegalArgumentException("entrypoint must not be null");
    }
}
