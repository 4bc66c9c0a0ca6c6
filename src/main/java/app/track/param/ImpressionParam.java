/*
 * Impression model with kind 1 and no fields beyond type; isCacheable returns true.
 */
package app.track.param;

public final class ImpressionParam extends BaseParam {
    public ImpressionParam(int type) {
        super(type);
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
