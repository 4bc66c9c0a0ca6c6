package app.contract2;

/** Presenter side of the home record list: HomePresenter implements it, home.HomeFragment calls it. */
public interface HomeView extends RecordListActions {
    /** Loads the next unread notice. */
    void showHomeMessage(String userId);

    void getBanner();

    /** Loads the user info. */
    void showHomeError(String userId);

    void sendOpenTime();

    /** Uploads the user's country. */
    void showHomeDialog(String userId, String countryIso);
}
