/*
 * Page-end model with kind 2 that keeps the base default of not cacheable.
 */
package app.track.param;

public final class PageEndParam extends BaseParam {
    public PageEndParam(int type) {
        super(type);
    }

    @Override
    public int getKind() {
        return 2;
    }
}
