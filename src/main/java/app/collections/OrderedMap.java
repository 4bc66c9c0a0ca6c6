package app.collections;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

/**
 * A map that preserves insertion order.
 *
 * @see java.util.LinkedHashMap
 */
public final class OrderedMap<K, V> implements Iterable<Map.Entry<? extends K, ? extends V>> {
    // We delegate to a LinkedHashMap to preserve insertion order.
    public final Lazy map = LazyKt.lazy(MapFactory.INSTANCE);

    /**
     * The LinkedHashMap is built on first access, so an unused OrderedMap allocates none.
     */
    public Map<K, V> getMap() {
        return (Map<K, V>) map.getValue();
    }

    /**
     * Looks the key up in the backing map.
     */
    public V get(K key) {
        return getMap().get(key);
    }

    /**
     * Inserts an entry and returns a function that can undo that insertion.
     */
    public Function0<Unit> putUndoable(K key, V value) {
        // put overwrites an existing value, and the returned undo removes the key entirely instead
        // of restoring that value.
        getMap().put(key, value);

        // If the caller wants to remove the entry later, create a function for that.
        final class RemoveEntry extends Lambda<Unit> implements Function0<Unit> {
            RemoveEntry() {
                super(0);
            }

            @Override
            public Unit invoke() {
                remove();
                return Unit.INSTANCE;
            }

            public void remove() {
                getMap().remove(key);
            }
        }
        return new RemoveEntry();
    }

    /**
     * Iterates over the entries of the backing map.
     */
    @Override
    public Iterator<Map.Entry<? extends K, ? extends V>> iterator() {
        // Removing through this iterator removes from the backing map.
        return (Iterator) getMap().entrySet().iterator();
    }
}
