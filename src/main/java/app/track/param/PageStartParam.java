/*
 * Page-start model with kind 0 that overrides isCacheable to return true.
 */
package app.track.param;

public final class PageStartParam extends BaseParam {
    public PageStartParam(int type) {
        super(type);
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
