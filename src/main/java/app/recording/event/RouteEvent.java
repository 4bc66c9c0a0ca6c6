/*
 * BaseEvent carrying one route URL string; a null value throws in the constructor's Kotlin check,
 * and getRouteUrl returns the stored string.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class RouteEvent extends BaseEvent {
    public final String routeUrl;

    public RouteEvent(String routeUrl) {
        super();
        Intrinsics.checkNotNullParameter(routeUrl, "routeUrl");
        this.routeUrl = routeUrl;
    }

    public final String getRouteUrl() {
        return this.routeUrl;
    }
}
