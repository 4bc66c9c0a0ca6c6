/*
 * Supplies the creation function for the lazily built CacheMethodHandler singleton; each invoke
 * builds a new handler, and the lazy holder calls it once.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CacheHandlerFactory extends Lambda<CacheMethodHandler> implements Function0<CacheMethodHandler> {
    public static final CacheHandlerFactory instance = new CacheHandlerFactory();

    public CacheHandlerFactory() {
        super(0);
    }

    public final CacheMethodHandler invoke() {
        return new CacheMethodHandler();
    }
}
