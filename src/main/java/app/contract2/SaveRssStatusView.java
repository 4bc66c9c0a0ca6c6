package app.contract2;

/** Presenter side of the link save screen: RssResultPresenter implements it, RssResultActivity calls it. */
public interface SaveRssStatusView {
    /** Saves the resolved audio into the list menuId; data is the JSON the server takes. */
    void showSaveStatus(int menuId, String data);

    /** Loads the transcription languages. */
    void hideSaveStatus();
}
