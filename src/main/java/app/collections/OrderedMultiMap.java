package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * A multimap that preserves insertion order.
 *
 * @see java.util.LinkedHashMap
 */
public final class OrderedMultiMap<K, V> implements Iterable<Map.Entry<? extends K, ? extends Set<? extends V>>> {
    // We delegate to a LinkedHashMap to preserve insertion order.
    public final Lazy map = LazyKt.lazy(MultiMapFactory.INSTANCE);

    /**
     * The backing map starts empty and this class never adds to it; the cast assumes callers store
     * Set values.
     */
    public Map<K, Set<V>> getMap() {
        return (Map<K, Set<V>>) map.getValue();
    }

    /**
     * Iterates over the entries of the backing map.
     */
    @Override
    public Iterator<Map.Entry<? extends K, ? extends Set<? extends V>>> iterator() {
        return (Iterator) getMap().entrySet().iterator();
    }
}
