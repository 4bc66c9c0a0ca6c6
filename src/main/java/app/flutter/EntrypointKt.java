/*
 * Derives an entrypoint name from a route-like string by dropping its first character and keeping
 * the text up to the next slash.
 */
package app.flutter;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

public final class EntrypointKt {
    public static final String extractEntrypoint(String entrypoint) {
        Intrinsics.checkNotNullParameter(entrypoint, "$this$getEntrypoint");
        // For example "/home/detail" becomes "home/detail" and then "home". An empty input makes
        // substring(1) throw.
        String substring = entrypoint.substring(1);
        Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
        // 去掉首字符后, 取按"/"分隔的第一段
        String firstEntrypointComponent = CollectionsKt.firstOrNull(StringsKt.split(substring, new String[]{"/"}, false, 0));
        if (firstEntrypointComponent != null) {
            return firstEntrypointComponent;
        }
        throw new IllegalArgumentException("entrypoint must not be null");
    }
}
