package app.collections;

import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

/**
 * A set that preserves insertion order.
 *
 * @see java.util.LinkedHashSet
 */
public final class OrderedSet<E> implements Iterable<E> {
    // We delegate to a LinkedHashSet to preserve insertion order.
    public final Lazy set = LazyKt.lazy(SetFactory.INSTANCE);

    /**
     * The LinkedHashSet is built on first access, so an unused OrderedSet allocates none.
     */
    public Set<E> getSet() {
        return (Set<E>) set.getValue();
    }

    /**
     * Adds an element and returns a function that can undo that addition.
     */
    public Function0<Unit> addUndoable(E element) {
        // Adding an element already present changes nothing, yet its undo still removes that
        // element.
        getSet().add(element);

        // If the caller wants to remove the element later, create a function for that.
        final class RemoveElement extends Lambda<Unit> implements Function0<Unit> {
            RemoveElement() {
                super(0);
            }

            @Override
            public Unit invoke() {
                remove();
                return Unit.INSTANCE;
            }

            public void remove() {
                getSet().remove(element);
            }
        }
        return new RemoveElement();
    }

    /**
     * Iterates over the elements of the backing set.
     */
    @Override
    public Iterator<E> iterator() {
        // Removing through this iterator removes from the backing set.
        return getSet().iterator();
    }
}
