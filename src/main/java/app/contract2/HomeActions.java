package app.contract2;

/** Presenter side of the home record list: HomePresenter implements it, home.HomeFragment calls it. */
public interface HomeActions extends RecordListActions {
    /** Loads the next unread notice. */
    void loadNotifyMessage(String userId);

    void getBanner();

    /** Loads the user info. */
    void loadUserInfo(String userId);

    void sendOpenTime();

    /** Uploads the user's country. */
    void uploadArea(String userId, String countryIso);
}
