/*
 * Reads navigation data back out of an Intent's extras: a page id, the source and target
 * entrypoints, and a route settings map converted to RouteSettings. Each getter has a fallback for
 * a missing extra, so callers get -1, "_" or null rather than an exception.
 */
package app.flutter;

import android.content.Intent;

import app.navigation.RouteSettings;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Map;

// 页面管理
public final class NavigationIntentKt {
    public static final int getPageId(Intent $this$getPageId) {
        Intrinsics.checkNotNullParameter($this$getPageId, "$this$getPageId");
        // -1 is returned when NAVIGATION_PAGE_ID was never put on the intent.
        return $this$getPageId.getIntExtra("NAVIGATION_PAGE_ID", -1);
    }

    public static final String getFromEntrypoint(Intent $this$getFromEntrypoint) {
        String stringExtra;
        Intrinsics.checkNotNullParameter($this$getFromEntrypoint, "$this$getFromEntrypoint");
        String string = $this$getFromEntrypoint.getStringExtra("NAVIGATION_ROUTE_FROM_ENTRYPOINT");
        // A missing extra yields "_", the same placeholder getEntrypoint uses, so the two compare
        // equal when neither is set.
        if (string == null) {
            stringExtra = "_";
        } else {
            stringExtra = string;
        }
        return stringExtra;
    }

    public static final String getEntrypoint(Intent $this$getEntrypoint) {
        String stringExtra;
        Intrinsics.checkNotNullParameter($this$getEntrypoint, "$this$getEntrypoint");
        String string = $this$getEntrypoint.getStringExtra("NAVIGATION_ROUTE_ENTRYPOINT");
        if (string == null) {
            stringExtra = "_";
        } else {
            stringExtra = string;
        }
        return stringExtra;
    }
    // Map<String!, Any?>? --> RouteSettings?
    public static final RouteSettings getRouteSettings(Intent $this$getRouteSettings) {
        Intrinsics.checkNotNullParameter($this$getRouteSettings, "$this$getRouteSettings");
        Serializable routeSettingsMap = $this$getRouteSettings.getSerializableExtra("NAVIGATION_ROUTE_SETTINGS");
        // A serializable value that is not a Map, such as a List, also returns null instead of
        // causing a ClassCastException.
        if (routeSettingsMap != null && (routeSettingsMap instanceof Map)) {
            return RouteSettings.Companion.fromMap((Map) routeSettingsMap);
        }
        return null;
    }
}
