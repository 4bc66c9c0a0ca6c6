package app.collections;

import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;

/**
 * A factory that creates a set.
 *
 * @see java.util.LinkedHashSet
 */
public final class SetFactory extends Lambda<Set<?>> implements Function0<Set<?>> {
    /**
     * One shared instance suffices because each invoke call returns a new empty set.
     */
    public static final SetFactory INSTANCE = new SetFactory();

    public SetFactory() {
        super(0);
    }

    // We use a LinkedHashSet to preserve insertion order.
    @Override
    public Set<?> invoke() {
        return new LinkedHashSet<>();
    }
}
