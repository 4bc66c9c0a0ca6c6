package app.contract2;

/** Presenter side of the link save screen: RssResultPresenter implements it, RssResultActivity calls it. */
public interface SaveRssActions {
    /** Saves the resolved audio into the list menuId; data is the JSON the server takes. */
    void saveRss(int menuId, String data);

    /** Loads the transcription languages. */
    void loadLanguages();
}
