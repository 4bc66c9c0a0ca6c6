package app.collections;

import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * A factory that creates a map.
 *
 * @see java.util.LinkedHashMap
 */
public final class MapFactory extends Lambda<Map<?, ?>> implements Function0<Map<?, ?>> {
    /**
     * One shared instance suffices because each invoke call returns a new empty map.
     */
    public static final MapFactory INSTANCE = new MapFactory();

    public MapFactory() {
        super(0);
    }

    // We use a LinkedHashMap to preserve insertion order.
    @Override
    public Map<?, ?> invoke() {
        return new LinkedHashMap<>();
    }
}
