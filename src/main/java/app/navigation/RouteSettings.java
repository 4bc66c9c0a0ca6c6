/*
 * Holds one route's url, index, params and two flags in final fields. Companion.fromMap builds an
 * instance from a loosely typed map and tolerates missing or mistyped entries.
 */
package app.navigation;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one Flutter route: its url, index, parameters and flags, as carried in the
 * NAVIGATION_ROUTE_SETTINGS intent extra.
 */
public final class RouteSettings {
    public static final Companion Companion = new Companion();

    private final String url;
    private final int index;
    private final Map<String, Object> params;
    private final boolean animated;
    private final boolean isNested;

    public RouteSettings(String url, int index, Map<String, Object> params, boolean animated, boolean isNested) {
        this.url = url;
        this.index = index;
        this.params = params;
        this.animated = animated;
        this.isNested = isNested;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean getAnimated() {
        return animated;
    }

    public boolean isNested() {
        return isNested;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Null when the map has no url. */
        @SuppressWarnings("unchecked")
        public RouteSettings fromMap(Map<?, ?> map) {
            // Only a String url is accepted, so a url stored as a number also yields null. Callers
            // must check the result.
            Object url = map.get("url");
            if (!(url instanceof String)) {
                return null;
            }
            Object index = map.get("index");
            Object params = map.get("params");
            // Defaults: a non-number index becomes 0 (a Double 2.7 truncates to 2), and a non-map
            // params becomes a new empty HashMap. animated is true unless the entry is exactly
            // Boolean.FALSE, and isNested is false unless it is exactly Boolean.TRUE. A params map
            // is cast without checking that its keys are strings.
            return new RouteSettings((String) url,
                    index instanceof Number ? ((Number) index).intValue() : 0,
                    params instanceof Map ? (Map<String, Object>) params : new HashMap<>(),
                    !Boolean.FALSE.equals(map.get("animated")),
                    Boolean.TRUE.equals(map.get("isNested")));
        }
    }
}
