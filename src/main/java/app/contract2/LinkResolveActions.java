package app.contract2;

/** Presenter side of the link resolver: RssResolutionPresenter implements it, RssResolutionActivity calls it. */
public interface LinkResolveActions {
    /** Resolves the link. */
    void resolveLink(String url);
}
