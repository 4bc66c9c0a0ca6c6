package app.contract2;

/** Presenter side of the link resolver: RssResolutionPresenter implements it, RssResolutionActivity calls it. */
public interface ToastView {
    /** Resolves the link. */
    void showToast(String url);
}
