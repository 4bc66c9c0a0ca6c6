package app.collections;

import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * A factory that creates a multimap.
 *
 * @see java.util.LinkedHashMap
 */
public final class MultiMapFactory extends Lambda<Map<?, ?>> implements Function0<Map<?, ?>> {
    /**
     * Creates only the outer map; per-key sets are never made here.
     */
    public static final MultiMapFactory INSTANCE = new MultiMapFactory();

    public MultiMapFactory() {
        super(0);
    }

    // We use a LinkedHashMap to preserve insertion order.
    @Override
    public Map<?, ?> invoke() {
        return new LinkedHashMap<>();
    }
}
