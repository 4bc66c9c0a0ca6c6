/*
 * Base for tracking parameter models. Subclasses fix a kind code, and type chooses the processor
 * when TrackRequestBuilder builds a request.
 */
package app.track.param;

public abstract class BaseParam {
    public int type;

    public BaseParam(int type) {
        this.type = type;
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public static final Companion companion = new Companion();

    public abstract int getKind();

    public final int getType() {
        return this.type;
    }


    /**
     * Not stored: each call reads the current clock.
     */
    public final long getTimestamp() {
        return System.currentTimeMillis();
    }


    public boolean isCacheable() {
        return false;
    }
}
